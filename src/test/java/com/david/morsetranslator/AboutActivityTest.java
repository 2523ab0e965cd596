/*
 * Runs AboutActivity under Robolectric, without a device, and checks each tappable row by the
 * Intent it starts or the toast or dialog it shows. open() builds a fresh activity before each
 * test, so nothing carries over between them.
 */
package com.david.morsetranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private AboutActivity about;

    @Before
    public void open() {
        // setup() drives the activity through creation and resume until it is visible, so its
        // views and click listeners are in place.
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void showsTheVersionAndTheRatingText() {
        assertEquals("Version  1.0.1", ((TextView) about.findViewById(R.id.version)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.textView4)).getText().toString()
                .contains(about.getString(R.string.app_name)));
    }

    @Test
    public void reviewAndPrivacyOpenTheirLinksOrAToast() {
        // Until checkActivities is turned on, the shadow accepts every start, so each started
        // Intent can be read back from the queue.
        about.findViewById(R.id.lv_review).performClick();
        assertEquals("market://details?id=com.david.morsetranslator",
                shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.lv_policy).performClick();
        assertEquals("https", shadowOf(about).getNextStartedActivity().getData().getScheme());

        // From here on, starting an Intent that nothing can handle throws
        // ActivityNotFoundException. The screen is expected to catch it and show a toast whose
        // text begins with a space.
        shadowOf(about.getApplication()).checkActivities(true);
        about.findViewById(R.id.lv_review).performClick();
        assertEquals(" " + about.getString(R.string.unable_find_app), ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.lv_policy).performClick();
        assertEquals(" " + about.getString(R.string.unable_load_privacy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackOffersTheMailApps() {
        about.findViewById(R.id.lv_feedback).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail Intent travels inside the chooser's EXTRA_INTENT, so it is read from there
        // rather than from the chooser itself.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void creditsShowsItsDialogAndUpCloses() {
        about.findViewById(R.id.lv_thanks).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A RoboMenuItem with android.R.id.home acts as a press on the toolbar's up arrow.
        about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(about.isFinishing());
    }
}
