package net.pellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import com.squareup.picasso.PicassoProvider;

import net.pellemex.backend.Backend;
import net.pellemex.billing.Store;
import net.pellemex.data.UserData;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.utilities.Server;
import net.pellemex.utilities.WebAppInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the jobs' tests share: the backend stand-in on this machine with the app pointed at it,
 * the program started from HomeActivity, and the school system's page played by the test (it
 * fires the page loads and answers through the page's Android interface).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String LOGIN_PAGE = "https://noor.moe.gov.sa/NOOR/Login.aspx";
    protected static final String MAIN_PAGE = "https://noor.moe.gov.sa/NOOR/Main.aspx";
    protected static final String CAPTCHA = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";
    protected static Backend backend;
    protected HomeActivity home;
    ActivityController<HomeActivity> homeLife;

    @Before
    public void pointAtBackend() throws Exception {
        if (backend == null)
            backend = Backend.start(0);
        Server.baseUrl = backend.url();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the tasks reach the backend on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected HomeActivity startHome() {
        homeLife = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeLife.get();
        idle();
        return home;
    }

    /** The page the WebView was sent to has loaded. */
    protected void pageFinished(String url) {
        shadowOf(home.webview).getWebViewClient().onPageFinished(home.webview, url);
        idle();
    }

    protected String lastJs() {
        return shadowOf(home.webview).getLastEvaluatedJavascript();
    }

    /** The page's side of the bridge: what its scripts call as "Android". */
    protected WebAppInterface page() {
        return home.webAppInterface;
    }

    protected Fragment screen() {
        idle();
        return home.getSupportFragmentManager().findFragmentByTag("fragment");
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** A Noor account signed in through the backend, as LoginTask stores it. */
    protected static JSONObject storeNoorSignIn(String noorUser) throws Exception {
        JSONObject reply = new JSONObject(Server.post("noor_login", new JSONObject().put("order_no", "0")
                .put("email", noorUser + "@example.com").put("noor_user_name", noorUser)
                .put("noor_password", "secret").toString()));
        JSONObject data = reply.getJSONObject("data");
        prefs().edit().putString(UserData.Token.toString(), data.getString("token"))
                .putLong(UserData.UserId.toString(), data.getJSONObject("user").getLong("id"))
                .putString(UserData.NoorUsername.toString(), noorUser)
                .putString(UserData.NoorPassword.toString(), "secret")
                .putString(UserData.Email.toString(), noorUser + "@example.com")
                .putString(UserData.LoginType.toString(), "Noor").commit();
        return data;
    }

    /**
     * Signs in to the school system through the captcha screen with the subscription paid (set
     * by the test), and answers the account's page with the given job title and menu positions.
     */
    protected HomeActivity signedIn(String position, int mharahPos, int absencePos, int gradePos, int reportPos) throws Exception {
        return signedIn("teacher1", new String[]{position}, position, mharahPos, absencePos, gradePos, reportPos);
    }

    /**
     * The stored Noor user's captcha sign-in up to the page's answer: the captcha shown, typed and
     * sent with the subscription paid (set by the test); the page has not loaded yet.
     */
    protected HomeActivity captchaSent(String noorUser) throws Exception {
        storeNoorSignIn(noorUser);
        startHome();
        home.isSubscribed = true;
        pageFinished(LOGIN_PAGE);
        page().showCaptcha(CAPTCHA);
        idle();
        View captcha = screen().getView();
        type(captcha, net.pellemex.rasd.R.id.captchaTxt, "1234");
        click(captcha, net.pellemex.rasd.R.id.verifyBtn);
        return home;
    }

    /**
     * As signedIn, for the given Noor user, with the page listing the given job titles as the
     * user's other profiles.
     */
    protected HomeActivity signedIn(String noorUser, String[] accounts, String position, int mharahPos, int absencePos, int gradePos, int reportPos) throws Exception {
        captchaSent(noorUser);
        pageFinished(MAIN_PAGE);
        page().SetName("معلم الاختبار");
        page().getCurrentPosition(position, mharahPos, absencePos, gradePos, reportPos);
        page().checkPosition(accounts);
        idle();
        return home;
    }

    /** Lays a list out and gives the holder of one row. */
    protected static RecyclerView.ViewHolder row(RecyclerView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(row);
    }

    /** Opens the home grid's tile with this title. */
    protected void openTile(String title) {
        RecyclerView grid = screen().getView().findViewById(net.pellemex.rasd.R.id.recyclerView);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            TextView tile = row(grid, i).itemView.findViewById(net.pellemex.rasd.R.id.itemTitle);
            if (tile.getText().toString().equals(title)) {
                tile.performClick();
                idle();
                return;
            }
        }
        fail("no tile " + title);
    }

    /** Taps a picker and chooses the given row of the bottom sheet it opens; returns the row's text. */
    protected static String pick(View picker, int row) {
        picker.performClick();
        idle();
        row(ShadowDialog.getLatestDialog().findViewById(net.pellemex.rasd.R.id.recyclerView), row).itemView.performClick();
        idle();
        return ((TextView) picker).getText().toString();
    }

    /** Clicks the side-menu entry with this text, when the menu shows it, as the user does. */
    protected void menu(String text) {
        ArrayList<View> views = new ArrayList<>();
        views.add(home.findViewById(net.pellemex.rasd.R.id.drawerLayout));
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++)
                    views.add(((ViewGroup) v).getChildAt(c));
            } else if (v instanceof TextView && v.hasOnClickListeners() && ((TextView) v).getText().toString().equals(text)) {
                assertEquals(text, View.VISIBLE, v.getVisibility());
                v.performClick();
                idle();
                return;
            }
        }
        fail("no menu entry " + text);
    }

    /** The device creates the app's content providers when it starts the app; Robolectric leaves Picasso's to the test. */
    @Before
    public void createProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class, "net.pellemex.rasd.com.squareup.picasso");
    }

    /** Clicks the view that shows the given text, for views the code finds by no id (menu rows, links). */
    protected static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    /** Runs the action, then the main looper until the program shows a new toast; returns its text. */
    protected static String toastAfter(Runnable action) {
        int shown = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Ends the started HomeActivity as leaving it would, so that its screens let go of what they
     * keep in static fields (the captcha screen, the Nafaz screen) before the next test starts.
     */
    @After
    public void endHome() {
        if (homeLife != null)
            homeLife.pause().stop().destroy();
    }

    /** The screens' static pointers and the store's setting outlive a test: each test starts without them. */
    @Before
    public void clearScreens() throws Exception {
        HomeActivity.verifyFragment = null;
        Store.purchases.clear();
        for (String s : ("RsdStudent RsdSections RsdSkill RsdCourse Report RsdMaharat RsdAllSectionsCourses GradeRasdDetails GradeRasd"
                + " ReportGrade WhdaSkill WhdaAllRsd WhdaSkillEdit ReportWhda RsdSectionCourse RsdMharatStudent VerificationNafaz").split(" "))
            Class.forName("net.pellemex.fragment." + s + "Fragment").getField("fragment").set(null, null);
    }

    /** The first view under root that shows the text. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Taps a picker, then its option in the bottom sheet that it shows. */
    protected static void pick(View picker, String option) {
        picker.performClick();
        idle();
        View row = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option);
        assertNotNull(option, row);
        row.performClick();
        idle();
    }
}
