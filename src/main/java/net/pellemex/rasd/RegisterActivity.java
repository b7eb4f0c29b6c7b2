/*
 * Collects the data for a new account, including the Noor credentials and an order number.
 * registerClick first runs handleInput, which stops at the first invalid field with a toast. It
 * then packs the trimmed values into a JSON object and runs RegisterTask with the "register"
 * argument. The task receives the button and the progress container so it can update them.
 * Pressing Done on the last field, the Noor password, submits the form the same way.
 */
package net.pellemex.rasd;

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

import net.pellemex.tasks.RegisterTask;
import net.pellemex.utilities.InputHelper;
import net.pellemex.utilities.SoftKeyboard;
import net.pellemex.utilities.ToolbarHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**********************************************
 * This class handles user registration.
 **********************************************/
public class RegisterActivity extends AppCompatActivity {

    //region Properties
    Button btnRegister;
    /**
     * Each of the nine fields maps to one JSON key in registerClick. Each one is also checked for
     * presence in handleInput.
     */
    EditText txtName, txtUsername, txtEmail, txtPhone, txtPassword, txtConfirmPassword, txtNoorUsername, txtNoorPassword, txtOrderNo;
    RelativeLayout progress;
    /**
     * Used to hide the keyboard before submitting and to reopen it on a field that fails
     * validation.
     */
    SoftKeyboard keyboard;
    //endregion

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ToolbarHelper.setTitle(this, "انشاء حساب");

        txtOrderNo = findViewById(R.id.orderNoTxt);
        txtName = findViewById(R.id.nameTxt);
        txtUsername = findViewById(R.id.UsernameTxt);
        txtEmail = findViewById(R.id.emailTxt);
        txtPhone = findViewById(R.id.phoneTxt);
        txtPassword = findViewById(R.id.passwordTxt);
        txtConfirmPassword = findViewById(R.id.confirmPasswordTxt);
        txtNoorUsername = findViewById(R.id.noorUsernameTxt);
        txtNoorPassword = findViewById(R.id.noorPasswordTxt);
        progress = findViewById(R.id.progressContainer);
        btnRegister = findViewById(R.id.registerBtn);

        ProgressBar progressBar = findViewById(R.id.progressBar1);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        keyboard = new SoftKeyboard(this);

        // The Noor password is the last field, so Done on it submits. Returning false reports the
        // action as not consumed.
        txtNoorPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    registerClick(btnRegister);
                }
                return false;
            }
        });

        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
    }

    /**
     * First checks that each field is filled, then the email format, the phone format and that the
     * passwords match. Each failure shows one toast and returns false, so only the first problem
     * is reported. For example, an empty name plus a malformed email shows only the name message.
     */
    boolean handleInput() {
        if (!InputHelper.checkMessage(txtOrderNo, keyboard)) {
            Toast.makeText(this, "من فضلك، ادخل رقم الطلب", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!InputHelper.checkMessage(txtName, keyboard)) {
            Toast.makeText(this, "من فضلك، ادخل الاسم", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!InputHelper.checkMessage(txtUsername, keyboard)) {
            Toast.makeText(this, "من فضلك، ادخل اسم المستخدم", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!InputHelper.checkMessage(txtPhone, keyboard)) {
            Toast.makeText(this, "من فضلك، ادخل رقم الجوال", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!InputHelper.checkMessage(txtEmail, keyboard)) {
            Toast.makeText(this, "من فضلك، ادخل البريد الالكتروني", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!InputHelper.checkMessage(txtPassword, keyboard)) {
            Toast.makeText(this, "من فضلك، ادخل كلمة المرور", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!InputHelper.checkMessage(txtConfirmPassword, keyboard)) {
            Toast.makeText(this, "من فضلك، ادخل تأكيد كلمة المرور", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!InputHelper.checkMessage(txtNoorUsername, keyboard)) {
            Toast.makeText(this, "من فضلك، ادخل اسم المستخدم الخاص بنور", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!InputHelper.checkMessage(txtNoorPassword, keyboard)) {
            Toast.makeText(this, "من فضلك، ادخل كلمة المرور الخاص بنور", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!InputHelper.checkEmail(txtEmail, keyboard)) {
            Toast.makeText(this, "من فضلك، ادخل البريد الالكتروني بشكل صحيح", Toast.LENGTH_SHORT).show();
            return false;
        }
        // CheckPhone receives plain text rather than the view, so the focus and keyboard are moved
        // to the phone field here.
        if (!InputHelper.CheckPhone(txtPhone.getText().toString().trim())) {
            txtPhone.requestFocus();
            keyboard.ShowKeyboard(txtPhone);
            Toast.makeText(this, "من فضلك، ادخل رقم الجوال بشكل صحيح", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Both values are trimmed before comparing, so "abc " and "abc" count as equal, and the
        // trimmed password is what gets sent.
        if (!txtPassword.getText().toString().trim().equals(txtConfirmPassword.getText().toString().trim())) {
            txtPassword.requestFocus();
            keyboard.ShowKeyboard(txtPassword);
            Toast.makeText(this, "كلمة المرور غير متطابقة", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Does nothing when handleInput fails. Otherwise the keyboard is hidden before the background
     * task starts.
     */
    public void registerClick(View view) {
        if (!handleInput())
            return;
        keyboard.hideSoftKeyboard();
        JSONObject obj = new JSONObject();
        try {
            obj.put("email", txtEmail.getText().toString().trim());
            obj.put("password", txtPassword.getText().toString().trim());
            obj.put("user_name", txtUsername.getText().toString().trim());
            obj.put("name", txtName.getText().toString().trim());
            obj.put("phone", txtPhone.getText().toString().trim());
            obj.put("noor_user_name", txtNoorUsername.getText().toString().trim());
            obj.put("noor_password", txtNoorPassword.getText().toString().trim());
            // Unlike the Noor login, which always sends "0", the order number here is the value
            // the user typed.
            obj.put("order_no", txtOrderNo.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The clicked view is cast to Button, so this handler must only receive a Button. The Done
        // listener passes btnRegister for that reason.
        RegisterTask task = new RegisterTask(RegisterActivity.this, (Button) view, progress, obj);
        // From Honeycomb on, the thread-pool executor runs this task alongside other AsyncTasks
        // instead of in the serial queue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "register");
        else
            task.execute("register");
    }

}
