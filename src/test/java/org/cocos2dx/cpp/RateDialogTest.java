/*
 * Tests RateDialog. showClickRate opens a dialog and reports showrate, and OK opens the rate link
 * in the installed listed store and reports clickrate. Without a rate link, both entry points call
 * onDialogHide instead of showing. The texts must fall back from country-specific to language-only
 * to English resources.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import host.Launcher;
import host.WithGateway;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import snooker.pool.billiards.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class RateDialogTest extends WithGateway {
	private final List<String> calls = new ArrayList<String>();
	private final RateDialog.RateDialogListener listener = new RateDialog.RateDialogListener() {
		public void onDialogClick() { calls.add("click"); }
		public void onDialogClose() { calls.add("close"); }
		public void onDialogHide() { calls.add("hide"); }
	};

	private static String title(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.ratedialog_title)).getText().toString();
	}

	@Test
	public void okOpensTheRateLinkAndHidesTheQuitRateOnly() throws Exception {
		Launcher.installStore("com.store.two");
		AppActivity app = Launcher.launch(gateway);
		RateDialog.showClickRate(app, listener);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Stimmen Sie für uns ab", title(dialog));
		assertNotNull(gateway.await("type", "showrate"));

		dialog.findViewById(R.id.ratedialog_btn_ok).performClick();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals("https://example.org/rate", view.getDataString());
		assertEquals("com.store.two", view.getPackage());
		assertNotNull(gateway.await("type", "clickrate"));

		// After OK was pressed, showQuitRate only calls onDialogHide, while showClickRate still
		// opens a new dialog.
		RateDialog.showQuitRate(app, listener);
		RateDialog.showClickRate(app, listener);
		Dialog again = ShadowDialog.getLatestDialog();
		assertNotSame(dialog, again);
		again.findViewById(R.id.ratedialog_btn_close).performClick();
		assertEquals(Arrays.asList("click", "hide", "close"), calls);
		// Both dialogs end dismissed: OK closed the first and the close button the second.
		assertTrue(!dialog.isShowing() && !again.isShowing());
	}

	@Test
	public void withoutRateLinkBothAreHidden() throws Exception {
		// Without the rate entry the reply has no rate tag, so the rate link is "" and neither
		// dialog is created.
		gateway.apps.remove("snooker.pool.billiards.rate");
		AppActivity app = Launcher.launch(gateway);
		RateDialog.showClickRate(app, listener);
		RateDialog.showQuitRate(app, listener);
		assertEquals(Arrays.asList("hide", "hide"), calls);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void textsFallBackFromCountryToLanguageToEnglish() throws Exception {
		Launcher.launch(gateway);
		String[][] cases = { { "zh-rCN", "给我们评分" }, { "zh-rTW", "給我們評分" }, { "it-rIT", "Rate Us" } };
		for (String[] language : cases) {
			// A newly built Activity picks up the changed qualifiers. zh-rCN and zh-rTW each need
			// their own country texts, while it-rIT must fall back to English.
			RuntimeEnvironment.setQualifiers(language[0]);
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			RateDialog.showClickRate(activity, null);
			// The qualifier is the assertion message, so a failure names the locale.
			assertEquals(language[0], language[1], title(ShadowDialog.getLatestDialog()));
		}
	}
}
