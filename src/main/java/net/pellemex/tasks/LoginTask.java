/*
 * Sends a login request off the main thread and turns the server's JSON reply into a signed-in
 * session or an error. onPreExecute checks connectivity and swaps the button for the progress
 * card. doInBackground posts the JSON input to the URL passed as the first execute argument. On
 * the main thread, onPostExecute parses the reply: on success the user's fields go into the Rassad
 * shared preferences and into UserTable, the id is registered through FirebaseHelper, and control
 * moves to HomeActivity or to HomeActivity.StartProcess for Nafaz logins. On failure a Nafaz login
 * returns to LoginActivity with the preferences wiped.
 */
package net.pellemex.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.IOException;

import net.pellemex.data.LoginType;
import net.pellemex.data.UserData;
import net.pellemex.db.UserTable;
import net.pellemex.fragment.VerificationNafazFragment;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.LoginActivity;
import net.pellemex.utilities.FirebaseHelper;
import net.pellemex.utilities.NetworkStatus;
import net.pellemex.utilities.Server;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<String,String,String> {

    Context context;
    /**
     * These three views are null when the three-argument constructor is used; every UI toggle
     * below checks only loginBtn != null, so with the six-argument constructor all three must be
     * non-null.
     */
    Button loginBtn;
    CardView progressContainer;
    CardView infoContainer;
    /**
     * Request body; its noor_password value is also read back on success and stored, so it must
     * hold that key or onPostExecute ends in the JSONException branch.
     */
    JSONObject input;
    LoginType loginType;

    public LoginTask(Context context, Button loginBtn, CardView progressContainer, CardView infoContainer, JSONObject input, LoginType loginType) {
        this.context = context;
        this.loginBtn = loginBtn;
        this.progressContainer = progressContainer;
        this.infoContainer = infoContainer;
        this.input = input;
        this.loginType = loginType;
    }
    /**
     * Variant without login views; context must still be an Activity, since the success and
     * Nafaz-failure paths cast it and finish it.
     */
    public LoginTask(Context context, JSONObject input, LoginType loginType) {
        this.context = context;
        this.input = input;
        this.loginType = loginType;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // When offline, the button is restored and the task is cancelled before any request; an
        // AsyncTask cancelled in onPreExecute never runs doInBackground and calls onCancelled
        // instead of onPostExecute, so this is the only reset of the views.
        if(!NetworkStatus.isOnline(context)){
            if(loginBtn != null) {
                progressContainer.setVisibility(View.GONE);
                loginBtn.setVisibility(View.VISIBLE);
            }
            Toast.makeText(context, "خدمة الانترنت غير متوفره", Toast.LENGTH_SHORT).show();
            this.cancel(true);
            return;
        }

        if(loginBtn != null) {
            progressContainer.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.GONE);
            infoContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected String doInBackground(String... params) {

        try {
            // Posts the input with no token. An IOException yields "", which new JSONObject cannot
            // parse, so a network failure ends in the catch block and its generic error toast.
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
            // code is read as a number: 1 is success, while 2 and every other value are handled
            // identically, showing msg and, only for Nafaz logins, reopening LoginActivity with
            // msg as errorMsg.
            if (resp.getLong("code") == 2) {
                Toast.makeText(context, resp.getString("msg"), Toast.LENGTH_SHORT).show();
                if(loginType == LoginType.Nafaz) {
                    Intent login = new Intent(context, LoginActivity.class);
                    login.putExtra("errorMsg", resp.getString("msg"));
                    context.startActivity(login);
                    // Clearing wipes every key in the Rassad preferences, so a failed Nafaz login
                    // leaves no stored token or user id behind before this Activity finishes.
                    context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().clear().commit();
                    ((AppCompatActivity)context).finish();
                }
            } else if (resp.getLong("code") == 1) {

                JSONObject data = resp.getJSONObject("data");
                JSONObject user = data.getJSONObject("user");
                // Android's org.json getString turns a JSON null into the text "null", so getInfo
                // is set when the server has no ministry for the user; nothing here resets it to
                // false.
                if(user.getString("ministry").trim().equals("null")){
                    context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putBoolean(UserData.getInfo.toString(), true).commit();
                }
                // Each key is written with its own commit, so a JSONException part way through,
                // for example a missing email, keeps the earlier keys and skips the rest,
                // including the UserTable write and navigation.
                context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putString(UserData.Token.toString(), data.getString("token")).commit();
                context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putLong(UserData.UserId.toString(), user.getLong("id")).commit();
                // Blank names and names containing $ are stored as empty: "abc" is kept, while "
                // " and "$x" become "". UserTable still receives the raw name below.
                context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putString(UserData.Name.toString(), (user.getString("name") != null && !user.getString("name").trim().equals("") && !user.getString("name").trim().contains("$"))?user.getString("name"):"").commit();
                context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putString(UserData.NoorUsername.toString(), user.getString("noor_user_name")).commit();
                // The Noor password stored here is the one sent in the request input, not a value
                // from the reply.
                context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putString(UserData.NoorPassword.toString(), input.getString("noor_password")).commit();
                context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putString(UserData.LoginType.toString(), loginType.toString()).commit();
                // Any is_evaluate value other than "false" after trimming, such as "true" or
                // "null", marks the user as evaluated.
                context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putBoolean(UserData.IsEvaluated.toString(), !user.getString("is_evaluate").trim().equals("false")).commit();
                context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putString(UserData.Email.toString(), user.getString("email")).commit();
                context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putBoolean(UserData.Jobs.toString(), data.getBoolean("jobs")).commit();

                // The id is passed as its decimal text, so 42 becomes "42".
                FirebaseHelper.Register(user.getLong("id") + "" );

                UserTable userTable = new UserTable(context);
                userTable.Open();
                // Upsert by id: an existing row is updated and a missing one inserted, both with
                // the typed Noor password; cursor and table are closed afterwards.
                Cursor cursor = userTable.getUserById(user.getLong("id"));
                if(cursor.moveToFirst()){
                    userTable.updateUser(user.getLong("id"), user.getString("name"), user.getString("user_name"), user.getString("email"), user.getString("phone"), "", user.getString("noor_user_name"), input.getString("noor_password"), true);
                }
                else {
                    userTable.InsertUser(user.getLong("id"), user.getString("name"), user.getString("user_name"), user.getString("email"), user.getString("phone"), "", user.getString("noor_user_name"), input.getString("noor_password"), true);
                }
                cursor.close();
                userTable.close();

                // A status of inactive means the account still needs activation, so the
                // verification code is kept and IsActivate is false; any other status sets
                // IsActivate true. Both branches then navigate the same way.
                if(user.getString("status").trim().equals("inactive")){
                    context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putString(UserData.Code.toString(), user.getString("verification_code")).commit();
                    context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putBoolean(UserData.IsActivate.toString(), false).commit();

                    Toast.makeText(context, "تم انشاء الحساب بنجح.", Toast.LENGTH_SHORT).show();

                    // Noor logins replace the current Activity with HomeActivity. Nafaz logins
                    // must run inside HomeActivity, whose StartProcess(true) continues from there,
                    // and the static VerificationNafazFragment's progress text is updated only
                    // when that fragment exists.
                    if(loginType == LoginType.Noor) {
                        Intent home = new Intent(context, HomeActivity.class);
                        context.startActivity(home);
                        ((Activity) context).finish();
                    }
                    else{
                        if(VerificationNafazFragment.fragment != null)
                            VerificationNafazFragment.fragment.txtProgress.setText("جاري تحميل بيانات الحساب");
                        ((HomeActivity)context).StartProcess(true);
                    }
                }
                else{
                    Toast.makeText(context, "تم تسجيل الدخول بنجاح.", Toast.LENGTH_SHORT).show();
                    context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putBoolean(UserData.IsActivate.toString(), true).commit();

                    if(loginType == LoginType.Noor) {
                        Intent home = new Intent(context, HomeActivity.class);
                        context.startActivity(home);
                        ((Activity) context).finish();
                    }
                    else{
                        if(VerificationNafazFragment.fragment != null)
                            VerificationNafazFragment.fragment.txtProgress.setText("جاري تحميل بيانات الحساب");
                        ((HomeActivity)context).StartProcess(true);
                    }
                }
                // Set for every code 1 reply that reaches this point, after navigation has already
                // been started.
                context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putBoolean(UserData.AccountCreated.toString(), true).commit();
            }
            else{
                Toast.makeText(context, resp.getString("msg"), Toast.LENGTH_SHORT).show();
                if(loginType == LoginType.Nafaz) {
                    Intent login = new Intent(context, LoginActivity.class);
                    login.putExtra("errorMsg", resp.getString("msg"));
                    context.startActivity(login);
                    context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().clear().commit();
                    ((AppCompatActivity)context).finish();
                }
            }


        } catch (JSONException e) {
            Toast.makeText(context, "نأسف! السرفر غير متاح حاليا. من فضلك حاول التواصل مع الادارة.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        // Runs after success, error code and parse failure alike, so the button returns even when
        // the Activity is finishing.
        if(loginBtn != null){
            progressContainer.setVisibility(View.GONE);
            loginBtn.setVisibility(View.VISIBLE);
        }
    }
}
