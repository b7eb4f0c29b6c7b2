/*
 * Logs the user in through one of two modes chosen by radio buttons: Nafaz, which needs only a
 * numeric ID, and Noor, which needs a username and password. loginClick validates the input, swaps
 * the login button for a progress card and opens the Google account picker. onActivityResult
 * passes the chosen account name to login. For Noor, login builds a JSON body and runs LoginTask
 * in the background. For Nafaz, login stores the ID, the login type and the account name in shared
 * preferences and opens HomeActivity directly. The static activity field holds the latest instance
 * and serves as the Toast context.
 */
package net.pellemex.rasd;

import android.accounts.AccountManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.AccountPicker;

import net.pellemex.data.LoginType;
import net.pellemex.data.UserData;
import net.pellemex.tasks.LoginTask;
import net.pellemex.utilities.DigitHelper;
import net.pellemex.utilities.InputHelper;
import net.pellemex.utilities.SoftKeyboard;
import net.pellemex.utilities.ToolbarHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**********************************************
 * This class handles User's login, then lets him navigate to the HomeActivity.
 **********************************************/
public class LoginActivity extends AppCompatActivity {

    //region Properties
    TextInputLayout usernameLayout;
    /**
     * Hidden in Nafaz mode and shown in Noor mode, so the password is only asked for when Noor is
     * selected.
     */
    RelativeLayout passwordContainer;
    Button btnLogin;
    EditText txtEmail, txtPassword;
    CardView progress, infoContainer;
    RadioButton radioNafaz, radioNoor;
    TextView txtTitle;

    SoftKeyboard keyboard;
    /**
     * Assigned at the end of onCreate. It always points at the most recently created instance and
     * is used as the context for Toasts in loginClick and onActivityResult.
     */
    public static LoginActivity activity;
    //endregion

    int REQUEST_CODE = 100;

