/*
 * Tests the account-edit form. Helpers create a signed-in account with its row in the local users
 * table, read back its name, phone and Noor credentials, and open the form from the menu. One test
 * saves changes and follows the app to the verification screen. The other walks the form's
 * refusals in order: local password checks, then a username the server rejects, then a blank
 * submit.
 */
package net.pellemex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import net.pellemex.AppTest;
import net.pellemex.db.UserTable;
import net.pellemex.rasd.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProfileEditFragmentTest extends AppTest {

    /** The account signed in, with its row in the users table as LoginTask keeps it. */
    long signIn(String noorUser) throws Exception {
        // storeNoorSignIn returns the server's answer; its "user" object gives the id the row is
        // stored under.
        JSONObject user = storeNoorSignIn(noorUser).getJSONObject("user");
        UserTable users = new UserTable(context()).Open();
        users.InsertUser(user.getLong("id"), "معلم", "", noorUser + "@example.com", "0500000000", "", noorUser, "secret", true);
        users.close();
        return user.getLong("id");
    }

    String[] row(long id) {
        UserTable users = new UserTable(context()).Open();
        Cursor c = users.getUserById(id);
        c.moveToFirst();
        // Columns 1, 4, 6 and 7 hold the name, phone, Noor username and Noor password, as the
        // assertions read them. The row must exist, since moveToFirst's result is not checked.
        String[] row = {c.getString(1), c.getString(4), c.getString(6), c.getString(7)};
        users.close();
        return row;
    }

    View openForm() {
        menu("تعديل الحساب");
        assertTrue(screen() instanceof ProfileEditFragment);
        return screen().getView();
    }

    @Test
    public void changesAreSavedAndTheCaptchaAskedAgain() throws Exception {
        long id = signIn("profile1");
        startHome();
        pageFinished(LOGIN_PAGE);
        View form = openForm();
        // The Noor username field's hint ends with the current username in brackets.
        assertTrue(((TextInputLayout) form.findViewById(R.id.noorUsernametxtContainer)).getHint().toString().endsWith(" (profile1)"));
        type(form, R.id.nameTxt, "معلم جديد");
        type(form, R.id.phoneTxt, "0551234567");
        type(form, R.id.noorPasswordTxt, "newsecret");
        click(form, R.id.registerBtn);
        // Saving leads to the verification screen, where the captcha is asked again.
        waitFor(() -> screen() instanceof VerificationFragment);

        assertEquals("تم تعديل الحساب بنجاح.", ShadowToast.getTextOfLatestToast());
        assertEquals("معلم جديد,0551234567,profile1,newsecret", String.join(",", row(id)));
        // The new Noor password is stored in the preferences as well as in the table.
        assertEquals("newsecret", prefs().getString(net.pellemex.data.UserData.NoorPassword.toString(), ""));
        assertSame(screen(), home.verifyFragment);
    }

    @Test
    public void passwordsGoTogetherRefusalShowsItsMessageAndBlankFormKeepsValues() throws Exception {
        storeNoorSignIn("taken1");
        signedIn("معلم - مدرسة ابتدائية", 2, -1, 3, 4);
        // This is the id signedIn stored, or 0 if none; the row below is inserted under it so
        // row(id) finds it.
        long id = prefs().getLong(net.pellemex.data.UserData.UserId.toString(), 0);
        new UserTable(context()).Open().InsertUser(id, "معلم", "", "", "0500000000", "", "teacher1", "secret", true);
        View form = openForm();

        type(form, R.id.oldPasswordTxt, "old");
        click(form, R.id.registerBtn);
        // An old password without a new one is refused before any request, so the progress view
        // stays hidden.
        assertEquals("من فضلك، قم بادخال كلمة المرور الجديدة", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, form.findViewById(R.id.progressContainer).getVisibility());
        type(form, R.id.passwordTxt, "new1");
        type(form, R.id.confirmPasswordTxt, "new2");
        click(form, R.id.registerBtn);
        assertEquals("كلمة المرور غير متطابقة", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, form.findViewById(R.id.progressContainer).getVisibility());
        type(form, R.id.oldPasswordTxt, "");
        type(form, R.id.passwordTxt, "");
        type(form, R.id.confirmPasswordTxt, "");

        // taken1 was signed in earlier, so the server refuses it as an account that is already
        // registered.
        type(form, R.id.noorUsernameTxt, "taken1");
        click(form, R.id.registerBtn);
        // The register button comes back once the server answers; waiting for it keeps the toast
        // from being read too early.
        waitFor(() -> form.findViewById(R.id.registerBtn).getVisibility() == View.VISIBLE);
        assertEquals("حساب نور مسجل من قبل", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof ProfileEditFragment);

        // Nothing typed: no field is sent, so the Noor sign-in the row takes from the server stays.
        type(form, R.id.noorUsernameTxt, "");
        click(form, R.id.registerBtn);
        waitFor(() -> screen() instanceof AdsFragment);
        String[] row = row(id);
        assertEquals("teacher1,secret", row[2] + "," + row[3]);
    }
}
