/*
 * Checks that the launcher activity builds two tabs, Study Guides and About, each with its label
 * and icon, and that the guide tab picks its activity by screen size. Both guide variants must
 * show the same three top entries in the same order.
 */
package sc.bk_009;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static sc.bk_009.GuideTesting.launch;
import static sc.bk_009.GuideTesting.rows;
import static sc.bk_009.GuideTesting.runTab;
import static sc.bk_009.GuideTesting.tab;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;

@RunWith(RobolectricTestRunner.class)
public class TabsActivityTest {

	static void assertTopMenu(Activity guide) {
		assertEquals(Arrays.asList("Front Matter", "Chapter 1: Cells", "Chapter 2: Genetics"),
				rows(guide.findViewById(R.id.list)));
	}

	@Test
	public void launchShowsGuideAndAboutTabsOnNormalScreen() {
		TabsActivity tabs = launch();
		// The device layout id is present on a normal screen and absent under the large qualifier,
		// which tells the two layouts apart.
		assertNotNull(tabs.findViewById(R.id.LinearLayoutForDevice));

		ShadowTabSpec guide = tab(tabs, "Study Guides");
		assertEquals("Study Guides", guide.getIndicatorLabel());
		// The icon's shadow records the drawable resource it was created from.
		assertEquals(R.drawable.guide, shadowOf(guide.getIndicatorIcon()).getCreatedFromResId());
		ShadowTabSpec about = tab(tabs, "About");
		assertEquals("About", about.getIndicatorLabel());
		assertEquals(R.drawable.about, shadowOf(about.getIndicatorIcon()).getCreatedFromResId());

		Activity guideActivity = runTab(tabs, "Study Guides");
		assertEquals(GuideForDevice.class, guideActivity.getClass());
		assertTopMenu(guideActivity);

		Activity aboutActivity = runTab(tabs, "About");
		// The about layout's root, the first child of the content frame, is expected to be the
		// TextView holding about_text.
		TextView text = (TextView) ((ViewGroup) aboutActivity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(aboutActivity.getString(R.string.about_text), text.getText().toString());
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenRunsTabletGuide() {
		TabsActivity tabs = launch();
		// A null lookup here shows the tablet layout replaced the device one before the tab runs.
		assertNull(tabs.findViewById(R.id.LinearLayoutForDevice));
		Activity guideActivity = runTab(tabs, "Study Guides");
		assertEquals(GuideForTablets.class, guideActivity.getClass());
		assertTopMenu(guideActivity);
	}
}