    /**
     * REQUEST_CODE tags the account-picker launch, so onActivityResult only treats results
     * carrying that code as a picked account.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Any extras at all make the error box visible, even when the errorMsg key is absent, so
        // callers should only add extras when there is an error to show.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String errorMsg = getIntent().getStringExtra("errorMsg");
            findViewById(R.id.errorContainer).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txtError)).setText(errorMsg);
        }
        ToolbarHelper.setTitle(this, "تسجيل الدخول");

        txtEmail = findViewById(R.id.emailTxt);
        txtPassword = findViewById(R.id.passwordTxt);
        progress = findViewById(R.id.progressContainer);
        infoContainer = findViewById(R.id.infoContainer);
        btnLogin = findViewById(R.id.loginBtn);
        usernameLayout = findViewById(R.id.orderNotxtContainer);
        txtTitle = findViewById(R.id.txtTitle);
        passwordContainer = findViewById(R.id.passContainer);
        radioNafaz = findViewById(R.id.radioNafaz);
        // Switches the form to Nafaz mode: the title text changes, the password row is removed
        // from the layout and the keyboard becomes numeric for the ID. These listeners only run on
        // a tap, so the starting mode comes from the layout.
        radioNafaz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtTitle.setText("أدخل رقم الهويه الخاصه بك");
                passwordContainer.setVisibility(View.GONE);
                txtEmail.setInputType(InputType.TYPE_CLASS_NUMBER);
                usernameLayout.setHint("رقم الهويه");
            }
        });
        // Switches back to Noor mode: the password row reappears and the first field accepts free
        // text for the username.
        radioNoor = findViewById(R.id.radioNoor);
        radioNoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtTitle.setText("ادخل اسم المستخدم وكلمة المرور الخاصين بنور");
                passwordContainer.setVisibility(View.VISIBLE);
                usernameLayout.setHint("اسم المستخدم");
                txtEmail.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        });

        ProgressBar progressBar = findViewById(R.id.progressBar1);
        // Tints the indeterminate spinner with the app's primary colour using SRC_ATOP, so only
        // the drawn pixels take the colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        // Pressing Done on the password field submits the form as if the login button was tapped.
        // Returning false reports the action as not consumed.
        txtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginClick(btnLogin);
                }
                return false;
            }
        });

        keyboard = new SoftKeyboard(this);

        activity = this;
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
    }

    public void loginClick(View view) {
        if (!handleInput()) {
            return;
        }
        // In Noor mode the username may contain only ASCII letters, digits, underscore, dot and
        // question mark. For example, "ali.m_1" passes, while a name with Arabic letters or spaces
        // fails. Empty text never reaches this check because handleInput already rejected it.
        if (radioNoor.isChecked() && !txtEmail.getText().toString().trim().matches("[a-zA-Z0-9_.?]*")) {
            Toast.makeText(activity, "من فضلك ادخل اسم المستخدم بحروف وأرقام انجليزي", Toast.LENGTH_SHORT).show();
            return;
        }
        // The button is hidden and the progress card shown before the picker opens, so the button
        // cannot be tapped again while the picker is up. onActivityResult restores both views when
        // no account comes back.
        keyboard.hideSoftKeyboard();
        progress.setVisibility(View.VISIBLE);
        btnLogin.setVisibility(View.GONE);
        // The true argument always prompts for an account, even when only one Google account
        // exists.
        Intent googleAccounts = AccountPicker.newChooseAccountIntent(null, null, new String[]{GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE}, true,
                null, null, null, null);
        startActivityForResult(googleAccounts, REQUEST_CODE);
    }

    /**
     * The parameter holds the Google account name picked in onActivityResult. It is sent as
     * "email" for Noor and stored under UserData.Email for Nafaz.
     */
    void login(String pushToken) {
        if (radioNoor.isChecked()) {
            JSONObject obj = new JSONObject();
            try {
                // Noor login sends a fixed order_no of "0". The username is run through
                // DigitHelper.arabicToenglish, and the password is only trimmed. A JSONException
                // is printed, and the task still runs with whatever was put.
                obj.put("order_no", "0");
                obj.put("email", pushToken);
                obj.put("noor_user_name", DigitHelper.arabicToenglish(txtEmail.getText().toString().trim()));
                obj.put("noor_password", txtPassword.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LoginTask task = new LoginTask(LoginActivity.this, btnLogin, progress, infoContainer, obj, LoginType.Noor);
            // From Honeycomb on, the thread-pool executor lets this task run alongside other
            // AsyncTasks instead of waiting in the serial queue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "noor_login");
            else
                task.execute("noor_login");
        } else {
            // The Nafaz branch makes no server call. It writes three keys into the preferences
            // file named after UserData.Rassad, each with its own synchronous commit, so all three
            // are on disk before HomeActivity starts.
            getSharedPreferences(UserData.Rassad.toString(), MODE_PRIVATE).edit().putString(UserData.NafazId.toString(), txtEmail.getText().toString().trim()).commit();
            getSharedPreferences(UserData.Rassad.toString(), MODE_PRIVATE).edit().putString(UserData.LoginType.toString(), LoginType.Nafaz.toString()).commit();
            getSharedPreferences(UserData.Rassad.toString(), MODE_PRIVATE).edit().putString(UserData.Email.toString(), pushToken).commit();
            startActivity(new Intent(this, HomeActivity.class));
            // Finishing removes the login screen from the back stack, so Back in HomeActivity does
            // not return here.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for REQUEST_CODE carries an account name. A blank name, a
        // cancel or any other code puts the button back and hides the progress card.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (accountName.trim().equals("")) {
                Toast.makeText(activity, "نأسف، لم يتم اختيار بريد الكتروني.", Toast.LENGTH_SHORT).show();
                progress.setVisibility(View.GONE);
                btnLogin.setVisibility(View.VISIBLE);
            } else {
                login(accountName);
            }
        } else {
            progress.setVisibility(View.GONE);
            btnLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first field must pass InputHelper.checkMessage in both modes, and its toast wording
     * follows the selected radio. The password is checked only in Noor mode. The first failure
     * shows one toast and returns false.
     */
    boolean handleInput() {
        if (!InputHelper.checkMessage(txtEmail, keyboard)) {
            Toast.makeText(this, radioNafaz.isChecked() ? "من فضلك، ادخل رقم الهوية" : "من فضلك، ادخل اسم المستخدم", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (radioNoor.isChecked() && !InputHelper.checkMessage(txtPassword, keyboard)) {
            Toast.makeText(this, "من فضلك، ادخل كلمة المرور", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Opens the password-recovery screen on top of this one without finishing it.
     */
    public void forgetClick(View view) {
        Intent intent = new Intent(this, ForgetActivity.class);
        startActivity(intent);
    }

    /**
     * Opens registration on top of this screen, so Back returns to login.
     */
    public void registerClick(View view) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * The toolbar's home arrow behaves like the Back key. Returning true marks it handled, and
     * other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
