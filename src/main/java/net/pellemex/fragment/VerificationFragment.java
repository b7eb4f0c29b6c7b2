/*
 * Shows a captcha image and a code box, then uses the entered code either for a subscription check
 * or for a login through the page. Outside code must set homeActivity before verify or a refresh
 * runs, and must pass the captcha to setCaptcha or setCaptchaImage. A refresh clears the image and
 * asks the activity to reload the page, which is how a new captcha is produced. Unsubscribed users
 * go through CheckSubscriptionTask with the stored email; subscribed users log in with the stored
 * username and password plus the code.
 */
package net.pellemex.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import net.pellemex.data.UserData;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;
import net.pellemex.tasks.CheckSubscriptionTask;
import net.pellemex.utilities.ImageHelper;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.SoftKeyboard;
import net.pellemex.utilities.ToolbarHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationFragment extends Fragment {

    public EditText txtCode;
    public ImageView imgCaptcha;
    public Button btnVerify;
    /**
     * Public and set by outside code; verify and refreshCaptchaClick dereference it, so it must be
     * assigned before either runs.
     */
    public HomeActivity homeActivity;
    public CardView progress;
    ProgressBar progressCaptcha;
    /**
     * When true as the view is created, onCreateView requests a new captcha at once.
     */
    public boolean refreshing = false;
    String captcha = "";
    SoftKeyboard keyboard;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_verification, container, false);

        keyboard = new SoftKeyboard(getActivity());

        txtCode = rootView.findViewById(R.id.captchaTxt);
        imgCaptcha = rootView.findViewById(R.id.imageView);
        btnVerify = rootView.findViewById(R.id.verifyBtn);
        progress = rootView.findViewById(R.id.progressContainer);
        progressCaptcha = rootView.findViewById(R.id.progressBar1);
        progressCaptcha.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_ATOP);

        ProgressBar progressBar2 = rootView.findViewById(R.id.progressBar2);
        progressBar2.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_ATOP);

        ImageButton imageButton = rootView.findViewById(R.id.refreshBtn);

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshCaptchaClick();
            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verify();
            }
        });

        txtCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action verifies; returning false leaves the event unconsumed so
                // the default Done handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    verify();
                }
                return false;
            }
        });

        txtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit shows the verify button again, undoing the hide done while a login is
                // in progress.
                btnVerify.setVisibility(View.VISIBLE);
            }
        });

        // Placed after imgCaptcha is looked up, because refreshCaptchaClick clears that image.
        if(refreshing){
            refreshCaptchaClick();
        }

        return rootView;
    }

    public void refresh(){
        txtCode.setText("");
        // Clears both the background and the image so no trace of the old captcha stays visible.
        imgCaptcha.setBackgroundDrawable(null);
        imgCaptcha.setImageBitmap(null);
    }

    // Unsubscribed users are checked against the subscription service first; subscribed users log in directly.
    void verify(){
        // Trimmed empty code shows a toast and returns focus to the field without hiding the
        // keyboard.
        if(txtCode.getText().toString().trim().equals("")){
            Toast.makeText(getContext(), "من فضلك ادخل كود التحقيق", Toast.LENGTH_SHORT).show();
            txtCode.requestFocus();
        }
        else {
            keyboard.hideSoftKeyboard();

            if(!homeActivity.isSubscribed){
                JSONObject data = new JSONObject();

                try {
                    // A missing stored email is sent as ""; a JSONException is only printed,
                    // leaving data without an email key.
                    data.put("email", getContext().getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).getString(UserData.Email.toString(), ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                CheckSubscriptionTask task = new CheckSubscriptionTask(getContext(), btnVerify, progress, txtCode.getText().toString().trim(), data);
                // From API 11, executeOnExecutor runs the task on the thread pool; older versions
                // use execute.
                if(Build.VERSION.SDK_INT >= 11)
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "checksubscribe");
                else
                    task.execute("checksubscribe");
            }
            else {
                progress.setVisibility(View.VISIBLE);
                btnVerify.setVisibility(View.GONE);

                // Missing stored credentials default to "", and the login is still sent with the
                // trimmed code.
                String username = getContext().getSharedPreferences(UserData.Rassad.toString().trim(), Context.MODE_PRIVATE).getString(UserData.NoorUsername.toString().trim(), "");
                String password = getContext().getSharedPreferences(UserData.Rassad.toString().trim(), Context.MODE_PRIVATE).getString(UserData.NoorPassword.toString().trim(), "");
                Javascript.Login(username, password, txtCode.getText().toString().trim(), homeActivity);
            }
        }
    }

    public void ClearCaptcha(){
        // Guarded because this can be called before onCreateView has found the field.
        if(txtCode != null)
            txtCode.setText("");

    }

    public void refreshCaptchaClick() {
        imgCaptcha.setImageBitmap(null);
        homeActivity.refreshPage();
    }

    public void setCaptchaImage(Bitmap captcha){
        // Guarded so a bitmap arriving before the view exists is ignored instead of throwing.
        if(imgCaptcha != null){
            imgCaptcha.setImageBitmap(captcha);
        }
    }

    // Expects a data URI; anything else reloads the page to fetch a new captcha.
    public void setCaptcha(String captcha){

        // A null captcha throws on trim. An empty value, an HTML data URI or a value with no ";"
        // (such as the bare "data:" of an empty image) means no image came back, so the page is
        // reloaded for a new one.
        if(captcha.trim().equals("") || captcha.contains("data:text/html") || !captcha.contains(";")){
            // The reload goes through getActivity, not the homeActivity field; the progress card
            // is left as it is.
            HomeActivity activity = (HomeActivity)getActivity();
            activity.refreshPage();
        }
        else {
            this.captcha  = captcha;

            // The value contains ";" here. For "data:image/png;base64,AAAA", type becomes
            // "data:image/png" and format becomes "png".
            String type = this.captcha.substring(0, this.captcha.indexOf(";"));
            String format  = type.split(":")[type.split(":").length - 1];

            // "base64," is 7 characters, so decoding starts just after it: for
            // "data:image/png;base64,AAAA" the marker is at index 15 and decoding starts at 22,
            // giving "AAAA". Without the marker indexOf returns -1 and decoding starts at index 6.
            Bitmap bitmap = ImageHelper.getBitmap(this.captcha.substring(this.captcha.indexOf("base64,") + 7));
            imgCaptcha.setImageBitmap(bitmap);

            // The progress card is hidden only after a captcha image has been set.
            progress.setVisibility(View.GONE);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the activity toolbar title for the verification screen each time it resumes.
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "تحقق نور");
    }
}
