/*
 * Stand-in for Google Play's store, whose billing service can't be had here. Every run uses it
 * (robolectric.properties names it): the billing client's builder hands out a client that is
 * connected, holds no purchases and has no plans for sale, so every answer is unpaid. The store's
 * purchase screen answers through the broadcast the real client listens for.
 */
package net.pellemex.billing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(BillingClient.Builder.class)
public class Store {
    /** What the user holds in the store: nothing. */
    public static final List<Purchase> purchases = new ArrayList<>();

    @RealObject
    BillingClient.Builder builder;
    PurchasesUpdatedListener listener;

    @Implementation
    protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return builder;
    }

    /**
     * Play Billing's build throws when no listener was set or enablePendingPurchases was not
     * called; this stub builds a client without either check.
     */
    @Implementation
    protected BillingClient build() {
        return new Client(listener);
    }

    static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** Answers come later on the main looper, as the real client's do. */
    static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    static class Client extends BillingClient {
        final PurchasesUpdatedListener listener;
        final BroadcastReceiver storeAnswers = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.onPurchasesUpdated(result(intent.getIntExtra("RESPONSE_CODE", BillingResponseCode.ERROR)), null);
            }
        };

        Client(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            RuntimeEnvironment.getApplication().registerReceiver(storeAnswers, new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED"), Context.RECEIVER_EXPORTED);
            later(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.OK), new ArrayList<>(purchases));
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            later(() -> listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            later(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK), new ArrayList<SkuDetails>()));
        }

        /**
         * Play Billing opens the purchase screen here; this stub shows nothing and always answers
         * ITEM_UNAVAILABLE.
         */
        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE);
        }

        @Override
        public int getConnectionState() {
            return ConnectionState.CONNECTED;
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public BillingResult isFeatureSupported(String feature) {
            return result(BillingResponseCode.OK);
        }

        /**
         * The body is empty, so the listener is never called, unlike Play Billing, which answers
         * the consume through it.
         */
        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        }

        @Override
        public void endConnection() {
        }

        @Override
        public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener listener) {
        }

        /**
         * These two queries never call their listener, unlike Play Billing, which answers each
         * through it.
         */
        @Override
        public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        }

        @Override
        public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        }
    }
}
