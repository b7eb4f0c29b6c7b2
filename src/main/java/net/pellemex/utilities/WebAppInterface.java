/*
 * Receives calls from the scripts of the web page shown in a WebView and turns them into native
 * state and screen changes: each @JavascriptInterface method either stores values in
 * HomeActivity's fields and shared preferences or appends them to lists on whichever feature
 * fragment currently has its static fragment reference set. The bridge calls these methods on a
 * background thread, so view changes are mostly posted through mContext.runOnUiThread, while list
 * appends happen on the calling thread. Many methods end by calling a Javascript helper on the
 * WebView, so account switching, the all-sections and all-whda bulk entries and report collection
 * each advance one step per callback, driven by index fields that persist on the fragments between
 * calls. The fragment checks run in a fixed if/else order, so when several static references are
 * set at once only the first match receives the data.
 */
package net.pellemex.utilities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.pellemex.adapter.GradeAdapter;
import net.pellemex.adapter.GradeDetailAdapter;
import net.pellemex.data.AccountType;
import net.pellemex.data.Course;
import net.pellemex.data.LoginType;
import net.pellemex.data.OperationType;
import net.pellemex.data.OptionData;
import net.pellemex.data.ReportWhda;
import net.pellemex.data.RsdMhara;
import net.pellemex.data.RsdSection;
import net.pellemex.data.RsdStudent;
import net.pellemex.data.SkillStudent;
import net.pellemex.data.Student;
import net.pellemex.data.UserData;
import net.pellemex.fragment.GradeRasdDetailsFragment;
import net.pellemex.fragment.GradeRasdFragment;
import net.pellemex.fragment.ReportFragment;
import net.pellemex.fragment.ReportGradeFragment;
import net.pellemex.fragment.ReportWhdaFragment;
import net.pellemex.fragment.RsdAllSectionsCoursesFragment;
import net.pellemex.fragment.RsdCourseFragment;
import net.pellemex.fragment.RsdMaharatFragment;
import net.pellemex.fragment.RsdMharatStudentFragment;
import net.pellemex.fragment.RsdSectionCourseFragment;
import net.pellemex.fragment.RsdSectionsFragment;
import net.pellemex.fragment.RsdSkillFragment;
import net.pellemex.fragment.RsdStudentFragment;
import net.pellemex.fragment.VerificationNafazFragment;
import net.pellemex.fragment.WhdaAllRsdFragment;
import net.pellemex.fragment.WhdaSkillEditFragment;
import net.pellemex.fragment.WhdaSkillFragment;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.LoginActivity;
import net.pellemex.tasks.ActivateTask;
import net.pellemex.tasks.EditNameTask;
import net.pellemex.tasks.EditProfileTask;
import net.pellemex.tasks.JobTask;
import net.pellemex.tasks.LoginTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAppInterface {

    /**
     * The owning activity; besides serving as the Context, its public fields (account, position,
     * operation, isSwitching, accountIndex, checkedAccount and others) hold the state these
     * callbacks read and change between calls, so this class and the activity must agree on what
     * they mean.
     */
    HomeActivity mContext;
    /**
     * The WebView these callbacks come from; most Javascript helper calls that continue a flow are
     * made on it, though several methods use mContext.webview instead.
     */
    WebView webView;
    public static boolean firstCheckLogin;

    /** Instantiate the interface and set the context */
    public WebAppInterface(HomeActivity c, WebView w) {
        mContext = c;
        webView = w;
    }

    /**
     * Crops a captcha straight from the rendered WebView. The work is posted to the UI thread,
     * because the bridge calls this method on a background thread and views may only be touched on
     * the UI thread, and then delayed 100 ms before the drawing cache is read. The crop is the
     * top-left dpToPx(80) by dpToPx(35) area; Bitmap.createBitmap throws IllegalArgumentException
     * when that area runs past the cached bitmap, so the cache must be at least that large.
     */
    @JavascriptInterface
    public void showCaptcha() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is created inside the UI-thread runnable, so it binds to the main
                // looper and the delayed capture also runs on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //get Captcha image
                        webView.setDrawingCacheEnabled(true);
                        // getDrawingCache returns null when no cache could be built, for example
                        // for a view with zero width or height; the null check then skips the crop
                        // and no image reaches the fragment.
                        Bitmap b = webView.getDrawingCache(true);
                        if (b != null) {
                            Bitmap bitmap = Bitmap.createBitmap(b, 0, 0, Pixel.dpToPx(80), Pixel.dpToPx(35));
                            // verifyFragment is a static reference on HomeActivity that is only
                            // set while the verification screen exists; when it is null the
                            // cropped bitmap is dropped.
                            if (HomeActivity.verifyFragment != null)
                                HomeActivity.verifyFragment.setCaptchaImage(bitmap);
                            //disable bitmap cache
                            webView.setDrawingCacheEnabled(false);
                        }
                    }
                },100);
            }
        });
    }

    String data;

    /**
     * Overload that takes the captcha as a string from the page instead of a screenshot; the
     * bridge tells the two overloads apart by argument count, and the string is handed unchanged
     * to setCaptcha on the UI thread.
     */
    @JavascriptInterface
    public void showCaptcha(final String img){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HomeActivity.verifyFragment != null)
                    HomeActivity.verifyFragment.setCaptcha(img);
            }
        });
    }

    /**
     * Receives the account holder's name read from the page. The side menu label is replaced only
     * while the stored name is empty or still contains "$". Then at most one server call follows:
     * with a non-blank cached code the account is activated, otherwise the name is sent only when
     * it differs from the stored one. Example: a stored name "" and no code give both a menu
     * update and an EditNameTask, since "" never equals a real name.
     */
    @JavascriptInterface
    public void SetName(final String name){
        //set account name
        if(mContext.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).getString(UserData.Name.toString(),"").equals("") ||
                mContext.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).getString(UserData.Name.toString(),"").contains("$")){
            // menuName is a view, so only this update is posted to the UI thread; the preference
            // reads around it run on the bridge thread, which shared preferences allow.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContext.menuName.setText(name);
                }
            });
        }
        //activate the account when a code is cached, otherwise update a changed name
        if(!mContext.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).getString(UserData.Code.toString(), "").trim().equals("")){
            // JSONObject.put only throws for a null key or a non-finite double, neither of which
            // can occur here; a user id absent from preferences is sent as 0.
            JSONObject params = new JSONObject();
            try {
                params.put("name", name);
                params.put("id", mContext.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).getLong(UserData.UserId.toString(),0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //call activate account service
            ActivateTask task = new ActivateTask(mContext, params);
            // From Honeycomb on, AsyncTask.execute runs tasks one at a time on a single shared
            // thread, so executeOnExecutor with THREAD_POOL_EXECUTOR lets this request run beside
            // other tasks; older versions already ran execute on a pool.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "noor_active_account");
            else
                task.execute("noor_active_account");
        }else {
            // A name equal to the stored one is not sent again, so repeated SetName calls with the
            // same name cause no requests.
            if(!mContext.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).getString(UserData.Name.toString(),"").equals(name)){
                JSONObject params = new JSONObject();
                try {
                    params.put("name", name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // EditNameTask receives the plain name as well, separately from the JSON body.
                EditNameTask task = new EditNameTask(mContext, params, name);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "edit_profile");
                else
                    task.execute("edit_profile");
            }
        }
    }

    /**
     * Shows any non-blank page message as a short toast. If the message contains both the Arabic
     * for "username" and "incorrect", the app signs out fully: it unsubscribes from the push topic
     * named after the user id, clears all saved preferences, deletes the cached RasdDB database,
     * opens LoginActivity and finishes this activity.
     */
    @JavascriptInterface
    public void showMsg(final String msg){
        if(!msg.trim().equals(""))
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        if(msg.trim().contains("اسم المستخدم") && msg.trim().contains("غير صحيح")) {
            //unsubscribe topic
            FirebaseHelper.Unsubscribe(""+mContext.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).getLong(UserData.UserId.toString(),0));
            //reset user info
            mContext.getApplicationContext().getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().clear().commit();
            //reset cached data
            mContext.deleteDatabase("RasdDB");
            //open login activity
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
            // Finishing removes this activity, so going back from the login screen does not return
            // to the signed-out home screen.
            mContext.finish();
        }
    }

    /**
     * Receives the text of the current position and the column index of each feature the page
     * offers, with -1 meaning absent. The indexes go to Information's static fields, then the
     * account type is chosen in a fixed order: an absence column means Nursery; otherwise a
     * position naming a teacher ("معلم") at a primary school (three spellings accepted) or a
     * skills column means Teacher; otherwise a grades column means Secondary; otherwise the type
     * is left as it was. Example: absencePos -1, mharahPos 3, gradePos -1 give Teacher with
     * supportGrade false.
     */
    @JavascriptInterface
    public void getCurrentPosition(final String position, final int mharahPos, final int absencePos, final int gradePos, final int reportPos){
        Information.mharahPos = mharahPos;
        Information.absencePos = absencePos;
        Information.gradePos = gradePos;
        Information.reportPos = reportPos;
        // Checked first, so a position with an absence column becomes Nursery even if its text
        // also names a primary-school teacher.
        if(absencePos > -1){
            mContext.account = AccountType.Nursery;
            mContext.position = position;
            // supportGrade only records whether the grades column exists; for Nursery and Teacher
            // it does not affect which type was chosen.
            mContext.supportGrade = gradePos > -1;
            // Each of the three branches ends with the same UI step: the position label is set,
            // and then either the profile page is opened when the getInfo flag is stored as true,
            // or the home screen and the teacher menu are shown.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContext.menuPosition.setText(position);
                    // getInfo defaults to false, so unless true was stored the profile page is
                    // skipped and the home screen is shown.
                    if(mContext.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).getBoolean(UserData.getInfo.toString(),false)){
                        // operation is set before the profile page is requested, so it already
                        // reads Profile when any later callback checks it.
                        mContext.operation = OperationType.Profile;
                        Javascript.OpenProfile(webView);
                    }else{
                        //set default data
                        mContext.isRatedLoad = false;
                        //show home page
                        mContext.showHome();
                        //load menu
                        mContext.setupTeacherMenu(true);
                    }
                }
            });
        }else if((position.trim().contains("معلم") && (position.trim().contains("ابتدائية") || position.trim().contains("أبتدائية") || position.trim().contains("إبتدائية"))) ||
                mharahPos > -1){
            mContext.account = AccountType.Teacher;
            mContext.position = position;
            mContext.supportGrade = gradePos > -1;
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContext.menuPosition.setText(position);
                    if(mContext.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).getBoolean(UserData.getInfo.toString(),false)){
                        mContext.operation = OperationType.Profile;
                        Javascript.OpenProfile(webView);
                    }else{
                        //set default data
                        mContext.isRatedLoad = false;
                        //show home page
                        mContext.showHome();
                        //load menu
                        mContext.setupTeacherMenu(true);
                    }
                }
            });
        }
        else if(gradePos > -1){
            // Here gradePos is known to be above -1, so supportGrade is set to true.
            mContext.account = AccountType.Secondary;
            mContext.supportGrade = gradePos > -1;
            mContext.position = position;
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContext.menuPosition.setText(position);
                    if(mContext.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).getBoolean(UserData.getInfo.toString(),false)){
                        mContext.operation = OperationType.Profile;
                        Javascript.OpenProfile(webView);
                    }else{
                        //set default data
                        mContext.isRatedLoad = false;
                        //show home page
                        mContext.showHome();
                        //load menu
                        mContext.setupTeacherMenu(true);
                    }
                }
            });
        }

        // Ends an account switch. checkPosition increments accountIndex right after starting a
        // switch, so accountIndex - 1 names the target. Spaces are removed from both texts before
        // the containment test; for example a target "A B" matches a position "x AB y" and
        // isSwitching is cleared. A position that does not contain the target leaves the switch
        // pending.
        if(mContext.isSwitching && mContext.accountIndex > 0){
            if(position.replace(" ","").trim().contains(mContext.checkedAccount.get(mContext.accountIndex - 1).replace(" ","").trim()))
                mContext.isSwitching = false;
        }
    }

    /**
     * Label-based variant of getCurrentPosition: an absence label equal to the Arabic for "enter
     * absence" means Nursery, a primary-teacher position or a skills label ("المهارات") means
     * Teacher, and a grades label equal to "الإختبارات" means Secondary. Unlike the index variant,
     * its Nursery branch leaves position and supportGrade unchanged, and no Information fields are
     * written; the closing switch check is the same.
     */
    @JavascriptInterface
    public void getCurrentPositionOld(final String position, final String mharah, final String absenceType, final String gradeType){
        if(absenceType.trim().equals("إدخال الغياب")){
            mContext.account = AccountType.Nursery;
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContext.menuPosition.setText(position);
                    if(mContext.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).getBoolean(UserData.getInfo.toString(),false)){
                        mContext.operation = OperationType.Profile;
                        Javascript.OpenProfile(webView);
                    }else{
                        //set default data
                        mContext.isRatedLoad = false;
                        //show home page
                        mContext.showHome();
                        //load menu
                        mContext.setupTeacherMenu(true);
                    }
                }
            });
        }else if((position.trim().contains("معلم") && (position.trim().contains("ابتدائية") || position.trim().contains("أبتدائية") || position.trim().contains("إبتدائية"))) ||
                mharah.trim().contains("المهارات")){
                mContext.account = AccountType.Teacher;
                mContext.position = position;
                // supportGrade is true only when the grade label matches exactly after trimming.
                mContext.supportGrade = gradeType.trim().equals("الإختبارات");
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mContext.menuPosition.setText(position);
                        if(mContext.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).getBoolean(UserData.getInfo.toString(),false)){
                            mContext.operation = OperationType.Profile;
                            Javascript.OpenProfile(webView);
                        }else{
                            //set default data
                            mContext.isRatedLoad = false;
                            //show home page
                            mContext.showHome();
                            //load menu
                            mContext.setupTeacherMenu(true);
                        }
                    }
                });
        }
        else if(gradeType.trim().equals("الإختبارات")){
            mContext.account = AccountType.Secondary;
            // The branch condition has already matched this label, so supportGrade is set to true.
            mContext.supportGrade = gradeType.trim().equals("الإختبارات");
            mContext.position = position;
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContext.menuPosition.setText(position);
                    if(mContext.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).getBoolean(UserData.getInfo.toString(),false)){
                        mContext.operation = OperationType.Profile;
                        Javascript.OpenProfile(webView);
                    }else{
                        //set default data
                        mContext.isRatedLoad = false;
                        //show home page
                        mContext.showHome();
                        //load menu
                        mContext.setupTeacherMenu(true);
                    }
                }
            });
        }

        // Same switch-completion check as in getCurrentPosition: the position must contain the
        // account at accountIndex - 1, ignoring spaces.
        if(mContext.isSwitching && mContext.accountIndex > 0){
            if(position.replace(" ","").trim().contains(mContext.checkedAccount.get(mContext.accountIndex - 1).replace(" ","").trim()))
                mContext.isSwitching = false;
        }
    }

    /**
     * Per-instance guard so the job names are posted at most once while this object lives, even
     * though the first-call block of checkPosition can run again after checkedAccount is cleared.
     */
    boolean sendJobs = false;

    /**
     * Receives the other accounts the page offers and drives account selection. Calls are ignored
     * while a switch is under way or while operation is NafazLogout. On the first call the
     * accounts are copied into checkedAccount. Then, with no account type yet, the next listed
     * account is switched to; with a Nursery, Teacher or Secondary type, qualifying accounts
     * become radio buttons; in any other case, including no type after every listed account was
     * tried, the user is logged out with a "not a teacher account" message.
     */
    @JavascriptInterface
    public void checkPosition(final String [] accounts){
        if(!mContext.isSwitching && mContext.operation != OperationType.NafazLogout){
            // An empty checkedAccount marks the first call of a session; in this class it is
            // filled only here and cleared only in the logout branch below, so later calls reuse
            // the same list.
            if(mContext.checkedAccount.size() == 0){
                JSONArray jobs = new JSONArray();
                // The jobs array starts with the current position, when known, followed by every
                // listed account in page order.
                if(mContext.position != null)
                    jobs.put(mContext.position);
                for(int i = 0 ; i < accounts.length;i++) {
                    mContext.checkedAccount.add(accounts[i]);
                    jobs.put(accounts[i]);
                }
                // Jobs defaults to true, so the list is posted only when false was stored earlier;
                // sendJobs stops a second post from this instance.
                if(!sendJobs && !mContext.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).getBoolean(UserData.Jobs.toString(), true)){
                    sendJobs = true;
                    JSONObject params = new JSONObject();
                    try {
                        params.put("user_id", mContext.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).getLong(UserData.UserId.toString(), 0));
                        params.put("job_names", jobs);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The user id is sent as a long, 0 when none is stored, together with the jobs
                    // array.
                    JobTask task = new JobTask(mContext, params);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "user/jobs");
                    else
                        task.execute("user/jobs");
                }
            }
            // Tries the accounts one per call: the listed entry whose trimmed text equals
            // checkedAccount[accountIndex] is switched to. Example: with checkedAccount ["A","B"]
            // and accountIndex 0, a page entry "A" at position 2 sets accountPosition to 2, starts
            // a switch and makes accountIndex 1. If no entry matches, nothing is switched and
            // accountIndex stays.
            if(mContext.account == null && mContext.accountIndex < mContext.checkedAccount.size()) {
                for (int i = 0; i < accounts.length; i++) {
                    if (accounts[i].trim().equals(mContext.checkedAccount.get(mContext.accountIndex))) {
                        mContext.isSwitching = true;
                        mContext.operation = OperationType.Switch;
                        // accountPosition is stored on the activity because the runnable reads it
                        // later on the UI thread, after this loop has finished.
                        mContext.accountPosition = i;
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Javascript.switchAccount(webView, mContext.accountPosition);
                            }
                        });
                        // Incremented right after the switch is started, which is why
                        // getCurrentPosition compares against accountIndex - 1.
                        mContext.accountIndex++;
                        // Only the first match is switched to in a call.
                        break;
                    }
                }
            }else if(mContext.account == AccountType.Nursery || mContext.account == AccountType.Teacher || mContext.account == AccountType.Secondary){
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for(int i = 0 ; i < accounts.length;i++) {
                            // An account qualifies only when the current position is known and not
                            // blank, its text has neither the guardian ("ولي أمر") nor the
                            // counsellor ("مرشد") words, and it names a teacher ("معلم") together
                            // with one of the listed school types. The current position gets its
                            // radio once, with index -1, before the first qualifying account; each
                            // qualifying account gets a radio carrying its index in the page list.
                            if (mContext.position != null && !mContext.position.trim().equals("") && !accounts[i].trim().contains("ولي أمر") &&  !accounts[i].trim().contains("مرشد") && (accounts[i].trim().contains("معلم") && (accounts[i].trim().contains("بتدائية") || accounts[i].trim().contains("محو") || accounts[i].trim().contains("مركز") || accounts[i].trim().contains("الابتدائي") || accounts[i].trim().contains("متوسطة")))) {
                                if(!mContext.isCurrentAdded) {
                                    mContext.isCurrentAdded = true;
                                    mContext.generateRadio(mContext.position, -1, true);
                                }
                                mContext.generateRadio(accounts[i], i, false);
                            }
                        }
                    }
                });
            }else{
                // Resets the selection state so a later login starts from an empty list, and
                // chooses the next operation by login type: NafazLogout for a Nafaz login, which
                // also makes this method ignore further calls, and Captcha for any other type.
                mContext.checkedAccount.clear();
                mContext.accountIndex = 0;
                mContext.accountPosition = -1;
                if(mContext.loginType != LoginType.Nafaz)
                    mContext.operation = OperationType.Captcha;
                else
                    mContext.operation = OperationType.NafazLogout;
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Javascript.Logout(webView);
                        Toast.makeText(mContext.getApplicationContext(), "اسف!! هذا الحساب ليس حساب معلم", Toast.LENGTH_SHORT).show();
                        // For a Nafaz login the user is sent back to LoginActivity with the
                        // message as the errorMsg extra, the saved preferences are cleared with a
                        // synchronous commit, and this activity is finished.
                        if(mContext.loginType == LoginType.Nafaz){
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.putExtra("errorMsg","اسف!! هذا الحساب ليس حساب معلم");
                            mContext.startActivity(intent);
                            //reset user info
                            mContext.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().clear().commit();
                            mContext.finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * Called once per other account while the account list is built, with all work on the UI
     * thread. The current position's radio is added first, once. A qualifying account
     * (primary-teacher text or a skills label) becomes a radio when the current position is known;
     * when it is not known yet, the first qualifying account is switched to instead,
     * positionSearching marks that a search is running, and isSwitching stops a second switch from
     * the same list. Other accounts are ignored.
     */
    @JavascriptInterface
    public void getPositions(final String position, final int pos, final String mharah) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //add currrent account name
                if(!mContext.isCurrentAdded) {
                    mContext.isCurrentAdded = true;
                    mContext.generateRadio(mContext.position, -1, true);
                }
                if((position.trim().contains("معلم") && (position.trim().contains("ابتدائية") || position.trim().contains("أبتدائية") || position.trim().contains("إبتدائية"))) ||
                        mharah.trim().contains("المهارات")){
                    if (mContext.position != null && !mContext.position.trim().equals(""))
                        mContext.generateRadio(position, pos, false);
                    else {
                        if (!mContext.isSwitching) {
                            mContext.positionSearching = true;
                            mContext.isSwitching = true;
                            Javascript.switchAccount(webView, pos);
                        }
                    }
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100);
            }
        });
    }

    /**
     * Called when the page has finished listing accounts. If no search or switch is pending, a
     * Teacher account gets its menu, and any other account type is logged out with a "not a
     * primary teacher account" toast, with operation set to Captcha first. If one is pending, only
     * positionSearching is cleared, so a switch started by getPositions is left to finish through
     * getCurrentPosition.
     */
    @JavascriptInterface
    public void checkPosition(){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!mContext.positionSearching && !mContext.isSwitching){
                    if(mContext.account == AccountType.Teacher)
                        mContext.setupTeacherMenu(true);
                    else{
                        mContext.operation = OperationType.Captcha;
                        Javascript.Logout(webView);
                        Toast.makeText(mContext, "اسف!! هذا الحساب ليس حساب معلم ابتدائي", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                    mContext.positionSearching = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                },100);
            }
        });
    }

    /**
     * Continues the student entry flow only while the student entry fragment exists; otherwise the
     * call does nothing.
     */
    @JavascriptInterface
    public void OpenRsdStudent2(){
        if(RsdStudentFragment.fragment != null) {
            Javascript.OpenRsdStudent2(mContext.webview);
        }
    }

    /**
     * Adds one level option to the first fragment, in the order listed, whose static reference and
     * levelsData list are both set. It runs on the bridge thread and only fills the list; the
     * screen is refreshed later by NotifyBottomAdapter. When two references are set at once, the
     * one checked first receives the option. GetDepartments, GetClasses, GetCourses, GetPeriods
     * and GetStudents follow the same pattern.
     */
    @JavascriptInterface
    public void GetLevels(final String name,final String value){
        if (RsdStudentFragment.fragment != null && RsdStudentFragment.fragment.levelsData != null){
            RsdStudentFragment.fragment.levelsData.add(new OptionData(name,value));
        }else if (RsdSectionsFragment.fragment != null && RsdSectionsFragment.fragment.levelsData != null){
            RsdSectionsFragment.fragment.levelsData.add(new OptionData(name,value));
        }else if (RsdSkillFragment.fragment != null && RsdSkillFragment.fragment.levelsData != null){
            RsdSkillFragment.fragment.levelsData.add(new OptionData(name,value));
        }else if (RsdCourseFragment.fragment != null && RsdCourseFragment.fragment.levelsData != null){
            RsdCourseFragment.fragment.levelsData.add(new OptionData(name,value));
        }else if (ReportFragment.fragment != null && ReportFragment.fragment.levelsData != null){
            ReportFragment.fragment.levelsData.add(new OptionData(name,value));
        }else if (RsdMaharatFragment.fragment != null && RsdMaharatFragment.fragment.levelsData != null){
            RsdMaharatFragment.fragment.levelsData.add(new OptionData(name,value));
        }else if (RsdAllSectionsCoursesFragment.fragment != null && RsdAllSectionsCoursesFragment.fragment.levelsData != null){
            RsdAllSectionsCoursesFragment.fragment.levelsData.add(new OptionData(name,value));
        }else if (GradeRasdFragment.fragment != null && GradeRasdFragment.fragment.levelsData != null){
            GradeRasdFragment.fragment.levelsData.add(new OptionData(name,value));
        }else if (ReportGradeFragment.fragment != null && ReportGradeFragment.fragment.levelsData != null){
            ReportGradeFragment.fragment.levelsData.add(new OptionData(name,value));
        }else if (WhdaSkillFragment.fragment != null && WhdaSkillFragment.fragment.levelsData != null){
            WhdaSkillFragment.fragment.levelsData.add(new OptionData(name,value));
        }else if (WhdaAllRsdFragment.fragment != null && WhdaAllRsdFragment.fragment.levelsData != null){
            WhdaAllRsdFragment.fragment.levelsData.add(new OptionData(name,value));
        }else if (WhdaSkillEditFragment.fragment != null && WhdaSkillEditFragment.fragment.levelsData != null){
            WhdaSkillEditFragment.fragment.levelsData.add(new OptionData(name,value));
        }else if (ReportWhdaFragment.fragment != null && ReportWhdaFragment.fragment.levelsData != null){
            ReportWhdaFragment.fragment.levelsData.add(new OptionData(name,value));
        }
    }

    /**
     * Called after the page finishes a list or a step. For most fragments it refreshes the bottom
     * sheet that shows the collected options. For the all-sections screen it is the step function
     * of a bulk entry that walks levels, departments, classes and courses, applies the period and
     * saves each skill, where an index of -1 means that list has not been started. The checks run
     * in order and each call performs only the first step that applies; the next call performs the
     * next one.
     */
    @JavascriptInterface
    public void NotifyBottomAdapter(){
        if (RsdStudentFragment.fragment != null && RsdStudentFragment.fragment.bottomSheetDialogFragment != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RsdStudentFragment.fragment.bottomSheetDialogFragment.refresh();
                }
            });
        } else if (RsdSectionsFragment.fragment != null && RsdSectionsFragment.fragment.bottomSheetDialogFragment != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RsdSectionsFragment.fragment.bottomSheetDialogFragment.refresh();
                }
            });
        } else if (RsdSkillFragment.fragment != null && RsdSkillFragment.fragment.bottomSheetDialogFragment != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RsdSkillFragment.fragment.bottomSheetDialogFragment.refresh();
                }
            });
        } else if (RsdCourseFragment.fragment != null && RsdCourseFragment.fragment.bottomSheetDialogFragment != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RsdCourseFragment.fragment.bottomSheetDialogFragment.refresh();
                }
            });
        } else if (ReportFragment.fragment != null && ReportFragment.fragment.bottomSheetDialogFragment != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ReportFragment.fragment.bottomSheetDialogFragment.refresh();
                }
            });
        } else if (RsdMaharatFragment.fragment != null && RsdMaharatFragment.fragment.bottomSheetDialogFragment != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RsdMaharatFragment.fragment.bottomSheetDialogFragment.refresh();
                }
            });
        }else if (RsdAllSectionsCoursesFragment.fragment != null){
            // First call of a run: levelIndex moves from -1 to 0, the period list is emptied and
            // the periods are requested again, so the run starts from the first level.
            if (RsdAllSectionsCoursesFragment.fragment.levelIndex == -1){
                //start with the first level
                RsdAllSectionsCoursesFragment.fragment.levelIndex = 0;
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RsdAllSectionsCoursesFragment.fragment.periodData.clear();
                        Javascript.GetPeriods(webView);
                    }
                });
            }else if (RsdAllSectionsCoursesFragment.fragment.departmentIndex == -1 &&
                    RsdAllSectionsCoursesFragment.fragment.departmentData.size() > 0){
                //update department
                RsdAllSectionsCoursesFragment.fragment.departmentIndex = 0;
                // Reached when departmentIndex is -1 and the level has departments: processing
                // starts with department 0, read by the runnable on the UI thread.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Javascript.UpdateDepartment(webView,RsdAllSectionsCoursesFragment.fragment.departmentData.get(0).value);
                    }
                });
            }else if (RsdAllSectionsCoursesFragment.fragment.departmentIndex == -1 &&
                    RsdAllSectionsCoursesFragment.fragment.departmentData.size() == 0 &&
                    !RsdAllSectionsCoursesFragment.fragment.periodValue.trim().equals("")){
                //update level
                RsdAllSectionsCoursesFragment.fragment.levelIndex++;
                // Reached when the level has no departments and a period is chosen: the level is
                // skipped. With three levels and levelIndex 0 it becomes 1 and level 1 is shown
                // and requested; with levelIndex 2 it becomes 3, which ends the run. These
                // empty-list branches also need a non-blank periodValue; without one the call
                // falls through to the later checks.
                if (RsdAllSectionsCoursesFragment.fragment.levelIndex < RsdAllSectionsCoursesFragment.fragment.levelsData.size()){
                    // Before the next level is requested, the skill box is hidden and the course
                    // and section labels are reset to "-", so nothing from the previous level
                    // stays on screen.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RsdAllSectionsCoursesFragment.fragment.mharahContainer.setVisibility(View.GONE);
                            RsdAllSectionsCoursesFragment.fragment.courseTxt.setText("-");
                            RsdAllSectionsCoursesFragment.fragment.sectionTxt.setText("-");
                            RsdAllSectionsCoursesFragment.fragment.levelTxt.setText(RsdAllSectionsCoursesFragment.fragment.levelsData.get(RsdAllSectionsCoursesFragment.fragment.levelIndex).name);
                            Javascript.UpdateLevel(webView,RsdAllSectionsCoursesFragment.fragment.levelsData.get(RsdAllSectionsCoursesFragment.fragment.levelIndex).value);
                        }
                    });
                }else{
                    // levelIndex returns to -1 so a later run starts from the first level again,
                    // and the screen leaves progress mode with a success toast; every branch that
                    // runs out of levels ends the same way.
                    RsdAllSectionsCoursesFragment.fragment.levelIndex = -1;
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RsdAllSectionsCoursesFragment.fragment.rsdInfoContainer.setVisibility(View.GONE);
                            RsdAllSectionsCoursesFragment.fragment.mharahContainer.setVisibility(View.GONE);
                            RsdAllSectionsCoursesFragment.fragment.btnRsd.setVisibility(View.VISIBLE);
                            RsdAllSectionsCoursesFragment.fragment.progressContainer.setVisibility(View.GONE);
                            Toast.makeText(mContext,"تم الانتهاء من الرصد بنجاح",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }else if (RsdAllSectionsCoursesFragment.fragment.classIndex == -1 &&
                    RsdAllSectionsCoursesFragment.fragment.classData.size() > 0){
                //update class
                RsdAllSectionsCoursesFragment.fragment.classIndex = 0;
                // Reached when the department has classes and none is started: class 0 is selected
                // and the period list is emptied before the section update.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RsdAllSectionsCoursesFragment.fragment.periodData.clear();
                        Javascript.UpdateSection(webView,RsdAllSectionsCoursesFragment.fragment.classData.get(0).value);
                    }
                });
            }else if (RsdAllSectionsCoursesFragment.fragment.classIndex == -1 &&
                    RsdAllSectionsCoursesFragment.fragment.classData.size() == 0 &&
                    !RsdAllSectionsCoursesFragment.fragment.periodValue.trim().equals("")){
                //update department
                RsdAllSectionsCoursesFragment.fragment.departmentIndex++;
                // Reached when the department has no classes and a period is chosen: the
                // department is skipped. Example: with two departments and departmentIndex 1, it
                // becomes 2, so departmentIndex returns to -1, the department list is cleared for
                // the next level's values, and the level advances as above.
                if (RsdAllSectionsCoursesFragment.fragment.departmentIndex < RsdAllSectionsCoursesFragment.fragment.departmentData.size()){
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Javascript.UpdateDepartment(webView,RsdAllSectionsCoursesFragment.fragment.departmentData.get(RsdAllSectionsCoursesFragment.fragment.departmentIndex).value);
                        }
                    });
                }else{
                    RsdAllSectionsCoursesFragment.fragment.departmentIndex = -1;
                    RsdAllSectionsCoursesFragment.fragment.departmentData.clear();
                    //update level
                    RsdAllSectionsCoursesFragment.fragment.levelIndex++;
                    if (RsdAllSectionsCoursesFragment.fragment.levelIndex < RsdAllSectionsCoursesFragment.fragment.levelsData.size()){
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RsdAllSectionsCoursesFragment.fragment.mharahContainer.setVisibility(View.GONE);
                                RsdAllSectionsCoursesFragment.fragment.courseTxt.setText("-");
                                RsdAllSectionsCoursesFragment.fragment.sectionTxt.setText("-");
                                RsdAllSectionsCoursesFragment.fragment.levelTxt.setText(RsdAllSectionsCoursesFragment.fragment.levelsData.get(RsdAllSectionsCoursesFragment.fragment.levelIndex).name);
                                Javascript.UpdateLevel(webView,RsdAllSectionsCoursesFragment.fragment.levelsData.get(RsdAllSectionsCoursesFragment.fragment.levelIndex).value);
                            }
                        });
                    }else{
                        RsdAllSectionsCoursesFragment.fragment.levelIndex = -1;
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RsdAllSectionsCoursesFragment.fragment.rsdInfoContainer.setVisibility(View.GONE);
                                RsdAllSectionsCoursesFragment.fragment.mharahContainer.setVisibility(View.GONE);
                                RsdAllSectionsCoursesFragment.fragment.btnRsd.setVisibility(View.VISIBLE);
                                RsdAllSectionsCoursesFragment.fragment.progressContainer.setVisibility(View.GONE);
                                Toast.makeText(mContext,"تم الانتهاء من الرصد بنجاح",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }else if (RsdAllSectionsCoursesFragment.fragment.courseIndex == -1
                    && RsdAllSectionsCoursesFragment.fragment.coursesData.size() > 0){
                //show the current level, class and course and select the first course
                RsdAllSectionsCoursesFragment.fragment.courseIndex = 0;
                // Reached when the class has courses and none is started: course 0 is selected,
                // the labels show the current level, class and course, and isPeriod is set so a
                // later call applies the chosen period to this course.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RsdAllSectionsCoursesFragment.fragment.levelTxt.setText(RsdAllSectionsCoursesFragment.fragment.levelsData.get(RsdAllSectionsCoursesFragment.fragment.levelIndex).name.trim());
                        RsdAllSectionsCoursesFragment.fragment.sectionTxt.setText(RsdAllSectionsCoursesFragment.fragment.classData.get(RsdAllSectionsCoursesFragment.fragment.classIndex).name.trim());
                        RsdAllSectionsCoursesFragment.fragment.courseTxt.setText(RsdAllSectionsCoursesFragment.fragment.coursesData.get(RsdAllSectionsCoursesFragment.fragment.courseIndex).name.trim());
                        RsdAllSectionsCoursesFragment.fragment.rsdInfoContainer.setVisibility(View.VISIBLE);
                        RsdAllSectionsCoursesFragment.fragment.periodData.clear();
                        //update course
                        Javascript.UpdateCourse(webView,RsdAllSectionsCoursesFragment.fragment.coursesData.get(RsdAllSectionsCoursesFragment.fragment.courseIndex).value);
                        RsdAllSectionsCoursesFragment.fragment.isPeriod = true;
                    }
                });
            }else if (RsdAllSectionsCoursesFragment.fragment.courseIndex == -1 &&
                    RsdAllSectionsCoursesFragment.fragment.coursesData.size() == 0 &&
                        !RsdAllSectionsCoursesFragment.fragment.periodValue.trim().equals("")){
                //update class
                RsdAllSectionsCoursesFragment.fragment.classIndex++;
                // Reached when the class has no courses and a period is chosen: the next class is
                // selected. Running out cascades upward. Example: one class, one department, two
                // levels and no courses: classIndex goes to 1 and ends, departmentIndex goes to 1
                // and ends, and levelIndex goes to 1, so level 1 is requested with its labels
                // reset.
                if (RsdAllSectionsCoursesFragment.fragment.classIndex < RsdAllSectionsCoursesFragment.fragment.classData.size()){
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RsdAllSectionsCoursesFragment.fragment.sectionTxt.setText(RsdAllSectionsCoursesFragment.fragment.classData.get(RsdAllSectionsCoursesFragment.fragment.classIndex).name);
                            RsdAllSectionsCoursesFragment.fragment.periodData.clear();
                            Javascript.UpdateSection(webView,RsdAllSectionsCoursesFragment.fragment.classData.get(RsdAllSectionsCoursesFragment.fragment.classIndex).value);
                        }
                    });
                }else{
                    RsdAllSectionsCoursesFragment.fragment.classIndex = -1;
                    RsdAllSectionsCoursesFragment.fragment.classData.clear();
                    //update department
                    RsdAllSectionsCoursesFragment.fragment.departmentIndex++;
                    if (RsdAllSectionsCoursesFragment.fragment.departmentIndex < RsdAllSectionsCoursesFragment.fragment.departmentData.size()){
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Javascript.UpdateDepartment(webView,RsdAllSectionsCoursesFragment.fragment.departmentData.get(RsdAllSectionsCoursesFragment.fragment.departmentIndex).value);
                            }
                        });
                    }else {
                        RsdAllSectionsCoursesFragment.fragment.departmentIndex = -1;
                        RsdAllSectionsCoursesFragment.fragment.departmentData.clear();
                        //update level
                        RsdAllSectionsCoursesFragment.fragment.levelIndex++;
                        if (RsdAllSectionsCoursesFragment.fragment.levelIndex < RsdAllSectionsCoursesFragment.fragment.levelsData.size()) {
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RsdAllSectionsCoursesFragment.fragment.mharahContainer.setVisibility(View.GONE);
                                    RsdAllSectionsCoursesFragment.fragment.courseTxt.setText("-");
                                    RsdAllSectionsCoursesFragment.fragment.sectionTxt.setText("-");
                                    RsdAllSectionsCoursesFragment.fragment.levelTxt.setText(RsdAllSectionsCoursesFragment.fragment.levelsData.get(RsdAllSectionsCoursesFragment.fragment.levelIndex).name);
                                    Javascript.UpdateLevel(webView,RsdAllSectionsCoursesFragment.fragment.levelsData.get(RsdAllSectionsCoursesFragment.fragment.levelIndex).value);
                                }
                            });
                        } else {
                            RsdAllSectionsCoursesFragment.fragment.levelIndex = -1;
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RsdAllSectionsCoursesFragment.fragment.rsdInfoContainer.setVisibility(View.GONE);
                                    RsdAllSectionsCoursesFragment.fragment.mharahContainer.setVisibility(View.GONE);
                                    RsdAllSectionsCoursesFragment.fragment.btnRsd.setVisibility(View.VISIBLE);
                                    RsdAllSectionsCoursesFragment.fragment.progressContainer.setVisibility(View.GONE);
                                    Toast.makeText(mContext, "تم الانتهاء من الرصد بنجاح", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            }else if (RsdAllSectionsCoursesFragment.fragment.isPeriod){
                //update period
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Javascript.UpdatePeriodCourse(webView,RsdAllSectionsCoursesFragment.fragment.periodValue);
                    }
                });
                // isPeriod is cleared once the period update is posted, so the period is applied
                // only once for this course.
                RsdAllSectionsCoursesFragment.fragment.isPeriod = false;
            }else if (RsdAllSectionsCoursesFragment.fragment.skillIndex == - 1
                    && RsdAllSectionsCoursesFragment.fragment.skillsData.size() > 0){
                // Reached when skills are loaded and none is saved yet: skill 0 is shown as
                // "(1/n)" and saved with the chosen evaluation under operation
                // RsdAllSectionsSaveSkill; four skills give "(1/4)".
                RsdAllSectionsCoursesFragment.fragment.skillIndex = 0;
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RsdAllSectionsCoursesFragment.fragment.mharahTitleTxt.setText("المهارة ("+(RsdAllSectionsCoursesFragment.fragment.skillIndex + 1) +"/"+RsdAllSectionsCoursesFragment.fragment.skillsData.size()+")");
                        RsdAllSectionsCoursesFragment.fragment.mharahTxt.setText(RsdAllSectionsCoursesFragment.fragment.skillsData.get(RsdAllSectionsCoursesFragment.fragment.skillIndex).name.trim());
                        RsdAllSectionsCoursesFragment.fragment.mharahContainer.setVisibility(View.VISIBLE);
                        //send skill after finish process
                        mContext.operation = OperationType.RsdAllSectionsSaveSkill;
                        Javascript.SaveEvalCourse(webView,RsdAllSectionsCoursesFragment.fragment.skillsData.get(RsdAllSectionsCoursesFragment.fragment.skillIndex).value,RsdAllSectionsCoursesFragment.fragment.evalValue);
                    }
                });
            } else {
                // No step applies, so the call only refreshes the bottom sheet list.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RsdAllSectionsCoursesFragment.fragment.bottomSheetDialogFragment.refresh();
                    }
                });
            }
        } else if (GradeRasdDetailsFragment.fragment != null && GradeRasdDetailsFragment.fragment.bottomSheetDialogFragment != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // In the separated layout the adapter is reset and redrawn, and the save
                    // button appears only with more than one student entry, since StudentGrade
                    // puts a leading "all" entry at index 0; without the separated layout the
                    // bottom sheet is refreshed.
                    if (GradeRasdDetailsFragment.fragment != null && GradeRasdDetailsFragment.fragment.isSeparated){
                        if (GradeRasdDetailsFragment.fragment.isSeparated)
                            ((GradeAdapter) GradeRasdDetailsFragment.fragment.adapter).reset();
                        else
                            ((GradeDetailAdapter) GradeRasdDetailsFragment.fragment.adapter).reset();
                        GradeRasdDetailsFragment.fragment.adapter.notifyDataSetChanged();
                        GradeRasdDetailsFragment.fragment.btnSave.setVisibility(GradeRasdDetailsFragment.fragment.studentData.size() > 1 ? View.VISIBLE : View.GONE);
                    }else
                        GradeRasdDetailsFragment.fragment.bottomSheetDialogFragment.refresh();
                }
            });
        } else if (GradeRasdFragment.fragment != null && GradeRasdFragment.fragment.bottomSheetDialogFragment != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GradeRasdFragment.fragment.bottomSheetDialogFragment.refresh();
                }
            });
        } else if (ReportGradeFragment.fragment != null && ReportGradeFragment.fragment.bottomSheetDialogFragment != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ReportGradeFragment.fragment.bottomSheetDialogFragment.refresh();
                }
            });
        } else if (WhdaSkillFragment.fragment != null && WhdaSkillFragment.fragment.bottomSheetDialogFragment != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WhdaSkillFragment.fragment.bottomSheetDialogFragment.refresh();
                }
            });
        } else if (WhdaAllRsdFragment.fragment != null){
            // For the all-whda screen this ends the loading phase: the first call shows the
            // evaluation panel and hides the progress text and bar; later calls find the panel
            // visible and change nothing.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (WhdaAllRsdFragment.fragment.evalContainer.getVisibility() == View.GONE) {
                        WhdaAllRsdFragment.fragment.evalContainer.setVisibility(View.VISIBLE);
                        WhdaAllRsdFragment.fragment.txtProgress.setVisibility(View.GONE);
                        WhdaAllRsdFragment.fragment.progress.setVisibility(View.GONE);
                    }
                }
            });
        } else if (WhdaSkillEditFragment.fragment != null && WhdaSkillEditFragment.fragment.bottomSheetDialogFragment != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WhdaSkillEditFragment.fragment.bottomSheetDialogFragment.refresh();
                }
            });
        } else if (ReportWhdaFragment.fragment != null && ReportWhdaFragment.fragment.bottomSheetDialogFragment != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ReportWhdaFragment.fragment.bottomSheetDialogFragment.refresh();
                }
            });
        }
    }

    /**
     * Same dispatch as GetLevels, for department options; RsdSectionsFragment is not among the
     * targets here.
     */
    @JavascriptInterface
    public void GetDepartments(final String name,final String value){
        if (RsdStudentFragment.fragment != null && RsdStudentFragment.fragment.departmentData != null){
            RsdStudentFragment.fragment.departmentData.add(new OptionData(name,value));
        }else if (RsdSkillFragment.fragment != null && RsdSkillFragment.fragment.departmentData != null){
            RsdSkillFragment.fragment.departmentData.add(new OptionData(name,value));
        }else if (RsdCourseFragment.fragment != null && RsdCourseFragment.fragment.departmentData != null){
            RsdCourseFragment.fragment.departmentData.add(new OptionData(name,value));
        }else if (ReportFragment.fragment != null && ReportFragment.fragment.departmentData != null){
            ReportFragment.fragment.departmentData.add(new OptionData(name,value));
        }else if (RsdMaharatFragment.fragment != null && RsdMaharatFragment.fragment.departmentData != null){
            RsdMaharatFragment.fragment.departmentData.add(new OptionData(name,value));
        }else if (RsdAllSectionsCoursesFragment.fragment != null && RsdAllSectionsCoursesFragment.fragment.departmentData != null){
            RsdAllSectionsCoursesFragment.fragment.departmentData.add(new OptionData(name,value));
        }else if (GradeRasdFragment.fragment != null && GradeRasdFragment.fragment.departmentData != null){
            GradeRasdFragment.fragment.departmentData.add(new OptionData(name,value));
        }else if (ReportGradeFragment.fragment != null && ReportGradeFragment.fragment.departmentData != null){
            ReportGradeFragment.fragment.departmentData.add(new OptionData(name,value));
        }else if (WhdaSkillFragment.fragment != null && WhdaSkillFragment.fragment.departmentData != null){
            WhdaSkillFragment.fragment.departmentData.add(new OptionData(name,value));
        }else if (WhdaAllRsdFragment.fragment != null && WhdaAllRsdFragment.fragment.departmentData != null){
            WhdaAllRsdFragment.fragment.departmentData.add(new OptionData(name,value));
        }else if (WhdaSkillEditFragment.fragment != null && WhdaSkillEditFragment.fragment.departmentData != null){
            WhdaSkillEditFragment.fragment.departmentData.add(new OptionData(name,value));
        }else if (ReportWhdaFragment.fragment != null && ReportWhdaFragment.fragment.departmentData != null){
            ReportWhdaFragment.fragment.departmentData.add(new OptionData(name,value));
        }
    }

    /**
     * Same dispatch for class options; neither RsdSectionsFragment nor WhdaAllRsdFragment receives
     * classes from this method.
     */
    @JavascriptInterface
    public void GetClasses(final String name,final String value){
        if (RsdStudentFragment.fragment != null && RsdStudentFragment.fragment.classData != null){
            RsdStudentFragment.fragment.classData.add(new OptionData(name,value));
        }else if (RsdSkillFragment.fragment != null && RsdSkillFragment.fragment.classData != null){
            RsdSkillFragment.fragment.classData.add(new OptionData(name,value));
        }else if (RsdCourseFragment.fragment != null && RsdCourseFragment.fragment.classData != null){
            RsdCourseFragment.fragment.classData.add(new OptionData(name,value));
        }else if (ReportFragment.fragment != null && ReportFragment.fragment.classData != null){
            ReportFragment.fragment.classData.add(new OptionData(name,value));
        }else if (RsdMaharatFragment.fragment != null && RsdMaharatFragment.fragment.classData != null){
            RsdMaharatFragment.fragment.classData.add(new OptionData(name,value));
        }else if (RsdAllSectionsCoursesFragment.fragment != null && RsdAllSectionsCoursesFragment.fragment.classData != null){
            RsdAllSectionsCoursesFragment.fragment.classData.add(new OptionData(name,value));
        }else if (GradeRasdFragment.fragment != null && GradeRasdFragment.fragment.classData != null){
            GradeRasdFragment.fragment.classData.add(new OptionData(name,value));
        }else if (ReportGradeFragment.fragment != null && ReportGradeFragment.fragment.classData != null){
            ReportGradeFragment.fragment.classData.add(new OptionData(name,value));
        }else if (WhdaSkillFragment.fragment != null && WhdaSkillFragment.fragment.classData != null){
            WhdaSkillFragment.fragment.classData.add(new OptionData(name,value));
        }else if (WhdaSkillEditFragment.fragment != null && WhdaSkillEditFragment.fragment.classData != null){
            WhdaSkillEditFragment.fragment.classData.add(new OptionData(name,value));
        }else if (ReportWhdaFragment.fragment != null && ReportWhdaFragment.fragment.classData != null){
            ReportWhdaFragment.fragment.classData.add(new OptionData(name,value));
        }
    }

    /**
     * Course options, except that the three whda fragments put them into whdaTypeData, where the
     * first option added to an empty list is preceded by an "all" entry ("الكل") valued "-99".
     * Example: the first call with ("X","5") leaves [("الكل","-99"), ("X","5")]; the second call
     * only appends.
     */
    @JavascriptInterface
    public void GetCourses(final String name,final String value){
        if (RsdStudentFragment.fragment != null && RsdStudentFragment.fragment.coursesData != null){
            RsdStudentFragment.fragment.coursesData.add(new OptionData(name,value));
        }else if (RsdCourseFragment.fragment != null && RsdCourseFragment.fragment.coursesData != null){
            RsdCourseFragment.fragment.coursesData.add(new OptionData(name,value));
        }else if (ReportFragment.fragment != null && ReportFragment.fragment.coursesData != null){
            ReportFragment.fragment.coursesData.add(new OptionData(name,value));
        }else if (RsdMaharatFragment.fragment != null && RsdMaharatFragment.fragment.coursesData != null){
            RsdMaharatFragment.fragment.coursesData.add(new OptionData(name,value));
        }else if (RsdAllSectionsCoursesFragment.fragment != null && RsdAllSectionsCoursesFragment.fragment.coursesData != null){
            RsdAllSectionsCoursesFragment.fragment.coursesData.add(new OptionData(name,value));
        }else if (GradeRasdFragment.fragment != null && GradeRasdFragment.fragment.coursesData != null){
            GradeRasdFragment.fragment.coursesData.add(new OptionData(name,value));
        }else if (ReportGradeFragment.fragment != null && ReportGradeFragment.fragment.coursesData != null){
            ReportGradeFragment.fragment.coursesData.add(new OptionData(name,value));
        }else if (WhdaSkillFragment.fragment != null && WhdaSkillFragment.fragment.whdaTypeData != null){
            if (WhdaSkillFragment.fragment.whdaTypeData.size() == 0){
                WhdaSkillFragment.fragment.whdaTypeData.add(new OptionData("الكل","-99"));
            }
            WhdaSkillFragment.fragment.whdaTypeData.add(new OptionData(name,value));
        }else if (WhdaSkillEditFragment.fragment != null && WhdaSkillEditFragment.fragment.whdaTypeData != null){
            if (WhdaSkillEditFragment.fragment.whdaTypeData.size() == 0){
                WhdaSkillEditFragment.fragment.whdaTypeData.add(new OptionData("الكل","-99"));
            }
            WhdaSkillEditFragment.fragment.whdaTypeData.add(new OptionData(name,value));
        }else if (ReportWhdaFragment.fragment != null && ReportWhdaFragment.fragment.whdaTypeData != null){
            if (ReportWhdaFragment.fragment.whdaTypeData.size() == 0){
                ReportWhdaFragment.fragment.whdaTypeData.add(new OptionData("الكل","-99"));
            }
            ReportWhdaFragment.fragment.whdaTypeData.add(new OptionData(name,value));
        }
    }

    /**
     * Period options; the whda fragments receive these into whdaData instead, which for the
     * all-whda screen is the list checkWhda steps through.
     */
    @JavascriptInterface
    public void GetPeriods(final String name,final String value){
        if (RsdStudentFragment.fragment != null && RsdStudentFragment.fragment.periodData != null){
            RsdStudentFragment.fragment.periodData.add(new OptionData(name,value));
        }else if (RsdSectionsFragment.fragment != null && RsdSectionsFragment.fragment.periodData != null){
            RsdSectionsFragment.fragment.periodData.add(new OptionData(name,value));
        }else if (RsdSkillFragment.fragment != null && RsdSkillFragment.fragment.periodData != null){
            RsdSkillFragment.fragment.periodData.add(new OptionData(name,value));
        }else if (RsdCourseFragment.fragment != null && RsdCourseFragment.fragment.periodData != null){
            RsdCourseFragment.fragment.periodData.add(new OptionData(name,value));
        }else if (ReportFragment.fragment != null && ReportFragment.fragment.periodData != null){
            ReportFragment.fragment.periodData.add(new OptionData(name,value));
        }else if (RsdMaharatFragment.fragment != null && RsdMaharatFragment.fragment.periodData != null){
            RsdMaharatFragment.fragment.periodData.add(new OptionData(name,value));
        }else if (RsdAllSectionsCoursesFragment.fragment != null && RsdAllSectionsCoursesFragment.fragment.periodData != null){
            RsdAllSectionsCoursesFragment.fragment.periodData.add(new OptionData(name,value));
        }else if (GradeRasdFragment.fragment != null && GradeRasdFragment.fragment.periodData != null){
            GradeRasdFragment.fragment.periodData.add(new OptionData(name,value));
        }else if (ReportGradeFragment.fragment != null && ReportGradeFragment.fragment.periodData != null){
            ReportGradeFragment.fragment.periodData.add(new OptionData(name,value));
        }else if (WhdaSkillFragment.fragment != null && WhdaSkillFragment.fragment.whdaData != null){
            WhdaSkillFragment.fragment.whdaData.add(new OptionData(name,value));
        }else if (WhdaAllRsdFragment.fragment != null && WhdaAllRsdFragment.fragment.whdaData != null){
            WhdaAllRsdFragment.fragment.whdaData.add(new OptionData(name,value));
        }else if (WhdaSkillEditFragment.fragment != null && WhdaSkillEditFragment.fragment.whdaData != null){
            WhdaSkillEditFragment.fragment.whdaData.add(new OptionData(name,value));
        }else if (ReportWhdaFragment.fragment != null && ReportWhdaFragment.fragment.whdaData != null){
            ReportWhdaFragment.fragment.whdaData.add(new OptionData(name,value));
        }
    }

    /**
     * Student options go to the first of three fragments that has its student list;
     * WhdaAllRsdFragment's list is the one checkStudent walks.
     */
    @JavascriptInterface
    public void GetStudents(final String name,final String value){
        if (RsdStudentFragment.fragment != null && RsdStudentFragment.fragment.studentData != null){
            RsdStudentFragment.fragment.studentData.add(new OptionData(name,value));
        }else if (WhdaSkillEditFragment.fragment != null && WhdaSkillEditFragment.fragment.studentData != null){
            WhdaSkillEditFragment.fragment.studentData.add(new OptionData(name,value));
        }else if (WhdaAllRsdFragment.fragment != null && WhdaAllRsdFragment.fragment.studentData != null){
            WhdaAllRsdFragment.fragment.studentData.add(new OptionData(name,value));
        }
    }

    /**
     * Adds one student row for the student entry screen with five fixed evaluation choices,
     * labelled in Arabic from full mastery (100%) down to absent. Each choice value is its code,
     * ",", and the second comma-separated field of codes: with codes "a,b" the values are "1,b",
     * "3,b", "4,b", "0,b" and "2,b", so codes needs at least two fields. The last constructor
     * argument is true when extra contains the style colour rgb(255, 255, 204).
     */
    @JavascriptInterface
    public void GetSkills(final String id,final String name,final String code,final String levelCodes,final String codes,final String extra) {
        if (RsdStudentFragment.fragment != null && RsdStudentFragment.fragment.items != null) {
            String[] data = codes.split(",");
            List<OptionData> rsdData = new ArrayList<>();
            rsdData.add(new OptionData("متقن للمعيار 100%","1," + data[1]));
            rsdData.add(new OptionData("متقن للمعيار من 90% الى أقل من 100%","3," + data[1]));
            rsdData.add(new OptionData("متقن للمعيار من 80% الى أقل من 90%","4," + data[1]));
            rsdData.add(new OptionData("غير متقن للمعيار أقل من 80%","0," + data[1]));
            rsdData.add(new OptionData("غائب","2," + data[1]));
            RsdStudentFragment.fragment.items.add(new RsdStudent(id, name, code, rsdData,levelCodes,codes,
                    extra.trim().contains("rgb(255, 255, 204)")));
        }
    }

    /**
     * Redraws the student list, shows the save button only when there is at least one row, and
     * hides the loading indicator.
     */
    @JavascriptInterface
    public void NotifyStudentAdapter(){
        if (RsdStudentFragment.fragment != null && RsdStudentFragment.fragment.adapter != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    RsdStudentFragment.fragment.adapter.notifyDataSetChanged();
                    if (RsdStudentFragment.fragment.items.size() > 0)
                        RsdStudentFragment.fragment.btnSave.setVisibility(View.VISIBLE);
                    else
                        RsdStudentFragment.fragment.btnSave.setVisibility(View.GONE);
                    RsdStudentFragment.fragment.progress.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Semester options go only to the skill fragment.
     */
    @JavascriptInterface
    public void GetSemester(final String name,final String value){
        if (RsdSkillFragment.fragment != null && RsdSkillFragment.fragment.semesterData != null){
            RsdSkillFragment.fragment.semesterData.add(new OptionData(name,value));
        }
    }

    /**
     * Two-argument skill overload: ReportFragment receives the options in skillsItem, the list
     * ReportStart later walks, and RsdMaharatFragment in mharahData without a style flag.
     */
    @JavascriptInterface
    public void GetSkills(final String name,final String value){
        if (RsdCourseFragment.fragment != null && RsdCourseFragment.fragment.skillsData != null){
            RsdCourseFragment.fragment.skillsData.add(new OptionData(name,value));
        }else if (ReportFragment.fragment != null && ReportFragment.fragment.skillsItem != null){
            ReportFragment.fragment.skillsItem.add(new OptionData(name,value));
        }else if (RsdMaharatFragment.fragment != null && RsdMaharatFragment.fragment.mharahData != null){
            RsdMaharatFragment.fragment.mharahData.add(new OptionData(name,value));
        }else if (RsdAllSectionsCoursesFragment.fragment != null && RsdAllSectionsCoursesFragment.fragment.skillsData != null){
            RsdAllSectionsCoursesFragment.fragment.skillsData.add(new OptionData(name,value));
        }else if (WhdaSkillFragment.fragment != null && WhdaSkillFragment.fragment.skillsData != null){
            WhdaSkillFragment.fragment.skillsData.add(new OptionData(name,value));
        }}

    /**
     * Skill type options for the report screen only.
     */
    @JavascriptInterface
    public void GetSkillsTypeReport(final String name,final String value){
        if (ReportFragment.fragment != null && ReportFragment.fragment.maharahTypeData != null){
            ReportFragment.fragment.maharahTypeData.add(new OptionData(name,value));
        }
    }

    /**
     * Three-argument overload: only RsdMaharatFragment uses the style, flagging the option when it
     * contains rgb(255, 255, 204); the other targets drop it.
     */
    @JavascriptInterface
    public void GetSkills(final String name,final String value, final String style){
        if (RsdMaharatFragment.fragment != null && RsdMaharatFragment.fragment.mharahData != null){
            RsdMaharatFragment.fragment.mharahData.add(new OptionData(name,value,style.trim().contains("rgb(255, 255, 204)")));
        }else if (WhdaSkillFragment.fragment != null && WhdaSkillFragment.fragment.skillsData != null){
            WhdaSkillFragment.fragment.skillsData.add(new OptionData(name,value));
        }else if (WhdaAllRsdFragment.fragment != null && WhdaAllRsdFragment.fragment.skillsData != null){
            WhdaAllRsdFragment.fragment.skillsData.add(new OptionData(name,value));
        }else if (ReportWhdaFragment.fragment != null && ReportWhdaFragment.fragment.skillsData != null){
            ReportWhdaFragment.fragment.skillsData.add(new OptionData(name,value));
        }
    }

    /**
     * No-argument overload marking the end of the report's skill list: the save button and
     * progress text become visible and the progress container is hidden.
     */
    @JavascriptInterface
    public void GetSkills(){
        if (ReportFragment.fragment != null && ReportFragment.fragment.btnSave != null && ReportFragment.fragment.progressContainer != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ReportFragment.fragment.btnSave.setVisibility(View.VISIBLE);
                    ReportFragment.fragment.progressContainer.setVisibility(View.GONE);
                    ReportFragment.fragment.txtProgress.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Same as the end of the skill list, but leaves txtProgress as it is.
     */
    @JavascriptInterface
    public void Report(){
        if (ReportFragment.fragment != null && ReportFragment.fragment.btnSave != null && ReportFragment.fragment.progressContainer != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ReportFragment.fragment.btnSave.setVisibility(View.VISIBLE);
                    ReportFragment.fragment.progressContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Stores the report header. The three school lines are joined with line breaks, and the title
     * loses its last ten characters after trimming; a 16-character title keeps its first six. A
     * trimmed title shorter than ten characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    @JavascriptInterface
    public void ReportInfo(String date,String school1, String school2, String school3, String semester, String title, String academicYear){
        if (ReportFragment.fragment != null){
            ReportFragment.fragment.reportDate = date.trim();
            ReportFragment.fragment.reportSchool = ""+school1.trim() + "\n"+ school2.trim() + "\n" + school3.trim();
            ReportFragment.fragment.reportSemester = semester.trim();
            ReportFragment.fragment.reportTitle = title.trim().substring(0, title.trim().length() - 10);
            ReportFragment.fragment.reportAcademicYear = academicYear.trim();
        }
    }

    /**
     * Each skill is inserted at the front, so the list ends in reverse call order: A then B gives
     * [B, A].
     */
    @JavascriptInterface
    public void ReportSkills(final String value,final String name){
        if (ReportFragment.fragment != null && ReportFragment.fragment.skillsData != null){
            ReportFragment.fragment.skillsData.add(0,new OptionData(name,value));
        }
    }

    /**
     * Each student starts with an empty grades list that ReportEvalRecord fills, one value per
     * skill.
     */
    @JavascriptInterface
    public void ReportStudent(final String name){
        if (ReportFragment.fragment != null && ReportFragment.fragment.students != null){
            ReportFragment.fragment.students.add(new Student(name,new ArrayList<String>()));
        }
    }

    /**
     * Records paging state: currentPage is set to 2 on every call, while studentIndex and
     * totalPage come from the page.
     */
    @JavascriptInterface
    public void ReportNextPage(int index, int total){
        if (ReportFragment.fragment != null){
            ReportFragment.fragment.studentIndex = index;
            ReportFragment.fragment.currentPage = 2;
            ReportFragment.fragment.totalPage = total;
        }
    }

    /**
     * Type 0 builds the PDF directly, on the bridge thread. Type 1 first collects evaluations:
     * operation becomes RsdCourseLoad and the student page is opened. Other types do nothing.
     */
    @JavascriptInterface
    public void ReportGenerate(){
        if (ReportFragment.fragment != null){
            switch (ReportFragment.fragment.type){
                case 0:
                    ReportFragment.fragment.generatePdf();
                    break;
                case 1:
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ReportFragment.fragment.txtProgress.setText("جاري تجميع التقيمات");
                            mContext.operation = OperationType.RsdCourseLoad;
                            Javascript.OpenRsdStudent(webView);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Steps through the report's skills, one per call. selectedIndex returns to 0 so this skill's
     * values are recorded from the first student on, and selectedSkillsIndex goes from -1 to 0 on
     * the first call and up by one after that. Example with three skills: calls use 0, 1 and 2,
     * and the fourth call, at 3, switches the page to an empty report and builds the PDF.
     */
    @JavascriptInterface
    public void ReportStart(){
        if (ReportFragment.fragment != null){
            ReportFragment.fragment.selectedIndex = 0;
            if (ReportFragment.fragment.selectedSkillsIndex == -1)
                ReportFragment.fragment.selectedSkillsIndex = 0;
            else
                ReportFragment.fragment.selectedSkillsIndex++;
            if (ReportFragment.fragment.selectedSkillsIndex < ReportFragment.fragment.skillsItem.size()){
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ReportFragment.fragment.infoContainer.setVisibility(View.VISIBLE);
                        ReportFragment.fragment.txtInfo.setText(ReportFragment.fragment.skillsItem.get(ReportFragment.fragment.selectedSkillsIndex).name);
                        Javascript.ReportGetEvalSearch(webView,ReportFragment.fragment.skillsItem.get(ReportFragment.fragment.selectedSkillsIndex).value);
                    }
                });
            }else{
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ReportFragment.fragment.infoContainer.setVisibility(View.GONE);
                        mContext.operation = OperationType.ReportEmprtyLoad;
                        Javascript.OpenEmptyReport(mContext.webview);
                    }
                });
                // generatePdf runs here on the bridge thread right after the UI work is posted, so
                // it does not wait for that runnable.
                ReportFragment.fragment.generatePdf();
                }
        }
    }

    /**
     * Asks the page, through Javascript.generateReport, to produce the report again.
     */
    @JavascriptInterface
    public void RegeneratePdf(){
        Javascript.generateReport(webView);
    }

    /**
     * Appends one evaluation to the current student and moves to the next. Values past the last
     * student are dropped, and a selectedIndex of -1 turns recording off. Example: with two
     * students and selectedIndex 0, three calls fill students 0 and 1 and the third is ignored.
     */
    @JavascriptInterface
    public void ReportEvalRecord(final String value){
        if (ReportFragment.fragment != null && ReportFragment.fragment.selectedIndex != -1 && ReportFragment.fragment.selectedIndex < ReportFragment.fragment.students.size()){
            ReportFragment.fragment.students.get(ReportFragment.fragment.selectedIndex++).grades.add(value);
        }
    }

    /**
     * Adds one section row with its id, name, level and department; NotMonitoredSectionsNotify
     * redraws the list afterwards.
     */
    @JavascriptInterface
    public void NotMonitoredSections(final String id,final String name,final String level,final String department){
        if (RsdSectionsFragment.fragment != null && RsdSectionsFragment.fragment.items != null){
            RsdSectionsFragment.fragment.items.add(new RsdSection(id,name,level,department));
        }
    }

    /**
     * Redraws the section list on the UI thread after its rows were added.
     */
    @JavascriptInterface
    public void NotMonitoredSectionsNotify(){
        if (RsdSectionsFragment.fragment != null && RsdSectionsFragment.fragment.adapter != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RsdSectionsFragment.fragment.adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Adds one course, with its name and value, to the section course list.
     */
    @JavascriptInterface
    public void GetRsdSectionCourses(final String name, final String value){
        if (RsdSectionCourseFragment.fragment != null && RsdSectionCourseFragment.fragment.items != null){
            RsdSectionCourseFragment.fragment.items.add(new Course(name,value));
        }
    }

    /**
     * Redraws the course list and hides the loading panel.
     */
    @JavascriptInterface
    public void RsdSectionCoursesNotify(){
        if (RsdSectionCourseFragment.fragment != null && RsdSectionCourseFragment.fragment.adapter != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RsdSectionCourseFragment.fragment.adapter.notifyDataSetChanged();
                    RsdSectionCourseFragment.fragment.progressContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Keeps the first skill count: noSkills is set only while it is 0, so later counts are ignored
     * until it is reset. The count must be decimal digits, or Integer.parseInt throws
     * NumberFormatException.
     */
    @JavascriptInterface
    public void SetSectionSkillsLength(final String count){
        if (RsdSectionCourseFragment.fragment.noSkills == 0)
            RsdSectionCourseFragment.fragment.noSkills = Integer.parseInt(count);
    }

    /**
     * Shows progress as "(current/total)" from the fragment's currentSkill and the count kept by
     * SetSectionSkillsLength; currentSkill 2 with noSkills 5 shows "(2/5)".
     */
    @JavascriptInterface
    public void SetSectionSkillsInfo(final String skillName){
        if (RsdSectionCourseFragment.fragment != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RsdSectionCourseFragment.fragment.mharahTitleTxt.setText("المهارة ("+ RsdSectionCourseFragment.fragment.currentSkill+"/"+ RsdSectionCourseFragment.fragment.noSkills +")");
                    RsdSectionCourseFragment.fragment.mharahTxt.setText(skillName);
                    RsdSectionCourseFragment.fragment.mharahContainer.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Shows the page's message in the skill screen's message box.
     */
    @JavascriptInterface
    public void SkillsShowMsg(final String msg){
        if (RsdSkillFragment.fragment != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RsdSkillFragment.fragment.txtMsg.setText(msg);
                    RsdSkillFragment.fragment.msgContainer.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Adds one skill course row with id, name, level and department.
     */
    @JavascriptInterface
    public void SkillCourse(final String id, final String name, final String level,final String department){
        if (RsdSkillFragment.fragment != null && RsdSkillFragment.fragment.items != null){
            RsdSkillFragment.fragment.items.add(new RsdMhara(id,name,level,department));
        }
    }

    /**
     * Redraws the skill list; progress is reached through the fragment class, as a static field,
     * not through the instance.
     */
    @JavascriptInterface
    public void NotifySkillsAdapter(){
        if (RsdSkillFragment.fragment != null && RsdSkillFragment.fragment.adapter != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RsdSkillFragment.fragment.adapter.notifyDataSetChanged();
                    RsdSkillFragment.progress.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Adds one student row with id, name and mobile; its evaluation choices are added later by
     * AddSkillStudentEval.
     */
    @JavascriptInterface
    public void AddSkillStudent(final String id, final String name, final String mobile){
        if (RsdMharatStudentFragment.fragment != null && RsdMharatStudentFragment.fragment.items != null){
            RsdMharatStudentFragment.fragment.items.add(new SkillStudent(id,name,mobile));
        }
    }

    /**
     * Adds one evaluation choice to the student at 1-based position index, so index 1 is items[0];
     * a position beyond the list is skipped. EvalIndex is overwritten on each call, so the last
     * evIndex sent for a student stays.
     */
    @JavascriptInterface
    public void AddSkillStudentEval(String name,String value,int index,int evIndex){
        if (RsdMharatStudentFragment.fragment != null && RsdMharatStudentFragment.fragment.items != null){
            if ((index -1) < RsdMharatStudentFragment.fragment.items.size()){
                RsdMharatStudentFragment.fragment.items.get((index -1)).EvalIndex = evIndex;
                RsdMharatStudentFragment.fragment.items.get((index -1)).rsdData.add(new OptionData(name,value));
            }
        }
    }

    /**
     * Redraws the student list and hides the loading panel.
     */
    @JavascriptInterface
    public void NotifySkillStudent(){
        if (RsdMharatStudentFragment.fragment != null && RsdMharatStudentFragment.fragment.adapter != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RsdMharatStudentFragment.fragment.adapter.notifyDataSetChanged();
                    RsdMharatStudentFragment.fragment.progressContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Grade system options go to the grade selection screen, or to the grade report screen when
     * the first is absent.
     */
    @JavascriptInterface
    public void GetGradeSystem(String name, String value){
        if (GradeRasdFragment.fragment != null && GradeRasdFragment.fragment.systemData != null){
            GradeRasdFragment.fragment.systemData.add(new OptionData(name,value));
        }else
        if (ReportGradeFragment.fragment != null && ReportGradeFragment.fragment.systemData != null){
            ReportGradeFragment.fragment.systemData.add(new OptionData(name,value));
        }
    }

    /**
     * Shows a grade error message. On the grade details screen, besides showing the message, the
     * non-separated layout moves on to the next student when one exists: txtStudent's tag holds
     * the shown student's value, and pos is that value plus one, used as an index into
     * studentData, which matches the values StudentGrade1 and StudentFinalGrade assign, since
     * those equal list positions. Example: tag "3" with six entries moves to entry 4; tag "0", the
     * "all" entry, clears the rows instead.
     */
    @JavascriptInterface
    public void showGradeError(final String msg){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (GradeRasdDetailsFragment.fragment != null) {
                    GradeRasdDetailsFragment.fragment.progress.setVisibility(View.GONE);
                    GradeRasdDetailsFragment.fragment.msgContainer.setVisibility(View.VISIBLE);
                    GradeRasdDetailsFragment.fragment.msgTxt.setText(msg);
                    GradeRasdDetailsFragment.fragment.progressBar.setVisibility(View.GONE);
                    GradeRasdDetailsFragment.fragment.btnSave.setVisibility(View.VISIBLE);
                    GradeRasdDetailsFragment.fragment.scrollToBottom();
                    if (!GradeRasdDetailsFragment.fragment.isSeparated) {
                        if (GradeRasdDetailsFragment.fragment.studentData.size() > 0) {
                            int pos = Integer.parseInt(GradeRasdDetailsFragment.fragment.txtStudent.getTag().toString().trim()) + 1;
                            if ((pos - 1) == 0) {
                                GradeRasdDetailsFragment.fragment.items.clear();
                                GradeRasdDetailsFragment.fragment.adapter.notifyDataSetChanged();
                            } else {
                                boolean next = pos != 1 & pos < GradeRasdDetailsFragment.fragment.studentData.size();
                                if (next) {
                                    GradeRasdDetailsFragment.fragment.txtStudent.setTag(GradeRasdDetailsFragment.fragment.studentData.get(pos).value);
                                    GradeRasdDetailsFragment.fragment.txtStudent.setText(GradeRasdDetailsFragment.fragment.studentData.get(pos).name);
                                }
                            }
                            // The toast appears only in the non-separated layout with at least one
                            // student entry; other cases rely on msgTxt alone.
                            Toast.makeText(mContext,""+msg,Toast.LENGTH_SHORT).show();
                        }
                    }
                }else if (GradeRasdFragment.fragment != null){
                        // Without a details screen, the grade selection screen shows the message
                        // in its own box.
                        GradeRasdFragment.fragment.progress.setVisibility(View.GONE);
                        GradeRasdFragment.fragment.msgContainer.setVisibility(View.VISIBLE);
                        GradeRasdFragment.fragment.msgTxt.setText(msg);
                }else if (ReportGradeFragment.fragment != null){
                    Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Receives the grade columns of the selected course: positions, types and titles. With no
     * columns it leaves the details screen if one exists, shows "no grades to add" and stops. From
     * the selection screen it opens a details screen, copying the chosen period, course, level,
     * department and section, unless one is already shown. It then stores the semester and the
     * columns and derives each column's maximum from the digits in its title.
     */
    @JavascriptInterface
    public void GradesInfo(String semester,int[] gradePositions,String[] gradeTypes,String[] gradeTitles){
        if (gradePositions.length == 0){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (GradeRasdDetailsFragment.fragment != null)
                        mContext.onBackPressed();
                    Toast.makeText(mContext,"لا يوجد درجات لاضافتها لهذه الماده",Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        if (GradeRasdFragment.fragment != null) {
            // A details screen is created only when the fragment tagged "fragment" is not already
            // one, so a repeated call keeps the shown screen and its studentData.
            if (!(mContext.getSupportFragmentManager().findFragmentByTag("fragment") instanceof GradeRasdDetailsFragment)) {
                GradeRasdDetailsFragment.fragment = new GradeRasdDetailsFragment();
                GradeRasdDetailsFragment.fragment.periodData = GradeRasdFragment.fragment.periodData;
                GradeRasdDetailsFragment.fragment.isSeparated = GradeRasdFragment.fragment.isSeparated;
                GradeRasdDetailsFragment.fragment.studentData = new ArrayList<>();
                GradeRasdDetailsFragment.fragment.selectedPeriod = GradeRasdFragment.fragment.period;
                GradeRasdDetailsFragment.fragment.course = GradeRasdFragment.fragment.txtCourse.getText().toString();
                GradeRasdDetailsFragment.fragment.coursesData = GradeRasdFragment.fragment.coursesData;
                GradeRasdDetailsFragment.fragment.level = GradeRasdFragment.fragment.txtLevel.getText().toString();
                GradeRasdDetailsFragment.fragment.department = GradeRasdFragment.fragment.txtDepartment.getText().toString();
                GradeRasdDetailsFragment.fragment.section = GradeRasdFragment.fragment.txtSection.getText().toString();
                FragmentHelper.changeFragment(mContext, GradeRasdDetailsFragment.fragment);
            }
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When a details screen exists its loader is hidden; otherwise the selection
                    // screen's save button is shown again.
                    if (GradeRasdDetailsFragment.fragment != null){
                        GradeRasdDetailsFragment.fragment.progress.setVisibility(View.GONE);
                    }else {
                        GradeRasdFragment.fragment.btnSave.setVisibility(View.VISIBLE);
                        GradeRasdFragment.fragment.progress.setVisibility(View.GONE);
                    }
                }
            });
            if (GradeRasdDetailsFragment.fragment != null){
                // The semester becomes "الثاني" (second) when the text contains "الفصل الثاني"
                // (second semester), and "الأول" (first) for any other text, empty text included.
                GradeRasdDetailsFragment.fragment.semester = semester.trim().contains("الفصل الثاني") ? "الثاني" :"الأول";
                GradeRasdDetailsFragment.fragment.gradePositions = gradePositions;
                GradeRasdDetailsFragment.fragment.gradeTypes = gradeTypes;
                GradeRasdDetailsFragment.fragment.gradeTitles = gradeTitles;
                GradeRasdDetailsFragment.fragment.gradeMax =new ArrayList<>();
                for (int i = 0; i < gradeTitles.length;i++){
                    // Removing every run of non-digits joins all digits of the title: "(20)" gives
                    // 20.0, while a title holding the numbers 1 and 10 gives 110.0. A title
                    // without digits gives 0.0, so gradeMax stays aligned with gradeTitles by
                    // position.
                    String max = gradeTitles[i].replaceAll("\\D+","");
                    if (!max.trim().equals(""))
                        GradeRasdDetailsFragment.fragment.gradeMax.add(Double.parseDouble(max));
                    else
                        GradeRasdDetailsFragment.fragment.gradeMax.add(0.0);
                }
            }
        }else if (ReportGradeFragment.fragment != null){
            // The report screen gets the same semester and column values directly, without any
            // screen change.
            ReportGradeFragment.fragment.semester = semester.trim().contains("الفصل الثاني") ? "الثاني" :"الأول";
            ReportGradeFragment.fragment.gradePositions = gradePositions;
            ReportGradeFragment.fragment.gradeTypes = gradeTypes;
            ReportGradeFragment.fragment.gradeTitles = gradeTitles;
            ReportGradeFragment.fragment.gradeMax =new ArrayList<>();
            for (int i = 0; i < gradeTitles.length;i++){
                String max = gradeTitles[i].replaceAll("\\D+","");
                if (!max.trim().equals(""))
                    ReportGradeFragment.fragment.gradeMax.add(Double.parseDouble(max));
                else
                    ReportGradeFragment.fragment.gradeMax.add(0.0);
            }
        }
    }

    /**
     * Each call adds one student with the grades array from the page; the grade report screen gets
     * no leading entry, so its students start at index 0.
     */
    @JavascriptInterface
    public void StudentGrade(final String name, final String id,String[] grades){
        if (GradeRasdDetailsFragment.fragment != null){
            if (GradeRasdDetailsFragment.fragment.studentData.size() == 0){
                // An entry "الكل" with value "0" and the grade count goes first, once, so real
                // students start at index 1, as the page's rows do: the separated list shows from
                // index 1 and its save writes entry i to row i.
                GradeRasdDetailsFragment.fragment.studentData.add(new OptionData("الكل","0",grades.length));
            }
            GradeRasdDetailsFragment.fragment.studentData.add(new OptionData(name,id,grades));
        }else if (ReportGradeFragment.fragment != null){
            ReportGradeFragment.fragment.studentData.add(new OptionData(name,id,grades));
        }
    }

    /**
     * Receives the two grade column titles and the column count index, where 6 means only the
     * short grade column exists. Each maximum is the digits of its title, 0.0 when there are none;
     * "(15)" gives 15.0. For the details screen these values are set inside the UI runnable, for
     * the report screen straight away.
     */
    @JavascriptInterface
    public void GradesInfo1(String semester,final String shortTitle, String toolTitle, final int index){
        String shortMax = shortTitle.replaceAll("\\D+","");
        //the tool grade is missing when there are six columns
        final String toolMax = index == 6 ? "" : toolTitle.replaceAll("\\D+","");
        if (GradeRasdFragment.fragment != null) {
            // Same screen creation as in GradesInfo, except that isSeparated and coursesData are
            // not copied here.
            if (!(mContext.getSupportFragmentManager().findFragmentByTag("fragment") instanceof GradeRasdDetailsFragment)) {
                GradeRasdDetailsFragment.fragment = new GradeRasdDetailsFragment();
                GradeRasdDetailsFragment.fragment.periodData = GradeRasdFragment.fragment.periodData;
                GradeRasdDetailsFragment.fragment.studentData = new ArrayList<>();
                GradeRasdDetailsFragment.fragment.selectedPeriod = GradeRasdFragment.fragment.period;
                GradeRasdDetailsFragment.fragment.course = GradeRasdFragment.fragment.txtCourse.getText().toString();
                GradeRasdDetailsFragment.fragment.level = GradeRasdFragment.fragment.txtLevel.getText().toString();
                GradeRasdDetailsFragment.fragment.department = GradeRasdFragment.fragment.txtDepartment.getText().toString();
                GradeRasdDetailsFragment.fragment.section = GradeRasdFragment.fragment.txtSection.getText().toString();
                FragmentHelper.changeFragment(mContext, GradeRasdDetailsFragment.fragment);
            }
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (GradeRasdDetailsFragment.fragment != null){
                        GradeRasdDetailsFragment.fragment.progress.setVisibility(View.GONE);
                    }else {
                        GradeRasdFragment.fragment.btnSave.setVisibility(View.VISIBLE);
                        GradeRasdFragment.fragment.progress.setVisibility(View.GONE);
                    }
                    if (GradeRasdDetailsFragment.fragment != null){
                        GradeRasdDetailsFragment.fragment.isOneGrade = (index == 6);
                        // The details screen keeps the semester in reportSemester, while the
                        // report screen below uses semester.
                        GradeRasdDetailsFragment.fragment.reportSemester = semester.trim().contains("الفصل الثاني") ? "الثاني" :"الأول";
                        GradeRasdDetailsFragment.fragment.maxShort = shortMax.trim().equals("") ? 0.0 : Double.parseDouble(shortMax);
                        GradeRasdDetailsFragment.fragment.maxTool =( index == 6 || toolMax.trim().equals("")) ? 0.0 : Double.parseDouble(toolMax);
                        GradeRasdDetailsFragment.fragment.shortTitle = shortTitle;
                        GradeRasdDetailsFragment.fragment.toolTitle = index == 6 ? "" : toolTitle;
                    }
                }
            });
        }else if (ReportGradeFragment.fragment != null){
            ReportGradeFragment.fragment.isOneGrade = index == 6;
            ReportGradeFragment.fragment.semester = semester.trim().contains("الفصل الثاني") ? "الثاني" :"الأول";
            ReportGradeFragment.fragment.maxShort = shortMax.trim().equals("") ? 0.0 : Double.parseDouble(shortMax);
            ReportGradeFragment.fragment.maxTool =( index == 6 || toolMax.trim().equals("")) ? 0.0 : Double.parseDouble(toolMax);
            ReportGradeFragment.fragment.shortTitle = shortTitle;
            ReportGradeFragment.fragment.toolTitle = index == 6 ? "" : toolTitle;
        }
    }

    /**
     * Adds one student of the short/tool layout. The details screen gets the "all" entry valued
     * "0" once; after it, each student's value is the list size before adding, which is its index,
     * so the first student gets "1". Blank text becomes "", the short grade is also emptied when
     * it reads "صفر" (zero) or the count is 6, and with a count of 6 the tool grade is emptied
     * too. The report screen has no leading entry, so its first student gets "0".
     */
    @JavascriptInterface
    public void StudentGrade1(final String name, final String stID, final String eduNO, final String shortGrade, final String toolGrade, final String gradeLevel, final int index){
        if (GradeRasdDetailsFragment.fragment != null){
            if (GradeRasdDetailsFragment.fragment.studentData.size() == 0){
                GradeRasdDetailsFragment.fragment.studentData.add(new OptionData("الكل","0"));
            }
            GradeRasdDetailsFragment.fragment.studentData.add(new OptionData(name,""+GradeRasdDetailsFragment.fragment.studentData.size() ,stID.trim().equals("") ? "" : stID,eduNO,shortGrade.trim().equals("") || shortGrade.trim().equals("صفر") || index == 6 ? "" : shortGrade,index == 6 ? "" : toolGrade ,gradeLevel.trim().equals("") ? "" : gradeLevel));
        }else if (ReportGradeFragment.fragment != null){
            ReportGradeFragment.fragment.studentData.add(new OptionData(name,""+ ReportGradeFragment.fragment.studentData.size() ,stID.trim().equals("") ? "" : stID,eduNO,shortGrade.trim().equals("") || shortGrade.trim().equals("صفر") || index == 6 ? "" : shortGrade,index == 6 ? "" : toolGrade ,gradeLevel.trim().equals("") ? "" : gradeLevel));
        }
    }

    /**
     * Adds one student of the final grade layout, with the same index values as StudentGrade1;
     * stID is not stored. The details screen ignores counts 6 and 7, which GradesFinalInfo treats
     * as having no final grades, while the report screen keeps them.
     */
    @JavascriptInterface
    public void StudentFinalGrade(final String name, final String stID, final String eduNO, final String finalGrade, final String totalGrade, final String firstTerm, final String gradeLevel, final int index){
        if (GradeRasdDetailsFragment.fragment != null){
            if (index == 7 || index == 6)
                return;
            if (GradeRasdDetailsFragment.fragment.studentData.size() == 0){
                GradeRasdDetailsFragment.fragment.studentData.add(new OptionData("الكل","0"));
            }
            GradeRasdDetailsFragment.fragment.studentData.add(new OptionData(name,""+GradeRasdDetailsFragment.fragment.studentData.size() ,eduNO.trim().equals("") ? "" : eduNO,finalGrade.trim().equals("") ? "" : finalGrade,totalGrade.trim().equals("") ? "" :totalGrade,firstTerm ,gradeLevel.trim().equals("") ? "" :gradeLevel,""));
        }else if (ReportGradeFragment.fragment != null){
            ReportGradeFragment.fragment.studentData.add(new OptionData(name,""+ ReportGradeFragment.fragment.studentData.size() , eduNO.trim().equals("") ? "" : eduNO,finalGrade.trim().equals("") ? "" : finalGrade,totalGrade.trim().equals("") ? "" :totalGrade,firstTerm ,gradeLevel.trim().equals("") ? "" :gradeLevel,""));
        }
    }

    /**
     * Receives the final grade titles and the column count index. Counts 6 and 7 have no final
     * grades to enter: the details screen is left and the selection screen only stops its loader,
     * each with a toast, while the report screen is set for a single grade, where with 7 the first
     * title is the first term, the second the final and the fourth the total, and with 6 the final
     * and total are the first and third titles with no first term.
     */
    @JavascriptInterface
    public void GradesFinalInfo(String semester,final String title1, final String title2, final String title3, final String title4, final String title5, final String title6, final int index){
        if(index == 7 || index == 6){
            if (GradeRasdDetailsFragment.fragment != null){
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mContext.onBackPressed();
                        Toast.makeText(mContext,"لا يوجد درجاته لاضافتها لهذه الماده",Toast.LENGTH_SHORT).show();
                    }
                });
            }else if (GradeRasdFragment.fragment != null){
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GradeRasdFragment.fragment.progress.setVisibility(View.GONE);
                        Toast.makeText(mContext,"لا يوجد درجاته لاضافتها لهذه الماده",Toast.LENGTH_SHORT).show();
                    }
                });
            }else if (ReportGradeFragment.fragment != null){
                ReportGradeFragment.fragment.semester = semester.trim().contains("الفصل الثاني") ? "الثاني" :"الأول";
                ReportGradeFragment.fragment.isOneGrade = true;
                ReportGradeFragment.fragment.finalTitle = index == 7 ? title2 : title1;
                ReportGradeFragment.fragment.totalTitle = index == 7 ? title4 : title3;
                ReportGradeFragment.fragment.firstTermTitle = index == 7 ? title1 : "";
                ReportGradeFragment.fragment.isFirstTermShow = (index == 7);
            }
            return;
        }
        //with ten columns the first term title comes first and the other titles move by one
        final String firstTermTitle = index == 10 ? title1 : "";
        // Without ten columns titles 4 and 6 are not read, and with ten title 5 is not read.
        final String shortTitle = index == 10 ? title2 : title1;
        final String toolTitle = index == 10 ? title3 : title2;
        final String finalTitle = index == 10 ? title4 : title3;
        final String totalTitle = index == 10 ? title6 : title5;
        // finalGrade holds only the digits of finalTitle; when it has none, maxFinal keeps its
        // earlier value instead of becoming 0.0. A final title "(40)" sets it to 40.0.
        final String finalGrade = finalTitle.replaceAll("\\D+","");
        if (GradeRasdFragment.fragment != null) {
            if (!(mContext.getSupportFragmentManager().findFragmentByTag("fragment") instanceof GradeRasdDetailsFragment)) {
                GradeRasdDetailsFragment.fragment = new GradeRasdDetailsFragment();
                GradeRasdDetailsFragment.fragment.studentData = new ArrayList<>();
                GradeRasdDetailsFragment.fragment.periodData = GradeRasdFragment.fragment.periodData;
                GradeRasdDetailsFragment.fragment.selectedPeriod = GradeRasdFragment.fragment.period;
                GradeRasdDetailsFragment.fragment.course = GradeRasdFragment.fragment.txtCourse.getText().toString();
                GradeRasdDetailsFragment.fragment.level = GradeRasdFragment.fragment.txtLevel.getText().toString();
                GradeRasdDetailsFragment.fragment.department = GradeRasdFragment.fragment.txtDepartment.getText().toString();
                GradeRasdDetailsFragment.fragment.section = GradeRasdFragment.fragment.txtSection.getText().toString();
                FragmentHelper.changeFragment(mContext, GradeRasdDetailsFragment.fragment);
            }
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (GradeRasdDetailsFragment.fragment != null){
                        GradeRasdDetailsFragment.fragment.progress.setVisibility(View.GONE);
                    }else {
                        GradeRasdFragment.fragment.btnSave.setVisibility(View.VISIBLE);
                        GradeRasdFragment.fragment.progress.setVisibility(View.GONE);
                    }
                    if (GradeRasdDetailsFragment.fragment != null) {
                        GradeRasdDetailsFragment.fragment.semester = semester.trim().contains("الفصل الثاني") ? "الثاني" :"الأول";
                        if (finalGrade != null && !finalGrade.trim().equals(""))
                            GradeRasdDetailsFragment.fragment.maxFinal = finalGrade.trim().equals("") ? 0.0 : Double.parseDouble(finalGrade);
                        GradeRasdDetailsFragment.fragment.shortTitle = shortTitle;
                        GradeRasdDetailsFragment.fragment.toolTitle = toolTitle;
                        GradeRasdDetailsFragment.fragment.finalTitle = finalTitle;
                        GradeRasdDetailsFragment.fragment.totalTitle = totalTitle;
                        GradeRasdDetailsFragment.fragment.firstTermTitle = firstTermTitle;
                        GradeRasdDetailsFragment.fragment.isFirstTermShow = index == 10;
                    }
                }
            });
        }else if (ReportGradeFragment.fragment != null){
            ReportGradeFragment.fragment.semester = semester.trim().contains("الفصل الثاني") ? "الثاني" :"الأول";
            if (finalGrade != null && !finalGrade.trim().equals(""))
                ReportGradeFragment.fragment.maxFinal = finalGrade.trim().equals("") ? 0.0 : Double.parseDouble(finalGrade);
            ReportGradeFragment.fragment.shortTitle = shortTitle;
            ReportGradeFragment.fragment.toolTitle = toolTitle;
            ReportGradeFragment.fragment.finalTitle = finalTitle;
            ReportGradeFragment.fragment.totalTitle = totalTitle;
            ReportGradeFragment.fragment.firstTermTitle = firstTermTitle;
            ReportGradeFragment.fragment.isFirstTermShow = index == 10;
        }
    }

    /**
     * Shows the page's refusal message, then, when any rasd, report, grade selection or whda
     * screen exists, pops the top back stack entry on the UI thread so the user leaves that
     * screen.
     */
    @JavascriptInterface
    public void NotAuthorized(String msg){
        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
        if (RsdAllSectionsCoursesFragment.fragment != null || RsdCourseFragment.fragment != null ||
                RsdMaharatFragment.fragment != null || RsdStudentFragment.fragment != null ||
                RsdSectionsFragment.fragment != null || RsdSkillFragment.fragment != null ||
                ReportFragment.fragment != null || RsdSectionCourseFragment.fragment != null ||
                RsdMharatStudentFragment.fragment != null || ReportFragment.fragment != null ||
            GradeRasdFragment.fragment != null || WhdaAllRsdFragment.fragment != null ||
            WhdaSkillEditFragment.fragment != null || WhdaSkillFragment.fragment != null)
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContext.getSupportFragmentManager().popBackStackImmediate();
                }
            });
    }

    /**
     * Shows the error on the report screen, then sets operation to ReportEmprtyLoad before the
     * empty report is opened.
     */
    @JavascriptInterface
    public void ShowReportError(final String msg){
        if (ReportFragment.fragment != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ReportFragment.fragment.showError(msg);
                    mContext.operation = OperationType.ReportEmprtyLoad;
                    Javascript.OpenEmptyReport(mContext.webview);
                }
            });
        }
    }

    /**
     * Builds the grade report PDF on the bridge thread when the grade report screen exists.
     */
    @JavascriptInterface
    public void ReportGradeGenerate(){
        if (ReportGradeFragment.fragment != null){
            ReportGradeFragment.fragment.generatePdf();
        }
    }

    /**
     * Dispatches a finished step of the whda flows: for the all-whda screen step 0 continues with
     * departments, 1 with whda entries, 2 with skills and 3 with students. For the whda report
     * screen only step 2 is handled, ending its loading state; other steps are ignored.
     */
    @JavascriptInterface
    public void getNextChiceWhda(final int step){
        if (WhdaAllRsdFragment.fragment != null){
            switch (step){
                case 0:
                    checkDepartment();
                    break;
                case 1:
                    checkWhda();
                    break;
                case 2:
                    checkSkill();
                    break;
                case 3:
                    checkStudent();
                    break;
            }
        }else if (ReportWhdaFragment.fragment != null){
            switch (step){
                case 2:
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ReportWhdaFragment.fragment.progress.setVisibility(View.GONE);
                            ReportWhdaFragment.fragment.btnSave.setVisibility(View.VISIBLE);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Moves to the next department of the current level, to the next level when departments run
     * out, or ends the run. The indexes point at the next item to take and are increased inside
     * the runnable after the request is made. Example: with two departments, calls take 0 and 1,
     * and the third call clears the department list, leaving it for GetDepartments to refill, and
     * requests the next level.
     */
    void checkDepartment(){
        if (WhdaAllRsdFragment.fragment.departmentIndex < WhdaAllRsdFragment.fragment.departmentData.size()){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The previous department's whda and skill lists are dropped and their indexes
                    // reset, so checkWhda and checkSkill start from zero for this department.
                    WhdaAllRsdFragment.fragment.whdaData.clear();
                    WhdaAllRsdFragment.fragment.skillsData.clear();
                    WhdaAllRsdFragment.fragment.whdaIndex = 0;
                    WhdaAllRsdFragment.fragment.skillIndex = 0;
                    WhdaAllRsdFragment.fragment.txtWhda.setText("-");
                    WhdaAllRsdFragment.fragment.txtDepartment.setText(WhdaAllRsdFragment.fragment.departmentData.get(WhdaAllRsdFragment.fragment.departmentIndex).name);
                    Javascript.UpdateDepartmentWhdaAll(mContext.webview,WhdaAllRsdFragment.fragment.departmentData.get(WhdaAllRsdFragment.fragment.departmentIndex).value);
                    WhdaAllRsdFragment.fragment.departmentIndex++;
                }
            });
        }else if (WhdaAllRsdFragment.fragment.levelIndex < WhdaAllRsdFragment.fragment.levelsData.size()){
            // These lists are cleared on the bridge thread before the UI step, and departmentIndex
            // returns to 0 so the new level's departments start from the first.
            WhdaAllRsdFragment.fragment.whdaData.clear();
            WhdaAllRsdFragment.fragment.skillsData.clear();
            WhdaAllRsdFragment.fragment.departmentData.clear();
            WhdaAllRsdFragment.fragment.whdaIndex = 0;
            WhdaAllRsdFragment.fragment.departmentIndex = 0;
            WhdaAllRsdFragment.fragment.skillIndex = 0;
             mContext.runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                     WhdaAllRsdFragment.fragment.txtLevel.setText(WhdaAllRsdFragment.fragment.levelsData.get(WhdaAllRsdFragment.fragment.levelIndex).name);
                     WhdaAllRsdFragment.fragment.txtWhda.setText("-");
                     WhdaAllRsdFragment.fragment.txtDepartment.setText("-");
                     Javascript.UpdateLevelWhda(mContext.webview,WhdaAllRsdFragment.fragment.levelsData.get(WhdaAllRsdFragment.fragment.levelIndex).value);
                     WhdaAllRsdFragment.fragment.levelIndex++;
                 }
             });
        }else{
            // Nothing is left, so the run ends with a success message and the skill panel hidden.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WhdaAllRsdFragment.fragment.progress.setVisibility(View.GONE);
                    WhdaAllRsdFragment.fragment.txtMsg.setText("تم رصد بنجاح");
                    WhdaAllRsdFragment.fragment.msgContainer.setVisibility(View.VISIBLE);
                    WhdaAllRsdFragment.fragment.skillContainer.setVisibility(View.GONE);
                    WhdaAllRsdFragment.fragment.scrollToBottom();
                }
            });
        }
    }

    /**
     * Selects the next whda entry of the department and resets the skill and student lists and
     * indexes for it.
     * When none are left, it falls back to checkDepartment.
     */
    public void checkWhda(){
        // As in the other steps, whdaIndex is increased inside the runnable after the whda is
        // requested, so it points at the next entry to take.
        if (WhdaAllRsdFragment.fragment.whdaIndex < WhdaAllRsdFragment.fragment.whdaData.size()){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WhdaAllRsdFragment.fragment.skillsData.clear();
                    WhdaAllRsdFragment.fragment.skillIndex = 0;
                    WhdaAllRsdFragment.fragment.studentData.clear();
                    WhdaAllRsdFragment.fragment.studentIndex = 0;
                    WhdaAllRsdFragment.fragment.skillContainer.setVisibility(View.GONE);
                    WhdaAllRsdFragment.fragment.txtWhda.setText(WhdaAllRsdFragment.fragment.whdaData.get(WhdaAllRsdFragment.fragment.whdaIndex).name);
                    Javascript.UpdateWhdaEdit(mContext.webview,WhdaAllRsdFragment.fragment.whdaData.get(WhdaAllRsdFragment.fragment.whdaIndex).value);
                    WhdaAllRsdFragment.fragment.whdaIndex++;
                }
            });
        }else{
            // With no whda left the department advances, and from there the level; skill and
            // student exhaustion also arrive here, so the chain runs skill or student, then whda,
            // department and level.
            checkDepartment();
        }
    }

    /**
     * Saves the chosen evaluation for the next skill under operation RsdWhdaSkill and shows
     * progress with a backslash between count and total: three skills and skillIndex 0 give
     * "(1\3)". With no skills left it moves on to the next whda.
     */
    void checkSkill(){
        if (WhdaAllRsdFragment.fragment.skillIndex < WhdaAllRsdFragment.fragment.skillsData.size()){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WhdaAllRsdFragment.fragment.skillContainer.setVisibility(View.VISIBLE);
                    WhdaAllRsdFragment.fragment.txtSkillTitle.setText("جاري تقييم المهارة ("+(WhdaAllRsdFragment.fragment.skillIndex+1)+"\\"+WhdaAllRsdFragment.fragment.skillsData.size()+")");
                    WhdaAllRsdFragment.fragment.txtSkill.setText(WhdaAllRsdFragment.fragment.skillsData.get(WhdaAllRsdFragment.fragment.skillIndex).name);
                    mContext.operation = OperationType.RsdWhdaSkill;
                    Javascript.saveWhdaSkill(mContext.webview,WhdaAllRsdFragment.fragment.skillsData.get(WhdaAllRsdFragment.fragment.skillIndex).value,WhdaAllRsdFragment.fragment.eval);
                    WhdaAllRsdFragment.fragment.skillIndex++;
                    WhdaAllRsdFragment.fragment.scrollToBottom();
                }
            });
        }else{
            checkWhda();
        }
    }

    /**
     * Same as checkSkill but per student, under operation RsdWhdaStudent, so one evaluation is
     * saved for each student of the current whda before moving on.
     */
    void checkStudent(){
        if (WhdaAllRsdFragment.fragment.studentIndex < WhdaAllRsdFragment.fragment.studentData.size()){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WhdaAllRsdFragment.fragment.skillContainer.setVisibility(View.VISIBLE);
                    WhdaAllRsdFragment.fragment.txtSkillTitle.setText("جاري تقييم الطالب ("+(WhdaAllRsdFragment.fragment.studentIndex+1)+"\\"+WhdaAllRsdFragment.fragment.studentData.size()+")");
                    WhdaAllRsdFragment.fragment.txtSkill.setText(WhdaAllRsdFragment.fragment.studentData.get(WhdaAllRsdFragment.fragment.studentIndex).name);
                    mContext.operation = OperationType.RsdWhdaStudent;
                    Javascript.saveWhdaStudent(mContext.webview,WhdaAllRsdFragment.fragment.studentData.get(WhdaAllRsdFragment.fragment.studentIndex).value,WhdaAllRsdFragment.fragment.eval);
                    WhdaAllRsdFragment.fragment.studentIndex++;
                    WhdaAllRsdFragment.fragment.scrollToBottom();
                }
            });
        }else{
            checkWhda();
        }
    }

    /**
     * Adds one skill option to the whda edit screen.
     */
    @JavascriptInterface
    public void GetSkillWhda(String name, String value){
        if (WhdaSkillEditFragment.fragment != null && WhdaSkillEditFragment.fragment.skillsData != null){
            WhdaSkillEditFragment.fragment.skillsData.add(new OptionData(name,value));
        }
    }

    /**
     * Redraws the whda edit skill list and hides its loader.
     */
    @JavascriptInterface
    public void notifyWhdaSkillAdapter(){
        if (WhdaSkillEditFragment.fragment != null && WhdaSkillEditFragment.fragment.adapter != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WhdaSkillEditFragment.fragment.adapter.notifyDataSetChanged();
                    WhdaSkillEditFragment.fragment.progress.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Counts one evaluation of one student for the whda report. The trimmed label sets one of four
     * counters to 1 (mastered, not mastered, partly, not set); any other text counts nothing.
     * Until the list holds len students each call appends a new student, so the first skill must
     * arrive in row order; after that the counts are added to the student at 1-based index.
     * Example: with len 2, after the first skill's two calls, index 1 with "أتقن" adds one to
     * students[0].trueNo.
     */
    @JavascriptInterface
    public void getStudentReport(int index, String name, String eval,int len){
        if (ReportWhdaFragment.fragment != null && ReportWhdaFragment.fragment.students != null){
            long trueNo = 0;
            long falseNo = 0;
            long halfTrueNo = 0;
            long QuestionMarkNo = 0;
            switch (eval.trim()){
                case "أتقن":
                    trueNo = 1;
                    break;
                case "لم يتقن":
                    falseNo = 1;
                    break;
                case "إلى حد ما":
                    halfTrueNo = 1;
                    break;
                case "غير محدد":
                    QuestionMarkNo = 1;
                    break;
            }
            if (ReportWhdaFragment.fragment.students.size() != len)
                ReportWhdaFragment.fragment.students.add(new ReportWhda(name,trueNo,falseNo,halfTrueNo,QuestionMarkNo));
            else{
                ReportWhdaFragment.fragment.students.get(index-1).trueNo += trueNo;
                ReportWhdaFragment.fragment.students.get(index-1).falseNo += falseNo;
                ReportWhdaFragment.fragment.students.get(index-1).halfTrueNo += halfTrueNo;
                ReportWhdaFragment.fragment.students.get(index-1).QuestionMarkNo += QuestionMarkNo;
            }
        }
    }

    /**
     * Steps through the whda report's skills, one per call, only for type 1: it shows progress
     * with a backslash separator, requests the next skill's evaluations and advances skillIndex
     * inside the runnable. When skills run out, or for any other type, the progress panel is
     * hidden and the PDF is built on the bridge thread.
     */
    @JavascriptInterface
    public void GetNextReportSkill(){
        if (ReportWhdaFragment.fragment != null && ReportWhdaFragment.fragment.students != null){
            ReportWhdaFragment.fragment.isFirstTime = false;
            if (ReportWhdaFragment.fragment.skillsData != null
                    && ReportWhdaFragment.fragment.skillIndex < ReportWhdaFragment.fragment.skillsData.size()
                    && ReportWhdaFragment.fragment.type == 1) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                         ReportWhdaFragment.fragment.mharahTitleTxt.setText("جاري جمع التقييمات ("+(ReportWhdaFragment.fragment.skillIndex + 1)+"\\"+ReportWhdaFragment.fragment.skillsData.size()+")");
                        ReportWhdaFragment.fragment.mharahTxt.setText(ReportWhdaFragment.fragment.skillsData.get(ReportWhdaFragment.fragment.skillIndex).name);
                        Javascript.getWhdaReport(mContext.webview,ReportWhdaFragment.fragment.skillsData.get(ReportWhdaFragment.fragment.skillIndex).value);
                        ReportWhdaFragment.fragment.skillIndex++;
                        ReportWhdaFragment.fragment.scrollToBottom();
                    }
                });
            }else{
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ReportWhdaFragment.fragment.mharahContainer.setVisibility(View.GONE);
                        ReportWhdaFragment.fragment.scrollToBottom();
                    }
                });
                ReportWhdaFragment.fragment.generatePdf();
            }
        }
    }

    /**
     * Sends the profile fields read from the page to the edit_profile service, skipping the call
     * entirely when the national id is blank. The values go out as the page gave them, under the
     * server's key names; nameToHelp is not sent.
     */
    @JavascriptInterface
    public void editProfile(String nationalId, String birthDate, String ministry, String eduMinistry, String school, String gender, String fileStatus, String nameToHelp, String address, String postalAddress, String zip, String mobile, String home, String work, String nationality){
        if (nationalId.trim().equals(""))
            return;
        JSONObject params = new JSONObject();
        try {
            params.put("id_number", nationalId);
            params.put("birth_date", birthDate);
            params.put("ministry", ministry);
            params.put("education_management", eduMinistry);
            params.put("school", school);
            params.put("gender", gender);
            params.put("file_status", fileStatus);
            params.put("address", address);
            params.put("postal_address", postalAddress);
            params.put("postal_code", zip);
            params.put("mobile_number", mobile);
            params.put("home_number", home);
            params.put("work_number", work);
            params.put("nationality", nationality);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EditProfileTask task = new EditProfileTask(mContext, params);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "edit_profile");
        else
            task.execute("edit_profile");
    }

    /**
     * Sets disableCourseUpating on the course screen when it exists.
     */
    @JavascriptInterface
    public void disableCourseUpdate(){
        if (RsdCourseFragment.fragment != null)
            RsdCourseFragment.fragment.disableCourseUpating = true;
    }

    /**
     * Passes the stored NafazId value, empty when none was saved, to the page's login call, but
     * only while the verification screen exists.
     */
    @JavascriptInterface
    public void SetNafazId(){
        if (VerificationNafazFragment.fragment != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String nafazId = mContext.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).getString(UserData.NafazId.toString(),"");
                    Javascript.NafazLogin(webView,nafazId);
                }
            });
        }
    }

    /**
     * Shows the verification number from the page and swaps the loader for the verification panel;
     * operation is set to OpenNoor first, on the bridge thread, before the screen changes.
     */
    @JavascriptInterface
    public void GetVerificationNo(String value){
        if (VerificationNafazFragment.fragment != null){
            mContext.operation = OperationType.OpenNoor;
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VerificationNafazFragment.fragment.txtVerify.setText(value);
                    VerificationNafazFragment.fragment.progressContainer.setVisibility(View.GONE);
                    VerificationNafazFragment.fragment.verifyContainer.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Saves the page's username, then either logs in to the server or starts loading. The commit
     * is synchronous, so the runnable, which reads the username back from preferences for the
     * request, sees the new value. Without a created account a login request is sent with order
     * number "0", the saved email and "-" as password; with one, StartProcess(true) begins
     * loading. The matching progress text is shown when the verification screen exists.
     */
    @JavascriptInterface
    public void GetUsername(final String value){
        mContext.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putString(UserData.NoorUsername.toString(),value).commit();
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg = "";
                if (!mContext.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).getBoolean(UserData.AccountCreated.toString(),false)) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("order_no", "0");
                        params.put("email", mContext.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).getString(UserData.Email.toString(), ""));
                        params.put("noor_user_name", mContext.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).getString(UserData.NoorUsername.toString(), ""));
                        params.put("noor_password", "-");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    LoginTask task = new LoginTask(mContext, params, LoginType.Nafaz);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "noor_login");
                    else
                        task.execute("noor_login");
                    msg = "جاري التحقق من بيانات الدخول";
                }else {
                    mContext.StartProcess(true);
                    msg = "جاري تحميل بيانات الحساب";
                }
                if (VerificationNafazFragment.fragment != null) {
                    VerificationNafazFragment.fragment.txtProgress.setText(msg);
                }
            }
        });
    }

    @JavascriptInterface
    public void sendError(String msg){

    }

    /**
     * Switches the verification screen back to its loader and asks the page for the login
     * information; the page call is made even when that screen does not exist.
     */
    @JavascriptInterface
    public void OpenNoor(){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (VerificationNafazFragment.fragment != null) {
                    VerificationNafazFragment.fragment.progressContainer.setVisibility(View.VISIBLE);
                    VerificationNafazFragment.fragment.verifyContainer.setVisibility(View.GONE);
                    VerificationNafazFragment.fragment.txtProgress.setText("جاري فتح موقع نور");
                }
                Javascript.LoginInfo(webView);
            }
        });
    }

    /**
     * Builds the error text from the page's message, if any, plus a line break and a fixed restart
     * notice, then sets operation to OpenNafaz and reloads the login page; an empty message shows
     * only the notice. Nothing happens without the verification screen.
     */
    @JavascriptInterface
    public void NafazError(final String msg){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (VerificationNafazFragment.fragment != null){
                    VerificationNafazFragment.fragment.progressContainer.setVisibility(View.VISIBLE);
                    VerificationNafazFragment.fragment.verifyContainer.setVisibility(View.GONE);
                    String txtError = "";
                    if (!msg.trim().equals(""))
                        txtError += msg + "\n";
                    txtError += "حدث خطأ، سيتم تحميل موقع نفاذ من الاول";
                    VerificationNafazFragment.fragment.txtProgress.setText(txtError);
                    mContext.operation = OperationType.OpenNafaz;
                    mContext.webview.loadUrl("https://noor.moe.gov.sa/NOOR/Login.aspx");
                }
            }
        });
    }

    /**
     * Only for a Nafaz login: returns to LoginActivity with errorMsg, clears the preferences
     * synchronously and finishes; other login types ignore the call.
     */
    @JavascriptInterface
    public void NafazLogout(final String errorMsg){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mContext.loginType == LoginType.Nafaz){
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("errorMsg",errorMsg);
                    mContext.startActivity(intent);
                    //reset user info
                    mContext.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().clear().commit();
                    mContext.finish();
                }
            }
        });
    }

    /**
     * Reloads the current page, on the UI thread as WebView calls require.
     */
    @JavascriptInterface
    public void ReloadWebview(){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.reload();
            }
        });
    }

    /**
     * Shows the login error on the verification screen and hides its progress bar.
     */
    @JavascriptInterface
    public void NafazLoginError(final String msg){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (VerificationNafazFragment.fragment != null) {
                    VerificationNafazFragment.fragment.txtProgress.setText(msg);
                    VerificationNafazFragment.fragment.progress.setVisibility(View.GONE);
                }
            }
        });

    }
}
