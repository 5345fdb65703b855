/*
 * Robolectric tests of the video detail screen. Each test launches the screen with the extras a
 * list screen passes and waits for the play list. It then checks the header fields, the per-source
 * counts and rows, tab switching and refresh, the play and install paths, and poster caching.
 * setUp starts the local server before every test, and the screen loads its lists and poster from
 * that server.
 */
package info.branerel.ka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	private DetailActivity detail;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		Screens.serverUp();
	}

	/** The extras that the list screens hand on, for a video of the stand-in's catalogue. */
	private void launch(String id, String name, String year, String area, String continu, String title) throws Exception {
		Intent intent = new Intent().putExtra("vod_id", id).putExtra("vod_name", name).putExtra("vod_year", year)
				.putExtra("vod_actor", "演员").putExtra("vod_area", area).putExtra("list_name", "电视剧")
				.putExtra("vod_addtime", "1700000000").putExtra("vod_continu", continu).putExtra("vod_title", title)
				.putExtra("vod_pic", "http://127.0.0.1:18080/pic/" + id + ".png");
		// setup() runs create, start and resume, so loading has begun by the time waitFor is given
		// the condition that the list layout shows.
		detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		list = (ListView) detail.findViewById(R.id.listView);
		Screens.waitFor(() -> Screens.shown(detail.findViewById(R.id.listview_layout)));
	}

	private String text(int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	private int tabColor(int id) {
		return ((ColorDrawable) detail.findViewById(id).getBackground()).getColor();
	}

	private int icon(int position) {
		return Screens.drawableId(Screens.row(list, position), R.id.icon);
	}

	@Test
	public void showsFieldsSourcesAndDescription() throws Exception {
		launch("13", "小城医生", "2012", "大陆", "12", "");
		assertEquals("小城医生", text(R.id.vod_name));
		assertEquals("年份：2012", text(R.id.vod_year));
		assertEquals("地区：大陆", text(R.id.vod_area));
		assertEquals("状态：连载至12集", text(R.id.vod_status));
		// Video 13 has two qvod entries and one bdhd entry; the qvod tab opens first, so the list
		// holds its two rows.
		assertEquals("(2)", text(R.id.qvod_count));
		assertEquals("(1)", text(R.id.bdhd_count));
		assertEquals(2, list.getCount());
		assertEquals("第2集", Screens.text(Screens.row(list, 1), R.id.name));
		assertEquals(R.drawable.qvod, icon(0));

		detail.findViewById(R.id.detail_desc_title).performClick();
		assertTrue(Screens.shown(detail.findViewById(R.id.desc_layout)));
		assertFalse(Screens.shown(detail.findViewById(R.id.listview_layout)));
		assertEquals("小城医院里的医生们。", text(R.id.vod_desc));

		// The bdhd tab swaps the list to that source's single row and its icon.
		detail.findViewById(R.id.detail_bdhd_title).performClick();
		assertEquals(1, list.getCount());
		assertEquals(R.drawable.bdhd, icon(0));

		// refresh loads the lists anew, without doubling them
		Screens.action(detail, 0).performClick();
		Screens.waitFor(() -> Screens.shown(detail.findViewById(R.id.listview_layout)));
		assertEquals("(2)", text(R.id.qvod_count));
		assertEquals(2, list.getCount());
	}

	@Test
	public void fallsBackToBdhdAndShowsUnknownYearAreaAndTitleFirst() throws Exception {
		// With no qvod entries the screen opens on the bdhd tab. Year "0" and an empty area both
		// show the unknown text, and a non-empty vod_title is the status instead of the episode
		// count.
		launch("25", "雨夜", "0", "", "3", "预告");
		assertEquals("(0)", text(R.id.qvod_count));
		assertEquals("(1)", text(R.id.bdhd_count));
		assertEquals(1, list.getCount());
		assertEquals(R.drawable.bdhd, icon(0));
		// The selected tab's background is res_title_1, and the other tab's background must differ
		// from it.
		int selected = detail.getResources().getColor(R.color.res_title_1);
		assertEquals(selected, tabColor(R.id.detail_bdhd_title));
		assertTrue(selected != tabColor(R.id.detail_qvod_title));
		assertEquals("年份：未知", text(R.id.vod_year));
		assertEquals("地区：未知", text(R.id.vod_area));
		assertEquals("状态：预告", text(R.id.vod_status));
	}

	@Test
	public void playWithoutThePlayerShowsTheInstallDialog() throws Exception {
		launch("13", "小城医生", "2012", "大陆", "0", "");
		Screens.tap(list, 0);
		// With no player package installed, tapping a row opens the install dialog, whose positive
		// button starts a VIEW intent for the download URL.
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("安装快播", shadowOf(install).getTitle().toString());
		Screens.click(install.getButton(DialogInterface.BUTTON_POSITIVE));
		Intent download = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://dl.kuaibo.com/android/QvodPlayer.apk", download.getDataString());
	}

	@Test
	public void playWithThePlayerStartsItsIntent() throws Exception {
		launch("13", "小城医生", "2012", "大陆", "0", "");
		PackageInfo player = new PackageInfo();
		// The package name is what MCrypt.decrypt returns for that string, trimmed. Installing it
		// in the shadow package manager sends the tap down the installed-player path.
		player.packageName = new String(new MCrypt().decrypt("7826bce7e1e951c6ae5f549b6ed5e264")).trim();
		shadowOf(detail.getPackageManager()).installPackage(player);
		Screens.tap(list, 1);
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals("qvod://202|小城医生02.rmvb|", play.getDataString());
		assertEquals("video/*", play.getType());
	}

	@Test
	public void posterShowsOnceLoadedAndIsReadFromTheCacheNextTime() throws Exception {
		launch("20", "云上猫", "2011", "大陆", "0", "");
		final ImageView poster = (ImageView) detail.findViewById(R.id.vod_pic);
		Screens.waitFor(() -> Screens.showsPoster(poster));
		// The second launch checks the poster at once, without waiting, so the poster must come
		// from what the first launch cached.
		launch("20", "云上猫", "2011", "大陆", "0", "");
		assertTrue(Screens.showsPoster((ImageView) detail.findViewById(R.id.vod_pic)));
	}
}
