/*
 * Drives a hidden WebView through the Noor website as a state machine. Public methods, menu clicks
 * and fragments set operation to the step that is waiting, and every finished page load calls
 * pageFinished, which runs the matching script from Javascript and often moves operation on to the
 * step the next load should trigger. Long runs such as saving many skills loop by having each save
 * reload the page, which lands in the same case again and calls a next...Skill method that reads
 * and advances counters held by the open fragment's static field. onCreate sets operation before
 * the first loadUrl so that first load has a step to run.
 */
package net.pellemex.rasd;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pellemex.data.AccountType;
import net.pellemex.data.LoginType;
import net.pellemex.data.OperationType;
import net.pellemex.data.UserData;
import net.pellemex.dialog.PriceDialog;
import net.pellemex.fragment.AdsFragment;
import net.pellemex.fragment.ContactFragment;
import net.pellemex.fragment.GradeRasdFragment;
import net.pellemex.fragment.HomeFragment;
import net.pellemex.fragment.ProfileEditFragment;
import net.pellemex.fragment.RateFragment;
import net.pellemex.fragment.ReportFragment;
import net.pellemex.fragment.ReportGradeFragment;
import net.pellemex.fragment.RsdAllSectionsCoursesFragment;
import net.pellemex.fragment.RsdCourseFragment;
import net.pellemex.fragment.RsdMharatStudentFragment;
import net.pellemex.fragment.RsdSectionCourseFragment;
import net.pellemex.fragment.RsdSectionsFragment;
import net.pellemex.fragment.RsdSkillFragment;
import net.pellemex.fragment.RsdStudentFragment;
import net.pellemex.fragment.VerificationFragment;
import net.pellemex.fragment.VerificationNafazFragment;
import net.pellemex.fragment.WhdaAllRsdFragment;
import net.pellemex.fragment.WhdaSkillEditFragment;
import net.pellemex.fragment.WhdaSkillFragment;
import net.pellemex.tasks.CheckSubscriptionTask;
import net.pellemex.tasks.VersionCheckerTask;
import net.pellemex.utilities.FirebaseHelper;
import net.pellemex.utilities.FragmentHelper;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.PaymentHelper;
import net.pellemex.utilities.WebAppInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**********************************************
 * The main screen. It holds the hidden WebView that drives the Noor website, the side menu, and
 * the screens of the signed-in teacher. Each page the WebView finishes loading is handed to the
 * next step of the current operation.
 **********************************************/
public class HomeActivity extends AppCompatActivity {

    /**
     * Loaded at start and by refreshPage; pageFinished also treats "Login.aspx" in a URL as a
     * failed sign-in.
     */
    static final String NOOR_LOGIN = "https://noor.moe.gov.sa/NOOR/Login.aspx";

    //region Properties
    public WebView webview;
    /**
     * Registered on the WebView under the name "Android" for page scripts; pageFinished also calls
     * getNextChiceWhda on it directly.
     */
    public WebAppInterface webAppInterface;
    /**
     * operation chooses what pageFinished does with the next load, and null makes loads be
     * ignored; the NafazRefresh case restores prevOperation and replays the step.
     */
    public OperationType operation, prevOperation;
    /**
     * Static, so it can outlive this activity; showCaptcha reuses it only while it is still added.
     */
    public static VerificationFragment verifyFragment;
    /**
     * Read by StartProcess(false): when true, the server subscription check is skipped.
     */
    public boolean isSubscribed = false;
    public String purchaseToken = "";
    public long purchaseTime;
    public LoginType loginType;
    public AccountType account = null;
    public String position = null;
    public boolean supportGrade = false;

    public TextView menuName, menuPosition;
    public View menuRate;
    RadioGroup accountsRadio;
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;

