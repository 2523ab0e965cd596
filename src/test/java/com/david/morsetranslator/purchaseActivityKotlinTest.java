/*
 * Tests the upgrade screen with BillingClient answering unpaid or paid. Unpaid, the buy and
 * restore buttons show and nothing is recorded; paid, the purchase is stored under upgradePayment
 * in mypref2 and a new screen thanks the user. Back must lead to the main screen.
 */
package com.david.morsetranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class purchaseActivityKotlinTest {
    /**
     * The file and key the upgrade screen must write a purchase to.
     */
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences("mypref2", Context.MODE_PRIVATE);

    /**
     * BillingClient keeps pays and its history in static fields, so the reset after each test
     * keeps one test's purchase out of the next.
     */
    @After
    public void unpaid() {
        BillingClient.setPaysForTests(false);
    }

    @Test
    public void unpaidTheButtonsShowAndNothingIsBought() {
        purchaseActivityKotlin upgrade = Robolectric.buildActivity(purchaseActivityKotlin.class).setup().get();
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.buttonBuyProduct).getVisibility());
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.buttonRestore).getVisibility());
        upgrade.findViewById(R.id.buttonBuyProduct).performClick();
        upgrade.findViewById(R.id.buttonRestore).performClick();
        // idle runs the answers BillingClient posted to the main thread, and any they post in
        // turn, before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preferences.getBoolean("upgradePayment", false));
    }

    @Test
    public void aPaidPurchaseIsStoredAndThanked() {
        BillingClient.setPaysForTests(true);
        purchaseActivityKotlin upgrade = Robolectric.buildActivity(purchaseActivityKotlin.class).setup().get();
        upgrade.findViewById(R.id.buttonBuyProduct).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preferences.getBoolean("upgradePayment", false));

        // A fresh screen must show the thank-you text and hide textView2, so the purchase is
        // picked up when the screen is created.
        upgrade = Robolectric.buildActivity(purchaseActivityKotlin.class).setup().get();
        assertEquals(upgrade.getString(R.string.thank_you_purchase),
                ((TextView) upgrade.findViewById(R.id.textView1)).getText().toString());
        assertEquals(View.GONE, upgrade.findViewById(R.id.textView2).getVisibility());
    }

    @Test
    public void backReturnsToTheMainScreen() {
        purchaseActivityKotlin upgrade = Robolectric.buildActivity(purchaseActivityKotlin.class).setup().get();
        upgrade.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(upgrade).getNextStartedActivity().getComponent().getClassName());
    }
}
