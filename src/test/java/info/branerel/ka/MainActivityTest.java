/*
 * Robolectric tests of the category screen the app opens on. They cover the totals and category
 * rows, the error panel when the server is down at launch or on refresh, and refresh replacing the
 * rows even when tapped twice. They also cover opening a category, the locked category and its
 * points threshold, the menu and action bar entries, and the exit dialog. Each test starts the
 * local server, and tearDown sets the points back to 0 so a balance set by one test does not reach
 * the next.
 */
package info.branerel.ka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity main;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		Screens.serverUp();
	}

	@After
	public void tearDown() throws Exception {
		Screens.setPoints(0);
	}

	private void launch() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (ListView) main.findViewById(R.id.listView);
		Screens.waitFor(() -> Screens.shown(list));
	}

	private static int icon(View row) {
		return Screens.drawableId(row, R.id.list_icon);
	}

	@Test
	public void showsTotalsAndCategoryRows() throws Exception {
		launch();
		// The header shows 25 videos in all and 5 added today, and each of the four categories
		// shows its count after its name.
		assertEquals("共有影片25部,今日更新5部", ((TextView) main.findViewById(R.id.count)).getText().toString());
		assertEquals(4, list.getCount());
		assertEquals("电影(12)", Screens.text(Screens.row(list, 0), R.id.list_name));
		assertEquals(R.drawable.ic_arrow, icon(Screens.row(list, 0)));
		// list_pid "2" with the switch on and no points
		assertEquals("私藏(3)", Screens.text(Screens.row(list, 3), R.id.list_name));
		assertEquals(R.drawable.ic_lock, icon(Screens.row(list, 3)));
		assertFalse(Screens.shown(main.findViewById(R.id.listview_error)));
	}

	@Test
	public void errorPanelWhenServerIsDown() throws Exception {
		// Stopping the server before launch makes the first load fail; the finally block restarts
		// the server so later tests find it up.
		Screens.serverDown();
		try {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			Screens.waitFor(() -> Screens.shown(main.findViewById(R.id.listview_error)));
			assertFalse(Screens.shown(main.findViewById(R.id.listView)));
			assertFalse(Screens.shown(main.findViewById(R.id.listview_loading)));
		} finally {
			Screens.serverUp();
		}
	}

	@Test
	public void refreshReplacesTheRows() throws Exception {
		launch();
		Screens.action(main, 1).performClick();
		// The loading view shows right after refresh; a count of 4 afterwards means the rows were
		// replaced, not added to.
		assertTrue(Screens.shown(main.findViewById(R.id.listview_loading)));
		Screens.waitFor(() -> Screens.shown(list));
		assertEquals(4, list.getCount());
	}

	@Test
	public void refreshTappedTwiceShowsEachCategoryOnce() throws Exception {
		launch();
		// With tasks held, both refresh loads are queued before either runs. After runAll the list
		// must still hold the four categories once each, not eight rows.
		PausedExecutorService tasks = Screens.holdTasks();
		Screens.action(main, 1).performClick();
		Screens.action(main, 1).performClick();
		Screens.runAll(tasks);
		assertTrue(Screens.shown(list));
		assertEquals(4, list.getCount());
	}

	@Test
	public void failedRefreshShowsTheErrorPanel() throws Exception {
		launch();
		Screens.serverDown();
		try {
			Screens.action(main, 1).performClick();
			Screens.waitFor(() -> Screens.shown(main.findViewById(R.id.listview_error)));
			assertFalse(Screens.shown(list));
		} finally {
			Screens.serverUp();
		}
	}

	@Test
	public void tappingARowOpensTheCategory() throws Exception {
		launch();
		Screens.tap(list, 0);
		// The started activity is waited for rather than read at once, since it can come after the
		// tap returns.
		Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
		// The intent carries the category's id, name and video count, all as strings.
		assertEquals("1", started.getStringExtra("list_id"));
		assertEquals("电影", started.getStringExtra("list_name"));
		assertEquals("12", started.getStringExtra("count"));
	}

	@Test
	public void lockedCategoryAsksForPointsAndItsButtonOpensTheOfferWall() throws Exception {
		launch();
		// Row 3 is the list_pid "2" category. With 0 points, below the lock of 100, a dialog asks
		// for points and shows the balance, and no screen starts.
		Screens.tap(list, 3);
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog unlock = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("解锁私有栏目", shadowOf(unlock).getTitle().toString());
		assertTrue(shadowOf(unlock).getMessage().toString().endsWith("目前积分：0"));
		assertNull(shadowOf(main).getNextStartedActivity());
		// The positive button opens the offer wall, which shows up here as a dialog.
		Screens.click(unlock.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("积分墙", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void lockedCategoryOpensAtTheThreshold() throws Exception {
		// Exactly 100 points, equal to the lock, is enough: the row shows the arrow and opens
		// category 4.
		Screens.setPoints(100);
		launch();
		assertEquals(R.drawable.ic_arrow, icon(Screens.row(list, 3)));
		Screens.tap(list, 3);
		Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("4", shadowOf(main).getNextStartedActivity().getStringExtra("list_id"));
	}

	@Test
	public void menuItemsOpenTheirScreens() throws Exception {
		launch();
		// The menu items start the points and about screens and open the feedback dialog; action 2
		// opens the same dialog, and action 0 starts search.
		shadowOf(main).clickMenuItem(R.id.mainMenuXad);
		assertEquals(XadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(main).clickMenuItem(R.id.mainMenuAbout);
		assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(main).clickMenuItem(R.id.mainMenuFeedback);
		assertEquals("意见反馈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		Screens.action(main, 2).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		Screens.action(main, 0).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void exitDialogFromMenuAndBackKey() throws Exception {
		launch();
		shadowOf(main).clickMenuItem(R.id.mainMenuExit);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出程序", shadowOf(exit).getTitle().toString());
		// The negative button only closes the dialog; the activity keeps running.
		Screens.click(exit.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());

		// The back key shows the same exit dialog, and its neutral button starts the points
		// screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		Screens.click(exit.getButton(DialogInterface.BUTTON_NEUTRAL));
		assertEquals(XadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
