/*
 * Posts a JSON body, without a token, to the endpoint given as the first execute argument. When
 * the reply's code is 1, it saves the input's name and removes the stored Code entry. Any other
 * code, or a reply that does not parse, only shows a toast.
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

public class ActivateTask extends AsyncTask<String, String, String> {
    Context context;
    JSONObject input;

    public ActivateTask(Context context, JSONObject input) {
        this.context = context;
        this.input = input;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Cancelling here means AsyncTask skips doInBackground and onPostExecute, so an offline
        // attempt changes nothing in preferences.
        if (!NetworkStatus.isOnline(context)) {
            Toast.makeText(context, "خدمة الانترنت غير متوفره", Toast.LENGTH_SHORT).show();
            cancel(true);
            return;
        }
        Log.d("Request", input.toString());
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // An IOException yields an empty string, which new JSONObject rejects in
            // onPostExecute, so a network failure ends in the server-error toast.
            return Server.post(strings[0], input.toString());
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
                // The name is read from the request input, so input must hold a name key; without
                // it getString throws and the server-error toast shows even though the server
                // returned code 1.
                context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putString(UserData.Name.toString(), input.getString("name")).commit();
                context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().remove(UserData.Code.toString()).commit();
                Toast.makeText(context, "تم تفعيل الحساب الخاص بك.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "اسم المستخدم او كلمة المرور غير صحيحة", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(context, "نأسف! السرفر غير متاح حاليا. من فضلك حاول التواصل مع الادارة.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        Log.d("Server", s);
    }
}
