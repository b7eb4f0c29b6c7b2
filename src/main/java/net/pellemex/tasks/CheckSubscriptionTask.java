/*
 * Asks the server, with the stored token, whether the user may proceed, and on code 1 continues
 * the login. For the Noor type it runs Javascript.Login with the stored Noor credentials and the
 * code. For other types it either loads the login page in the activity's webview or calls
 * Javascript.LoginInfo, depending on HomeActivity's operation. On any other code it opens the
 * purchasing view unless the activity is already subscribed. Both reply branches cast the context,
 * so it must be a HomeActivity.
 */
package net.pellemex.tasks;

import android.content.Context;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.IOException;

import net.pellemex.data.LoginType;
import net.pellemex.data.OperationType;
import net.pellemex.data.UserData;
import net.pellemex.fragment.VerificationNafazFragment;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.NetworkStatus;
import net.pellemex.utilities.Server;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckSubscriptionTask extends AsyncTask<String, String, String> {
    Context context;
    JSONObject input;
    CardView progress;
    String code;
    Button btn;
    /**
     * The first constructor keeps this Noor default; the second sets the type and leaves btn,
     * progress and code null.
     */
    LoginType loginType = LoginType.Noor;

    /**
     * Used when a button and a progress card should swap during the request; code is passed on to
     * Javascript.Login.
     */
    public CheckSubscriptionTask(Context context, Button btn, CardView progress, String code, JSONObject input) {
        this.context = context;
        this.btn = btn;
        this.progress = progress;
        this.input = input;
        this.code = code;
    }

    public CheckSubscriptionTask(Context context, JSONObject input, LoginType loginType) {
        this.context = context;
        this.input = input;
        this.loginType = loginType;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!NetworkStatus.isOnline(context)) {
            Toast.makeText(context, "خدمة الانترنت غير متوفره", Toast.LENGTH_SHORT).show();
            cancel(true);
            return;
        }
        Log.d("Request", input.toString());
        // Only the first constructor sets progress, and it sets btn alongside it, so this null
        // check also guards btn.
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
            btn.setVisibility(View.GONE);
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // The token comes from preferences and is empty when none is stored; an IOException
            // returns an empty reply instead.
            return Server.post(strings[0],
                    input.toString(),
                    context.getSharedPreferences(
                            UserData.Rassad.toString(),
                            Context.MODE_PRIVATE).getString(UserData.Token.toString(),
                    ""));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            JSONObject output = new JSONObject(s);
            if (output.getLong("code") == 1) {
                // On success the progress card stays shown and the button hidden, because the
                // method returns before the restore at the end.
                if (progress != null) {
                    progress.setVisibility(View.VISIBLE);
                    btn.setVisibility(View.GONE);
                }
                if (loginType == LoginType.Noor) {
                    Javascript.Login(
                            context.getSharedPreferences(UserData.Rassad.toString().trim(), Context.MODE_PRIVATE).getString(UserData.NoorUsername.toString().trim(), ""),
                            context.getSharedPreferences(UserData.Rassad.toString().trim(), Context.MODE_PRIVATE).getString(UserData.NoorPassword.toString().trim(), ""),
                            code,
                            (HomeActivity) context);
                } else {
                    // During PurchaseVerification the operation becomes OpenNafaz before the page
                    // loads; the fragment's progress text changes only when its static instance
                    // exists.
                    if (((HomeActivity) context).operation == OperationType.PurchaseVerification) {
                        if (VerificationNafazFragment.fragment != null) {
                            VerificationNafazFragment.fragment.txtProgress.setText("جاري تسجيل دخول");
                        }
                        ((HomeActivity) context).operation = OperationType.OpenNafaz;
                        ((HomeActivity) context).webview.loadUrl("https://noor.moe.gov.sa/NOOR/Login.aspx");
                    } else {
                        Javascript.LoginInfo(((HomeActivity) context).webview);
                    }
                }
                // Returning here skips both the server log and the button restore below.
                return;
            } else {
                // Not subscribed: the purchasing view opens, and the button is restored below.
                // Both exceptions are only printed.
                if (!((HomeActivity) context).isSubscribed) {
                    try {
                        ((HomeActivity) context).openPurchasingView();
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            // An empty reply from a failed post also ends here, because new JSONObject rejects it.
            Toast.makeText(context, "نأسف! السرفر غير متاح حاليا. من فضلك حاول التواصل مع الادارة.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // Reached on a parse error or a failed check: the button is restored.
        Log.d("Server", s);
        if (progress != null) {
            progress.setVisibility(View.GONE);
            btn.setVisibility(View.VISIBLE);
        }
    }
}
