/*
 * Screen where the user enters the code from their email. resendClick and verifyClick each look up
 * the stored user's email in the local user table, build a JSON body and hand it to VerifyTask
 * along with both buttons and the progress container. The keyboard's done action runs the same
 * path as the verify button. logoutClick wipes the preferences and the local database before
 * returning to HomeActivity.
 */
package net.pellemex.rasd;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.pellemex.data.UserData;
import net.pellemex.db.UserTable;
import net.pellemex.tasks.VerifyTask;
import net.pellemex.utilities.InputHelper;
import net.pellemex.utilities.SoftKeyboard;
import net.pellemex.utilities.ToolbarHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationActivity extends AppCompatActivity {

    /**
     * Created once per screen; it hides the soft keyboard before each request and is also passed
     * to the input check in handleInput.
     */
    SoftKeyboard keyboard;
    RelativeLayout progress;
    EditText txtCode;
    Button btnResend;
    Button btnVerify;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        ToolbarHelper.setTitle(this, "تفعيل الحساب");
        keyboard = new SoftKeyboard(this);
        ProgressBar progressBar = findViewById(R.id.progressBar1);
        // Tints the indeterminate spinner with the primary color; SRC_ATOP keeps the drawable's
        // shape and changes only its color.
        progressBar.getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        progress = findViewById(R.id.progressContainer);
        btnResend = findViewById(R.id.resendBtn);
        btnVerify = findViewById(R.id.verifyBtn);
        txtCode = findViewById(R.id.orderNoTxt);
        txtCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        // Pressing done validates and sends the code as if the verify button were
                        // tapped; returning false leaves the editor's default done handling in
                        // place.
                        verifyClick(btnVerify);
                }
                return false;
            }
        });
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
    }

    public void resendClick(View view) {
        keyboard.hideSoftKeyboard();
        // The user id comes from the app preferences, with 0 when none is stored; the row lookup
        // below then decides which email is sent.
        long userId = getSharedPreferences(UserData.Rassad.toString(), MODE_PRIVATE).getLong(UserData.UserId.toString(), 0);
        UserTable table = new UserTable(this);
        table.Open();
        Cursor cursor = table.getUserById(userId);
        String email = "";
        // Column 3 of the user row is read as the email; with no matching row the email stays
        // empty and is still sent.
        if (cursor.moveToFirst()) {
            email = cursor.getString(3);
        }
        cursor.close();
        table.close();
        JSONObject input = new JSONObject();
        try {
            input.put("email", email.trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the email goes to the password_send_code endpoint; VerifyTask gets the same buttons
        // and progress view as in verifyClick, with a different number, message and input.
        VerifyTask verifyTask = new VerifyTask(this, btnVerify, btnResend, progress, 1, "تم ارسال كود التفعيل ع البريد الالكتروني بنجاح", input);
        // From Honeycomb on, the thread pool executor lets this task run alongside other
        // AsyncTasks instead of waiting in the serial default queue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            verifyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"password_send_code"});
        } else {
            verifyTask.execute(new String[]{"password_send_code"});
        }
    }

    boolean handleInput() {
        // When InputHelper rejects the code field, a toast shows and false is returned, so
        // verifyClick stops before any lookup or request.
        if (!InputHelper.checkMessage(txtCode, keyboard)) {
            Toast.makeText(this, "من فضلك، ادخل كود التفعيل", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void verifyClick(View view) {
        if (!handleInput()) {
            return;
        }
        keyboard.hideSoftKeyboard();
        long userId = getSharedPreferences(UserData.Rassad.toString(), MODE_PRIVATE).getLong(UserData.UserId.toString(), 0);
        UserTable table = new UserTable(this);
        table.Open();
        Cursor cursor = table.getUserById(userId);
        String email = "";
        if (cursor.moveToFirst()) {
            email = cursor.getString(3);
        }
        cursor.close();
        table.close();
        JSONObject input = new JSONObject();
        try {
            // The trimmed code and the stored email together form the body sent to
            // check_verification_code.
            input.put("code", txtCode.getText().toString().trim());
            input.put("email", email.trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        VerifyTask verifyTask = new VerifyTask(this, btnVerify, btnResend, progress, 2, "تم تفعيل الحساب بنجاح", input);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            verifyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"check_verification_code"});
        } else {
            verifyTask.execute(new String[]{"check_verification_code"});
        }
    }

    public void logoutClick(View view) {
        // commit writes the cleared preferences synchronously, so the stored user id and token are
        // gone before the database is deleted and HomeActivity starts; finish then removes this
        // screen from the back stack.
        getApplicationContext().getSharedPreferences(UserData.Rassad.toString(), MODE_PRIVATE).edit().clear().commit();
        deleteDatabase("RasdDB");
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
