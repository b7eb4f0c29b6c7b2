/*
 * Submits a profile edit with the stored session token and applies the server's saved copy
 * locally. onPreExecute checks connectivity and shows the progress layout, and doInBackground
 * posts the input to params[0]. On code 1, onPostExecute updates the UserTable row and the stored
 * Noor account from the reply. It then picks the next fragment by HomeActivity.operation.
 */
package net.pellemex.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;

import net.pellemex.data.OperationType;
import net.pellemex.data.UserData;
import net.pellemex.db.UserTable;
import net.pellemex.fragment.AdsFragment;
import net.pellemex.fragment.VerificationFragment;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.utilities.FragmentHelper;
import net.pellemex.utilities.NetworkStatus;
import net.pellemex.utilities.Server;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileTask extends AsyncTask<String,String,String> {

    Context context;
    Button btnUpdate;
    RelativeLayout progressContainer;
    JSONObject input;

    public ProfileTask(Context context, Button btnUpdate, RelativeLayout progressContainer, JSONObject input) {
        this.context = context;
        this.btnUpdate = btnUpdate;
        this.progressContainer = progressContainer;
        this.input = input;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Offline: the task is cancelled before the views change, so doInBackground and
        // onPostExecute never run and the button stays visible.
        if(!NetworkStatus.isOnline(context)){
            Toast.makeText(context, "خدمة الانترنت غير متوفره", Toast.LENGTH_SHORT).show();
            this.cancel(true);
            return;
        }

        Log.d("Request", input.toString());
        progressContainer.setVisibility(View.VISIBLE);
        btnUpdate.setVisibility(View.GONE);
    }

    @Override
    protected String doInBackground(String... params) {

        try {
            // The token comes from the Rassad preferences and is "" when none is stored. An
            // IOException returns "", which fails parsing below and shows the generic error toast.
            return Server.post(params[0], input.toString(), context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).getString(UserData.Token.toString(), ""));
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
            if (resp.getLong("code") == 1) {

                JSONObject data = resp.getJSONObject("data");
                UserTable userTable = new UserTable(context);
                userTable.Open();
                // Update only: when no row with this id exists, nothing is inserted. Every value
                // comes from the reply's data, not from input.
                userTable.updateUser(data.getLong("id"), data.getString("name"), data.getString("user_name"), data.getString("email"), data.getString("phone"), "", data.getString("noor_user_name"), data.getString("noor_password"), true);
                userTable.close();
                // The captcha sign-in below reads the Noor account from the preferences.
                context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putString(UserData.NoorUsername.toString(), data.getString("noor_user_name")).putString(UserData.NoorPassword.toString(), data.getString("noor_password")).commit();

                // context must be a HomeActivity here. In Captcha mode a new VerificationFragment
                // in refreshing mode is stored in the static HomeActivity.verifyFragment before it
                // is shown; any other operation shows AdsFragment.
                if(((HomeActivity)context).operation == OperationType.Captcha) {
                    VerificationFragment verify = new VerificationFragment();
                    verify.homeActivity = (HomeActivity)context;
                    verify.refreshing = true;
                    HomeActivity.verifyFragment = verify;
                    FragmentHelper.changeFragment(context, verify);
                }
                else
                    FragmentHelper.changeFragment(context, new AdsFragment());
                Toast.makeText(context, "تم تعديل الحساب بنجاح.", Toast.LENGTH_SHORT).show();
            }
            else{
                // Any code other than 1 keeps the form and shows the server's msg.
                Toast.makeText(context, resp.getString("msg"), Toast.LENGTH_SHORT).show();
            }


        } catch (JSONException e) {
            Toast.makeText(context, "نأسف! السرفر غير متاح حاليا. من فضلك حاول التواصل مع الادارة.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        // Reached after success, error code or parse failure alike, so the update button always
        // comes back.
        progressContainer.setVisibility(View.GONE);
        btnUpdate.setVisibility(View.VISIBLE);
    }
}
