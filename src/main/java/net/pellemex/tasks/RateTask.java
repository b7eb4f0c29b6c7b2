/*
 * Records that the user has rated the app and sends them to its store listing. doInBackground
 * posts an empty body with the stored token to params[0]. Once the reply parses as JSON,
 * onPostExecute sets IsEvaluated, opens the listing and leaves the current screen. It then
 * restores the button.
 */
package net.pellemex.tasks;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;

import net.pellemex.data.UserData;
import net.pellemex.utilities.NetworkStatus;
import net.pellemex.utilities.Server;

import org.json.JSONException;
import org.json.JSONObject;

public class RateTask extends AsyncTask<String, String,String>{

    Context context;
    JSONObject input;
    RelativeLayout btn;
    CardView progress;

    public RateTask(Context context, RelativeLayout btn, CardView progress) {
        this.context = context;
        this.btn = btn;
        this.progress = progress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Unlike the other tasks, nothing here touches the views and there is no return;
        // cancelling still keeps doInBackground and onPostExecute from running.
        if(!NetworkStatus.isOnline(context)){
            Toast.makeText(context, "خدمة الانترنت غير متوفره", Toast.LENGTH_SHORT).show();
            this.cancel(true);
        }
    }

    @Override
    protected String doInBackground(String... params) {

        try {
            // The token is "" when none is stored; an IOException gives "", which the JSON check
            // below rejects.
            return Server.post(params[0], "", context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).getString(UserData.Token.toString(), ""));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        try {
            // Only checks that the server answered with valid JSON
            new JSONObject(s);

            // The reply's code is never read, so any JSON object, an error reply included, marks
            // the user as evaluated.
            context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putBoolean(UserData.IsEvaluated.toString(), true).commit();

            Toast.makeText(context, "شكراً لتقييمنا علي جوجل بلاي", Toast.LENGTH_SHORT).show();
            try {
                // Tries the store app's market: URI first; when no Activity handles it,
                // ActivityNotFoundException falls back to the web listing for the same package.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + "net.pellemex.mharat.pro")));
            } catch (ActivityNotFoundException anfe) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + "net.pellemex.mharat.pro")));
            }
            ((AppCompatActivity)context).onBackPressed();

        } catch (JSONException e) {
            Toast.makeText(context, "نأسف! السرفر غير متاح حاليا. من فضلك حاول التواصل مع الادارة.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        Log.d("Server", s);

        // Runs on success and on parse failure, hiding the progress card and showing the button
        // again.
        progress.setVisibility(View.GONE);
        btn.setVisibility(View.VISIBLE);
    }
}
