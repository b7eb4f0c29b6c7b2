/*
 * Tests registration and account activation under Robolectric. RegisterActivity is reached from
 * the login screen's link and filled by fill; on success it opens VerificationActivity. The tests
 * then exercise that screen's code check, resend and exit. Results are read from toasts, the next
 * started activity, preferences, the local user table and backend answers from Server.post.
 */
package net.pellemex.rasd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import java.util.Arrays;

import net.pellemex.AppTest;
import net.pellemex.data.UserData;
import net.pellemex.db.UserTable;
import net.pellemex.utilities.Server;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterTest extends AppTest {
    /**
     * Toast shown for a wrong activation code.
     */
    static final String WRONG_CODE = "اسم المستخدم او كلمة المرور غير صحيحة";
    RegisterActivity register;

    /** The registration screen, opened from the login screen's link. */
    View openRegister() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        clickText(login.findViewById(android.R.id.content), "إنشاء حساب");
        // Built from the Intent the link started, so whatever that Intent carries reaches the
        // screen.
        register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        return register.findViewById(android.R.id.content);
    }

    void fill(View root, String user, String confirmPassword) {
        type(root, R.id.orderNoTxt, "55");
        type(root, R.id.nameTxt, "معلم جديد");
        type(root, R.id.UsernameTxt, user);
        type(root, R.id.emailTxt, user + "@example.com");
        type(root, R.id.phoneTxt, "0512345678");
        type(root, R.id.passwordTxt, "pw1");
        type(root, R.id.confirmPasswordTxt, confirmPassword);
        type(root, R.id.noorUsernameTxt, user + ".noor");
        type(root, R.id.noorPasswordTxt, "noorpw");
    }

    /** Registers the user through the screen; returns the activation screen it opened. */
    VerificationActivity registered(String user) {
        View root = openRegister();
        fill(root, user, "pw1");
        click(root, R.id.registerBtn);
        // Registration completes off the main thread, hence the wait for finishing.
        waitFor(register::isFinishing);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(VerificationActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(VerificationActivity.class, next).setup().get();
    }

    @Test
    public void newAccountGoesToActivation() {
        registered("reg.one");
        // Registering also closes the login screen, reached here through LoginActivity's static
        // activity field.
        assertTrue(LoginActivity.activity.isFinishing());
        assertFalse(prefs().getString(UserData.Token.toString(), "").isEmpty());
        // The stored activation code is four digits; a later test reads it back and types it in.
        assertTrue(prefs().getString(UserData.Code.toString(), "").matches("\\d{4}"));
        UserTable users = new UserTable(context()).Open();
        Cursor user = users.getUserById(prefs().getLong(UserData.UserId.toString(), 0));
        assertTrue(user.moveToFirst());
        assertEquals("reg.one@example.com", user.getString(3));
        users.close();
    }

    @Test
    public void registrationChecksPasswordsAndShowsRefusal() throws Exception {
        View root = openRegister();
        fill(root, "reg.two", "other");
        assertEquals("كلمة المرور غير متطابقة", toastAfter(() -> click(root, R.id.registerBtn)));
        Server.post("register", new JSONObject().put("email", "reg.two@example.com").put("user_name", "someone").toString());
        fill(root, "reg.two", "pw1");
        assertEquals("البريد الالكتروني مستخدم من قبل", toastAfter(() -> click(root, R.id.registerBtn)));
        assertFalse(register.isFinishing());
    }

    @Test
    public void rightCodeActivatesAndOpensHome() throws Exception {
        VerificationActivity verify = registered("act.one");
        View root = verify.findViewById(android.R.id.content);
        assertEquals("من فضلك، ادخل كود التفعيل", toastAfter(() -> click(root, R.id.verifyBtn)));
        // The test expects 0000 to be refused; the stored code is typed afterwards.
        type(root, R.id.orderNoTxt, "0000");
        assertEquals(WRONG_CODE, toastAfter(() -> click(root, R.id.verifyBtn)));
        assertFalse(verify.isFinishing());
        type(root, R.id.orderNoTxt, prefs().getString(UserData.Code.toString(), ""));
        click(root, R.id.verifyBtn);
        waitFor(verify::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        // Successful activation removes the stored code.
        assertFalse(prefs().contains(UserData.Code.toString()));
        // Signing in with the Noor credentials from fill shows that the backend now marks the user
        // active.
        JSONObject user = new JSONObject(Server.post("noor_login", new JSONObject().put("noor_user_name", "act.one.noor")
                .put("noor_password", "noorpw").toString())).getJSONObject("data").getJSONObject("user");
        assertEquals("active", user.getString("status"));
    }

    @Test
    public void codeIsResentAndLeavingForgetsTheAccount() {
        VerificationActivity verify = registered("act.two");
        View root = verify.findViewById(android.R.id.content);
        // Resending toasts success and leaves the screen open.
        assertEquals("تم ارسال كود التفعيل ع البريد الالكتروني بنجاح", toastAfter(() -> click(root, R.id.resendBtn)));

        // Exit empties preferences and drops RasdDB, yet still starts HomeActivity and finishes
        // this screen.
        clickText(root, "خروج");
        assertTrue(prefs().getAll().isEmpty());
        assertFalse(Arrays.asList(context().databaseList()).contains("RasdDB"));
        assertEquals(HomeActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertTrue(verify.isFinishing());
    }
}
