/*
 * Posts the given JSON to an endpoint with the stored token and sets the Jobs flag in preferences
 * to true whenever the reply parses as a JSON object. The code field is never read, so the flag is
 * set whatever code the server returns. Only a network failure or a reply that is not JSON shows
 * the server-error toast.
 */
package net.pellemex.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

import net.pellemex.data.UserData;
import net.pellemex.utilities.NetworkStatus;
import net.pellemex.utilities.Server;

import org.json.JSONException;
import org.json.JSONObject;

public class JobTask extends AsyncTask<String, String, String> {
    Context context;
    JSONObject input;

    public JobTask(Context context, JSONObject input) {
        this.context = context;
        this.input = input;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The toast explains the cancel; AsyncTask then skips doInBackground and onPostExecute, so
        // the Jobs flag stays unchanged.
        if (!NetworkStatus.isOnline(context)) {
            Toast.makeText(context, "خدمة الانترنت غير متوفره", Toast.LENGTH_SHORT).show();
            cancel(true);
            return;
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            return Server.post(strings[0],
                    input.toString(),
                    context.getSharedPreferences(
                            UserData.Rassad.toString(),
                            Context.MODE_PRIVATE).getString(UserData.Token.toString(),
                    ""));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On IOException the empty string returned here fails parsing in onPostExecute and leads
        // to the toast.
        return "";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // Only checks that the response is valid JSON
            new JSONObject(s);
            // commit writes the flag synchronously on the main thread before the reply is logged.
            context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putBoolean(UserData.Jobs.toString(), true).commit();
        } catch (JSONException e) {
            Toast.makeText(context, "نأسف! السرفر غير متاح حاليا. من فضلك حاول التواصل مع الادارة.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        Log.d("Server", s);
    }
}
