/*
 * Runs the same user-level scenarios against the tablet guide, which the large screen qualifier on
 * the class selects. Unlike the phone guide, the tablet shows a page beside the menu from the
 * start, hides its menu panel when a leaf opens, and keeps the current page loaded when a locked
 * entry is tapped. Search results are checked by their full row text, including titles that show
 * underscores where the menu has parentheses.
 */
package sc.bk_009;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sc.bk_009.GuideTesting.assertPurchaseAlert;
import static sc.bk_009.GuideTesting.guide;
import static sc.bk_009.GuideTesting.lastPage;
import static sc.bk_009.GuideTesting.linkBlocked;
import static sc.bk_009.GuideTesting.open;
import static sc.bk_009.GuideTesting.openSearch;
import static sc.bk_009.GuideTesting.rows;
import static sc.bk_009.GuideTesting.search;
import static sc.bk_009.GuideTesting.tap;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * With the large qualifier, TabsActivity runs GuideForTablets for the Study Guides tab, which is
 * the type guide() casts to here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class GuideForTabletsTest {

	GuideForTablets guide;
	ListView list;
	Button back;
	TextView title;

	@Before
	public void start() {
		guide = guide();
		list = guide.findViewById(R.id.list);
		back = guide.findViewById(R.id.back);
		title = guide.findViewById(R.id.title);
	}

	@Test
	public void startShowsAuthorBiographyBesideTheMenu() {
		// At start the Author Biography page is already loaded as data under the asset base URL,
		// while the list shows the three top entries.
		assertEquals("file:///android_asset/files/", lastPage(guide.webView).baseUrl);
		assertTrue(lastPage(guide.webView).data.contains("The author has taught biology"));
		assertEquals(3, rows(list).size());
	}

	@Test
	public void chapterShowsEntriesAndLeafOpensPageHidingTheMenuPanel() {
		tap(list, "Front Matter");
		assertEquals(Arrays.asList("Copyright", "Table of Contents", "Author Biography"), rows(list));
		assertEquals("Front Matter", title.getText().toString());
		assertEquals("Menu", back.getText().toString());

		tap(list, "Copyright");
		assertTrue(lastPage(guide.webView).data.contains("Biology Guides &amp; Sons"));
		View panel = guide.findViewById(R.id.menuListLayout);
		assertEquals(View.GONE, panel.getVisibility());
		// The menu button brings the hidden panel back without reloading the page.
		guide.findViewById(R.id.menu).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
	}

	@Test
	public void backClimbsOneLevelAndHidesAtTheTop() {
		open(list, "Chapter 2: Genetics", "Practice (Free)");
		assertEquals(Arrays.asList("Practice (Free)", "Practice Questions"), rows(list));
		assertEquals("Chapter 2: Genetics", back.getText().toString());
		back.performClick();
		assertEquals(Arrays.asList("Genes & DNA", "Heredity", "Practice (Free)"), rows(list));
		assertEquals("Menu", back.getText().toString());
		// A second Back reaches the top, where the button hides.
		back.performClick();
		assertEquals(View.GONE, back.getVisibility());
		assertEquals("Menu", title.getText().toString());
		assertEquals(3, rows(list).size());
	}

	@Test
	public void filterKeepsEntriesStartingWithTextIgnoringCase() {
		EditText search = guide.findViewById(R.id.search);
		search.setText("front");
		assertEquals(Arrays.asList("Front Matter"), rows(list));
		search.setText("");
		assertEquals(3, rows(list).size());
	}

	@Test
	public void lockedPageAndPaidLinkShowPurchaseAlert() {
		// Cell Division is locked: the alert appears and the start page remains the last loaded
		// data, since nothing new was loaded.
		open(list, "Chapter 1: Cells", "Cell Division");
		assertPurchaseAlert(guide);
		assertTrue(lastPage(guide.webView).data.contains("Author Biography"));

		String free = "file:///android_asset/files/Cell%20Basics%20_Free_.html";
		assertFalse(linkBlocked(guide.webView, free));
		assertEquals(free, shadowOf(guide.webView).getLastLoadedUrl());
		// Clearing the recorded alerts makes the next assertion see an alert raised by the
		// Heredity link, not the earlier one.
		ShadowAlertDialog.reset();
		// Heredity is a chapter entry without (Free), so its page counts as paid.
		assertTrue(linkBlocked(guide.webView, "file:///android_asset/files/Heredity.html"));
		assertPurchaseAlert(guide);
	}

	@Test
	public void searchListsMatchingPagesAndOpensOneHighlighted() {
		Dialog dialog = openSearch(guide);
		ListView results = dialog.findViewById(R.id.searchList);
		search(dialog, "");
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.progress).getVisibility());

		// Snippets are lowercased and shorter when a page has little text around the hit.
		search(dialog, "membrane");
		assertEquals(Arrays.asList("Cell Membranes\ncell membranes",
				"Practice _Free_\n1. what does a membrane do? 2. how does mitosis differ ...",
				"Table of Contents\ncell membranes"), rows(results));

		// tap matches by prefix, so the title alone selects the row even though the snippet
		// follows it.
		tap(results, "Practice _Free_");
		assertFalse(dialog.isShowing());
		assertEquals("Practice _Free_", title.getText().toString());
		// The highlighted page keeps the original capitalisation, although the snippet was
		// lowercased.
		assertTrue(lastPage(guide.webView).data.contains("What does a <span style='background-color:Yellow;'>membrane</span> do?"));
	}
}
