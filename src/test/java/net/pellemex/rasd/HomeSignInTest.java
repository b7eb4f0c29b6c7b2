/*
 * Tests HomeActivity's Noor sign-in under Robolectric by acting out the web page's side. Each step
 * calls pageFinished to stand for a page load and reads the script the activity injected through
 * lastJs. It then answers through the page() callbacks in the order that script asks for, and
 * idle() lets the UI catch up. The assertions check the shared home activity's operation, current
 * fragment, menu texts, account radios and grid, along with preferences and backend records. Each
 * answer has to follow the script that requested it, or the activity waits for a different step.
 */
package net.pellemex.rasd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Arrays;

import net.pellemex.AppTest;
import net.pellemex.data.AccountType;
import net.pellemex.data.OperationType;
import net.pellemex.data.UserData;
import net.pellemex.db.UserTable;
import net.pellemex.fragment.HomeFragment;
import net.pellemex.fragment.ReportShowFragment;
import net.pellemex.fragment.VerificationFragment;
import net.pellemex.utilities.FirebaseHelper;
import net.pellemex.utilities.Server;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeSignInTest extends AppTest {
    /**
     * Position titles as the school page reports them; the menu and the account radios show them
     * verbatim, so tests compare the text directly.
     */
    static final String TEACHER = "معلم - مدرسة ابتدائية";
    static final String MIDDLE = "معلم - مدرسة متوسطة";
    static final String MANAGER = "مدير مدرسة";
    static final String KINDERGARTEN = "معلمة - روضة الاختبار";
    /**
     * Script that a Switch injects: it clicks the first entry of the page's extra-profiles list.
     * Tests expect it both after the second radio is clicked and after an automatic switch.
     */
    static final String SWITCH_TO_FIRST = "$('#ctl00_oHeader_ulUserExtraProfiles').children().eq(0).children().eq(0).click();";

    /**
     * Looks in whichever fragment is showing now, so call it after idle() once the home fragment
     * is up.
     */
    RecyclerView grid() {
        return screen().getView().findViewById(R.id.recyclerView);
    }

    /**
     * Index 0 is the current position; the rest follow the list given to checkPosition, in order,
     * as the asserts below show.
     */
    String radio(int index) {
        return ((RadioButton) home.accountsRadio.getChildAt(index)).getText().toString();
    }

    @Test
    public void captchaSignInShowsNameTitleAndGrid() throws Exception {
        // Sets up this Noor username with the backend before home starts; called again later, the
        // same helper returns the backend's record for it.
        storeNoorSignIn("captcha.one");
        startHome();
        // Marked subscribed so that the captcha path goes on past the plans offer, which an
        // unsubscribed user gets in the last test.
        home.isSubscribed = true;
        pageFinished(LOGIN_PAGE);
        // On the login page the activity first asks the page for the captcha image.
        assertTrue(lastJs().contains("$('#img_Captcha')"));
        VerificationFragment verify = (VerificationFragment) screen();
        // The page answers with the image; after idle() the fragment shows it and hides its
        // progress view.
        page().showCaptcha(CAPTCHA);
        idle();
        assertNotNull(verify.imgCaptcha.getDrawable());
        assertEquals(View.GONE, verify.progress.getVisibility());
        type(verify.getView(), R.id.captchaTxt, "7788");
        click(verify.getView(), R.id.verifyBtn);
        assertEquals(OperationType.Verify, home.operation);
        // The injected script fills the username, the password and the typed captcha, in that
        // order.
        assertTrue(lastJs().startsWith("$('#tMbPAN1').val('captcha.one');$('#tMbPAR1').val('secret');$('#tMbPAG1').val('7788');"));
        pageFinished(MAIN_PAGE);
        // Once the main page loads, the activity asks for the name; the three calls below answer
        // as the page would.
        assertTrue(lastJs().startsWith("Android.SetName("));
        page().SetName("أحمد المعلم");
        // Current title plus four numbers; with this title and these numbers the next test gets a
        // 9-item grid.
        page().getCurrentPosition(TEACHER, 2, -1, 3, 4);
        page().checkPosition(new String[]{MIDDLE});
        idle();
        assertEquals("أحمد المعلم", home.menuName.getText().toString());
        assertEquals(TEACHER, home.menuPosition.getText().toString());
        assertTrue(screen() instanceof HomeFragment);
        assertEquals(View.VISIBLE, home.findViewById(R.id.homeMenu).getVisibility());
        assertEquals(TEACHER, radio(0));
        assertEquals(MIDDLE, radio(1));
        // The name reaches preferences off the main thread, hence the wait instead of a direct
        // assert.
        waitFor(() -> prefs().getString(UserData.Name.toString(), "").equals("أحمد المعلم"));
    }

    @Test
    public void switchingAccountsShowsTheChosenOne() throws Exception {
        // One extra title, MIDDLE, gives two radios, and the current one starts checked.
        signedIn("switch.one", new String[]{MIDDLE}, TEACHER, 2, -1, 3, 4);
        assertTrue(((RadioButton) home.accountsRadio.getChildAt(0)).isChecked());
        // Picking the other radio starts a Switch; the main page then reloads and reports the new
        // title.
        home.accountsRadio.getChildAt(1).performClick();
        idle();
        assertEquals(OperationType.Switch, home.operation);
        assertEquals(SWITCH_TO_FIRST, lastJs());
        pageFinished(MAIN_PAGE);
        assertTrue(lastJs().startsWith("Android.SetName("));
        // After the switch MIDDLE is current and TEACHER becomes the extra title, so the radios
        // swap order, the account becomes Secondary and the grid has 3 items.
        page().getCurrentPosition(MIDDLE, -1, -1, 2, 3);
        page().checkPosition(new String[]{TEACHER});
        idle();
        assertEquals(AccountType.Secondary, home.account);
        assertEquals(MIDDLE, home.menuPosition.getText().toString());
        assertEquals(3, grid().getAdapter().getItemCount());
        assertEquals(2, home.accountsRadio.getChildCount());
        assertEquals(MIDDLE, radio(0));
        assertEquals(TEACHER, radio(1));
    }

    @Test
    public void homeGridFollowsTheAccountType() throws Exception {
        // This title and these numbers give 9 items and a visible grade button.
        signedIn(TEACHER, 2, -1, 3, 4);
        assertEquals(9, grid().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen().getView().findViewById(R.id.gradeBtn).getVisibility());

        // A second sign-in in the same test replaces the first; the nursery numbers give 5 items
        // and hide the grade button.
        signedIn("روضة الاختبار", -1, 1, -1, 2);
        assertEquals(AccountType.Nursery, home.account);
        assertEquals(View.GONE, screen().getView().findViewById(R.id.gradeBtn).getVisibility());
        RecyclerView grid = grid();
        assertEquals(5, grid.getAdapter().getItemCount());
        // Robolectric lays nothing out by itself. Without measure and layout the recycler view
        // binds no holders, and findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Position 4 is the last of the 5 items, and clicking it opens the report screen.
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertTrue(screen() instanceof ReportShowFragment);
    }

    @Test
    public void profileIsCompletedFromTheSchoolSystem() throws Exception {
        // getInfo set to true marks the profile as still to be fetched.
        prefs().edit().putBoolean(UserData.getInfo.toString(), true).commit();
        // A post that reaches no server leads home and leaves the profile to be asked for again.
        signedIn("profile.one", new String[0], TEACHER, 2, -1, 3, 4);
        pageFinished("https://noor.moe.gov.sa/NOOR/UserInfo.aspx");
        // Nothing listens on port 1 of loopback, so the connection fails at once; the base URL
        // must be restored before the next sign-in.
        Server.baseUrl = "http://127.0.0.1:1/";
        // The fifteen profile fields, handed over as the user-info page would.
        page().editProfile("1023456789", "1400/01/01", "وزارة التعليم", "تعليم الرياض", "مدرسة الاختبار", "ذكر", "نشط", "", "الرياض", "ص ب 1", "11564", "0512345678", "", "", "سعودي");
        waitFor(() -> screen() instanceof HomeFragment);
        // The failed post leaves getInfo true.
        assertTrue(prefs().getBoolean(UserData.getInfo.toString(), false));
        Server.baseUrl = backend.url();

        signedIn("profile.one", new String[0], TEACHER, 2, -1, 3, 4);
        // With getInfo still set, this sign-in opens the profile page from the user menu instead
        // of going home.
        assertEquals(OperationType.Profile, home.operation);
        assertEquals("$('#ctl00_ulUserMenu').children().eq(0).children().eq(0).click();", lastJs());
        assertFalse(screen() instanceof HomeFragment);
        pageFinished("https://noor.moe.gov.sa/NOOR/UserInfo.aspx");
        assertTrue(lastJs().startsWith("Android.editProfile("));
        page().editProfile("1023456789", "1400/01/01", "وزارة التعليم", "تعليم الرياض", "مدرسة الاختبار", "ذكر", "نشط", "", "الرياض", "ص ب 1", "11564", "0512345678", "", "", "سعودي");
        waitFor(() -> screen() instanceof HomeFragment);
        // Once stored, the profile clears the flag, and the backend record holds the fields taken
        // from the page.
        assertFalse(prefs().getBoolean(UserData.getInfo.toString(), true));
        JSONObject user = storeNoorSignIn("profile.one").getJSONObject("user");
        assertEquals("1023456789", user.getString("id_number"));
        assertEquals("وزارة التعليم", user.getString("ministry"));
    }

    @Test
    public void schoolJobsAreRecorded() throws Exception {
        // As LoginTask stores it for an account with no jobs recorded.
        prefs().edit().putBoolean(UserData.Jobs.toString(), false).commit();
        // Jobs turns true once the job titles reach the backend, and the backend record confirms
        // it.
        signedIn("jobs.one", new String[]{MIDDLE}, TEACHER, 2, -1, 3, 4);
        waitFor(() -> prefs().getBoolean(UserData.Jobs.toString(), false));
        assertTrue(storeNoorSignIn("jobs.one").getBoolean("jobs"));
    }

    @Test
    public void kindergartenTeacherHasHerAccountRadiosAndRecordedTitle() throws Exception {
        prefs().edit().putBoolean(UserData.Jobs.toString(), false).commit();
        // Nursery numbers with an extra TEACHER title. The recorded jobs list puts the current
        // title first and the extra title after it.
        signedIn("kindergarten.one", new String[]{TEACHER}, KINDERGARTEN, -1, 1, -1, 2);
        assertEquals(AccountType.Nursery, home.account);
        assertEquals(KINDERGARTEN, radio(0));
        assertEquals(TEACHER, radio(1));
        waitFor(() -> prefs().getBoolean(UserData.Jobs.toString(), false));
        assertEquals(Arrays.asList(KINDERGARTEN, TEACHER), backend.jobs("kindergarten.one"));
    }

    /** What the sign-in left besides the preferences: the push topic and the local database. */
    long storedSession() {
        long id = prefs().getLong(UserData.UserId.toString(), 0);
        // Subscribes to the user id as a push topic and creates the database, so assertSignedOut
        // can prove that both are removed.
        FirebaseHelper.Register("" + id);
        new UserTable(context()).Open().close();
        return id;
    }

    void assertSignedOut(long userId) {
        // A sign-out must empty every preference, drop RasdDB, leave the id's topic, start
        // LoginActivity and finish home.
        assertTrue(prefs().getAll().isEmpty());
        assertFalse(Arrays.asList(context().databaseList()).contains("RasdDB"));
        assertFalse(FirebaseMessaging.getInstance().isSubscribed("" + userId));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void signOutFromTheMenuOrAfterAWrongPassword() throws Exception {
        signedIn(TEACHER, 2, -1, 3, 4);
        waitFor(() -> prefs().getString(UserData.Name.toString(), "").equals("معلم الاختبار"));
        long id = storedSession();
        // Opened without animation so that the logout item can be clicked right after idle().
        home.drawer.openDrawer(GravityCompat.START, false);
        idle();
        clickText(home.findViewById(R.id.drawerLayout), "تسجيل الخروج");
        // Logging out also clicks the site's own logout label in the page.
        assertTrue(lastJs().contains("#ctl00_oHeader_lblLogout"));
        assertSignedOut(id);

        // A fresh home whose captcha was sent for this username; storedSession rebuilds the state
        // that must be wiped again.
        captchaSent("wrong.password");
        id = storedSession();
        // The page stays on the login page when the sign-in fails.
        pageFinished(LOGIN_PAGE);
        assertEquals(OperationType.Captcha, home.operation);
        // A wrong-password message from the page signs the user out as fully as the menu does.
        page().showMsg("اسم المستخدم أو كلمة المرور غير صحيح");
        idle();
        assertSignedOut(id);
    }

    @Test
    public void emptyCaptchaIsAskedAgainAndUnpaidUserIsOfferedThePlans() throws Exception {
        storeNoorSignIn("gate.one");
        startHome();
        pageFinished(LOGIN_PAGE);
        // An empty image comes back as "" or as the bare data URI "data:".
        for (String empty : new String[]{"", "data:"}) {
            home.webview.loadUrl("about:blank"); // the page went elsewhere; the login page must be asked for again
            // Each empty answer reloads the login page and keeps the Captcha operation instead of
            // showing a blank image.
            page().showCaptcha(empty);
            idle();
            assertEquals(LOGIN_PAGE, shadowOf(home.webview).getLastLoadedUrl());
            assertEquals(OperationType.Captcha, home.operation);
        }

        pageFinished(LOGIN_PAGE);
        page().showCaptcha(CAPTCHA);
        idle();
        View verify = screen().getView();
        type(verify, R.id.captchaTxt, "1234");
        click(verify, R.id.verifyBtn);
        // Without isSubscribed, the captcha ends in the plans dialog, which is recognised by its
        // year option. The operation stays Captcha and the verify button stays visible.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog plans = ShadowDialog.getLatestDialog();
        assertNotNull(plans.findViewById(R.id.yearRadio));
        assertEquals(OperationType.Captcha, home.operation);
        assertEquals(View.VISIBLE, verify.findViewById(R.id.verifyBtn).getVisibility());
    }

    @Test
    public void noorAccountThatIsNotATeachersLeavesTheSchoolSystem() throws Exception {
        // Both the current title and the only extra title are manager.
        signedIn("manager.two", new String[]{MANAGER}, MANAGER, -1, -1, -1, 3);
        // Each of the user's titles is tried before giving up.
        assertEquals(OperationType.Switch, home.operation);
        assertEquals(SWITCH_TO_FIRST, lastJs());
        pageFinished(MAIN_PAGE);
        page().getCurrentPosition(MANAGER, -1, -1, -1, 3);
        // When the switch also yields a manager title, the toast shows, the page is logged out and
        // the flow restarts at the captcha.
        assertEquals("اسف!! هذا الحساب ليس حساب معلم", toastAfter(() -> page().checkPosition(new String[]{MANAGER})));
        assertEquals(OperationType.Captcha, home.operation);
        assertTrue(lastJs().contains("#ctl00_oHeader_lblLogout"));
        pageFinished(LOGIN_PAGE);
        assertTrue(lastJs().contains("$('#img_Captcha')"));
    }
}
