package sc.bk_009;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;

@RunWith(RobolectricTestRunner.class)
public class TabsActivityTest {

	/** Starts TabsActivity as the launcher does, from the manifest's MAIN/LAUNCHER intent. */
	static TabsActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("sc.bk_009");
		assertNotNull(launcher);
		return Robolectric.buildActivity(TabsActivity.class, launcher).setup().get();
	}

	static ShadowTabSpec tab(TabsActivity tabs, String tag) {
		return shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag));
	}

	/** Runs a tab's activity as the tab host would, from the tab's own intent. */
	static Activity runTab(TabsActivity tabs, String tag) {
		Intent intent = tab(tabs, tag).getContentAsIntent();
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void assertTopMenu(Activity guide) {
		ListView list = guide.findViewById(R.id.list);
		assertEquals(3, list.getChildCount());
		assertEquals("Front Matter", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
		assertEquals("Chapter 2: Genetics", ((TextView) list.getChildAt(2).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void launchShowsGuideAndAboutTabsOnNormalScreen() {
		TabsActivity tabs = launch();
		assertNotNull(tabs.findViewById(R.id.LinearLayoutForDevice));

		ShadowTabSpec guide = tab(tabs, "Study Guides");
		assertEquals("Study Guides", guide.getIndicatorLabel());
		assertEquals(R.drawable.guide, shadowOf(guide.getIndicatorIcon()).getCreatedFromResId());
		ShadowTabSpec about = tab(tabs, "About");
		assertEquals("About", about.getIndicatorLabel());
		assertEquals(R.drawable.about, shadowOf(about.getIndicatorIcon()).getCreatedFromResId());

		Activity guideActivity = runTab(tabs, "Study Guides");
		assertEquals(GuideForDevice.class, guideActivity.getClass());
		assertTopMenu(guideActivity);

		Activity aboutActivity = runTab(tabs, "About");
		TextView text = (TextView) ((ViewGroup) aboutActivity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(aboutActivity.getString(R.string.about_text), text.getText().toString());
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenRunsTabletGuide() {
		TabsActivity tabs = launch();
		assertEquals(null, tabs.findViewById(R.id.LinearLayoutForDevice));
		Activity guideActivity = runTab(tabs, "Study Guides");
		assertEquals(GuideForTablets.class, guideActivity.getClass());
		assertTopMenu(guideActivity);
	}
}
