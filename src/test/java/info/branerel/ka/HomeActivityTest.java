/*
 * Robolectric tests of the category list screen, which is launched with a list id, a name and a
 * count. They check row texts and their status, year and area rules, paging ten rows at a time
 * through a footer, and refresh starting again from page one even while a page is still loading.
 * They also cover opening a video's details and posters that load in the background and are cached
 * in external storage under the MD5 of their URL.
 */
package info.branerel.ka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	private HomeActivity home;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		Screens.serverUp();
	}

	private void launch(String listId, String name, String count) throws Exception {
		// count is passed as a string, and the header above the list shows it.
		Intent intent = new Intent().putExtra("list_id", listId).putExtra("list_name", name).putExtra("count", count);
		home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		list = (ListView) home.findViewById(R.id.listView);
		Screens.waitFor(() -> Screens.shown(list));
	}

	@Test
	public void pagesUntilAllAreLoaded() throws Exception {
		// Category 1 has 12 videos and a page holds ten, so the first load shows 10 rows plus one
		// footer.
		launch("1", "电影", "12");
		assertEquals("本栏目共12部影片", ((TextView) home.findViewById(R.id.count)).getText().toString());
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals(1, list.getFooterViewsCount());
		View row = Screens.row(list, 0);
		assertEquals("长河落日", Screens.text(row, R.id.vod_name));
		assertEquals("主演：王一川 李青", Screens.text(row, R.id.vod_actor));
		assertEquals("类型：电影", Screens.text(row, R.id.list_name));
		assertTrue(Screens.text(row, R.id.vod_addtime).startsWith("更新：20"));

		// Position 10 is the footer, because the adapter count includes it. Clicking it loads the
		// other two videos, and the footer goes away once all 12 are in.
		Screens.click(list.getAdapter().getView(10, null, list));
		Screens.waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("江湖夜雨", Screens.text(Screens.row(list, 11), R.id.vod_name));
	}

	@Test
	public void rowsShowStatusYearAndAreaRules() throws Exception {
		launch("2", "电视剧", "6");
		View serial = Screens.row(list, 0);
		// A serial shows its episode count both in the status and as the title.
		assertEquals("状态：连载至12集", Screens.text(serial, R.id.vod_status));
		assertEquals("连载至12集", Screens.text(serial, R.id.vod_title));
		assertEquals("2012", Screens.text(serial, R.id.vod_year));
		assertEquals("地区：大陆", Screens.text(serial, R.id.vod_area));
		assertEquals("状态：全集", Screens.text(Screens.row(list, 1), R.id.vod_status));
		assertEquals("地区：未知", Screens.text(Screens.row(list, 2), R.id.vod_area));
		assertEquals("未知", Screens.text(Screens.row(list, 3), R.id.vod_year));
		// vod_title comes before the episode count
		assertEquals("状态：更新至8集", Screens.text(Screens.row(list, 4), R.id.vod_status));
		// all six on one page: no footer
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void refreshReloadsAndActionsOpenSearchAndFeedback() throws Exception {
		launch("1", "电影", "12");
		Screens.action(home, 1).performClick();
		// Refresh shows the loading view at once, then the list again with a first page of 10.
		assertTrue(Screens.shown(home.findViewById(R.id.listview_loading)));
		Screens.waitFor(() -> Screens.shown(list));
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());

		Screens.action(home, 0).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		Screens.action(home, 2).performClick();
		assertEquals("意见反馈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	private int rows() {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/**
	 * The footer comes right after the last video row, so position rows() gets it from the
	 * adapter.
	 */
	private View footer() {
		return list.getAdapter().getView(rows(), null, list);
	}

	@Test
	public void refreshStartsAgainFromTheFirstPage() throws Exception {
		launch("1", "电影", "12");
		Screens.click(footer());
		Screens.waitFor(() -> list.getFooterViewsCount() == 0);
		Screens.action(home, 1).performClick();
		Screens.waitFor(() -> Screens.shown(list));
		assertEquals(10, rows());
		assertEquals(1, list.getFooterViewsCount());

		// a page still loading when refresh is tapped is not added to the new list
		PausedExecutorService tasks = Screens.holdTasks();
		// Tasks are held, so the page load started by the footer is still pending when refresh is
		// tapped. After runAll, only refresh's first 10 rows may be in the list.
		Screens.click(footer());
		Screens.action(home, 1).performClick();
		Screens.runAll(tasks);
		assertEquals(10, rows());
		assertEquals("长河落日", Screens.text(Screens.row(list, 0), R.id.vod_name));
	}

	@Test
	public void tappingAVideoOpensItsDetails() throws Exception {
		launch("2", "电视剧", "6");
		// Row 4 is video 17; its extras carry the title, the episode count and the poster URL to
		// the detail screen.
		Screens.tap(list, 4);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("17", started.getStringExtra("vod_id"));
		assertEquals("更新至8集", started.getStringExtra("vod_title"));
		assertEquals("8", started.getStringExtra("vod_continu"));
		assertEquals("http://127.0.0.1:18080/pic/17.png", started.getStringExtra("vod_pic"));
	}

	@Test
	public void postersLoadInTheBackgroundAndAreCachedByUrl() throws Exception {
		launch("3", "动漫", "4");
		final ImageView poster = (ImageView) list.getChildAt(0).findViewById(R.id.vod_pic);
		String url = (String) poster.getTag();
		assertEquals("http://127.0.0.1:18080/pic/19.png", url);
		// Using %032x on the unsigned digest gives the same 32 lower-case hex digits as
		// BaseActivity.md5, leading zeros included.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))));
		File cached = new File(Environment.getExternalStorageDirectory(), "/.HeQee/qvod/" + md5);
		// The cached file appears only after the background load, so the test waits for it before
		// checking the view.
		Screens.waitFor(() -> cached.exists());
		assertTrue(Screens.showsPoster(poster));
		// the next showing, with no poster held in memory, reads the file at once
		launch("3", "动漫", "4");
		ImageView again = (ImageView) Screens.row(list, 0).findViewById(R.id.vod_pic);
		assertTrue(Screens.showsPoster(again));
	}
}
