/*
 * Connects to Google Play Billing for subscriptions, reconciles the stored subscription flag with
 * what Play reports, and reports purchases and cancellations to the backend through
 * SendSubscriptionTask. The constructor calls init, which connects and then either passes each
 * owned subscription to handlePurchase or clears the flag. When showPurchase is set, init then
 * runs Subscribe to open the purchase screen. Purchases reach handlePurchase from that startup
 * query and from the purchases-updated listener, and acknowledgement results land in ackPurchase,
 * which sets the flag and posts an addsubscribe request with a month count from SubscriptionTask.
 * The activity must be a HomeActivity, whose isSubscribed, purchaseToken, purchaseTime and
 * loginType fields are read and written here.
 */
package net.pellemex.utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.pellemex.data.LoginType;
import net.pellemex.data.UserData;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.tasks.SendSubscriptionTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHelper {

    AppCompatActivity activity;
    private BillingClient billingClient;
    /**
     * When true the helper was created to sell: init opens the purchase flow, handlePurchase skips
     * acknowledgement, and the failure paths do not call StartProcess.
     */
    boolean showPurchase=false;
    /**
     * Static, so shared by every PaymentHelper; each path sets it before calling
     * HomeActivity.StartProcess(false), so that call happens once until the next constructor
     * resets it to false.
     */
    static boolean startProcess;

    public PaymentHelper(AppCompatActivity activity,String SubscribtionId,boolean showPurchase) {
        this.activity=activity;
        this.showPurchase=showPurchase;
        // Replaces the field's default product id; the chosen id drives both the Play details
        // query in Subscribe and the month count in SubscriptionTask.
        ITEM_SKU_SUBSCRIBE=SubscribtionId;
        startProcess=false;
        init();
    }

    void init(){
        // Purchases completed in the billing flow are delivered to purchasesUpdatedListener rather
        // than returned from launchBillingFlow.
        billingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Only SUBS purchases are checked, and only after an OK setup; any other setup
                    // result does nothing, not even the purchase flow.
                    Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    List<Purchase> purchases = result.getPurchasesList();
                    if (purchases != null && purchases.size() > 0) {
                            for (Purchase purchase : purchases)
                                handlePurchase(purchase);
                    } else {
                        // No owned subscription: the flag is cleared synchronously with commit,
                        // mirrored on HomeActivity, and a cancel_subscribe request with an empty
                        // body is posted.
                        activity.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putBoolean(UserData.isPurchased.toString(), false).commit();
                        ((HomeActivity) activity).isSubscribed = false;
                        cancelSubscription();

                        // For Nafaz logins in check mode the app continues into
                        // StartProcess(false), guarded by the shared startProcess flag so a later
                        // callback does not start it again.
                        if (!showPurchase && !startProcess && ((HomeActivity) activity).loginType == LoginType.Nafaz) {
                            startProcess=true;
                            ((HomeActivity) activity).StartProcess(false);
                        }
                    }

                    // Runs after owned purchases were handled, so the purchase screen opens
                    // whether or not a subscription already exists.
                    if (showPurchase) Subscribe();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only a short toast is shown; no reconnection is attempted here.
                Toast.makeText(activity, "حدث خطأ في الاتصال. من فضلك حاول مره اخري.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
            // An OK result with a null list does not match here and falls through to the generic
            // error branch below.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // A cancelled purchase flow is treated like having no subscription: the flag is
                // cleared, the cancel request is sent, and the Nafaz start runs under the same
                // guards as in init.
                Toast.makeText(activity, "تم الغاء عملية الشراء.", Toast.LENGTH_SHORT).show();
                //handle the event of user cancelling the purchase flow.

                activity.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putBoolean(UserData.isPurchased.toString(), false).commit();
                ((HomeActivity) activity).isSubscribed = false;
                cancelSubscription();

                if (!showPurchase && !startProcess && ((HomeActivity) activity).loginType == LoginType.Nafaz) {
                    startProcess=true;
                    ((HomeActivity) activity).StartProcess(false);
                }
            } else {
                // Handle any other error codes.
                Toast.makeText(activity, "حدث خطأ في الاتصال. من فضلك حاول مره اخري.", Toast.LENGTH_SHORT).show();

                activity.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putBoolean(UserData.isPurchased.toString(), false).commit();
                ((HomeActivity) activity).isSubscribed = false;
                cancelSubscription();

                if (!showPurchase && !startProcess && ((HomeActivity) activity).loginType == LoginType.Nafaz) {
                    startProcess=true;
                    ((HomeActivity) activity).StartProcess(false);
                }
            }
        }
    };

    /**
     * Default product id, replaced in the constructor; it is not one of the ids SubscriptionTask
     * maps.
     */
    String ITEM_SKU_SUBSCRIBE="net.pellemex.yearly";

    void Subscribe() {
        List<String> skuList = new ArrayList<>();
        skuList.add(ITEM_SKU_SUBSCRIBE);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

        billingClient.querySkuDetailsAsync(params.build(),new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult,@Nullable List<SkuDetails> skuDetailsList) {
                // A null list ends the request quietly; the billing result code is not checked.
                if (skuDetailsList == null) return;
                for(int i=0;i<skuDetailsList.size();i++)
                {
                    // One billing flow is launched for each returned SkuDetails entry.
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(i)).build();
                    int responseCode = billingClient.launchBillingFlow(activity, flowParams).getResponseCode();
                }
            }
        });

    }

    AcknowledgePurchaseResponseListener ackPurchase = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            // On success the purchase is recorded: flag set and the backend informed using the
            // purchaseTime and purchaseToken fields that handlePurchase stored on HomeActivity.
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                //user prefs to set premium
                activity.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putBoolean(UserData.isPurchased.toString(), true).commit();
                ((HomeActivity)activity).isSubscribed =true;

                // These fields hold whatever the last handlePurchase call assigned, and
                // purchaseToken carries the order id, not the Play purchase token.
                SubscriptionTask(((HomeActivity)activity).purchaseTime,((HomeActivity)activity).purchaseToken);
                if (showPurchase) Toast.makeText(activity, "تمت الشراء بنجاح", Toast.LENGTH_SHORT).show();

                // Unlike the failure paths, this check ignores showPurchase, so a successful
                // acknowledgement can start the Nafaz process even while selling.
                if (((HomeActivity)activity).loginType == LoginType.Nafaz && !startProcess) {
                    startProcess=true;
                    ((HomeActivity) activity).StartProcess(false);
                }
            }else{
                //Set premium to false user prefs.
                activity.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putBoolean(UserData.isPurchased.toString(), false).commit();
                ((HomeActivity)activity).isSubscribed =false;
                // A failed acknowledgement revokes the local flag and posts the empty cancel
                // request, as when no purchase exists.
                cancelSubscription();
                if (!showPurchase && ((HomeActivity) activity).loginType == LoginType.Nafaz && !startProcess) {
                    startProcess=true;
                    ((HomeActivity) activity).StartProcess(false);
                }
            }
        }
    };

    void handlePurchase(Purchase purchase) {

        // Acknowledgement is requested only in check mode; with showPurchase set, the order id and
        // time are stored but ackPurchase never runs for this purchase.
        if(!showPurchase)
        {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            // The outcome arrives asynchronously in ackPurchase, which reads the two HomeActivity
            // fields assigned just below.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase);
        }

        ((HomeActivity)activity).purchaseToken=purchase.getOrderId();
        ((HomeActivity)activity).purchaseTime=purchase.getPurchaseTime();
    }

    // Duration in months is derived from the subscription id.
    void SubscriptionTask(long PurchaseTime,String OrderNo) {
        // Example: id rasd.pro.six.months gives 6; any unlisted id, such as the default
        // net.pellemex.yearly, leaves 0, which is sent as is.
        int Duration=0;
        switch (ITEM_SKU_SUBSCRIBE)
        {
            case "rasd.pro.yearly":

                Duration=12;

                break;

            case "rasd.pro.six.months":

                Duration=6;

                break;

            case "rasd.pro.three.months":

                Duration=3;

                break;
        }

        // The purchase time in epoch milliseconds is formatted as a calendar date in the device's
        // default time zone, so the date sent depends on that zone.
        addSubscription(OrderNo, new SimpleDateFormat("yyyy-MM-dd").format(new Date(PurchaseTime)), Duration);
    }

    void addSubscription(String OrderNo, String StartDate, int Duration) {

        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("start_date", StartDate);
            requestParams.put("duration", Duration);
            requestParams.put("order_no", OrderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On API 11 and above the task runs on the shared thread pool instead of queuing on the
        // serial default executor.
        if (Build.VERSION.SDK_INT >= 11) {
            new SendSubscriptionTask(activity, requestParams).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "addsubscribe");
        } else {
            new SendSubscriptionTask(activity, requestParams).execute("addsubscribe");
        }
    }

    /**
     * Posts cancel_subscribe with only the order number in the body.
     */
    void cancelSubscription(String OrderNo) {

        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("order_no", OrderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= 11) {
            new SendSubscriptionTask(activity, requestParams).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "cancel_subscribe");
        } else {
            new SendSubscriptionTask(activity, requestParams).execute("cancel_subscribe");
        }
    }

    void cancelSubscription() {

        // The body has no fields; unlike the overload above, no order number is sent.
        JSONObject requestParams = new JSONObject();

        if (Build.VERSION.SDK_INT >= 11) {
            new SendSubscriptionTask(activity, requestParams).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "cancel_subscribe");
        } else {
            new SendSubscriptionTask(activity, requestParams).execute("cancel_subscribe");
        }
    }
}
