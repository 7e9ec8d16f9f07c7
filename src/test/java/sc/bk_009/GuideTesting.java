/*
 * Shared helpers that start the app from its launcher intent, run a tab's activity from that tab's
 * own intent, and operate the list and search views the way taps would. Every read of list rows
 * first idles the main looper, so adapter changes from a tap or filter are laid out before rows
 * are counted. Tests must call openSearch before search, so that AsyncTask work runs inline when
 * the looper idles.
 */
package sc.bk_009;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;
import org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL;

/** Starts the app as a user does and works its lists as a user would. */
final class GuideTesting {

	/** Starts TabsActivity from the manifest's MAIN/LAUNCHER intent. */
	static TabsActivity launch() {
		// If the manifest has no launcher activity, the package manager returns null here and the
		// next assertion fails.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("sc.bk_009");
		assertNotNull(launcher);
		// setup drives the activity through create, start and resume, so the tab host is built
		// when this returns.
		return Robolectric.buildActivity(TabsActivity.class, launcher).setup().get();
	}

	static ShadowTabSpec tab(TabsActivity tabs, String tag) {
		// The tab host's shadow finds the TabSpec by tag, and the spec's own shadow exposes its
		// label, icon and intent.
		return shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag));
	}

	/** Runs a tab's activity as the tab host would, from the tab's own intent. */
	static Activity runTab(TabsActivity tabs, String tag) {
		Intent intent = tab(tabs, tag).getContentAsIntent();
		try {
			// The intent's component names the activity class, which is loaded by name and checked
			// to extend Activity.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			// A missing class becomes a test failure rather than a checked exception every caller
			// must handle.
			throw new AssertionError(e);
		}
	}

	/** The Study Guides tab's activity, started from the launcher. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T guide() {
		// The cast is unchecked: the caller's variable decides T, so a guide of the wrong class
		// fails with ClassCastException at the assignment.
		return (T) runTab(launch(), "Study Guides");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> rows(ListView list) {
		// Only laid-out children are read, so rows outside the visible area would not appear;
		// idling first lets pending layout finish.
		idle();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
		return titles;
	}

	/** Taps the row whose text starts with the given title. */
	static void tap(ListView list, String title) {
		List<String> titles = rows(list);
		for (int i = 0; i < titles.size(); i++) {
			// Prefix matching lets a search row, whose text continues after a newline, be tapped
			// by its title; the first match wins.
			if (titles.get(i).startsWith(title)) {
				list.getChildAt(i).performClick();
				idle();
				return;
			}
		}
		// A missing row fails the test and reports the titles that were present.
		fail("no row " + title + " in " + titles);
	}

	/** Taps a row in each list, in order. */
	static void open(ListView list, String... titles) {
		for (String title : titles)
			tap(list, title);
	}

	static LoadDataWithBaseURL lastPage(WebView web) {
		// Null when nothing has been loaded as data, which the phone guide's locked-page test
		// relies on.
		return shadowOf(web).getLastLoadDataWithBaseURL();
	}

	/** Asks the page's WebViewClient whether a link in it is blocked. */
	static boolean linkBlocked(WebView web, String url) {
		// True means the client handled the link itself instead of letting the WebView load it.
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	static void assertPurchaseAlert(Activity guide) {
		// Only the latest alert dialog is read, and its message must be Alert: followed by the
		// purchase_book_msg string.
		assertEquals("Alert: " + guide.getString(R.string.purchase_book_msg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Opens the guide's Search dialog; SearchTask then runs at once when the looper idles. */
	static Dialog openSearch(Activity guide) {
		// Swapping the executor for Runnable::run makes the task's background work run on the
		// calling thread; this must be done before any search starts.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		guide.findViewById(R.id.searchBtn).performClick();
		// The click is expected to show the Search dialog as the latest dialog.
		return ShadowDialog.getLatestDialog();
	}

	static void search(Dialog dialog, String query) {
		((EditText) dialog.findViewById(R.id.searchField)).setText(query);
		dialog.findViewById(R.id.searchBtn).performClick();
		// Idling lets the inline task post its results and hide the progress view before any
		// assertion runs.
		idle();
	}
}
