/*
 * Creates an account and moves the user to verification. onPreExecute checks connectivity and
 * shows the progress layout, and doInBackground posts the form JSON to params[0] without a token.
 * On code 1, onPostExecute stores the session and Noor account, upserts the user in UserTable,
 * then opens VerificationActivity. It finishes both the current screen and any open LoginActivity.
 */
package net.pellemex.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;

import net.pellemex.data.UserData;
import net.pellemex.db.UserTable;
import net.pellemex.rasd.LoginActivity;
import net.pellemex.rasd.VerificationActivity;
import net.pellemex.utilities.NetworkStatus;
import net.pellemex.utilities.Server;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTask extends AsyncTask<String,String,String> {

    Context context;
    Button btnRegister;
    RelativeLayout progressContainer;
    JSONObject input;

    public RegisterTask(Context context, Button btnRegister, RelativeLayout progressContainer, JSONObject input) {
        this.context = context;
        this.btnRegister = btnRegister;
        this.progressContainer = progressContainer;
        this.input = input;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Offline: cancelled before the views change, so neither doInBackground nor onPostExecute
        // runs and the register button stays visible.
        if(!NetworkStatus.isOnline(context)){
            Toast.makeText(context, "خدمة الانترنت غير متوفره", Toast.LENGTH_SHORT).show();
            this.cancel(true);
            return;
        }
        Log.d("Request", input.toString());
        progressContainer.setVisibility(View.VISIBLE);
        btnRegister.setVisibility(View.GONE);
    }

    @Override
    protected String doInBackground(String... params) {

        try {
            // No token is sent here. An IOException returns "", which the parser rejects, so the
            // user sees the generic error toast.
            return Server.post(params[0], input.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        try {
            JSONObject resp = new JSONObject(s);
            // Only code 1 counts as success; every other code shows the server's msg and leaves
            // the form open.
            if (resp.getLong("code") == 1) {

                JSONObject data = resp.getJSONObject("data");

                // Each key is committed on its own before the database write, so a missing field
                // in data stops the sequence with the earlier keys already saved.
                context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putString(UserData.Token.toString(), data.getString("token")).commit();
                context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putLong(UserData.UserId.toString(), data.getLong("id")).commit();
                context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putString(UserData.Name.toString(), data.getString("name")).commit();

                UserTable userTable = new UserTable(context);
                userTable.Open();
                // Update when a row with this id exists, insert otherwise. Unlike LoginTask, the
                // stored Noor password comes from the reply, not from input.
                Cursor cursor = userTable.getUserById(data.getLong("id"));
                if(cursor.moveToFirst()){
                    userTable.updateUser(data.getLong("id"), data.getString("name"), data.getString("user_name"), data.getString("email"), data.getString("phone"), "", data.getString("noor_user_name"), data.getString("noor_password"), true);
                }
                else {
                    userTable.InsertUser(data.getLong("id"), data.getString("name"), data.getString("user_name"), data.getString("email"), data.getString("phone"), "", data.getString("noor_user_name"), data.getString("noor_password"), true);
                }
                cursor.close();
                userTable.close();

                // The verification code and Noor account are saved only after the database write
                // has succeeded.
                context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putString(UserData.Code.toString(), data.getString("verification_code")).commit();
                context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putString(UserData.NoorUsername.toString(), data.getString("noor_user_name")).commit();
                context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putString(UserData.NoorPassword.toString(), data.getString("noor_password")).commit();

                Toast.makeText(context, "من فضلكك قم بتفعيل الاكونت الخاص بك.", Toast.LENGTH_SHORT).show();
                Intent veri = new Intent(context, VerificationActivity.class);
                // context must be an Activity. The static LoginActivity.activity is finished too
                // when set, which removes it from the back stack.
                context.startActivity(veri);
                ((Activity)context).finish();
                if(LoginActivity.activity != null){
                    LoginActivity.activity.finish();
                }
            }
            else{
                Toast.makeText(context, resp.getString("msg"), Toast.LENGTH_SHORT).show();
            }


        } catch (JSONException e) {
            Toast.makeText(context, "نأسف! السرفر غير متاح حاليا. من فضلك حاول التواصل مع الادارة.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        // Restored in every case, including after the Activity has been told to finish.
        progressContainer.setVisibility(View.GONE);
        btnRegister.setVisibility(View.VISIBLE);
    }
}
