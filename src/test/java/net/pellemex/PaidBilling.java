package net.pellemex;

import com.android.billingclient.api.Purchase;

import net.pellemex.billing.Store;

import org.json.JSONException;

/**
 * Test code only: sets the store stand-in to paid, the user holding the yearly subscription, for
 * the rest of the test (AppTest sets it back to unpaid before each test).
 */
public class PaidBilling {

    public static void set() throws JSONException {
        Store.purchases.add(new Purchase(
                "{\"orderId\":\"GPA.0000-0000-0000-00001\",\"packageName\":\"net.pellemex.mharat.pro\",\"productId\":\"rasd.pro.yearly\","
                        + "\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"paid-token\",\"acknowledged\":false}", ""));
    }
}
