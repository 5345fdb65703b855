package info.branerel.ka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private SearchActivity search;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		Screens.serverUp();
		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		list = (ListView) search.findViewById(R.id.listView);
		Screens.waitFor(() -> Screens.shown(list));
	}

	private int rows() {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private void searchFor(String keyword) {
		EditText field = (EditText) search.findViewById(R.id.keyword);
		// the user types in the field, so it has the focus (Robolectric's activity tracks it so)
		field.requestFocus();
		shadowOf(search).setCurrentFocus(field);
		field.setText(keyword);
		search.findViewById(R.id.search).performClick();
	}

	@Test
	public void opensOnTheWholeListPagedByTheFooter() throws Exception {
		assertEquals(10, rows());
		assertFalse(Screens.shown(search.findViewById(R.id.topbar)));
		Screens.click(list.getAdapter().getView(10, null, list));
		Screens.waitFor(() -> rows() == 20);
		assertEquals(1, list.getFooterViewsCount());
		Screens.click(list.getAdapter().getView(20, null, list));
		Screens.waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(25, rows());
	}

	@Test
	public void emptyKeywordAsksForOne() throws Exception {
		searchFor("");
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertFalse(Screens.shown(search.findViewById(R.id.topbar)));
	}

	@Test
	public void keywordShowsItsMatchesAndARowOpensDetails() throws Exception {
		searchFor("夜");
		Screens.waitFor(() -> Screens.shown(search.findViewById(R.id.topbar)));
		assertEquals("搜索[夜]共找到3部影片", ((TextView) search.findViewById(R.id.countText)).getText().toString());
		assertEquals(3, rows());
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("江湖夜雨", Screens.text(Screens.row(list, 0), R.id.vod_name));

		Screens.tap(list, 2);
		Intent started = shadowOf(search).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("25", started.getStringExtra("vod_id"));
		assertTrue(Screens.shown(list));
	}

	@Test
	public void keywordIsSentWholeAndNoMatchShowsZero() throws Exception {
		searchFor("夜&雨");
		Screens.waitFor(() -> Screens.shown(search.findViewById(R.id.topbar)));
		assertEquals("搜索[夜&雨]共找到0部影片", ((TextView) search.findViewById(R.id.countText)).getText().toString());
		assertEquals(0, rows());
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void aPageOfTheEarlierSearchIsNotMixedIn() throws Exception {
		PausedExecutorService tasks = Screens.holdTasks();
		Screens.click(list.getAdapter().getView(10, null, list));
		searchFor("夜");
		Screens.runAll(tasks);
		assertEquals("搜索[夜]共找到3部影片", ((TextView) search.findViewById(R.id.countText)).getText().toString());
		assertEquals(3, rows());
	}

	@Test
	public void failedPageShowsTheErrorPanelUntilTheNextSearch() throws Exception {
		Screens.serverDown();
		try {
			Screens.click(list.getAdapter().getView(10, null, list));
			Screens.waitFor(() -> Screens.shown(search.findViewById(R.id.listview_error)));
			assertFalse(Screens.shown(list));
		} finally {
			Screens.serverUp();
		}
		searchFor("夜");
		Screens.waitFor(() -> Screens.shown(list));
		assertFalse(Screens.shown(search.findViewById(R.id.listview_error)));
		assertEquals(3, rows());
	}
}
