/*
 * Drives the phone guide through Robolectric the way a user would: GuideTesting starts it from the
 * launcher, then the tests tap rows, the Back button and the search dialog. Each test gets a fresh
 * activity in start, so menu level, filter text and the purchased flag never carry over between
 * tests. Assertions read the WebView shadow's last loaded page, the list's laid-out rows and the
 * latest alert dialog. Two tests call HtmlEntityDecoder and findMatchSnippet directly to pin down
 * their text rules.
 */
package sc.bk_009;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sc.bk_009.html.HtmlEntityDecoder;

@RunWith(RobolectricTestRunner.class)
public class GuideForDeviceTest {

	GuideForDevice guide;
	ListView list;
	Button back;
	TextView title;

	@Before
	public void start() {
		// guide() launches TabsActivity and runs its Study Guides tab; on a normal-size screen
		// that yields GuideForDevice, so the generic cast resolves here.
		guide = guide();
		list = guide.findViewById(R.id.list);
		back = guide.findViewById(R.id.back);
		title = guide.findViewById(R.id.title);
	}

	@Test
	public void chapterOpensItsEntriesAndHashEntryOpensDeeper() {
		tap(list, "Chapter 2: Genetics");
		assertEquals(Arrays.asList("Genes & DNA", "Heredity", "Practice (Free)"), rows(list));
		assertEquals("Chapter 2: Genetics", title.getText().toString());
		assertEquals(View.VISIBLE, back.getVisibility());
		assertEquals("Menu", back.getText().toString());

		// Practice (Free) is both a chapter entry and an entry inside its own submenu, so this tap
		// descends one more level and Back then names the chapter.
		tap(list, "Practice (Free)");
		assertEquals(Arrays.asList("Practice (Free)", "Practice Questions"), rows(list));
		assertEquals("Chapter 2: Genetics", back.getText().toString());
	}

	@Test
	public void leafOpensItsPageDecodedAndSpecialCharactersBecomeUnderscores() {
		open(list, "Front Matter", "Copyright");
		// Pages are loaded as data with the asset folder as base URL, so relative links and images
		// in them resolve under files/.
		assertEquals("file:///android_asset/files/", lastPage(guide.webView).baseUrl);
		String page = lastPage(guide.webView).data;
		assertTrue(page, page.contains("<p>\u00a9 2012 Biology Guides & Sons"));
		// The loaded text already has its entities decoded, such as the quoted word and the dollar
		// amount.
		assertTrue(page, page.contains("costs $4.99 from the \"Buy\" page"));
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, guide.webView.getVisibility());

