package info.branerel.ka;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test (surefire's default includes skip it): runs the launcher screen under
 * Robolectric with the stand-in server up, and prints what it shows once the categories have
 * loaded. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Screens.serverUp();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.listView);
		Screens.waitFor(() -> Screens.shown(list) || Screens.shown(main.findViewById(R.id.listview_error)));
		if (!Screens.shown(list)) {
			System.out.println("error panel: the catalogue server did not answer");
			return;
		}
		System.out.println(((TextView) main.findViewById(R.id.count)).getText());
		for (int i = 0; i < list.getCount(); i++) {
			View row = Screens.row(list, i);
			System.out.println("  " + Screens.text(row, R.id.list_name)
					+ (Screens.drawableId(row, R.id.list_icon) == R.drawable.ic_lock ? "  [locked]" : ""));
		}
		Screens.serverDown();
	}
}
