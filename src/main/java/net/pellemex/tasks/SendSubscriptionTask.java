/*
 * Posts a JSON body to the first execute argument through Server.post, attaching the token kept in
 * shared preferences, and then clears three subscription entries from those preferences.
 * onPreExecute cancels the task when offline, and a cancelled AsyncTask skips onPostExecute, so
 * nothing is cleared then. A failed post leaves the result empty, yet the entries are still
 * removed.
 */
package net.pellemex.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import net.pellemex.data.UserData;
import net.pellemex.utilities.NetworkStatus;
import net.pellemex.utilities.Server;

import org.json.JSONObject;

public class SendSubscriptionTask extends AsyncTask<String, String, String> {
    Context context;

    JSONObject input;

    public SendSubscriptionTask(Context context, JSONObject input) {

        super();
        this.context = context;
        this.input = input;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!NetworkStatus.isOnline(context)) {
            cancel(true);
        } else {
            Log.d("Request", input.toString());


        }
    }

    @Override
    protected String doInBackground(String... params) {


        String result = "";
        try {
            // The token falls back to an empty string when none is stored. An IOException is only
            // printed, so result stays "".
            result = (Server.post(params[0], input.toString(), context.getSharedPreferences(UserData.Rassad.toString(), 0).getString(UserData.Token.toString(), "")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The entries are cleared whatever the server answered, each with its own synchronous
        // commit.
        context.getSharedPreferences(UserData.Rassad.toString(), 0).edit().remove(UserData.IsSubscribed.toString()).commit();
        context.getSharedPreferences(UserData.Rassad.toString(), 0).edit().remove(UserData.SubscribeDuration.toString()).commit();
        context.getSharedPreferences(UserData.Rassad.toString(), 0).edit().remove(UserData.SubscribeStartDate.toString()).commit();

        Log.d("Server", result);


    }
}
