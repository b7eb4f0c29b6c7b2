/*
 * Posts a profile update with the stored token and, when the server replies with code 1, clears
 * the getInfo flag in preferences. Whatever the reply, it then shows the home screen and sets up
 * the teacher menu, so the context must be a HomeActivity.
 */
package net.pellemex.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import net.pellemex.data.UserData;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.utilities.NetworkStatus;
import net.pellemex.utilities.Server;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileTask extends AsyncTask<String, String, String> {
    Context context;
    JSONObject input;

    public EditProfileTask(Context context, JSONObject input) {
        this.context = context;
        this.input = input;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Offline, the task is cancelled with no message; since onPostExecute then does not run,
        // neither showHome nor the menu setup happens.
        if (!NetworkStatus.isOnline(context)) {
            cancel(true);
            return;
        }
        Log.d("Request", input.toString());
    }

    @Override
    protected String doInBackground(String... strings) {
        // The token is read from preferences when the request runs, with an empty string when none
        // is stored.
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
        // An empty reply fails parsing in onPostExecute, which leaves getInfo set but still shows
        // home.
        return "";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The getInfo flag is cleared only when the server saved the profile, so a failed post is
        // asked for again; the teacher menu is set up regardless of the server's reply.
        try {
            if (new JSONObject(s).getLong("code") == 1)
                context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putBoolean(UserData.getInfo.toString(), false).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((HomeActivity) context).showHome();
        ((HomeActivity) context).setupTeacherMenu(true);
        Log.d("Server", s);
    }
}
