/*
 * Robolectric tests of the screens that need no category data: the points screen, whose balance is
 * read again on resume, the about texts, and the favourites and history screens. For favourites
 * and history they check the action bar, the ad placeholder and the action that leads from each
 * screen to the other. tearDown sets the points back to 0 so the balance set here does not carry
 * over to the next test.
 */
package info.branerel.ka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The points, about, favourites and history screens. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	@After
	public void tearDown() throws Exception {
		Screens.setPoints(0);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void pointsScreenShowsTheBalanceAndOpensTheOfferWall() throws Exception {
		// The controller is kept so the same instance can be paused and resumed later.
		ActivityController<XadActivity> controller = Robolectric.buildActivity(XadActivity.class).setup();
		XadActivity xad = controller.get();
		assertEquals("当前积分：0", text(xad, R.id.xad_now));
		Screens.click(xad.findViewById(R.id.xad_go));
		assertEquals("积分墙", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// After pause and resume the screen shows the new balance, 30 in place of 0.
		Screens.setPoints(30);
		controller.pause().resume();
		assertEquals("当前积分：30", text(xad, R.id.xad_now));

		// The home button starts the main screen, and the back indicator shows beside it.
		xad.findViewById(R.id.actionbar_home_btn).performClick();
		Intent home = shadowOf(xad).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(Screens.shown(xad.findViewById(R.id.actionbar_home_is_back)));
	}

	@Test
	public void aboutScreenShowsItsTexts() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(about.getString(R.string.about_title), text(about, R.id.actionbar_title));
		ViewGroup content = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(about.getString(R.string.about_content), ((TextView) content.getChildAt(2)).getText().toString());
		assertEquals(about.getString(R.string.copyright), ((TextView) content.getChildAt(3)).getText().toString());
		about.findViewById(R.id.actionbar_home_btn).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void favouritesAndHistoryOpenEmptyAndLeadToEachOther() throws Exception {
		FavActivity fav = Robolectric.buildActivity(FavActivity.class).setup().get();
		Screens.waitFor(() -> Screens.shown(fav.findViewById(R.id.listView)));
		assertEquals("收藏", text(fav, R.id.actionbar_title));
		// adLayout holds exactly one child, matching the single banner that each ShowAd call adds.
		assertEquals(1, ((ViewGroup) fav.findViewById(R.id.adLayout)).getChildCount());
		ListView favList = (ListView) fav.findViewById(R.id.listView);
		// no rows, and the footer that asks for further pages
		assertEquals(1, favList.getCount());
		assertEquals(1, favList.getFooterViewsCount());
		// On favourites, action 1 only shows a toast; on history, the same action starts the
		// favourites screen.
		Screens.action(fav, 1).performClick();
		assertEquals("History", ShadowToast.getTextOfLatestToast());
		// The menu works on this screen too: the about item starts the about screen.
		shadowOf(fav).clickMenuItem(R.id.mainMenuAbout);
		assertEquals(AboutActivity.class.getName(), shadowOf(fav).getNextStartedActivity().getComponent().getClassName());

		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		Screens.waitFor(() -> Screens.shown(history.findViewById(R.id.listView)));
		assertEquals("历史记录", text(history, R.id.actionbar_title));
		assertEquals(1, ((ViewGroup) history.findViewById(R.id.adLayout)).getChildCount());
		// Once the list shows, history's loading view is hidden and the empty list keeps its
		// footer.
		assertFalse(Screens.shown(history.findViewById(R.id.listview_loading)));
		assertEquals(1, ((ListView) history.findViewById(R.id.listView)).getFooterViewsCount());
		Screens.action(history, 1).performClick();
		assertEquals(FavActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
		shadowOf(history).clickMenuItem(R.id.mainMenuFeedback);
		assertEquals("意见反馈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
