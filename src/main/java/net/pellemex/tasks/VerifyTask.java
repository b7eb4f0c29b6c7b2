/*
 * Sends a JSON body to the first execute argument through Server.post and mirrors progress in the
 * caller's views: it hides both buttons and shows the progress layout on start, then restores them
 * after the reply. The reply is parsed as JSON; a "code" of 1 shows the caller's msg, and when
 * type is 2 it also removes the stored Code entry, opens HomeActivity and finishes the current
 * activity, so context must then be an Activity. Any other code shows an error toast, and an
 * unparsable reply shows a server-unavailable toast. When offline, a toast is shown and the task
 * is cancelled before any view changes.
 */
package net.pellemex.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;

import net.pellemex.data.UserData;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.utilities.NetworkStatus;
import net.pellemex.utilities.Server;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyTask extends AsyncTask<String, String, String> {
    Context context;
    Button btnVerify, btnResend;
    RelativeLayout progress;
    JSONObject input;
    /**
     * Only the value 2 changes behaviour, adding the navigation to HomeActivity after a successful
     * reply.
     */
    int type;
    String msg;

    public VerifyTask(Context context, Button btnVerify, Button btnResend, RelativeLayout progress, int type, String msg, JSONObject input) {

        super();
        this.context = context;
        this.btnVerify = btnVerify;
        this.progress = progress;
        this.msg = msg;
        this.input = input;
        this.type = type;
        this.btnResend = btnResend;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!NetworkStatus.isOnline(context)) {
            Toast.makeText(context, "خدمة الانترنت غير متوفره", Toast.LENGTH_SHORT).show();
            cancel(true);
        } else {
            Log.d("Request", input.toString());
            progress.setVisibility(View.VISIBLE);
            btnVerify.setVisibility(View.GONE);
            btnResend.setVisibility(View.GONE);

        }
    }

    @Override
    protected String doInBackground(String... params) {


        // Stays empty if the post throws, which then fails JSON parsing and leads to the
        // server-unavailable toast.
        String result = "";
        try {
            result = Server.post(params[0], input.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {
            JSONObject j = new JSONObject(result);
            // getLong throws JSONException when "code" is missing or not numeric, taking the same
            // catch path as an unparsable reply.
            boolean isCorrect = j.getLong("code") == 1;
            if (!isCorrect) {//invalid username or password
                Toast.makeText(context, "اسم المستخدم او كلمة المرور غير صحيحة", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                if (type == 2) {
                    context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().remove(UserData.Code.toString()).commit();
                    Intent i = new Intent(context, HomeActivity.class);

                    context.startActivity(i);
                    ((Activity) context).finish();
                }

            }
        } catch (JSONException e) {
            Toast.makeText(context, "نأسف! السرفر غير متاح حاليا. من فضلك حاول التواصل مع الادارة.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        // The views are restored on every path, including after the activity has been finished.
        Log.d("Server", result);
        progress.setVisibility(View.GONE);
        btnVerify.setVisibility(View.VISIBLE);
        btnResend.setVisibility(View.VISIBLE);

    }
}
