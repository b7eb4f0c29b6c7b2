package net.pellemex.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import net.pellemex.data.UserData;
import net.pellemex.utilities.NetworkStatus;
import net.pellemex.utilities.Server;

import org.json.JSONObject;

/**
 * Posts a name change with the stored token and saves the new name locally afterwards.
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
        // The name is saved whatever the reply, including the "" returned after an IOException;
        // the response is never parsed.
        context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putString(UserData.Name.toString(), name).commit();
        Log.d("Server", s);
    }
}
