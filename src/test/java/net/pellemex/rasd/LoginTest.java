/*
 * Tests LoginActivity, ForgetActivity and HomeActivity's Nafaz path under Robolectric. Login tests
 * type into the form, press login and answer the Google account chooser through pickAccount. They
 * then check toasts, the next activity, preferences, the Firebase topic and the local user table.
 * Nafaz tests start home and play the web page's side with nafazApproved, calling pageFinished and
 * the page callbacks in the order the injected scripts ask. Server.baseUrl and accounts posted to
 * the backend beforehand make the server refuse a login or be unreachable.
 */
package net.pellemex.rasd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import java.net.ServerSocket;

import net.pellemex.AppTest;
import net.pellemex.PaidBilling;
import net.pellemex.data.UserData;
import net.pellemex.db.UserTable;
import net.pellemex.fragment.HomeFragment;
import net.pellemex.fragment.VerificationNafazFragment;
import net.pellemex.utilities.Server;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {
    /**
     * Address the tests treat as the Nafaz page; a pageFinished with it stands for the redirect
     * after the SSO button.
     */
    static final String NAFAZ_PAGE = "https://nafaz.example/login";
    static final String USER_INFO_PAGE = "https://noor.moe.gov.sa/NOOR/UserInfo.aspx";
    /**
     * Toast expected whenever the server cannot be reached.
     */
    static final String UNAVAILABLE = "نأسف! السرفر غير متاح حاليا. من فضلك حاول التواصل مع الادارة.";
    LoginActivity login;

    View openLogin() {
        // setup() runs create, start and resume, so the form is ready to type into.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return login.findViewById(android.R.id.content);
    }

    /** Answers the Google account chooser that the login button opened, as the chooser would. */
    void pickAccount(String name) {
        // The login button starts the chooser rather than signing in; its Intent is taken here and
        // answered with the given name.
        Intent chooser = shadowOf(login).getNextStartedActivity();
        assertTrue(chooser.getAction().endsWith("CHOOSE_ACCOUNT"));
        shadowOf(login).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, name));
        idle();
    }

    String pref(UserData key) {
        // A missing key reads as empty, so callers can test isEmpty.
        return prefs().getString(key.toString(), "");
    }

    @Test
    public void noorSignInOpensHome() throws Exception {
        View root = openLogin();
        // The surrounding spaces are trimmed: preferences end up holding noor.one.
        type(root, R.id.emailTxt, " noor.one ");
        type(root, R.id.passwordTxt, "pw1");
        click(root, R.id.loginBtn);
        pickAccount("noor.one@gmail.com");
        // The sign-in runs off the main thread; the wait ends when the activity finishes itself.
        waitFor(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("noor.one", pref(UserData.NoorUsername));
        assertEquals("Noor", pref(UserData.LoginType));
        assertFalse(pref(UserData.Token).isEmpty());
        long id = prefs().getLong(UserData.UserId.toString(), 0);
        assertTrue(FirebaseMessaging.getInstance().isSubscribed("" + id));
        UserTable users = new UserTable(context()).Open();
        Cursor user = users.getUserById(id);
        assertTrue(user.moveToFirst());
        // Column 3 of the user row holds the chosen account's email.
        assertEquals("noor.one@gmail.com", user.getString(3));
        users.close();
    }

    @Test
    public void signInChecksInputAndShowsServerAnswers() throws Exception {
        View root = openLogin();
        assertEquals("من فضلك، ادخل اسم المستخدم", toastAfter(() -> click(root, R.id.loginBtn)));
        type(root, R.id.emailTxt, "نور");
        type(root, R.id.passwordTxt, "pw");
        // A non-Latin username is refused before the chooser opens, as the null next activity
        // shows.
        assertEquals("من فضلك ادخل اسم المستخدم بحروف وأرقام انجليزي", toastAfter(() -> click(root, R.id.loginBtn)));
        assertNull(shadowOf(login).getNextStartedActivity());

        type(root, R.id.emailTxt, "noor.two");
        click(root, R.id.loginBtn);
        // A blank name from the chooser is rejected and the login button comes back.
        assertEquals("نأسف، لم يتم اختيار بريد الكتروني.", toastAfter(() -> pickAccount(" ")));
        assertEquals(View.VISIBLE, root.findViewById(R.id.loginBtn).getVisibility());

        // The account exists with another Noor password: the server's message is shown.
        Server.post("noor_login", new JSONObject().put("email", "b@example.com").put("noor_user_name", "noor.two").put("noor_password", "right").toString());
        click(root, R.id.loginBtn);
        // pw differs from the stored password, right, so the server's own message is toasted and
        // the screen stays open.
        assertEquals("كلمة المرور الخاصة بنور غير صحيحة", toastAfter(() -> pickAccount("b@example.com")));
        assertFalse(login.isFinishing());

        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there.
        // The request is refused, which brings up the unavailable toast.
        try (ServerSocket closed = new ServerSocket(0)) {
            Server.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        click(root, R.id.loginBtn);
        assertEquals(UNAVAILABLE, toastAfter(() -> pickAccount("b@example.com")));
        assertEquals(View.VISIBLE, root.findViewById(R.id.loginBtn).getVisibility());

        // In Nafaz mode the same field takes the national id and has its own empty-field message.
        // None of the failed attempts above stored a token.
        click(root, R.id.radioNafaz);
        type(root, R.id.emailTxt, "");
        assertEquals("من فضلك، ادخل رقم الهوية", toastAfter(() -> click(root, R.id.loginBtn)));
        assertTrue(pref(UserData.Token).isEmpty());
    }

    @Test
    public void forgottenPasswordScreenOpens() {
        clickText(openLogin(), "نسيت كلمة المرور");
        Intent next = shadowOf(login).getNextStartedActivity();
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, next).setup().get();
        // Confirms the forgotten-password screen opened with its own title.
        assertEquals("استعادة كلمة المرور", forget.getSupportActionBar().getTitle().toString());
        // The up arrow leads to the manifest's parent, which the device's task manager brings back.
        assertTrue(shadowOf(forget).clickMenuItem(android.R.id.home));
    }

    /**
     * HomeActivity's Nafaz steps, the page answering each one, until the page hands over the
     * Noor username of the approved sign-in.
     */
    void nafazApproved(String nafazId, String noorUser) {
        // Home starts with the Nafaz fragment and loads the login page.
        startHome();
        VerificationNafazFragment nafaz = (VerificationNafazFragment) screen();
        assertEquals(LOGIN_PAGE, shadowOf(home.webview).getLastLoadedUrl());
        pageFinished(LOGIN_PAGE);
        // Clicking #btnSSO leads to the Nafaz page, where the activity asks the page for the id.
        assertTrue(lastJs().contains("#btnSSO"));
        pageFinished(NAFAZ_PAGE);
        assertTrue(lastJs().contains("Android.SetNafazId()"));
        page().SetNafazId();
        idle();
        // The stored id is written into the page's NAT_ID field.
        assertTrue(lastJs().startsWith("document.getElementById('NAT_ID').value='" + nafazId + "'"));
        // The page reports verification number 57, and the fragment shows it in its verify
        // container.
        page().GetVerificationNo("57");
        idle();
        assertEquals("57", nafaz.txtVerify.getText().toString());
        assertEquals(View.VISIBLE, nafaz.verifyContainer.getVisibility());
        // After approval the main page loads, then the user-info page; the username is read from
        // the latter.
        pageFinished(MAIN_PAGE);
        assertTrue(lastJs().contains("Android.GetUsername()"));
        pageFinished(USER_INFO_PAGE);
        assertTrue(lastJs().startsWith("Android.GetUsername("));
        page().GetUsername(noorUser);
    }

    @Test
    public void nafazSignInShowsTheNumberThenTheGrid() throws Exception {
        // Marks a purchase so the plans offer does not stop the sign-in.
        PaidBilling.set();
        View root = openLogin();
        click(root, R.id.radioNafaz);
        type(root, R.id.emailTxt, "1012345678");
        click(root, R.id.loginBtn);
        pickAccount("nafaz.one@gmail.com");
        // Unlike the Noor path, login finishes right after the account is picked, and the rest
        // happens in home.
        assertTrue(login.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        nafazApproved("1012345678", "nafaz.one");
        // While the position is requested, the progress container shows its loading text.
        waitFor(() -> lastJs().contains("Android.getCurrentPosition"));
        VerificationNafazFragment nafaz = (VerificationNafazFragment) screen();
        assertEquals(View.VISIBLE, nafaz.progressContainer.getVisibility());
        assertEquals("جاري تحميل بيانات الحساب", nafaz.txtProgress.getText().toString());
        assertTrue(home.isSubscribed);
        assertFalse(pref(UserData.Token).isEmpty());
        // AccountCreated is set for this first sign-in.
        assertTrue(prefs().getBoolean(UserData.AccountCreated.toString(), false));
        page().SetName("معلم نفاذ");
        page().getCurrentPosition("معلم - مدرسة ابتدائية", 2, -1, 3, 4);
        // No extra titles.
        page().checkPosition(new String[0]);
        idle();
        // A new account's profile is read from the school system first.
        pageFinished(USER_INFO_PAGE);
        page().editProfile("1012345678", "1400/01/01", "وزارة التعليم", "تعليم الرياض", "مدرسة الاختبار", "ذكر", "نشط", "", "الرياض", "", "", "0512345678", "", "", "سعودي");
        waitFor(() -> screen() instanceof HomeFragment);
        assertEquals("معلم - مدرسة ابتدائية", home.menuPosition.getText().toString());
    }

    @Test
    public void newNafazUserWithoutPurchaseIsCheckedAndOfferedThePlans() throws Exception {
        // Preferences that let home run the Nafaz steps directly, without passing through the
        // login screen.
        prefs().edit().putString(UserData.NafazId.toString(), "1077777777").putString(UserData.LoginType.toString(), "Nafaz")
                .putString(UserData.Email.toString(), "nafaz.new@gmail.com").commit();
        nafazApproved("1077777777", "nafaz.new");
        // Without PaidBilling.set() the plans dialog appears and the user stays unsubscribed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.yearRadio));
        assertFalse(home.isSubscribed);
    }

    @Test
    public void nafazAccountThatIsNotATeachersIsSignedOut() throws Exception {
        PaidBilling.set();
        prefs().edit().putString(UserData.NafazId.toString(), "1098765432").putString(UserData.LoginType.toString(), "Nafaz")
                .putString(UserData.Email.toString(), "manager@gmail.com").commit();
        nafazApproved("1098765432", "manager.one");
        waitFor(() -> lastJs().contains("Android.getCurrentPosition"));
        // A manager title with no extra titles.
        page().getCurrentPosition("مدير مدرسة", -1, -1, -1, 3);
        page().checkPosition(new String[0]);
        idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The reason travels in the Intent and shows in the new login screen's error text.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("اسف!! هذا الحساب ليس حساب معلم", ((TextView) again.findViewById(R.id.txtError)).getText().toString());
        // The concatenation is empty only when all three values are empty.
        assertEquals("", pref(UserData.Token) + pref(UserData.NafazId) + pref(UserData.LoginType));
        assertTrue(home.isFinishing());
    }
}
