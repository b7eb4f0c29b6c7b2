package net.pellemex;

import android.app.Activity;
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
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;

import org.json.JSONException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test code only: Google Play's billing client as it answers on a device whose user holds the
 * yearly subscription. Use with {@code @Config(shadows = PaidBilling.class)}: the builder then
 * hands out this client (the real one's bytecode can't be shadowed). Answers come later on the
 * main looper, as the real client's do.
 */
@Implements(BillingClient.Builder.class)
public class PaidBilling {

    @Implementation
    protected BillingClient build() {
        return new Client();
    }

    static BillingResult ok() {
        return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
    }

    static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    static class Client extends BillingClient {
        @Override
        public void startConnection(BillingClientStateListener listener) {
            later(() -> listener.onBillingSetupFinished(ok()));
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            try {
                return new Purchase.PurchasesResult(ok(), Collections.singletonList(new Purchase(
                        "{\"orderId\":\"GPA.0000-0000-0000-00001\",\"packageName\":\"net.pellemex.mharat.pro\",\"productId\":\"rasd.pro.yearly\","
                                + "\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"paid-token\",\"acknowledged\":false}", "")));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            later(() -> listener.onAcknowledgePurchaseResponse(ok()));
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
            return ok();
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            return ok();
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        }

        @Override
        public void endConnection() {
        }

        @Override
        public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener listener) {
        }

        @Override
        public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        }

        @Override
        public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        }
    }
}
