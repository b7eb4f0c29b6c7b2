/*
 * Drives a subscription purchase from the home menu's price dialog against the billing client that
 * Store builds, which is connected but sells nothing. The dialog is opened after a Noor sign-in;
 * then a plan is picked and subscribed, and the store's closing broadcast is replayed with a
 * response code. choose and storeAnswers idle the main looper, so the client's posted answers and
 * the app's reactions run before the asserts. billingClients counts receivers for that broadcast,
 * one per client that has started connecting.
 */
package net.pellemex.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;

import net.pellemex.AppTest;
import net.pellemex.data.UserData;
import net.pellemex.rasd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PaymentHelperTest extends AppTest {

    Dialog openPrices() throws Exception {
        storeNoorSignIn("buyer1");
        startHome();
        menu("الاشتراك");
        Dialog prices = ShadowDialog.getLatestDialog();
        assertTrue(prices.isShowing());
        return prices;
    }

    void choose(Dialog prices, int plan) {
        prices.findViewById(plan).performClick();
        prices.findViewById(R.id.subscribeBtn).performClick();
        idle();
    }

    /** What the store's purchase screen broadcasts to the billing client when it closes. */
    void storeAnswers(int responseCode) {
        context().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED").putExtra("RESPONSE_CODE", responseCode));
        idle();
    }

    long billingClients() {
        return shadowOf(home.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction("com.android.vending.billing.PURCHASES_UPDATED")).count();
    }

    @Test
    public void plansAreOfferedAndWithNoStoreTheAnswerIsUnpaid() throws Exception {
        Dialog prices = openPrices();
        prices.findViewById(R.id.subscribeBtn).performClick();
        assertEquals("من فضلك قم باختيار السعر", ShadowToast.getTextOfLatestToast());
        assertTrue(prices.isShowing());
        assertEquals(1, billingClients());

        // Store's client answers launchBillingFlow with ITEM_UNAVAILABLE, so choosing a plan
        // closes the dialog yet leaves the user unpaid, with an empty token and no screen started.
        choose(prices, R.id.yearRadio);
        // A second billing client, the purchase's, listens for the store's answer beside the start's.
        assertEquals(2, billingClients());
        assertFalse(prices.isShowing());
        assertFalse(home.isSubscribed);
        assertEquals("", home.purchaseToken);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void cancelledOrFailedPurchaseIsUnpaidAndCancelledOnTheServer() throws Exception {
        choose(openPrices(), R.id.threeMonRadio);
        // The flag is set true first, so the assertion below shows it is the cancel answer that
        // clears it.
        home.isSubscribed = true;
        storeAnswers(BillingClient.BillingResponseCode.USER_CANCELED);
        assertEquals("تم الغاء عملية الشراء.", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isSubscribed);
        assertFalse(prefs().getBoolean(UserData.isPurchased.toString(), true));
        // cancel_subscribe answered: the pending plan is dropped.
        waitFor(() -> !prefs().contains(UserData.SubscribeDuration.toString()));

        // The same check for a failed purchase: ERROR brings the connection toast and clears the
        // flag again.
        home.isSubscribed = true;
        storeAnswers(BillingClient.BillingResponseCode.ERROR);
        assertEquals("حدث خطأ في الاتصال. من فضلك حاول مره اخري.", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isSubscribed);
    }
}
