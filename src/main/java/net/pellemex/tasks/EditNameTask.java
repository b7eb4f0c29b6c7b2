package net.pellemex.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import net.pellemex.data.UserData;
import net.pellemex.utilities.NetworkStatus;
import net.pellemex.utilities.Server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a name change with the stored token and saves the new name locally once the server takes it.
 */
public class EditNameTask extends AsyncTask<String, String, String> {
    Context context;
    JSONObject input;
    String name;

    public EditNameTask(Context context, JSONObject input, String name) {
        this.context = context;
        this.input = input;
        this.name = name;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Offline cancels silently, with no toast, and the local name is left unchanged.
        if (!NetworkStatus.isOnline(context)) {
            cancel(true);
            return;
        }
        Log.d("Request", input.toString());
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
        return "";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The name is saved only when the server took it, so a refused or failed post is sent again.
        try {
            if (new JSONObject(s).getLong("code") == 1)
                context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putString(UserData.Name.toString(), name).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("Server", s);
    }
}