    public boolean isSwitching = false;
    public int accountIndex = 0;
    public List<String> checkedAccount = new ArrayList<>();
    public int accountPosition = -1;
    /**
     * Reset to false when another account is picked, together with clearing the account radio
     * list.
     */
    public boolean isCurrentAdded = false;
    public boolean positionSearching = false;
    public boolean isRatedLoad = false;
    //endregion

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A pending update, or the new-version notification, opens the update screen first.
        if (getIntent().getBooleanExtra("ShowMessage", false) || getSharedPreferences(UserData.Rassad.toString(), MODE_PRIVATE).getBoolean(UserData.Update.toString(), false)) {
            startActivity(new Intent(this, UpdateActivity.class));
            finish();
            return;
        }

        // Nafaz sign-ins are stored by LoginActivity without a token; Noor sign-ins and new
        // accounts always carry one.
        String storedType = getSharedPreferences(UserData.Rassad.toString(), MODE_PRIVATE).getString(UserData.LoginType.toString(), "");
        if (storedType.equals(LoginType.Nafaz.toString()))
            loginType = LoginType.Nafaz;
        else if (!getSharedPreferences(UserData.Rassad.toString(), MODE_PRIVATE).getString(UserData.Token.toString(), "").equals(""))
            loginType = LoginType.Noor;
        else {
            // Neither a Nafaz type nor a stored token means there is nothing to sign in with; the
            // return keeps the views below from being set up for a finishing activity.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_home);
        drawer = findViewById(R.id.drawerLayout);
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(toggle);
        // The home button must be enabled for the toggle's drawer icon, and syncState draws it in
        // the drawer's current state.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toggle.syncState();

        menuName = findViewById(R.id.menuNameTxt);
        menuPosition = findViewById(R.id.menuPositionTxt);
        menuRate = findViewById(R.id.rateMenu);
        accountsRadio = findViewById(R.id.accountsRadio);
        menuName.setText(getSharedPreferences(UserData.Rassad.toString(), MODE_PRIVATE).getString(UserData.Name.toString(), ""));
        // Teacher entries stay hidden until a later setupTeacherMenu(true).
        setupTeacherMenu(false);

        webview = findViewById(R.id.webview);
        // The scripts run through Javascript need JavaScript enabled.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webAppInterface = new WebAppInterface(this, webview);
        // Added before the first loadUrl, since an added interface only becomes visible to pages
        // loaded after it.
        webview.addJavascriptInterface(webAppInterface, "Android");
        // The WebView's loads reach pageFinished only through this client.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageFinished(url);
            }
        });

        // false is the home-screen form of the check; UpdateActivity repeats it with true.
        checkVersion(this, false);

        if (loginType == LoginType.Nafaz) {
            VerificationNafazFragment nafaz = new VerificationNafazFragment();
            nafaz.homeActivity = this;
            FragmentHelper.changeFragment(this, nafaz);
            // The first finished load of the login page then opens Nafaz and moves operation on to
            // Nafaz.
            operation = OperationType.OpenNafaz;
        } else {
            // The subscription is looked up before the captcha is verified.
            new PaymentHelper(this, "rasd.pro.yearly", false);
            // The first finished load then shows the captcha screen.
            operation = OperationType.Captcha;
        }
        // Loaded last, so operation is already set when this page finishes.
        webview.loadUrl(NOOR_LOGIN);
    }

    /** Asks the store for its listed version; UpdateActivity asks again when the user comes back to it. */
    static void checkVersion(AppCompatActivity activity, boolean isUpdateView) {
        // The installed versionName and the package name are handed to VersionCheckerTask.
        try {
            String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            VersionCheckerTask task = new VersionCheckerTask(activity, activity.getPackageName(), version, isUpdateView);
            // From API 11 AsyncTask runs tasks one at a time by default; the thread pool executor
            // lets this check run alongside other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity.getPackageName());
            else
                task.execute(activity.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            // Without package info no check runs; the trace is only printed.
            e.printStackTrace();
        }
    }

    /**
     * The next step of the current operation once the page it asked for has loaded. Steps that
     * only run scripts on the same page answer through WebAppInterface instead.
     */
    void pageFinished(String url) {
        // Null means no step is waiting, so the load is ignored.
        if (operation == null)
            return;
        // Cases ending in Load set operation first and then run a script that navigates, so the
        // page it loads lands in the follow-up case: RsdStudentLoad becomes RsdStudent,
        // OpenRsdStudent2 opens the page, and that page's load runs GetLevels. Operations with no
        // case here, such as GetUserInfo, leave loads unhandled.
        switch (operation) {
            case Captcha:
                showCaptcha();
                break;
            case Verify:
                // A failed sign-in stays on the login page: its message is shown and a new
                // captcha is asked for.
                if (url.contains("Login.aspx")) {
                    Javascript.getError(webview);
                    // Setting Captcha here means a later reload of the login page also shows the
                    // captcha screen again.
                    operation = OperationType.Captcha;
                    Javascript.getCaptcha(webview);
                } else
                    Javascript.LoginInfo(webview);
                break;
            case Switch:
                // After SwitchAccount the other account's page loads, and its login info is read
                // the same way as after a sign-in.
                Javascript.LoginInfo(webview);
                break;
            case Profile:
                Javascript.getProfileInfo(webview);
                break;
            case RsdStudentLoad:
                operation = OperationType.RsdStudent;
                Javascript.OpenRsdStudent2(webview);
                break;
            case RsdSectionLoad:
                operation = OperationType.RsdSection;
                Javascript.OpenRsdSection(webview);
                break;
            case RsdMharatLoad:
                operation = OperationType.RsdMharat;
                Javascript.OpenRsdMharat(webview);
                break;
            case RsdStudent:
            case RsdSection:
            case RsdMharat:
                Javascript.GetLevels(webview);
                break;
            case RsdCourseLoad:
                operation = OperationType.RsdCourse;
                Javascript.OpenRsdCourse(webview);
                break;
            case RsdCourse:
                // An open report screen reads evaluations from this page; otherwise the course
                // screen gets its levels.
                if (ReportFragment.fragment != null)
                    Javascript.ReportGetEval(webview);
                else
                    Javascript.GetLevels(webview);
                break;
            case RsdStudentSave:
                // The save reloaded the page: its result message is read, and the fragment's
                // progress is swapped back for the save button.
                Javascript.SaveEvalMessage(webview);
                if (RsdStudentFragment.fragment != null) {
                    RsdStudentFragment.fragment.progress.setVisibility(View.GONE);
                    RsdStudentFragment.fragment.btnSave.setVisibility(View.VISIBLE);
                }
                break;
            case RsdSectionSave:
                // Saving sections takes two loads: the first runs SearchSection, and the second
                // reads the save message and restores the buttons.
                operation = OperationType.RsdSectionSave2;
                Javascript.SearchSection(webview);
                break;
            case RsdSectionSave2:
                Javascript.SaveSectionMessage(webview);
                if (RsdSectionsFragment.fragment != null) {
                    RsdSectionsFragment.fragment.progress.setVisibility(View.GONE);
                    RsdSectionsFragment.fragment.btnSave.setVisibility(View.VISIBLE);
                }
                break;
            case RsdSectionLoadCourses:
                Javascript.GetRsdSectionCourses(webview);
                break;
            case RsdSectionLoadSkills:
                // The fragment may have been closed mid-run; the loop then stops and operation
                // stays where it is.
                if (RsdSectionCourseFragment.fragment == null)
                    break;
                operation = OperationType.RsdSectionOpenSkill;
                Javascript.LoadRsdSectionSkill(webview, RsdSectionCourseFragment.fragment.currentSkill);
                break;
            case RsdSectionOpenSkill:
                if (RsdSectionCourseFragment.fragment == null)
                    break;
                operation = OperationType.RsdSectionSkillSave;
                // The fragment's eval goes with this step, and the load it causes lands in
                // RsdSectionSkillSave, which clicks back to the search list.
                Javascript.GetRsdSectionSkillInfo(webview, RsdSectionCourseFragment.fragment.eval);
                break;
            case RsdSectionSkillSave:
                operation = OperationType.RsdSectionBackSkill;
                Javascript.BackJs(webview, "$('#ctl00_PlaceHolderMain_ibtnBackToSearch').click()");
                break;
            case RsdSectionBackSkill:
                if (RsdSectionCourseFragment.fragment == null)
                    break;
                // With noSkills 3: skill 1 is opened, saved and left, then currentSkill becomes 2
                // and 2 ≤ 3 opens skill 2; after skill 3 it becomes 4 > 3, so a last back click
                // leads to RsdSectionEndSkill.
                RsdSectionCourseFragment.fragment.currentSkill++;
                if (RsdSectionCourseFragment.fragment.currentSkill <= RsdSectionCourseFragment.fragment.noSkills) {
                    operation = OperationType.RsdSectionOpenSkill;
                    Javascript.LoadRsdSectionSkill(webview, RsdSectionCourseFragment.fragment.currentSkill);
                } else {
                    operation = OperationType.RsdSectionEndSkill;
                    Javascript.BackJs(webview, "$('#ctl00_PlaceHolderMain_ibtnBackToSearch').click()");
                }
                break;
            case RsdSectionEndSkill:
                if (RsdSectionCourseFragment.fragment == null)
                    break;
                // Reset to 1 so the next run starts at the first skill again; then the list
                // replaces the progress views.
                RsdSectionCourseFragment.fragment.currentSkill = 1;
                RsdSectionCourseFragment.fragment.progressContainer.setVisibility(View.GONE);
                RsdSectionCourseFragment.fragment.mharahContainer.setVisibility(View.GONE);
                RsdSectionCourseFragment.fragment.recyclerView.setVisibility(View.VISIBLE);
                break;
            case RsdMharatSave:
                Javascript.SaveMharatMessage(webview);
                if (RsdSkillFragment.fragment != null)
                    RsdSkillFragment.progress.setVisibility(View.GONE);
                break;
            case RsdSkillStudentLoad:
                Javascript.GetRsdSkillStudent(webview);
                break;
            case RsdSkillStudentSave:
                Javascript.ShowRsdSkillStudentEvalResult(webview);
                if (RsdMharatStudentFragment.fragment != null) {
                    RsdMharatStudentFragment.fragment.progressContainer.setVisibility(View.GONE);
                    RsdMharatStudentFragment.fragment.recyclerView.setVisibility(View.VISIBLE);
                    RsdMharatStudentFragment.fragment.btnSave.setVisibility(View.VISIBLE);
                }
                break;
            case RsdCourseSave:
                // Each saved skill reloads the page, so every load in this state saves the next
                // skill until the list ends.
                nextCourseSkill();
                break;
            case RsdAllSectionsSaveSkill:
                // Same reload loop as RsdCourseSave, but it also walks the courses.
                nextSectionsSkill();
                break;
            case ReportEmprtyLoad:
                operation = OperationType.ReportEmprtyLoad2;
                Javascript.OpenEmptyReport2(webview);
                break;
            case ReportEmprtyLoad2:
                Javascript.GetLevelsReport(webview);
                break;
            case ReportEmptySearch:
                Javascript.generateReport(webview);
                break;
            case RsdGradeLoad:
                operation = OperationType.RsdGradeLoad2;
                Javascript.OpenRsdGrade(webview);
                break;
            case RsdGradeLoad2:
                Javascript.GetSystem(webview);
                break;
            case RsdGradeSearch:
                // Which script runs depends on whether the grade report screen is open; both get
                // false.
                if (ReportGradeFragment.fragment != null)
                    Javascript.LoadStudentGradeReport(webview, false);
                else
                    Javascript.LoadStudentGrade(webview, false);
                break;
            case RsdGradeSave:
                Javascript.StudentGradeResult(webview);
                break;
            case RsdGradeBack:
                // Both fragments are checked, since either may have started the save.
                if (GradeRasdFragment.fragment != null) {
                    GradeRasdFragment.fragment.progress.setVisibility(View.GONE);
                    GradeRasdFragment.fragment.btnSave.setVisibility(View.VISIBLE);
                }
                if (ReportGradeFragment.fragment != null) {
                    ReportGradeFragment.fragment.progress.setVisibility(View.GONE);
                    ReportGradeFragment.fragment.btnSave.setVisibility(View.VISIBLE);
                }
                break;
            case RsdWhdaLoad:
                operation = OperationType.RsdWhda;
                Javascript.OpenRsdWhda(webview);
                break;
            case RsdWhdaEditLoad:
                operation = OperationType.RsdWhdaEdit;
                Javascript.OpenRsdWhdaEdit(webview);
                break;
            case RsdWhda:
            case RsdWhdaEdit:
                Javascript.GetLevelsWhda(webview);
                break;
            case RsdWhdaSkill:
                // With the all-units screen open, the next choice goes to webAppInterface with
                // argument 2; otherwise the single-unit screen saves its next skill.
                if (WhdaAllRsdFragment.fragment != null)
                    webAppInterface.getNextChiceWhda(2);
                else
                    nextWhdaSkill();
                break;
            case RsdWhdaStudent:
                webAppInterface.getNextChiceWhda(3);
                break;
            case RsdWhdaEditSave:
                Javascript.SaveCourseMessage(webview);
                if (WhdaSkillEditFragment.fragment != null)
                    WhdaSkillEditFragment.fragment.progress.setVisibility(View.GONE);
                break;
            case OpenNafaz:
                operation = OperationType.Nafaz;
                Javascript.OpenNafaz(webview);
                break;
            case Nafaz:
                Javascript.NafazInit(webview);
                break;
            case OpenNoor:
                // Nafaz hands the approved sign-in back to Noor; the login page means it failed.
                if (url.contains("Login.aspx"))
                    Javascript.NafazError(webview);
                else if (url.contains("noor.moe.gov.sa")) {
                    // The number has been chosen: the progress card takes its place again.
                    if (VerificationNafazFragment.fragment != null) {
                        VerificationNafazFragment.fragment.progressContainer.setVisibility(View.VISIBLE);
                        VerificationNafazFragment.fragment.verifyContainer.setVisibility(View.GONE);
                    }
                    // The next load, the user info page, then reads the username and moves to
                    // GetUserInfo.
                    operation = OperationType.UserInfo;
                    Javascript.OpenUserInfo(webview);
                }
                break;
            case UserInfo:
                operation = OperationType.GetUserInfo;
                Javascript.GetUsername(webview);
                break;
            case NafazRefresh:
                // A one-load detour: the saved step is restored and replayed on this same page; if
                // prevOperation is null the replay just returns.
                operation = prevOperation;
                pageFinished(url);
                break;
        }
    }

    /**
     * Shows the captcha screen when it isn't shown yet, then asks the page for its captcha.
     */
    void showCaptcha() {
        // isAdded decides reuse because the static field can hold a fragment from an earlier
        // activity; a new one gets this activity before it is shown.
        if (verifyFragment == null || !verifyFragment.isAdded()) {
            VerificationFragment verify = new VerificationFragment();
            verify.homeActivity = this;
            verifyFragment = verify;
            FragmentHelper.changeFragment(this, verify);
        }
        // Asked on every call, also when the screen was already shown, so a refresh brings a new
        // captcha.
        Javascript.getCaptcha(webview);
    }

    /**
     * Saves the next skill of the subject-and-skill screen, or ends the run after the last one.
     */
    void nextCourseSkill() {
        // Nothing happens if the screen was closed; operation stays RsdCourseSave.
        RsdCourseFragment f = RsdCourseFragment.fragment;
        if (f == null)
            return;
        // mharahPosition points at the skill just saved, so it advances first: with 3 skills and
        // position 0 done it becomes 1, the title shows (2/3) and skill 1 is saved; after position
        // 2 it becomes 3 and the run ends.
        f.mharahPosition++;
        if (f.mharahPosition < f.skillsData.size()) {
            f.mharahTitleTxt.setText("المهارة" + " (" + (f.mharahPosition + 1) + "/" + f.skillsData.size() + ")");
            f.mharahTxt.setText(f.skillsData.get(f.mharahPosition).name);
            f.scrollToBottom();
            // This save reloads the page, which lands in RsdCourseSave again and calls this method
            // for the next skill.
            Javascript.SaveEvalCourse(webview, f.skillsData.get(f.mharahPosition).value, f.evalValue);
        } else {
            Javascript.SaveCourseMessage(webview);
            f.progress.setVisibility(View.GONE);
            f.mharahContainer.setVisibility(View.GONE);
            f.btnSave.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the next skill of the all-sections run. After the course's last skill the next course
     * is chosen; when the class has none left, WebAppInterface steps the class, department and
     * level as it does for empty lists.
     */
    void nextSectionsSkill() {
        final RsdAllSectionsCoursesFragment f = RsdAllSectionsCoursesFragment.fragment;
        if (f == null)
            return;
        // skillIndex is -1 at the start of a course, so the first increment points at skill 0 and
        // the title shows (1/n).
        f.skillIndex++;
        if (f.skillIndex < f.skillsData.size()) {
            f.mharahTitleTxt.setText("المهارة (" + (f.skillIndex + 1) + "/" + f.skillsData.size() + ")");
            f.mharahTxt.setText(f.skillsData.get(f.skillIndex).name.trim());
            Javascript.SaveEvalCourse(webview, f.skillsData.get(f.skillIndex).value, f.evalValue);
            return;
        }
        // Back to -1 with an empty list, so the next course's skills start from index 0.
        f.skillIndex = -1;
        f.skillsData.clear();
        f.mharahContainer.setVisibility(View.GONE);
        f.courseIndex++;
        if (f.courseIndex < f.coursesData.size()) {
            f.courseTxt.setText(f.coursesData.get(f.courseIndex).name.trim());
            // The fragment's period state is reset before UpdateCourse opens the next course.
            f.isPeriod = true;
            f.periodData.clear();
            Javascript.UpdateCourse(webview, f.coursesData.get(f.courseIndex).value);
        } else {
            // courseIndex goes back to -1 so a later run starts from the first course.
            f.courseIndex = -1;
            f.coursesData.clear();
            webAppInterface.NotifyBottomAdapter();
        }
    }

    /**
     * Saves the next skill of the unit-and-skill screen, or ends the run after the last one.
     */
    void nextWhdaSkill() {
        WhdaSkillFragment f = WhdaSkillFragment.fragment;
        if (f == null)
            return;
        // Unlike the other loops, skillIndex points at the next skill and advances after the save
        // call: with 2 skills, index 0 shows (1\2) and becomes 1, index 1 shows (2\2) and becomes
        // 2, and the next load ends the run.
        if (f.skillIndex < f.skillsData.size()) {
            f.txtMsgTitle.setText("جاري تقييم المهارة (" + (f.skillIndex + 1) + "\\" + f.skillsData.size() + ")");
            f.txtMsg.setText(f.skillsData.get(f.skillIndex).name);
            Javascript.saveWhdaSkill(webview, f.skillsData.get(f.skillIndex).value, f.eval);
            f.skillIndex++;
            f.scrollToBottom();
        } else {
            f.progress.setVisibility(View.GONE);
            f.txtMsgTitle.setText("تم رصد بنجاح");
            f.txtMsg.setVisibility(View.GONE);
            f.btnSave.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After a Nafaz sign-in: true looks up the store subscription, whose answer comes back here
     * with false; then a subscriber's account is read, and anyone else is checked with the
     * server first.
     */
    public void StartProcess(boolean start) {
        if (start) {
            // Same lookup as onCreate makes for Noor sign-ins, passing false;
            // openPurchasingView(sku) passes true.
            new PaymentHelper(this, "rasd.pro.yearly", false);
        } else if (isSubscribed) {
            Javascript.LoginInfo(webview);
        } else {
            JSONObject data = new JSONObject();
            try {
                // The stored email identifies the user to the server; an empty string is sent when
                // none is stored.
                data.put("email", getSharedPreferences(UserData.Rassad.toString(), MODE_PRIVATE).getString(UserData.Email.toString(), ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CheckSubscriptionTask task = new CheckSubscriptionTask(this, data, LoginType.Nafaz);
            // Same executor choice as in checkVersion.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "checksubscribe");
            else
                task.execute("checksubscribe");
        }
    }

    public void showHome() {
        // Every back-stack entry is popped first, so Back from home doesn't return to earlier
        // screens; FragmentHelper then adds the home screen to the back stack.
        getSupportFragmentManager().popBackStackImmediate(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentHelper.changeFragment(this, new HomeFragment());
    }

    /**
     * Shows the menu entries of a signed-in teacher; the rating entry only until the app was
     * rated.
     */
    public void setupTeacherMenu(boolean show) {
        findViewById(R.id.homeMenu).setVisibility(show ? View.VISIBLE : View.GONE);
        // The rating entry needs both show and no stored IsEvaluated flag; show false hides both
        // entries.
        menuRate.setVisibility(show && !getSharedPreferences(UserData.Rassad.toString(), MODE_PRIVATE).getBoolean(UserData.IsEvaluated.toString(), false) ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds one school-system account to the side menu. Choosing another one switches the page to
     * it, at its index among the page's extra profiles.
     */
    public void generateRadio(String title, final int pagePos, boolean isCurrent) {
        RadioButton radio = new RadioButton(this);
        radio.setText(title);
        accountsRadio.addView(radio);
        // The current account's radio is checked and gets no listener, so tapping it does nothing.
        radio.setChecked(isCurrent);
        if (!isCurrent)
            radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawer.closeDrawers();
                    // Cleared so entries added for the new account don't stack onto the old ones.
                    accountsRadio.removeAllViews();
                    isCurrentAdded = false;
                    // Set before the script, so the load the switch causes runs the Switch case
                    // and reads the new login info.
                    operation = OperationType.Switch;
                    Javascript.SwitchAccount(webview, pagePos);
                }
            });
    }

    /**
     * Loads the login page again, which brings a new captcha.
     */
    public void refreshPage() {
        // Captcha makes the reloaded page run showCaptcha.
        operation = OperationType.Captcha;
        webview.loadUrl(NOOR_LOGIN);
    }

    public void openPurchasingView() throws IntentSender.SendIntentException, RemoteException {
        // Without a product the price dialog is shown; with one, PaymentHelper is given it and
        // true.
        new PriceDialog(this).CreateAlert(this).show();
    }

    public void openPurchasingView(String sku) throws IntentSender.SendIntentException, RemoteException {
        new PaymentHelper(this, sku, true);
    }

    //region Side menu
    public void homeClick(View view) {
        drawer.closeDrawers();
        showHome();
    }

    public void profileClick(View view) {
        drawer.closeDrawers();
        FragmentHelper.changeFragment(this, new ProfileEditFragment());
    }

    public void adsClick(View view) {
        drawer.closeDrawers();
        FragmentHelper.changeFragment(this, new AdsFragment());
    }

    public void rateClick(View view) {
        drawer.closeDrawers();
        FragmentHelper.changeFragment(this, new RateFragment());
    }

    public void contactClick(View view) {
        drawer.closeDrawers();
        FragmentHelper.changeFragment(this, new ContactFragment());
    }

    public void subscribeClick(View view) throws IntentSender.SendIntentException, RemoteException {
        drawer.closeDrawers();
        openPurchasingView();
    }

    public void gradeClick(View view) {
        FragmentHelper.changeFragment(this, new GradeRasdFragment());
    }

    /**
     * The same full sign out as a wrong password: the topic goes before the preferences it is
     * built from, then the stored data and the database, then the login screen.
     */
    public void logoutClick(View view) {
        Javascript.Logout(webview);
        // The topic is the stored user id as text, so with no id stored it is "0".
        FirebaseHelper.Unsubscribe("" + getSharedPreferences(UserData.Rassad.toString(), MODE_PRIVATE).getLong(UserData.UserId.toString(), 0));
        // commit rather than apply, so the preferences are written before the login screen starts
        // and reads them.
        getApplicationContext().getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().clear().commit();
        deleteDatabase("RasdDB");
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
    //endregion

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes the home button tap to open or close the drawer.
        if (toggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only then does it leave the screen.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawers();
        else
            super.onBackPressed();
    }
}
