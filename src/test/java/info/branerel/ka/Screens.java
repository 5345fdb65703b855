package info.branerel.ka;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.newqm.sdkoffer.QuMiOfConnect;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.CatalogueServer;

/** What the tests and the start share: the stand-in server, waiting on the screen, reading rows. */
final class Screens {

	private static HttpServer server;

	static void serverUp() throws Exception {
		if (server == null) {
			server = CatalogueServer.start(CatalogueServer.PORT, CatalogueServer.DATA);
		}
	}

	static void serverDown() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Runs the main looper until the condition holds; the app's tasks answer on worker threads. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("the screen did not change in time");
			}
			Thread.sleep(20);
		}
	}

	/** Holds the app's AsyncTasks, in order, until the test runs them with runAll. */
	static PausedExecutorService holdTasks() {
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		return tasks;
	}

	/** Runs the held tasks, then what they hand back to the main thread. */
	static void runAll(PausedExecutorService tasks) {
		tasks.runAll();
		ShadowLooper.idleMainLooper();
	}

	static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	/** The action bar's action button at that index. */
	static View action(Activity activity, int index) {
		return ((ViewGroup) activity.findViewById(R.id.actionbar_actions)).getChildAt(index);
	}

	/** The row at that position, as the list's adapter draws it. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The drawable resource that the ImageView with that id under parent shows. */
	static int drawableId(View parent, int id) {
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Whether the view shows a loaded poster rather than the placeholder. */
	static boolean showsPoster(ImageView view) {
		return view.getDrawable() != null
				&& shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.movie_prev_poster;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A click, and what it posts to the main looper (a dialog's button handler does). */
	static void click(View view) {
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	static void tap(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	/** Test code alone sets a balance on the offer-wall stand-in, which answers unpaid. */
	static void setPoints(int points) throws Exception {
		Field balance = QuMiOfConnect.class.getDeclaredField("balance");
		balance.setAccessible(true);
		balance.setInt(QuMiOfConnect.getQumiConnectInstance(), points);
	}
}
