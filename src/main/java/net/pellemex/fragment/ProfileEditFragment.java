/*
 * Lets the signed-in user edit profile fields and sends only the fields they filled in.
 * onCreateView binds the views, tints the progress spinner and calls loadData. loadData looks up
 * the saved user id in shared preferences, reads that user's row through UserTable and appends the
 * stored values to the field hints. Tapping the update button runs sendClick, which validates the
 * password trio, hides the keyboard, builds a JSON object from the non-blank fields and hands it
 * to a ProfileTask run under the action name edit_profile, along with the button and progress
 * container.
 */
package net.pellemex.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import net.pellemex.data.UserData;
import net.pellemex.db.UserTable;
import net.pellemex.rasd.R;
import net.pellemex.tasks.ProfileTask;
import net.pellemex.utilities.SoftKeyboard;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEditFragment extends Fragment {

    EditText txtName, txtPhone, txtOldPassword, txtPassword, txtConfirmPassword, txtNoorUsername, txtNoorPassword;
    Button btnUpdate;
    SoftKeyboard keyboard;
    RelativeLayout progress;
    TextInputLayout inputName, inputPhone, inputNoorUsername;

    public ProfileEditFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_edit, container, false);

        keyboard = new SoftKeyboard(getActivity());
        txtName = view.findViewById(R.id.nameTxt);
        txtPhone = view.findViewById(R.id.phoneTxt);
        txtOldPassword = view.findViewById(R.id.oldPasswordTxt);
        txtPassword = view.findViewById(R.id.passwordTxt);
        txtConfirmPassword = view.findViewById(R.id.confirmPasswordTxt);
        txtNoorUsername = view.findViewById(R.id.noorUsernameTxt);
        txtNoorPassword = view.findViewById(R.id.noorPasswordTxt);

        inputName = view.findViewById(R.id.nametxtContainer);
        inputPhone = view.findViewById(R.id.phonetxtContainer);
        inputNoorUsername = view.findViewById(R.id.noorUsernametxtContainer);

        progress = view.findViewById(R.id.progressContainer);
        btnUpdate = view.findViewById(R.id.registerBtn);
        ProgressBar prg = view.findViewById(R.id.progressBar1);
        // Tinting with SRC_ATOP recolors the indeterminate spinner to the app's primary color
        // while keeping its shape.
        prg.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendClick();
            }
        });

        loadData();
        return view;
    }

    /**
     * Password fields are all-or-nothing: if any of the three has text, all three must be filled.
     * The first blank one gets a toast and focus, and nothing is sent; so does a confirmation that
     * differs from the new password.
     */
    void sendClick() {
        //check passwords
        if (!txtOldPassword.getText().toString().trim().equals("") || !txtPassword.getText().toString().trim().equals("") || !txtConfirmPassword.getText().toString().trim().equals("")) {
            if (txtOldPassword.getText().toString().trim().equals("")) {
                Toast.makeText(getContext(),"من فضلك، قم بادخال كلمة المرور القديمة",Toast.LENGTH_SHORT).show();
                txtOldPassword.requestFocus();
                return;
            }
            if (txtPassword.getText().toString().trim().equals("")) {
                Toast.makeText(getContext(),"من فضلك، قم بادخال كلمة المرور الجديدة",Toast.LENGTH_SHORT).show();
                txtPassword.requestFocus();
                return;
            }
            if (txtConfirmPassword.getText().toString().trim().equals("")) {
                Toast.makeText(getContext(),"من فضلك، قم بادخال تأكيد كلمة المرور الجديدة",Toast.LENGTH_SHORT).show();
                txtConfirmPassword.requestFocus();
                return;
            }
            if (!txtPassword.getText().toString().trim().equals(txtConfirmPassword.getText().toString().trim())) {
                Toast.makeText(getContext(),"كلمة المرور غير متطابقة",Toast.LENGTH_SHORT).show();
                txtConfirmPassword.requestFocus();
                return;
            }

        }

        // Reached only when all three password fields are blank, or all are filled and the
        // confirmation matches.
        keyboard.hideSoftKeyboard();

        //json object
        JSONObject obj = new JSONObject();
        try {
            if (!txtName.getText().toString().trim().equals("")) {
                obj.put("name", txtName.getText().toString().trim());
            }

            if (!txtPhone.getText().toString().trim().equals("")) {
                obj.put("phone", txtPhone.getText().toString().trim());
            }

            // The new password is sent only alongside the old one; the validation above guarantees
            // it is non-blank whenever old_password is present.
            if (!txtOldPassword.getText().toString().trim().equals("")) {
                obj.put("old_password", txtOldPassword.getText().toString().trim());
                obj.put("password", txtPassword.getText().toString().trim());
            }

            if (!txtNoorUsername.getText().toString().trim().equals("")) {
                obj.put("noor_user_name", txtNoorUsername.getText().toString().trim());
            }

            if (!txtNoorPassword.getText().toString().trim().equals("")) {
                obj.put("noor_password", txtNoorPassword.getText().toString().trim());
            }
        } catch (JSONException e) {
            // A JSONException is only logged here; the task still runs with whichever keys were
            // added before it.
            e.printStackTrace();
        }

        ProfileTask task = new ProfileTask(getContext(), btnUpdate, progress, obj);
        // On API level 11 and later the task runs on the shared thread pool, so it does not wait
        // behind other AsyncTasks queued on the default serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "edit_profile");
        } else
            task.execute("edit_profile");
    }

    void loadData() {
        SharedPreferences sharedPref = getContext().getSharedPreferences(UserData.Rassad.toString().trim(), Context.MODE_PRIVATE);
        // A missing id falls back to 0, which is then looked up like any other id.
        long id = sharedPref.getLong(UserData.UserId.toString(), 0);

        //get user data from db
        UserTable tab = new UserTable(getContext());
        tab.Open();
        Cursor cursor = tab.getUserById(id);
        // The hints are extended only if a row is found, and each gets the stored value in
        // parentheses, so a hint such as Phone becomes Phone followed by the stored number in
        // brackets. Columns 1 and 4 are read by position while the Noor username is read by name,
        // so reordering the table's columns would shift only the first two.
        if (cursor.moveToFirst()) {
            inputName.setHint(inputName.getHint() + " (" + cursor.getString(1) + ")");
            inputPhone.setHint(inputPhone.getHint() + " (" + cursor.getString(4) + ")");
            inputNoorUsername.setHint(inputNoorUsername.getHint() + " (" + cursor.getString(cursor.getColumnIndex("noorUsername")) + ")");
        }
        // Both outcomes of moveToFirst reach this point, so the cursor and table are released
        // whether or not a row was found.
        cursor.close();
        tab.close();


    }
}