		// The first click leaves the page for the Front Matter list; the second climbs to the top
		// menu so a chapter row can be tapped.
		back.performClick();
		back.performClick();
		// The parentheses in this title become underscores in the asset file name (Cell Basics
		// _Free_.html, as in the link test), so loading this text proves the name mapping.
		open(list, "Chapter 1: Cells", "Cell Basics (Free)");
		assertTrue(lastPage(guide.webView).data.contains("The cell is the smallest unit of life."));
	}

	@Test
	public void backLeavesPageThenClimbsToTheTop() {
		// Three taps: the chapter, its Practice (Free) entry, then the leaf of the same name
		// inside it, which opens a page.
		open(list, "Chapter 2: Genetics", "Practice (Free)", "Practice (Free)");
		assertEquals("Practice (Free)", back.getText().toString());

		// The first Back only swaps the page for the list it came from, keeping the submenu and
		// its label.
		back.performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, guide.webView.getVisibility());
		assertEquals("Chapter 2: Genetics", back.getText().toString());
		assertEquals(Arrays.asList("Practice (Free)", "Practice Questions"), rows(list));

		back.performClick();
		assertEquals("Menu", back.getText().toString());
		assertEquals(Arrays.asList("Genes & DNA", "Heredity", "Practice (Free)"), rows(list));

		// At the top level Back is hidden and the title resets to Menu.
		back.performClick();
		assertEquals(View.GONE, back.getVisibility());
		assertEquals("Menu", title.getText().toString());
		assertEquals(3, rows(list).size());
	}

	@Test
	public void filterKeepsEntriesStartingWithTextIgnoringCase() {
		EditText search = guide.findViewById(R.id.search);
		// Filtering is a case-insensitive prefix match on titles, so CHAP keeps both chapters but
		// drops Front Matter.
		search.setText("CHAP");
		assertEquals(Arrays.asList("Chapter 1: Cells", "Chapter 2: Genetics"), rows(list));
		tap(list, "Chapter 1: Cells");
		// The filter also works inside a submenu, matching only that level's entries; Cell Basics
		// (Free) fails the prefix cell m.
		search.setText("cell m");
		assertEquals(Arrays.asList("Cell Membranes"), rows(list));
		// Empty text restores every entry of the current level, three for this chapter.
		search.setText("");
		assertEquals(3, rows(list).size());
	}

	@Test
	public void lockedPageShowsPurchaseAlertUntilBought() {
		open(list, "Chapter 1: Cells", "Cell Membranes");
		// Nothing is loaded for a locked entry: the list stays at the chapter and only the
		// purchase alert appears.
		assertNull(lastPage(guide.webView));
		assertPurchaseAlert(guide);
		assertEquals("Chapter 1: Cells", title.getText().toString());
		assertEquals("Menu", back.getText().toString());

		// Setting the activity's purchased field directly skips LicenseChecker, whose status is
		// always 0, to show that the same tap then loads the page.
		guide.purchased = true;
		tap(list, "Cell Membranes");
		assertTrue(lastPage(guide.webView).data.contains("A membrane of lipids"));
	}

	@Test
	public void linksLoadOnlyToFreePages() {
		String free = "file:///android_asset/files/Cell%20Basics%20_Free_.html";
		String paid = "file:///android_asset/files/Cell%20Membranes.html";
		// shouldOverrideUrlLoading returns false for a free page, which then becomes the last
		// loaded URL, and true for a paid one, which leaves that URL unchanged and raises the
		// alert.
		assertFalse(linkBlocked(guide.webView, free));
		assertEquals(free, shadowOf(guide.webView).getLastLoadedUrl());

		assertTrue(linkBlocked(guide.webView, paid));
		assertEquals(free, shadowOf(guide.webView).getLastLoadedUrl());
		assertPurchaseAlert(guide);
	}

	@Test
	public void searchListsMatchingPagesAndOpensOneHighlighted() {
		Dialog dialog = openSearch(guide);
		assertEquals("Search", shadowOf(dialog).getTitle().toString());
		ListView results = dialog.findViewById(R.id.searchList);
		View progress = dialog.findViewById(R.id.progress);

		// An empty query never starts SearchTask, so neither the result list nor the progress view
		// appears.
		search(dialog, "");
		assertFalse(guide.searchStarted);
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.GONE, progress.getVisibility());

		// openSearch made AsyncTask work run inline, so after idle the results are complete and
		// progress is hidden again.
		search(dialog, "study");
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(4, rows(results).size());
		TextView row = results.getChildAt(0).findViewById(R.id.title);
		// Each row is the page title, a newline, then a snippet of 30 characters before the match
		// and 40 from its start, framed by ellipses.
		assertEquals("Author Biography\n... r twenty years and wrote this study guide to help students get ready f ...",
				row.getText().toString());
		// The first 16 characters, the title Author Biography, carry a bold span.
		StyleSpan[] bold = ((Spanned) row.getText()).getSpans(0, 16, StyleSpan.class);
		assertEquals(Typeface.BOLD, bold[0].getStyle());

		tap(results, "Author Biography");
		assertFalse(dialog.isShowing());
		assertEquals("Author Biography", title.getText().toString());
		// A page opened from search labels the button Back, and one click returns straight to the
		// top menu rather than to a submenu.
		assertEquals("Back", back.getText().toString());
		// Each hit in the opened page's HTML is wrapped in a span with a yellow background.
		assertTrue(lastPage(guide.webView).data.contains("this <span style='background-color:Yellow;'>study</span> guide"));

		back.performClick();
		assertEquals("Menu", title.getText().toString());
		assertEquals(View.GONE, back.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, guide.webView.getVisibility());
	}

	@Test
	public void decoderAppliesItsRulesInOrder() throws Exception {
		// &amp; is decoded only once, leaving &lt; literal; &quot; and &#36; become characters,
		// and the larger numeric code at the end yields nothing.
		assertEquals("&lt; \"a\" $ ", HtmlEntityDecoder.decode("&amp;lt; &quot;a&quot; &#36; &#9731;"));
		// A numeric code without its semicolon loses only its &# prefix, so its digits stay as
		// text.
		assertEquals("36 and %", HtmlEntityDecoder.decode("&#36 and &#37;"));
		// Line breaks between codes survive decoding.
		assertEquals("$\r\n%", HtmlEntityDecoder.decode("&#36;\r\n&#37;"));
		// A zero-padded single-digit code is dropped instead of looping for ever.
		FutureTask<String> zeroPadded = new FutureTask<String>(() -> HtmlEntityDecoder.decode("a&#09;b"));
		// Decoding runs on a daemon thread under a five-second limit, so a hang fails the test
		// instead of stalling the run.
		Thread decoding = new Thread(zeroPadded);
		decoding.setDaemon(true);
		decoding.start();
		assertEquals("a;b", zeroPadded.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void snippetKeepsThirtyBeforeFortyAfterAndSkipsTextAfterLastTag() {
		StringBuilder text = new StringBuilder();
		// Builds 200 letters cycling a to t, then overwrites positions 50 to 52 with KEY.
		for (int i = 0; i < 200; i++)
			text.append((char) ('a' + i % 20));
		text.replace(50, 53, "KEY");
		assertTrue(guide.findMatchSnippet("<p>" + text + "</p>", "KEY"));
		// The snippet spans 50-30=20 to 50+40=90, framed by an ellipsis and a space on each side.
		assertEquals("... " + text.substring(20, 90) + " ...", guide.matchSnippet);

		// A match that comes after the last closing tag is not searched, so this returns false.
		assertFalse(guide.findMatchSnippet("<p>none</p>KEY", "KEY"));
	}
}
