/*
 * Drives a server-rendered web portal inside an Android WebView by injecting jQuery scripts that
 * fill inputs, pick dropdown options, click buttons and scrape tables. Every public method builds
 * one script and runs it, through evaluateJavascript from KitKat on and through a javascript: URL
 * before that. None returns a value: results come back only as calls the script makes on the
 * page's Android object. Many scripts change a dropdown, then poll the page's loading overlay
 * every 100 ms and read the dependent control only after the overlay has appeared and vanished, so
 * callers walk cascades such as level, department, section, course and period one call at a time.
 * The state they share is HomeActivity.operation, menu indices in Information and the selections
 * held by ReportFragment.fragment.
 */
package net.pellemex.utilities;

import android.os.Build;
import android.webkit.WebView;

import java.util.List;

import net.pellemex.data.OperationType;
import net.pellemex.data.OptionData;
import net.pellemex.fragment.ReportFragment;
import net.pellemex.rasd.HomeActivity;

/**
 * All members are static and the class has no fields. Every selector assumes that a particular
 * portal page is currently loaded in the WebView, so a method works only when it is called at the
 * matching point in the page flow.
 */
public class Javascript {

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(String value) {
        // A null value comes back as null rather than throwing. String concatenation then writes
        // the four letters null into the script.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first. If quotes were escaped first, the backslash added before
        // each quote would itself be doubled, and the quote would end the literal again. Example:
        // a'b\c becomes a\'b\\c, which a single-quoted JavaScript literal reads back as a'b\c.
        // Line breaks become \n and \r, so the literal stays on one source line.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Fetches the captcha image inside the page and hands it to Android.showCaptcha as a data URL.
     * The src of #img_Captcha has any url(, ) and double quotes stripped, is downloaded by
     * XMLHttpRequest as a blob, and is converted by FileReader.readAsDataURL. The bridge call
     * fires asynchronously after the download, so this method returns long before the image
     * reaches Android.
     */
    public static void getCaptcha(WebView webview) {
        // evaluateJavascript exists only from API 19 (KitKat). Older WebViews run script by
        // loading a javascript: URL instead. Both paths pass the same script text. The null
        // callback discards any script result, so data returns only through the Android.* calls
        // inside the script. Every method below repeats this split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript("function toDataURL(url){var xhr = new XMLHttpRequest();var img='';xhr.onload = function() {var reader = new FileReader(); reader.onloadend = function() {    img=(reader.result);Android.showCaptcha(img);};reader.readAsDataURL(xhr.response);};xhr.open('GET', url);xhr.responseType = 'blob';xhr.send();} toDataURL($('#img_Captcha').attr('src').replace('url(','').replace(')','').replace(/\\\"/gi,\"\"));", null);
        } else {
            // The javascript: prefix makes loadUrl execute the rest as script in the current page
            // instead of navigating to it.
            String javascript = "javascript:" + "function toDataURL(url){var xhr = new XMLHttpRequest();var img='';xhr.onload = function() {var reader = new FileReader(); reader.onloadend = function() {    img=(reader.result);Android.showCaptcha(img);};reader.readAsDataURL(xhr.response);};xhr.open('GET', url);xhr.responseType = 'blob';xhr.send();} toDataURL($('#img_Captcha').attr('src').replace('url(','').replace(')','').replace(/\\\"/gi,\"\"));";
            webview.loadUrl(javascript);
        }
    }

    /**
     * Forwards whatever #lblRes holds at the moment of the call to Android.showMsg. It reflects
     * the last render of the page, not a fresh server reply.
     */
    public static void getError(WebView webview) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript("Android.showMsg($('#lblRes').text());", null);
        } else {
            String javascript = "javascript:" + "Android.showMsg($('#lblRes').text());";
            webview.loadUrl(javascript);
        }
    }

    /**
     * Fills the username, password and captcha inputs with trimmed, escaped values and clicks the
     * submit button, all in one script. All three strings must be non-null, because trim() is
     * called on each before escaping.
     */
    public static void Login(String username, String password, String captcha, HomeActivity homeActivity) {
        // escapeJs keeps a quote or backslash in any value from closing the single-quoted literal
        // early. Without it, a password such as ab'c would produce a script with a syntax error,
        // and no field would be filled.
        String javascript = "$('#tMbPAN1').val('" + escapeJs(username.trim()) + "');$('#tMbPAR1').val('" + escapeJs(password.trim()) + "');$('#tMbPAG1').val('" + escapeJs(captcha.trim()) + "');$('#bMtSMB1').click();";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            homeActivity.webview.evaluateJavascript(javascript, null);
        } else {
            homeActivity.webview.loadUrl("javascript:" + javascript);
        }
        // The flag is set as soon as the script is queued. The submit is asynchronous, so anything
        // reading operation sees Verify before the server has answered the login.
        homeActivity.operation = OperationType.Verify;
    }

    /**
     * Scrapes the portal header after login and reports it in three calls. Android.SetName gets
     * the shown user name. Android.getCurrentPosition gets the hidden user info text plus the menu
     * indices of four entries. Android.checkPosition gets an array with the first-child text of
     * each extra-profile entry, in list order. The four indices start at -1 and stay -1 when no
     * menu item matches, so receivers must treat -1 as absent.
     */
    public static void LoginInfo(WebView webview) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The loop compares each menu item's trimmed first-child text against four fixed
            // Arabic labels and stores the matching index. If a label appears twice, the later
            // index wins. Example: a menu whose fourth item matches the third label sets reportPos
            // to 3. The older-API copy below is the same script with the javascript: prefix.
            String javascript = "Android.SetName($('#ctl00_oHeader_lnkLoggedNewUserName').text());var mharahPos=-1;var absencePos=-1;gradePos=-1;reportPos=-1;\n" +
                    "        for(var i=0;i<$('#ctl00_ulUserMenu').children().length;i++)\n" +
                    "        {\n" +
                    "            if($('#ctl00_ulUserMenu').children().eq(i).children().eq(0).text().trim()=='المهارات')\n" +
                    "            {\n" +
                    "                mharahPos=i;\n" +
                    "            }\n" +
                    "            else if($('#ctl00_ulUserMenu').children().eq(i).children().eq(0).text().trim()=='إدخال الغياب')\n" +
                    "            {\n" +
                    "                absencePos=i;\n" +
                    "            }\n" +
                    "            else if($('#ctl00_ulUserMenu').children().eq(i).children().eq(0).text().trim()=='التقارير')\n" +
                    "            {\n" +
                    "                reportPos=i;\n" +
                    "            }\n" +
                    "            else if($('#ctl00_ulUserMenu').children().eq(i).children().eq(0).text().trim()=='الإختبارات')\n" +
                    "            {\n" +
                    "                gradePos=i;\n" +
                    "            }\n" +
                    "        }Android.getCurrentPosition($('.hidden_user_info ').children().eq(0).text(),mharahPos,absencePos,gradePos,reportPos);var accounts=[];for(var i=0;i<$('#ctl00_oHeader_ulUserExtraProfiles').children().length;i++){accounts.push($('#ctl00_oHeader_ulUserExtraProfiles').children().eq(i).children().eq(0).text());}Android.checkPosition(accounts);";
           webview.evaluateJavascript(javascript, null);
        } else {
            String javascript = "javascript:" + "Android.SetName($('#ctl00_oHeader_lnkLoggedNewUserName').text());var mharahPos=-1;var absencePos=-1;gradePos=-1;reportPos=-1;\n" +
                    "        for(var i=0;i<$('#ctl00_ulUserMenu').children().length;i++)\n" +
                    "        {\n" +
                    "            if($('#ctl00_ulUserMenu').children().eq(i).children().eq(0).text().trim()=='المهارات')\n" +
                    "            {\n" +
                    "                mharahPos=i;\n" +
                    "            }\n" +
                    "            else if($('#ctl00_ulUserMenu').children().eq(i).children().eq(0).text().trim()=='إدخال الغياب')\n" +
                    "            {\n" +
                    "                absencePos=i;\n" +
                    "            }\n" +
                    "            else if($('#ctl00_ulUserMenu').children().eq(i).children().eq(0).text().trim()=='التقارير')\n" +
                    "            {\n" +
                    "                reportPos=i;\n" +
                    "            }\n" +
                    "            else if($('#ctl00_ulUserMenu').children().eq(i).children().eq(0).text().trim()=='الإختبارات')\n" +
                    "            {\n" +
                     "                gradePos=i;\n" +
                    "            }\n" +
                    "        }Android.getCurrentPosition($('.hidden_user_info ').children().eq(0).text(),mharahPos,absencePos,gradePos,reportPos);var accounts=[];for(var i=0;i<$('#ctl00_oHeader_ulUserExtraProfiles').children().length;i++){accounts.push($('#ctl00_oHeader_ulUserExtraProfiles').children().eq(i).children().eq(0).text());}Android.checkPosition(accounts);";
            webview.loadUrl(javascript);
        }
    }

    /**
     * Clicks the first child of entry position in the extra-profiles list. This is the same list,
     * in the same order, whose texts LoginInfo sent to checkPosition, so position is zero-based.
     * Under jQuery eq a negative position counts from the end. A position past the end matches
     * nothing, and the click does nothing.
     */
    public static void switchAccount(WebView webView, int position) {
        String javascript = "$('#ctl00_oHeader_ulUserExtraProfiles').children().eq(" + position + ").children().eq(0).click();";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(javascript, null);
        } else {
            webView.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Triggers a click on the header's logout label. Anything that happens after the click is up
     * to the page.
     */
    public static void Logout(WebView webview) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String javascript = "$('#ctl00_oHeader_lblLogout').click();";
            webview.evaluateJavascript(javascript, null);
        } else {
            String javascript = "javascript:" + "$('#ctl00_oHeader_lblLogout').click();";
            webview.loadUrl(javascript);
        }
    }

    /**
     * Builds exactly the same script as switchAccount, with the same position rules.
     */
    public static void SwitchAccount(WebView webview, int position) {
        String javascript = "$('#ctl00_oHeader_ulUserExtraProfiles').children().eq(" + position + ").children().eq(0).click();";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Opens the user-menu entry at index Information.mharahPos, read when this method is called.
     * If that value is -1, jQuery eq(-1) picks the last menu item rather than none.
     */
    public static void OpenRsdStudent(WebView webview) {
        String javascript="$('#ctl00_ulUserMenu').children().eq("+ Information.mharahPos+").children().eq(0).click();";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Follows the first link in the third cell of body row index of the section grid.
     * GetRsdSectionCourses-style loops read rows from 1, so the first data row is index 1.
     * Indexing with [0] unwraps the raw element so the browser's native click runs, and that click
     * follows the anchor. If the row holds no link, the script throws inside the page and nothing
     * is clicked.
     */
    public static void LoadRsdSectionCourses(WebView webview,int index) {
        String javascript="$('#ctl00_PlaceHolderMain_gvSectionAndSpecailty').children().eq(0).children().eq("+index+").children().eq(2).find('a')[0].click()";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Reports every gvCourses body row except the first and the last. i runs from 1 while i <
     * rowCount-1, so a body of 6 rows sends rows 1 to 4. Each row sends the text of the first
     * element in cell 0 and the text of cell 1 to Android.GetRsdSectionCourses.
     * RsdSectionCoursesNotify follows the loop even when no row was sent.
     */
    public static void GetRsdSectionCourses(WebView webview) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String javascript="for(var i=1;i<$('#ctl00_PlaceHolderMain_gvCourses').children().eq(0).children().length-1;i++)\n" +
                    "{\n" +
                    "Android.GetRsdSectionCourses($('#ctl00_PlaceHolderMain_gvCourses').children().eq(0).children().eq(i).children().eq(0).children().eq(0).text(), $('#ctl00_PlaceHolderMain_gvCourses').children().eq(0).children().eq(i).children().eq(1).text())\n" +
                    "}\n" +
                    "Android.RsdSectionCoursesNotify();";
            webview.evaluateJavascript(javascript, null);
        } else {
            String javascript = "javascript:" + "for(var i=1;i<$('#ctl00_PlaceHolderMain_gvCourses').children().eq(0).children().length-1;i++)\n" +
                    "{\n" +
                    "Android.GetRsdSectionCourses($('#ctl00_PlaceHolderMain_gvCourses').children().eq(0).children().eq(i).children().eq(0).children().eq(0).text(), $('#ctl00_PlaceHolderMain_gvCourses').children().eq(0).children().eq(i).children().eq(1).text())\n" +
                    "}\n" +
                    "Android.RsdSectionCoursesNotify();";
            webview.loadUrl(javascript);
        }
    }

    /**
     * Follows the first link anywhere in gvCourses body row index, using the native DOM click.
     * index uses the same row numbering that GetRsdSectionCourses scans, where the first reported
     * course is row 1.
     */
    public static void LoadRsdSectionSkills(WebView webview,int index) {
        String javascript="$('#ctl00_PlaceHolderMain_gvCourses').children().eq(0).children().eq("+index+").find('a')[0].click()";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * First sends the skill count: the gvSkills body length minus 2, which leaves out the first
     * and last rows. A body with 7 rows reports 5. It then opens the first link in row index. The
     * count is read before the click, while the current grid is still in the DOM.
     */
    public static void LoadRsdSectionSkill(WebView webview,int index) {
        String javascript="Android.SetSectionSkillsLength($('#ctl00_PlaceHolderMain_gvSkills').children().eq(0).children().length-2);$('#ctl00_PlaceHolderMain_gvSkills').children().eq(0).children().eq("+index+").find('a')[0].click()";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * If the mark-privilege label has text, sends that text plus a fixed Arabic suffix to
     * Android.NotAuthorized and does nothing else. Otherwise it reports the skill heading through
     * SetSectionSkillsInfo, sets the first grid row's pass-flag dropdown to flag, and fires
     * change(). It then clicks the apply button and the page's Yes button back to back, without
     * waiting between them. flag must match an option value; jQuery val() with an unknown value
     * leaves no option selected.
     */
    public static void GetRsdSectionSkillInfo(WebView webview,String flag) {
        String javascript="if($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text().trim()!=''){Android.NotAuthorized($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text()+' '+' '+'اطلب من قائد المدرسة منحك الصلاحية');}else{Android.SetSectionSkillsInfo($('#ctl00_PlaceHolderMain_lblSkills').text());$('#ctl00_PlaceHolderMain_gvStM10_ctl01_ddlCurentPassFlag').val('"+flag+"').change();$('#ctl00_PlaceHolderMain_ibtW12').click()\n" +
                "$('#ctl00_ibtnYes').click() //confirm\n" +
                "}";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Runs a script supplied by the caller, unchanged. Only the older-API path adds the
     * javascript: prefix.
     */
    public static void BackJs(WebView webview,String javascript) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Runs exactly the same script as GetRsdSectionCourses: gvCourses rows 1 to count-2 go to
     * Android.GetRsdSectionCourses, followed by RsdSectionCoursesNotify.
     */
    public static void GetRsdSectionSkills(WebView webview) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String javascript="for(var i=1;i<$('#ctl00_PlaceHolderMain_gvCourses').children().eq(0).children().length-1;i++)\n" +
                    "{\n" +
                    "Android.GetRsdSectionCourses($('#ctl00_PlaceHolderMain_gvCourses').children().eq(0).children().eq(i).children().eq(0).children().eq(0).text(), $('#ctl00_PlaceHolderMain_gvCourses').children().eq(0).children().eq(i).children().eq(1).text())\n" +
                    "}\n" +
                    "Android.RsdSectionCoursesNotify();";
            webview.evaluateJavascript(javascript, null);
        } else {
            String javascript = "javascript:" + "for(var i=1;i<$('#ctl00_PlaceHolderMain_gvCourses').children().eq(0).children().length-1;i++)\n" +
                    "{\n" +
                    "Android.GetRsdSectionCourses($('#ctl00_PlaceHolderMain_gvCourses').children().eq(0).children().eq(i).children().eq(0).children().eq(0).text(), $('#ctl00_PlaceHolderMain_gvCourses').children().eq(0).children().eq(i).children().eq(1).text())\n" +
                    "}\n" +
                    "Android.RsdSectionCoursesNotify();";
            webview.loadUrl(javascript);
        }
    }


    /**
     * After a 100 ms timeout inside the page, clicks the link in search-list item 2 (the third
     * item). The delay runs in the page, so the Java call returns at once and the click happens
     * later.
     */
    public static void OpenRsdStudent2(WebView webview) {
        String javascript="setTimeout(function(){ " +
                "$('#ctl00_PlaceHolderMain_divSearchList').children().eq(0).children().eq(2).children().eq(0).click();" +
                " }, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }

    }

    /**
     * Opens the user-menu entry at Information.reportPos. A value of -1 selects the last menu item
     * under jQuery eq.
     */
    public static void OpenEmptyReport(WebView webview) {
        String javascript="$('#ctl00_ulUserMenu').children().eq("+ Information.reportPos+").children().eq(0).click();";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * After 100 ms, looks at search-list item 29. If its link text is empty after trimming, the
     * script clicks item 28 of #ulOtherReports instead; otherwise it clicks item 29 itself. Both
     * indices are zero-based, so they are the thirtieth and twenty-ninth items.
     */
    public static void OpenEmptyReport2(WebView webview) {
        String javascript="setTimeout(function(){ " +
                "if($('#ctl00_PlaceHolderMain_divSearchList').children().eq(0).children().eq(29).children().eq(0).text().trim()==\"\")\n" +
                "{\n" +
                "$('#ulOtherReports').children().eq(28).children().eq(0).click();\n" +
                "}else{$('#ctl00_PlaceHolderMain_divSearchList').children().eq(0).children().eq(29).children().eq(0).click();}" +
                " }, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Three outcomes. If the page message label is non-empty, its text goes to NotAuthorized.
     * Otherwise, if the privilege label is non-empty, its text plus a fixed Arabic suffix goes to
     * NotAuthorized. Otherwise every option of the distribution class dropdown from index 1 goes
     * to Android.GetLevels as text and value, and NotifyBottomAdapter follows. With options
     * [first, A, B], only A and B are sent.
     */
    public static void GetLevels(WebView webview ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String javascript="if($('#PlaceHolderMain_lblMsg').text().trim()!='')\n" +
                    "{\n" +
                    "Android.NotAuthorized($('#PlaceHolderMain_lblMsg').text());}else if($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text().trim()!=''){Android.NotAuthorized($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text()+' '+'اطلب من قائد المدرسة منحك الصلاحية');}else{for(var i=1;i<$('#ctl00_PlaceHolderMain_oDistributionUC_ddlClass').children().length;i++){Android.GetLevels($('#ctl00_PlaceHolderMain_oDistributionUC_ddlClass').children().eq(i).text(),$('#ctl00_PlaceHolderMain_oDistributionUC_ddlClass').children().eq(i).val())}Android.NotifyBottomAdapter()}";
            webview.evaluateJavascript(javascript, null);
        } else {
            String javascript ="javascript:" +"if($('#PlaceHolderMain_lblMsg').text().trim()!='')\n" +
                    "{\n" +
                    "Android.NotAuthorized($('#PlaceHolderMain_lblMsg').text());}else if($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text().trim()!=''){Android.NotAuthorized($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text()+' '+'اطلب من قائد المدرسة منحك الصلاحية');}else{for(var i=1;i<$('#ctl00_PlaceHolderMain_oDistributionUC_ddlClass').children().length;i++){Android.GetLevels($('#ctl00_PlaceHolderMain_oDistributionUC_ddlClass').children().eq(i).text(),$('#ctl00_PlaceHolderMain_oDistributionUC_ddlClass').children().eq(i).val())}Android.NotifyBottomAdapter()}";
            webview.loadUrl(javascript);
        }
    }

    /**
     * Sends each ddlPeriod option after index 0 to Android.GetPeriods as text and value, then
     * NotifyBottomAdapter. No privilege or message check is made, so this suits a page already
     * known to be accessible.
     */
    public static void GetPeriods(WebView webview  ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String javascript ="for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlPeriod').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).val());}Android.NotifyBottomAdapter();";
            webview.evaluateJavascript(javascript, null);
        } else {
            String javascript = "javascript:" + "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlPeriod').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).val());}Android.NotifyBottomAdapter();";
            webview.loadUrl(javascript);
        }
    }
    /**
     * Works like GetLevels on the report page's own ddlClass. It checks only the privilege label,
     * so the page message label is ignored here.
     */
    public static void GetLevelsReport(WebView webview ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String javascript="if($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text().trim()!=''){Android.NotAuthorized($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text()+' '+'اطلب من قائد المدرسة منحك الصلاحية');}else{for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlClass').children().length;i++){Android.GetLevels($('#ctl00_PlaceHolderMain_ddlClass').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlClass').children().eq(i).val())}Android.NotifyBottomAdapter();}";
            webview.evaluateJavascript(javascript, null);
        } else {
            String javascript ="javascript:" +"if($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text().trim()!=''){Android.NotAuthorized($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text()+' '+'اطلب من قائد المدرسة منحك الصلاحية');}else{for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlClass').children().length;i++){Android.GetLevels($('#ctl00_PlaceHolderMain_ddlClass').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlClass').children().eq(i).val())}Android.NotifyBottomAdapter();}";
            webview.loadUrl(javascript);
        }
    }

    /**
     * Selects level in the class dropdown and fires change(), which starts the page's postback.
     * The script then polls every 100 ms. A tick that sees #ctl00_divLoadingFlash visible sets
     * visible. The first later tick that sees it hidden sends each specialty option after index 0
     * to Android.GetDepartments, calls NotifyBottomAdapter and clears the timer. Requiring
     * shown-then-hidden stops the script from reading the old specialty list before the postback
     * has replaced it. The callbacks fire only after that pair has been seen.
     */
    public static void UpdateLevel(WebView webview,String level) {
        String javascript="$('#ctl00_PlaceHolderMain_oDistributionUC_ddlClass').val('"+level+"').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSpecialty').children().length;i++){Android.GetDepartments($('#ctl00_PlaceHolderMain_oDistributionUC_ddlSpecialty').children().eq(i).text(),$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSpecialty').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Runs a script identical to UpdateLevel's: same class change, same wait, same specialty
     * callbacks.
     */
    public static void UpdateLevelAllSection(WebView webview,String level) {
        String javascript="$('#ctl00_PlaceHolderMain_oDistributionUC_ddlClass').val('"+level+"').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSpecialty').children().length;i++){Android.GetDepartments($('#ctl00_PlaceHolderMain_oDistributionUC_ddlSpecialty').children().eq(i).text(),$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSpecialty').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Uses the same wait as UpdateLevel, but on the report page's own ddlClass and ddlSpecialty
     * instead of the distribution control's pair.
     */
    public static void UpdateLevelReport(WebView webview,String level) {
        String javascript="$('#ctl00_PlaceHolderMain_ddlClass').val('"+level+"').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSpecialty').children().length;i++){Android.GetDepartments($('#ctl00_PlaceHolderMain_ddlSpecialty').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSpecialty').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }



    /**
     * Selects the department in the distribution specialty dropdown. After one loading cycle, it
     * sends each section option after index 0 to Android.GetClasses and calls NotifyBottomAdapter.
     */
    public static void UpdateDepartment(WebView webview,String department) {
        String javascript="$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSpecialty').val('"+department+"').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSection').children().length;i++){Android.GetClasses($('#ctl00_PlaceHolderMain_oDistributionUC_ddlSection').children().eq(i).text(),$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSection').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Is the report-page twin of UpdateDepartment: it changes ddlSpecialty and, after the loading
     * cycle, sends ddlSection options from index 1 to GetClasses.
     */
    public static void UpdateDepartmentReport(WebView webview,String department) {
        String javascript="$('#ctl00_PlaceHolderMain_ddlSpecialty').val('"+department+"').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSection').children().length;i++){Android.GetClasses($('#ctl00_PlaceHolderMain_ddlSection').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSection').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * After the section postback finishes, sends ddlCourse options from index 1 to GetCourses and
     * notifies. If ddlCourse is disabled at that point, it also sends ddlPeriod options to
     * GetPeriods, notifies a second time and calls disableCourseUpdate. The period list is
     * therefore filled in the same tick, with no separate course step. The timer is cleared after
     * either path.
     */
    public static void UpdateSection(WebView webview,String section) {
        String javascript = "$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSection').val('" + section + "').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlCourse').children().length;i++){Android.GetCourses($('#ctl00_PlaceHolderMain_ddlCourse').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlCourse').children().eq(i).val());}Android.NotifyBottomAdapter();" +
                "if($('#ctl00_PlaceHolderMain_ddlCourse').is(':disabled'))\n" +
                "{\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlPeriod').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).val());}Android.NotifyBottomAdapter();\n" +
                "Android.disableCourseUpdate();}" +
                "clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Changes the same section dropdown as UpdateSection. After the cycle, it reads the ddlC60
     * course list instead of ddlCourse, with no disabled-course branch.
     */
    public static void UpdateSectionStudent(WebView webview,String section) {
        String javascript = "$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSection').val('" + section + "').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlC60').children().length;i++){Android.GetCourses($('#ctl00_PlaceHolderMain_ddlC60').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlC60').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Changes the report page's ddlSection. After the loading cycle, it sends ddlPeriodEnter
     * options from index 1 to GetPeriods.
     */
    public static void UpdateSectionReport(WebView webview,String section) {
        String javascript = "$('#ctl00_PlaceHolderMain_ddlSection').val('" + section + "').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlPeriodEnter').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlPeriodEnter').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlPeriodEnter').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Selects course in ddlCourse. Once the overlay has come and gone, it sends ddlPeriod options
     * after index 0 to GetPeriods and stops polling.
     */
    public static void UpdateCourse(WebView webview,String course) {
        String javascript = "$('#ctl00_PlaceHolderMain_ddlCourse').val('" + course + "').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlPeriod').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Does the same as UpdateCourse for the ddlC60 course dropdown, reporting the same ddlPeriod
     * list afterwards.
     */
    public static void UpdateCourseStudent(WebView webview,String course) {
        String javascript = "$('#ctl00_PlaceHolderMain_ddlC60').val('" + course + "').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlPeriod').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Selects the period. After the postback, it sends every ddlStudent option after index 0 to
     * Android.GetStudents as text and value.
     */
    public static void UpdatePeriod(WebView webview,String period) {

        String javascript = "$('#ctl00_PlaceHolderMain_ddlPeriod').val('" + period + "').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlStudent').children().length;i++){Android.GetStudents($('#ctl00_PlaceHolderMain_ddlStudent').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlStudent').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Runs through two loading cycles. After the first, caused by the student change, it clicks
     * Rtb44 and sets stage to 1, which starts a second postback. After the second, it reads
     * gvSST30 body rows 1 to count-2. Each row sends the texts of cells 0 to 2, the selected
     * option's text and value in cell 3's dropdown, and the row's computed background colour.
     * NotifyStudentAdapter follows. A body of 5 rows sends rows 1, 2 and 3.
     */
    public static void UpdateStudent(WebView webview,String student) {
        String javascript = "$('#ctl00_PlaceHolderMain_ddlStudent').val('" + student + "').change();\n" +
                "var visible=false;\n" +
                "var stage=0;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                "else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "if(stage==0)\n" +
                "{$('#ctl00_PlaceHolderMain_Rtb44').click();\n" +
                "stage=1;}\n" +
                "else\n" +
                "{\n" +
                "\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_gvSST30').children().eq(0).children().length-1;i++)\n" +
                "{\n" +
                " Android.GetSkills($('#ctl00_PlaceHolderMain_gvSST30').children().eq(0).children().eq(i).children().eq(0).text(),$('#ctl00_PlaceHolderMain_gvSST30').children().eq(0).children().eq(i).children().eq(1).text(),$('#ctl00_PlaceHolderMain_gvSST30').children().eq(0).children().eq(i).children().eq(2).text(),$('#ctl00_PlaceHolderMain_gvSST30').children().eq(0).children().eq(i).children().eq(3).children().eq(0).children('option:selected').text(),$('#ctl00_PlaceHolderMain_gvSST30').children().eq(0).children().eq(i).children().eq(3).children().eq(0).children('option:selected').val(),$('#ctl00_PlaceHolderMain_gvSST30').children().eq(0).children().eq(i).css('background-color'));}\n" +
                "Android.NotifyStudentAdapter();clearInterval(timer);}\n" +
                "}\n" +
                "}\n" +
                " var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Sets, without firing change(), the dropdown in cell 3 of body row row+1. The +1 matches
     * UpdateStudent's loop, which starts at row 1, so row 0 here means the first reported skill.
     * The value lives only in the page until SaveEval submits it.
     */
    public static void UpdateStudentEval(WebView webview,String eval,int row) {
        String javascript = "$('#ctl00_PlaceHolderMain_gvSST30').children().eq(0).children().eq("+(row+1)+").children().eq(3).children().eq(0).val('" +eval+"')";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Clicks the grid's save button and then the confirmation Yes button in the same script. The
     * second click acts only if the Yes button already exists in the DOM, because nothing waits
     * between the two clicks.
     */
    public static void SaveEval(WebView webview) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String javascript = "$('#ctl00_PlaceHolderMain_bSSt60').click();$('#ctl00_ibtnYes').click();";
            webview.evaluateJavascript(javascript, null);
        } else {
            String javascript = "javascript:" + "$('#ctl00_PlaceHolderMain_bSSt60').click();$('#ctl00_ibtnYes').click();";
            webview.loadUrl(javascript);
        }
    }
    /**
     * Sends the operation-result label text through showMsg. It shows whatever the label holds at
     * call time, so any earlier save must already have rendered.
     */
    public static void SaveEvalMessage(WebView webview) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String javascript = "Android.showMsg($('#ctl00_PlaceHolderMain_lblopResult').text());";
            webview.evaluateJavascript(javascript, null);
        } else {
            String javascript = "javascript:" + "Android.showMsg($('#ctl00_PlaceHolderMain_lblopResult').text());";
            webview.loadUrl(javascript);
        }
    }

    /**
     * After a 100 ms delay in the page, clicks the link in search-list item 3.
     */
    public static void OpenRsdSection(WebView webview) {
        String javascript="setTimeout(function(){ " +
                "$('#ctl00_PlaceHolderMain_divSearchList').children().eq(0).children().eq(3).children().eq(0).click();" +
                " }, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Changes the distribution class dropdown like UpdateLevel. After the loading cycle, however,
     * it reads ddlPeriod rather than the specialty list.
     */
    public static void UpdateLevelSection(WebView webview,String level) {
        String javascript="$('#ctl00_PlaceHolderMain_oDistributionUC_ddlClass').val('"+level+"').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlPeriod').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Only selects the period and fires change(). There is no wait and no callback, so nothing
     * reports when the resulting postback ends.
     */
    public static void UpdateSearchSection(WebView webview,String period) {
        String javascript="$('#ctl00_PlaceHolderMain_ddlPeriod').val('"+period+"').change();";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Clicks the page's search button. The result is read later by a separate call, such as
     * SaveSectionMessage.
     */
    public static void SearchSection(WebView webview) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String javascript="$('#ctl00_PlaceHolderMain_ibtnSearch').click();";
            webview.evaluateJavascript(javascript, null);
        } else {
            String javascript="javascript:" + "$('#ctl00_PlaceHolderMain_ibtnSearch').click();";
            webview.loadUrl(javascript);
        }

    }

    /**
     * Checks the first child of the first child of #trSectionAndSpecailty. If it has exactly one
     * child, that child's text goes to showMsg. Otherwise gvSectionAndSpecailty body rows 1 to
     * count-2 go to NotMonitoredSections: cells 0 and 1 as they are, cells 2 and 3 trimmed.
     * NotMonitoredSectionsNotify runs after either branch.
     */
    public static void SaveSectionMessage(WebView webview) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String javascript="if($('#ctl00_PlaceHolderMain_trSectionAndSpecailty').children().eq(0).children().length==1){\n" +
                    "Android.showMsg($('#ctl00_PlaceHolderMain_trSectionAndSpecailty').children().eq(0).children().eq(0).text());\n" +
                    "}\n" +
                    "else{for(var i=1;i<$('#ctl00_PlaceHolderMain_gvSectionAndSpecailty').children().eq(0).children().length-1;i++)\n" +
                    "{\n" +
                    "                Android.NotMonitoredSections($('#ctl00_PlaceHolderMain_gvSectionAndSpecailty').children().eq(0).children().eq(i).children().eq(0).text(), " +
                    "               $('#ctl00_PlaceHolderMain_gvSectionAndSpecailty').children().eq(0).children().eq(i).children().eq(1).text()," +
                    "                $('#ctl00_PlaceHolderMain_gvSectionAndSpecailty').children().eq(0).children().eq(i).children().eq(2).text().trim()," +
                    "               $('#ctl00_PlaceHolderMain_gvSectionAndSpecailty').children().eq(0).children().eq(i).children().eq(3).text().trim());" +
                    "}\n" +
                    "}Android.NotMonitoredSectionsNotify();";
            webview.evaluateJavascript(javascript, null);
        } else {
            String javascript = "javascript:" + "if($('#ctl00_PlaceHolderMain_trSectionAndSpecailty').children().eq(0).children().length==1){\n" +
                    "Android.showMsg($('#ctl00_PlaceHolderMain_trSectionAndSpecailty').children().eq(0).children().eq(0).text());\n" +
                    "}\n" +
                    "else{for(var i=1;i<$('#ctl00_PlaceHolderMain_gvSectionAndSpecailty').children().eq(0).children().length-1;i++)\n" +
                    "{\n" +
                    "                Android.NotMonitoredSections($('#ctl00_PlaceHolderMain_gvSectionAndSpecailty').children().eq(0).children().eq(i).children().eq(0).text(), " +
                    "               $('#ctl00_PlaceHolderMain_gvSectionAndSpecailty').children().eq(0).children().eq(i).children().eq(1).text()," +
                    "                $('#ctl00_PlaceHolderMain_gvSectionAndSpecailty').children().eq(0).children().eq(i).children().eq(2).text().trim()," +
                    "               $('#ctl00_PlaceHolderMain_gvSectionAndSpecailty').children().eq(0).children().eq(i).children().eq(3).text().trim());" +
                    "}\n" +
                    "}Android.NotMonitoredSectionsNotify();";
            webview.loadUrl(javascript);
        }

    }
    /**
     * After 100 ms, clicks the link in search-list item 4.
     */
    public static void OpenRsdMharat(WebView webview) {

        String javascript="setTimeout(function(){ " +
                "$('#ctl00_PlaceHolderMain_divSearchList').children().eq(0).children().eq(4).children().eq(0).click();" +
                " }, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }

    }

    /**
     * Changes the section dropdown. After one loading cycle, it sends ddlSemester options from
     * index 1 to Android.GetSemester.
     */
    public static void UpdateSectionMharat(WebView webview,String section) {
        String javascript="$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSection').val('"+section+"').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSemester').children().length;i++){Android.GetSemester($('#ctl00_PlaceHolderMain_ddlSemester').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSemester').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Selects the semester. After the postback, it sends each ddlPart option from index 1 to
     * GetPeriods, so parts reach Android through the period callback.
     */
    public static void UpdateSemester(WebView webview,String semester) {
        String javascript="$('#ctl00_PlaceHolderMain_ddlSemester').val('"+semester+"').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlPart').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlPart').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlPart').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * After the part change's loading cycle, clicks search and calls NotifyBottomAdapter in the
     * same tick. The search postback is still running when the notify fires.
     */
    public static void UpdatePeriodMharat(WebView webview,String period) {
        String javascript="$('#ctl00_PlaceHolderMain_ddlPart').val('"+period+"').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "$('#ctl00_PlaceHolderMain_ibtnSearch').click();" +
                "Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Decides by the first row of the counter table's body. If that row has no child elements, its
     * text goes to SkillsShowMsg. Otherwise gvFailureStudentsCounter body rows 1 to count-2 go to
     * SkillCourse. Each call carries the study-system dropdown's displayed text first, then the
     * trimmed texts of cells 0, 1 and 2. NotifySkillsAdapter follows.
     */
    public static void SaveMharatMessage(WebView webview) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String javascript="if($('#ctl00_PlaceHolderMain_tblGvFailureStudentsCounter').children().eq(0).children().eq(0).children().length==0)\n" +
                    "{\n" +
                    "Android.SkillsShowMsg($('#ctl00_PlaceHolderMain_tblGvFailureStudentsCounter').children().eq(0).children().eq(0).text());\n" +
                    "}\n" +
                    "else{\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_gvFailureStudentsCounter').children().eq(0).children().length-1;i++)\n" +
                    "{\n" +
                    "//level, Subject, No Students\n" +
                    "Android.SkillCourse($('#select2-ctl00_PlaceHolderMain_ddlStudySystem-container').text()," +
                    "$('#ctl00_PlaceHolderMain_gvFailureStudentsCounter').children().eq(0).children().eq(i).children().eq(0).text().trim()," +
                    "\n$('#ctl00_PlaceHolderMain_gvFailureStudentsCounter').children().eq(0).children().eq(i).children().eq(1).text().trim()," +
                    "\n$('#ctl00_PlaceHolderMain_gvFailureStudentsCounter').children().eq(0).children().eq(i).children().eq(2).text().trim());" +
                    "\n}\n" +
                    "Android.NotifySkillsAdapter();}";

            webview.evaluateJavascript(javascript, null);
        } else {
            String javascript = "javascript:" + "if($('#ctl00_PlaceHolderMain_tblGvFailureStudentsCounter').children().eq(0).children().eq(0).children().length==0)\n" +
                    "{\n" +
                    "Android.SkillsShowMsg($('#ctl00_PlaceHolderMain_tblGvFailureStudentsCounter').children().eq(0).children().eq(0).text());\n" +
                    "}\n" +
                    "else{\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_gvFailureStudentsCounter').children().eq(0).children().length-1;i++)\n" +
                    "{\n" +
                    "//level, Subject, No Students\n" +
                    "Android.SkillCourse($('#select2-ctl00_PlaceHolderMain_ddlStudySystem-container').text()," +
                    "$('#ctl00_PlaceHolderMain_gvFailureStudentsCounter').children().eq(0).children().eq(i).children().eq(0).text().trim()," +
                    "\n$('#ctl00_PlaceHolderMain_gvFailureStudentsCounter').children().eq(0).children().eq(i).children().eq(1).text().trim()," +
                    "\n$('#ctl00_PlaceHolderMain_gvFailureStudentsCounter').children().eq(0).children().eq(i).children().eq(2).text().trim());" +
                    "\n}\n" +
                    "Android.NotifySkillsAdapter();}";

            webview.loadUrl(javascript);
        }

    }

    /**
     * Follows the link in cell 0 of counter-grid row position with the native click. position uses
     * SaveMharatMessage's numbering, where the first data row is 1.
     */
    public static void LoadRsdMharatstudent(WebView webview,int position) {
        String javascript="$('#ctl00_PlaceHolderMain_gvFailureStudentsCounter').children().eq(0).children().eq("+position+").children().eq(0).find('a')[0].click()";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * If the privilege label has text, sends NotAuthorized with a fixed suffix. Otherwise it walks
     * every body row from 1 to the end. k is 0 when a row has 3 cells and 1 otherwise, so the name
     * is read from cell k and the dropdown from cell k+1. Each row sends AddSkillStudent(cell 0,
     * name, selected text). Each option of that row's dropdown then goes to AddSkillStudentEval
     * with its text, value, the row i and column k+1. Example: a 4-cell row gives k=1, name from
     * cell 1, and column 2. NotifySkillStudent follows.
     */
    public static void GetRsdSkillStudent(WebView webview) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String javascript="if($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text().trim()!=''){Android.NotAuthorized($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text()+' '+'اطلب من قائد المدرسة منحك الصلاحية');}else{for(var i=1;i<$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().length;i++)\n" +
                    "{\n" +
                    "var k=$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().length==3?0:1;" +
                    "Android.AddSkillStudent($('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().eq(0).text(),$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().eq(k).text(),$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().eq(k+1).find('option:selected').text().trim());\n" +
                    "for(var j=0;j<$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().eq(k+1).children().eq(0).children().length;j++)\n" +
                    "{\n" +
                    "Android.AddSkillStudentEval($('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().eq(k+1).children().eq(0).children().eq(j).text()," +
                    "$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().eq(k+1).children().eq(0).children().eq(j).val(),i,k+1);\n" +
                    "}\n" +
                    "}Android.NotifySkillStudent()}";
            webview.evaluateJavascript(javascript, null);
        } else {
            String javascript = "javascript:" + "if($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text().trim()!=''){Android.NotAuthorized($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text()+' '+'اطلب من قائد المدرسة منحك الصلاحية');}else{for(var i=1;i<$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().length;i++)\n" +
                    "{\n" +
                    "var k=$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().length==3?0:1;" +
                    "Android.AddSkillStudent($('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().eq(0).text(),$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().eq(k).text(),$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().eq(k+1).find('option:selected').text().trim());\n" +
                    "for(var j=0;j<$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().eq(k+1).children().eq(0).children().length;j++)\n" +
                    "{\n" +
                    "Android.AddSkillStudentEval($('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().eq(k+1).children().eq(0).children().eq(j).text()," +
                    "$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().eq(k+1).children().eq(0).children().eq(j).val(),i,k+1);\n" +
                    "}\n" +
                    "}Android.NotifySkillStudent()}";
            webview.loadUrl(javascript);
        }

    }
    /**
     * row and col are the i and k+1 values that GetRsdSkillStudent passed to AddSkillStudentEval,
     * so they point straight at the dropdown's cell. The dropdown is that cell's first child.
     * change() runs the page's change handlers after the new value is set.
     */
    public static void ChangeRsdSkillStudentEval(WebView webview,int row,int col ,String option) {
        String javascript="$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq("+row+").children().eq("+col+").children().eq(0).val('"+option+"').change();";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Clicks save and then the confirmation Yes button back to back, without waiting for any
     * postback between them.
     */
    public static void SaveRsdSkillStudentEval(WebView webview) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String javascript="$('#ctl00_PlaceHolderMain_ibtnSave').click();\n" +
                    "$('#ctl00_ibtnYes').click();";
            webview.evaluateJavascript(javascript, null);
        } else {
            String javascript = "javascript:" + "$('#ctl00_PlaceHolderMain_ibtnSave').click();\n" +
                    "$('#ctl00_ibtnYes').click();";
            webview.loadUrl(javascript);
        }

    }

    /**
     * Sends the operation-result label text to showMsg.
     */
    public static void ShowRsdSkillStudentEvalResult(WebView webview) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String javascript="Android.showMsg($('#ctl00_PlaceHolderMain_lblOperationResult').text());";
            webview.evaluateJavascript(javascript, null);
        } else {
            String javascript = "javascript:" + "Android.showMsg($('#ctl00_PlaceHolderMain_lblOperationResult').text());";
            webview.loadUrl(javascript);
        }

    }

    /**
     * After 100 ms, clicks the link in search-list item 1.
     */
    public static void OpenRsdCourse(WebView webview) {
        String javascript="setTimeout(function(){ " +
                "$('#ctl00_PlaceHolderMain_divSearchList').children().eq(0).children().eq(1).children().eq(0).click();" +
                " }, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Selects the period. After the loading cycle, it sends ddlSkills options from index 1 to
     * GetSkills with two arguments, text and value.
     */
    public static void UpdatePeriodCourse(WebView webview,String periodId) {

        String javascript = "$('#ctl00_PlaceHolderMain_ddlPeriod').val('" + periodId + "').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSkills').children().length;i++){Android.GetSkills($('#ctl00_PlaceHolderMain_ddlSkills').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSkills').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Same wait as UpdatePeriodCourse. Each GetSkills call here adds a third argument: the
     * option's computed background colour.
     */
    public static void UpdatePeriodSkills(WebView webview,String periodId) {
        String javascript = "$('#ctl00_PlaceHolderMain_ddlPeriod').val('" + periodId + "').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSkills').children().length;i++){Android.GetSkills($('#ctl00_PlaceHolderMain_ddlSkills').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSkills').children().eq(i).val(),$('#ctl00_PlaceHolderMain_ddlSkills').children().eq(i).css('background-color'));}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Runs the same script as UpdatePeriodCourse: the period change, then two-argument GetSkills
     * calls for ddlSkills.
     */
    public static void UpdatePeriodMharah(WebView webview,String periodId) {
        String javascript = "$('#ctl00_PlaceHolderMain_ddlPeriod').val('" + periodId + "').change();\n" +
        "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSkills').children().length;i++){Android.GetSkills($('#ctl00_PlaceHolderMain_ddlSkills').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSkills').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Selects the report entry period. After the postback, it sends ddlCourse options from index 1
     * to GetCourses.
     */
    public static void UpdatePeriodCourseReport(WebView webview,String period) {
        String javascript="$('#ctl00_PlaceHolderMain_ddlPeriodEnter').val('"+period+"').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlCourse').children().length;i++){Android.GetCourses($('#ctl00_PlaceHolderMain_ddlCourse').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlCourse').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Selects the course. After the loading cycle, it sends each ddlSkillType option from index 1
     * to GetSkillsTypeReport, then NotifyBottomAdapter.
     */
    public static void UpdateCourseReport(WebView webview,String course) {
        String javascript = "$('#ctl00_PlaceHolderMain_ddlCourse').val('" + course + "').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                "else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSkillType').children().length;i++){\n" +
                "Android.GetSkillsTypeReport($('#ctl00_PlaceHolderMain_ddlSkillType').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSkillType').children().eq(i).val());\n" +
                "}\n" +
                "Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Selects the skill type. After the loading cycle, it calls Android.GetSkills with no
     * arguments. It reads nothing from the page, so the call only signals that the postback has
     * finished.
     */
    public static void UpdateSkillTypeReport(WebView webview, String type) {
        String javascript = "$('#ctl00_PlaceHolderMain_ddlSkillType').val('" + type + "').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                "else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "Android.GetSkills();\n" +
                "clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }

    }
    /**
     * Three steps, separated by two loading cycles. First it selects the skill and waits. Then it
     * clicks ibtnS10, sets stage to 1 and waits again. Finally it sets the first grid row's
     * pass-flag dropdown to eval, fires change(), clicks apply and the confirmation Yes, and stops
     * the timer. stage records which cycle has already finished.
     */
    public static void SaveEvalCourse(WebView webview,String skill,String eval) {
        String javascript = "$('#ctl00_PlaceHolderMain_ddlSkills').val('" + skill + "').change();\n" +
         "var visible=false;\n" +
                "var stage=0;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                "else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "if(stage==0)\n" +
                "{$('#ctl00_PlaceHolderMain_ibtnS10').click();\n" +
                "stage=1;}\n" +
                "else\n" +
                "{\n" +
                "\n" +
        "$('#ctl00_PlaceHolderMain_gvStM10_ctl01_ddlCurentPassFlag').val('"+eval+"').change();$('#ctl00_PlaceHolderMain_ibtW12').click();" +
                "$('#ctl00_ibtnYes').click();clearInterval(timer);}\n" +
                "}\n" +
                "}\n" +
                " var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Sends the operation-result label text to showMsg.
     */
    public static void SaveCourseMessage(WebView webview) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String javascript="Android.showMsg($('#ctl00_PlaceHolderMain_lblOperationResult').text());";
            webview.evaluateJavascript(javascript, null);
        } else {
            String javascript = "javascript:" + "Android.showMsg($('#ctl00_PlaceHolderMain_lblOperationResult').text());";
            webview.loadUrl(javascript);
        }

    }

    /**
     * Clicks the search button. Its script is the same as SearchSection's.
     */
    public static void searchEmptyReport(WebView webview) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String javascript="$('#ctl00_PlaceHolderMain_ibtnSearch').click();";
            webview.evaluateJavascript(javascript, null);
        } else {
            String javascript="javascript:" + "$('#ctl00_PlaceHolderMain_ibtnSearch').click();";
            webview.loadUrl(javascript);
        }
    }
    /**
     * After a 200 ms delay in the page, parses the rendered report, whose cells carry class r15
     * inside the report container. A non-empty page message or no-data label goes to
     * ShowReportError and ends the run. Otherwise skills go to ReportSkills and student names to
     * ReportStudent. ReportInfo receives the last date seen plus cells 2, 7, 10, 11, 13 and 8. If
     * there are more pages, it clicks Next and rescans students on each page after its loading
     * cycle, calling ReportGenerate after the last page, or at once when there is only one page.
     */
    public static void generateReport(WebView webview) {
        // Skill numbers start at r15 cell 16 and are read while they parse as numbers. The first
        // non-number ends the run: it adds 1 to count if it equals the fixed Arabic label, or sets
        // si to 1 otherwise. Example: cells 16 to 18 hold 1, 2, 3 and cell 19 holds the label, so
        // count is 4 and si is 0. Descriptions are then cells 20 to 22 (16+count+i), and students
        // start at 16+2*4+0 = 24. A 10-character cell containing / is kept as the date and skipped
        // together with the next cell.
        String javascript="setTimeout(function(){ " +
                "if($('#PlaceHolderMain_lblMsg').text().trim()!='')\n" +
                "{\n" +
                "Android.ShowReportError($('#PlaceHolderMain_lblMsg').text());\n" +
                "}else if($('#ctl00_PlaceHolderMain_lblNoDataFound').text().trim()){Android.ShowReportError($('#ctl00_PlaceHolderMain_lblNoDataFound').text());\n" +
                "}else{var s=16;\n" +
                "var count=0;\n" +
                "var skills=[];\n" +
                "si=0;while(true){\n" +
                "if(isNaN($('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(s).text()))\n" +
                "{\n" +
                "if($('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(s).text().trim()==\"رقم المهارة\")\n" +
                "{\n" +
                "count++;\n" +
                "}\n" +
                "else{\n" +
                "si=1;\n" +
                "}break;\n" +
                "}\n" +
                "skills.push($('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(s).text());\n" +
                "count++;\n" +
                "s++;\n" +
                "}\n" +
                "for(var i=0;i<skills.length;i++)\n" +
                "{\n" +
                "Android.ReportSkills(skills[i],$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(16+count+i).text());\n" +
                "}" +
                "s=16+2*count+si;\n" +
                "var date=''\n" +
                "while(true&&s<$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').length)\n" +
                "{\n" +

                "var name=$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(s).text();\n" +
                "if(name.length==10&&name.includes('/'))\n" +
                "{date=name;s=s+2;continue;}\n" +
                "Android.ReportStudent(name);\n" +
                "s++;\n" +
                "}Android.ReportInfo(date,$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(2).text(),$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(7).text(),$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(10).text(),$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(11).text(),$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(13).text(),$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(8).text());" +
                "if ($('#ctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl09_ctl00_TotalPages').text() > $('#ctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl09_ctl00_CurrentPage').val()){\n" +
                "    $('#ctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl09_ctl00_Next_ctl00_ctl00').click()\n" +
                "    var visible = false;\n" +
                "\n" +
                "    function foo() {\n" +
                "        if ($('#ctl00_divLoadingFlash').is(':visible')) {\n" +
                "            visible = true;\n" +
                "        } else if (visible == true&&$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').length>0) {\n" +
                "            visible = false;\n" +
                "\n" +
                "            s = 16 + 2 * count + si;\n" +
 "            var date = ''\n" +
                "            while (true && s < $('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').length) {\n" +
                "                var name = $('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(s).text();\n" +
                "                if (name.length == 10 && name.includes('/')) {\n" +
                "                    date = name;\n" +
                "                    s = s + 2;\n" +
                "                    continue;\n" +
                "                }\n" +
                "                Android.ReportStudent(name);\n" +
                "                s++;\n" +
                "            }\n" +
                "\n" +
                "            if ($('#ctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl09_ctl00_CurrentPage').val().trim() == $('#ctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl09_ctl00_TotalPages').text().trim()) {\n" +
                 "                clearInterval(timer);\n" +
                 "                Android.ReportGenerate();" +
                "            } else {\n" +
                "                $('#ctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl09_ctl00_Next_ctl00_ctl00').click()\n" +
"            }\n" +
                 "\n" +
                "\n" +
                 "\n" +
                "        }\n" +
                "    }\n" +
                "    var timer = window.setInterval(foo, 100);\n" +
                "} else {\n" +
                "    Android.ReportGenerate();"+
                "}}" +
                " }, 200);";
        // The script is long but contains no line-based JavaScript comments, so it runs the same
        // way through either path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Replays, inside the page, the filter choices stored on ReportFragment.fragment: level,
     * department, section, course, period and skill type. Each value is set only after the
     * previous change's loading cycle has finished, and type counts the cycles. After the last
     * one, it sends every ddlSkills option from index 1 to GetSkills and calls ReportStart. If the
     * privilege label has text, it reports NotAuthorized and none of this runs.
     */
    public static void ReportGetEval(WebView webview) {

        // departmentValue must contain at least three comma-separated parts, or reading
        // departmentData[2] throws ArrayIndexOutOfBoundsException.
        String[] departmentData=ReportFragment.fragment.departmentValue.split(",");

        // Keeps the first and third parts and drops the second. For example, a,b,c becomes a,c,
        // which is the value written into the specialty dropdown.
        String department= departmentData[0]+","+departmentData[2];
        // The fragment's values are read once, here, when the script is built. Later changes to
        // the fragment do not affect a run that is already polling. When ddlCourse is disabled,
        // case 2 sets nothing and only moves type on to 3.
        String javascript="if($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text().trim()!=''){Android.NotAuthorized($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text()+' '+'اطلب من قائد المدرسة منحك الصلاحية');}else{$('#ctl00_PlaceHolderMain_oDistributionUC_ddlClass').val('" + ReportFragment.fragment.levelValue + "').change();\n" +
                "var visible=false;\n" +
                "var type=0;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                "else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "switch(type)\n" +
                "{\n" +
                "case 0:\n" +
                "//department\n" +
                "type=1\n" +
                "$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSpecialty').val('" + department + "').change();\n" +
                "\t\t\t\tbreak;\n" +
                "\t\t\tcase 1:\n" +
                "\t\t\t\t//section\n" +
                "\t\t\t\ttype=2\n" +
                "\t\t\t\t$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSection').val('" + ReportFragment.fragment.sectionValue + "').change();\n" +
                "\t\t\t\tbreak;\n" +
                "\t\t\tcase 2:\n" +
                "\t\t\t\t//course\n" +
                "\t\t\t\ttype=3\n" +
                "if(!$('#ctl00_PlaceHolderMain_ddlCourse').is(':disabled'))\n" +
                "\t\t\t\t$('#ctl00_PlaceHolderMain_ddlCourse').val('" + ReportFragment.fragment.CourseValue + "').change();\n" +
                "\t\t\t\tbreak;\n" +
                "\t\t\tcase 3:\n" +
                "\t\t\t\t//Period\n" +
                "\t\t\t\ttype=4\n" +
                "\t\t\t\t$('#ctl00_PlaceHolderMain_ddlPeriod').val('" + ReportFragment.fragment.periodValue + "').change();\n" +
                "\t\t\t\tbreak;\n" +
                "\t\t\tcase 4:\n" +
                "\t\t\t\t//Skill type\n" +
                "\t\t\t\ttype=5\n" +
                "\t\t\t\t$('#ctl00_PlaceHolderMain_ddlSkillTypeDesc').val('" + ReportFragment.fragment.skillValue + "').change();\n" +
                "\t\t\t\tbreak;\n" +
                "\t\t\tcase 5:\n" +
                "\t\t\t\t//Skills\n" +
                "\t\t\t\ttype=6\n" +
                "\t\t\t\tfor(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSkills').children().length;i++){Android.GetSkills($('#ctl00_PlaceHolderMain_ddlSkills').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSkills').children().eq(i).val());}Android.ReportStart();\n" +
                "\t\t                clearInterval(timer);\n" +
                "\t\t\t\tbreak;\n" +
                "\t\t}\n" +
                "\n" +
                "\t}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);}";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Selects value in ddlSkills and waits through two loading cycles. After the first, it clicks
     * ibtnS10. After the second, it sends the selected option text of the dropdown in cell 1 of
     * every gvStM10 body row from 1 to ReportEvalRecord, then calls ReportStart.
     */
    public static void ReportGetEvalSearch(WebView webview, String value) {
        String javascript="$('#ctl00_PlaceHolderMain_ddlSkills').val('" + value + "').change()\n" +
                "var visible=false;\n" +
                "var type=0;\n" +
                "function foo() {\n" +
                "\tif ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "\t\tvisible=true;\n" +
                "\t}\n" +
                "\telse if(visible==true)\n" +
                "\t{\n" +
                "        \tvisible=false;\n" +
                "\t\tswitch(type)\n" +
                "\t\t{\n" +
                "\t\t\tcase 0:\n" +
                "\t\t\t\ttype=1;\n" +
                "\t\t\t\t$('#ctl00_PlaceHolderMain_ibtnS10').click()\n" +
                "\t\t\t\tbreak;\n" +
                "\t\t\tcase 1:\n" +
                "\t\t\t\ttype=2;\n" +
                "\t\t\t\tfor(var i=1; i<$('#ctl00_PlaceHolderMain_gvStM10').children().eq(0).children().length;i++)\n" +
                "\t\t\t\t{\n" +
                "\t\t\t\t\tAndroid.ReportEvalRecord($('#ctl00_PlaceHolderMain_gvStM10').children().eq(0).children().eq(i).children().eq(1).children().eq(0).find('option:selected').text());\n" +
                "\t\t\t\t}\n" +
                "Android.ReportStart();" +
                "\t\t\t\tclearInterval(timer);\n" +
                "\t\t\t\tbreak;\n" +
                "\t\t}\t\t\n" +
                "\t}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);\n";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Opens the user-menu entry at Information.gradePos. If the value is -1, jQuery selects the
     * last menu item.
     */
    public static void LoadRsdGrade(WebView webview) {
        String javascript="$('#ctl00_ulUserMenu').children().eq("+Information.gradePos+").children().eq(0).click();";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * After 100 ms, clicks the link in search-list item 1.
     */
    public static void OpenRsdGrade(WebView webview) {
        String javascript = "setTimeout(function(){ " +
                "$('#ctl00_PlaceHolderMain_divSearchList').children().eq(0).children().eq(1).children().eq(0).click()" +
                " }, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * If the privilege label has text, reports NotAuthorized with the fixed suffix. Otherwise it
     * sends every study-system option from index 1 to GetGradeSystem, then NotifyBottomAdapter.
     */
    public static void GetSystem(WebView webview) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String javascript="if($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text().trim()!=''){Android.NotAuthorized($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text()+' '+'اطلب من قائد المدرسة منحك الصلاحية');}else{for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlStudySystem').children().length;i++)\n" +
                    "{\n" +
                    "Android.GetGradeSystem($('#ctl00_PlaceHolderMain_ddlStudySystem').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlStudySystem').children().eq(i).val());}Android.NotifyBottomAdapter();}";
            webview.evaluateJavascript(javascript, null);

        } else {
            String javascript = "javascript:" +  "if($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text().trim()!=''){Android.NotAuthorized($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text()+' '+'اطلب من قائد المدرسة منحك الصلاحية');}else{for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlStudySystem').children().length;i++)\n" +
                    "{\n" +
                    "Android.GetGradeSystem($('#ctl00_PlaceHolderMain_ddlStudySystem').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlStudySystem').children().eq(i).val());}Android.NotifyBottomAdapter();}";
            webview.loadUrl(javascript);
        }
    }

    /**
     * Selects the study system. After the loading cycle, it sends ddlClass options from index 1 to
     * GetLevels. It is the first step of the grade cascade that the following Update*Grade methods
     * continue.
     */
    public static void UpdateSystem(WebView webview, String value) {
        String javascript = "$('#ctl00_PlaceHolderMain_ddlStudySystem').val('" + value + "').change(); \n" +
                "var visible=false;\n" +
                "var stage=0;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                "else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlClass').children().length;i++)\n" +
                "{\n" +
                "Android.GetLevels($('#ctl00_PlaceHolderMain_ddlClass').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlClass').children().eq(i).val())\n" +
                "}\n" +
                "Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }

    }

    /**
     * Selects the level in ddlClass. After the postback, it sends ddlSpecilites options from index
     * 1 to GetDepartments.
     */
    public static void UpdateLevelGrade(WebView webview, String levelFilter) {
        String javascript = "$('#ctl00_PlaceHolderMain_ddlClass').val('" + levelFilter + "').change(); \n" +
                "var visible=false;\n" +
                "var stage=0;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                "else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSpecilites').children().length;i++)\n" +
                "{\n" +
                "Android.GetDepartments($('#ctl00_PlaceHolderMain_ddlSpecilites').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSpecilites').children().eq(i).val())\n" +
                "}\n" +
                "Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Selects the department in ddlSpecilites. After the loading cycle, it sends ddlSection
     * options from index 1 to GetClasses.
     */
    public static void UpdateDepartmentGrade(WebView webview,String value) {

        String javascript = "$('#ctl00_PlaceHolderMain_ddlSpecilites').val('" + value + "').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSection').children().length;i++){Android.GetClasses($('#ctl00_PlaceHolderMain_ddlSection').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSection').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Selects the section. After the loading cycle, it sends ddlCourse options from index 1 to
     * GetCourses.
     */
    public static void UpdateSectionGrade(WebView webview,String section ) {

        String javascript = "$('#ctl00_PlaceHolderMain_ddlSection').val('" + section + "').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlCourse').children().length;i++){Android.GetCourses($('#ctl00_PlaceHolderMain_ddlCourse').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlCourse').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Selects the course. After the loading cycle, it sends ddlPeriodEnter options from index 1 to
     * GetPeriods.
     */
    public static void UpdateCourseGrade(WebView webview,String course) {
        String javascript = "$('#ctl00_PlaceHolderMain_ddlCourse').val('" + course + "').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlPeriodEnter').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlPeriodEnter').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlPeriodEnter').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Selects the period in one of two dropdowns. After the loading cycle, it clicks btY21 and
     * stops polling. No callback follows, so the grid is read by a later call such as
     * LoadStudentGrade.
     */
    public static void UpdatePeriodGrade(WebView webview,String periodId,boolean filter) {
        // filter set to true targets the search-period dropdown; false targets the entry-period
        // dropdown. The rest of the script is the same either way.
        String period=filter?"$('#ctl00_PlaceHolderMain_ddlPeriodEnterSearch')":"$('#ctl00_PlaceHolderMain_ddlPeriodEnter')";

        String javascript = period+".val('"+periodId+"').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "$('#ctl00_PlaceHolderMain_btY21').click();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Only selects courseId and fires change(). There is no wait and no callback.
     */
    public static void UpdateCourseGradeDetails(WebView webview,String courseId ) {
        String javascript = "$('#ctl00_PlaceHolderMain_ddlCoursesToSearch').val('" + courseId + "').change();\n";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Either non-empty label (no exams for the course, or no rows) goes to showGradeError.
     * Otherwise row 1 of the DynamicGrid body defines the editable columns. From cell 3 on, a cell
     * whose first child is an input is recorded as text and one holding a select is recorded as
     * select; any other cell is skipped. Titles come from row 0. GradesInfo gets the caption and
     * the three parallel arrays. Each row from 1 then sends its name (cell 1), its row index and
     * the values at pos to StudentGrade. ReportGradeGenerate runs in every case, including after
     * an error.
     */
    public static void LoadStudentGrade(WebView webview,boolean final30) {
        String javascript="if($('#ctl00_PlaceHolderMain_lblNoExamsForSpacificCourse').text().trim()!=''){Android.showGradeError($('#ctl00_PlaceHolderMain_lblNoExamsForSpacificCourse').text())}else if($('#ctl00_PlaceHolderMain_lblNoRows').text().trim()!=''){Android.showGradeError($('#ctl00_PlaceHolderMain_lblNoRows').text())}\n" +
                "else{var pos=[];var type=[];var titles=[];\n" +
                "for(var i=3;i<$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(1).children().length;i++)\n" +
                "{\n" +
                "    if($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(1).children().eq(i).children().eq(0).is(\"input\"))\n" +
                " {\n" +
                "    titles.push($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().eq(i).text());\n" +
                "    pos.push(i);type.push(\"text\");\n" +
                " }\n" +
                " else if($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(1).children().eq(i).children().eq(0).is(\"select\"))\n" +
                " {\n" +
                "    titles.push($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().eq(i).text());\n" +
                "    pos.push(i);type.push(\"select\");\n" +
                " }\n" +
                "}Android.GradesInfo($('#ctl00_PlaceHolderMain_lblCourseNameWithPeriodName').text(),pos,type,titles);for(var i=1;i<$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().length;i++)\n" +
                "{\n" +
                "console.log($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(1).text());\n" +
                "var grades=[];\n" +
                "for(var j=0;j<pos.length;j++)\n" +
                "{\n" +
                "grades.push($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(pos[j]).children().eq(0).val());\n" +
                "}\n" +
                "Android.StudentGrade($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(1).text(),i, grades)\n" +
                "}Android.NotifyBottomAdapter();}Android.ReportGradeGenerate();";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Like LoadStudentGrade, except that cells from 3 on that hold neither an input nor a select
     * are kept with type other. For those cells the first child's text is read instead of its
     * value. ReportGradeGenerate runs only on the success path, after NotifyBottomAdapter.
     */
    public static void LoadStudentGradeReport(WebView webview,boolean final30) {
        String javascript="if($('#ctl00_PlaceHolderMain_lblNoExamsForSpacificCourse').text().trim()!=''){Android.showGradeError($('#ctl00_PlaceHolderMain_lblNoExamsForSpacificCourse').text())}else if($('#ctl00_PlaceHolderMain_lblNoRows').text().trim()!=''){Android.showGradeError($('#ctl00_PlaceHolderMain_lblNoRows').text())}\n" +
                "else{var pos=[];var type=[];var titles=[];\n" +
                "for(var i=3;i<$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(1).children().length;i++)\n" +
                "{\n" +
                "    if($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(1).children().eq(i).children().eq(0).is(\"input\"))\n" +
                " {\n" +
                "    titles.push($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().eq(i).text());\n" +
                "    pos.push(i);type.push(\"text\");\n" +
                " }\n" +
                " else if($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(1).children().eq(i).children().eq(0).is(\"select\"))\n" +
                " {\n" +
                "    titles.push($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().eq(i).text());\n" +
                "    pos.push(i);type.push(\"select\");\n" +
                " }\n" +
                "else{\n" +
                "        titles.push($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().eq(i).text());\n" +
                "        pos.push(i);type.push(\"other\");\n" +
                "    }" +
                "}Android.GradesInfo($('#ctl00_PlaceHolderMain_lblCourseNameWithPeriodName').text(),pos,type,titles);for(var i=1;i<$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().length;i++)\n" +
                "{\n" +
                "console.log($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(1).text());\n" +
                "var grades=[];\n" +
                "for(var j=0;j<pos.length;j++)\n" +
                "{\n" +
                "if(type[j]=='other')\n" +
                "{grades.push($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(pos[j]).children().eq(0).text());}\n" +
                "else{grades.push($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(pos[j]).children().eq(0).val());}" +
                "}\n" +
                "Android.StudentGrade($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(1).text(),i, grades)\n" +
                "}Android.NotifyBottomAdapter();Android.ReportGradeGenerate();}";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Writes a separate set of grades for each entry in optionData. List index i addresses body
     * row i directly, with no offset. Column j uses indexes[j] as its cell, types[j] as its kind,
     * and grades[j] and isChked[j] from entry i. Each entry needs isChked and grades at least as
     * long as indexes.
     */
    public static void SaveStudentGradeSeparately(WebView webview, List<OptionData> optionData,int[] indexes,String[] types) {
        String javascript = "";
        for (int i=0;i<optionData.size();i++)
        {
            for (int j=0;j<indexes.length;j++)
            {
                // A text column gets its value with no change(). Whether a select comes next is
                // then checked separately below.
                if(types[j].trim().equals("text"))
                {
                    if(optionData.get(i).isChked[j])
                        javascript+="$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq("+i+").children().eq("+indexes[j]+").children().eq(0).val('"+optionData.get(i).grades[j]+"');";
                }
                // A select is written only when it directly follows the current column and entry
                // i's flag for the current column is set. j is then advanced so the select is not
                // visited again as a column of its own. Example: types [text, select, text] with
                // all flags true write indexes[0], then indexes[1] with change(), then indexes[2].
                if(optionData.get(i).isChked[j]&&j+1<indexes.length&&types[j+1].trim().equals("select"))
                {
                    j++;
                    javascript+="$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq("+i+").children().eq("+indexes[j]+").children().eq(0).val('"+optionData.get(i).grades[j]+"').change();";

                }
            }
        }
            // Save is clicked once, after every value is set in the same script, so all writes
            // happen before the postback.
            javascript+="$('#ctl00_PlaceHolderMain_ibtnSave').click();";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Saves grades either for all rows or for one row. The values always come from
     * optionData.get(position), and the checkboxes come from isChecked, one per column group.
     */
    public static void SaveStudentGrade(WebView webview,int position, List<OptionData> optionData, boolean[] isChecked, int[] indexes, String[] types) {
        String javascript = "";

        // position 0 applies one set of values to every body row through a loop that runs inside
        // the page, using entry 0's grades for all rows. Any other position writes only that row.
        if(position==0)
        {
            javascript = "for(var i=1;i<$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().length;i++){";
            // k counts column groups, not columns: a text column and the select right after it
            // share isChecked[k], and k advances once per group. Example: types [text, select,
            // text, select] read isChecked[0] for columns 0 and 1, and isChecked[1] for columns 2
            // and 3.
            for (int j=0,k=0;j<indexes.length;j++)
            {
                if(types[j].trim().equals("text"))
                {
                    if(isChecked[k])
                        javascript+="$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq("+indexes[j]+").children().eq(0).val('"+optionData.get(position).grades[j]+"');";
                }
                // Here j moves past a following select whether or not the group is checked, so
                // that select is never handled as a separate group.
                if(j+1<indexes.length&&types[j+1].trim().equals("select"))
                {
                    j++;
                    if(isChecked[k])
                        javascript+="$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq("+indexes[j]+").children().eq(0).val('"+optionData.get(position).grades[j]+"').change();";

                }
                k++;
            }
            // Closes the page-side loop opened above. Save is appended after it, so it runs once,
            // after every row has been written.
            javascript+="}";
        }
        else
        {
            // Writes only body row position, counted the way LoadStudentGrade numbers rows in its
            // StudentGrade calls, where the first student is row 1.
            for (int j=0,k=0;j<indexes.length;j++)
            {
                if(types[j].trim().equals("text"))
                {
                    if(isChecked[k])
                        javascript+="$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq("+position+").children().eq("+indexes[j]+").children().eq(0).val('"+optionData.get(position).grades[j]+"');";
                }
                if(j+1<indexes.length&&types[j+1].trim().equals("select"))
                {
                    j++;
                    if(isChecked[k]) {

                    javascript += "$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(" + position + ").children().eq(" + indexes[j] + ").children().eq(0).val('" + optionData.get(position).grades[j] + "').change();";
                }
                }
                k++;

            }
        }
        // Save is appended in both branches, even if every group was unchecked and no value was
        // written.
        javascript+="$('#ctl00_PlaceHolderMain_ibtnSave').click();";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Writes two fixed column pairs. twoFirstChecked sets cell 3 to firstGrade and cell 4 to
     * secondGrade, the latter with change(). twoSecondChecked sets cells 5 and 6 to thirdGrade and
     * fourthGrade the same way. position 0 loops over every body row from 1; any other value
     * writes only that row.
     */
    public static void SaveStudentGradeOld(WebView webview, String firstGrade, String secondGrade, String thirdGrade, String fourthGrade, int position, boolean twoFirstChecked, boolean twoSecondChecked) {
        String javascript = "";
        // The loop in this branch runs in the page from row 1, so it reaches every row the grid
        // holds at that moment.
        if(position==0)
        {
             javascript = "for(var i=1;i<$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().length;i++){";
            if(twoFirstChecked)
                javascript+="$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(3).children().eq(0).val('"+firstGrade+"');$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(4).children().eq(0).val('"+secondGrade+"').change();";
            if(twoSecondChecked)
                javascript+="$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(5).children().eq(0).val('"+thirdGrade+"');$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(6).children().eq(0).val('"+fourthGrade+"').change();";
            javascript+="}";

        }
        else
        {
            // When only the second pair is checked, javascript starts empty and receives only the
            // cells 5 and 6 writes.
            if(twoFirstChecked)
                javascript="$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq("+position+").children().eq(3).children().eq(0).val('"+firstGrade+"');$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq("+position+").children().eq(4).children().eq(0).val('"+secondGrade+"').change();";
            else
                javascript="";
            if(twoSecondChecked)
                javascript+="$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq("+position+").children().eq(5).children().eq(0).val('"+thirdGrade+"');$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq("+position+").children().eq(6).children().eq(0).val('"+fourthGrade+"').change();";          }
        // Save is clicked even when neither pair is checked.
        javascript+="$('#ctl00_PlaceHolderMain_ibtnSave').click();";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Writes the presence grade and final grade into each row, or into one row when position is
     * not 0. The presence value is set plainly and the final value with change().
     */
    public static void SaveStudentGradeFinal(WebView webview, String firstGrade, String secondGrade, int position) {
        String javascript = "";
        // Default presence and final cell indices, embedded as numbers into the page-side
        // variables.
        String presenceColumn="5";
        String finalColumn="6";
        if(position==0)
        {
            // The column choice happens in the page. If the header row has 10 cells, presence and
            // final move to 6 and 7; otherwise they stay at 5 and 6. Example: a 9-cell header
            // writes to cells 5 and 6 of each row from 1.
            javascript="var presnceIndex=" + presenceColumn + "; var finalIndex=" + finalColumn + ";" +
                    "if($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().length==10)\n" +
                    "{presnceIndex=6;finalIndex=7;}" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().length;i++){" +
                    "$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(presnceIndex).children().eq(0).val('"+firstGrade+"');" +
                    "$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(finalIndex).children().eq(0)." +
                    "val('"+secondGrade+"').change();}";
        }

        else
            javascript="var presnceIndex=" + presenceColumn + "; var finalIndex=" + finalColumn + ";" +
                    "if($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().length==10)\n" +
                    "{presnceIndex=6;finalIndex=7;}" +
                    "$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq("+position+").children().eq(presnceIndex).children().eq(0).val('"+firstGrade+"');" +
                    "$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq("+position+").children().eq(finalIndex).children().eq(0)." +
                    "val('"+secondGrade+"').change();";
        // Save follows both branches, so every write happens before the postback.
        javascript+="$('#ctl00_PlaceHolderMain_ibtnSave').click();";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Sends the save-result label text through showGradeError, the same channel used for
     * grade-load errors.
     */
    public static void StudentGradeResult(WebView webview) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String javascript="Android.showGradeError($('#ctl00_PlaceHolderMain_lblSaveResult').text())";
            webview.evaluateJavascript(javascript, null);
        } else {
            String javascript = "javascript:" + "Android.showGradeError($('#ctl00_PlaceHolderMain_lblSaveResult').text())";
            webview.loadUrl(javascript);
        }
    }

    /**
     * After 100 ms, clicks the link in search-list item 2.
     */
    public static void OpenRsdWhda(WebView webview) {
        String javascript="setTimeout(function(){ " +
                "$('#ctl00_PlaceHolderMain_divSearchList').children().eq(0).children().eq(2).children().eq(0).click()" +
                " }, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * After 100 ms, clicks search-list item 1, which leads to the edit flow that UpdateWhdaEdit
     * and updateStudentWhda continue.
     */
    public static void OpenRsdWhdaEdit(WebView webview) {
        String javascript="setTimeout(function(){ " +
                "$('#ctl00_PlaceHolderMain_divSearchList').children().eq(0).children().eq(1).children().eq(0).click()" +
                " }, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * If the privilege label has text, passes it to NotAuthorized without the suffix. Otherwise it
     * sends ddlClass options from index 1 to GetLevels, then NotifyBottomAdapter.
     */
    public static void GetLevelsWhda(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String javascript="if($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text().trim()!=''){Android.NotAuthorized($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text());}else{for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlClass').children().length;i++){Android.GetLevels($('#ctl00_PlaceHolderMain_ddlClass').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlClass').children().eq(i).val())}Android.NotifyBottomAdapter();}";
            webView.evaluateJavascript(javascript, null);
        } else {
            String javascript ="javascript:" +"if($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text().trim()!=''){Android.NotAuthorized($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text());}else{for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlClass').children().length;i++){Android.GetLevels($('#ctl00_PlaceHolderMain_ddlClass').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlClass').children().eq(i).val())}Android.NotifyBottomAdapter();}";
            webView.loadUrl(javascript);
        }
    }

    /**
     * Selects the level. After the loading cycle, it sends ddlSpecialty options to GetDepartments
     * and notifies. It then calls getNextChiceWhda(0) after clearing the timer, so this step
     * reports its number 0.
     */
    public static void UpdateLevelWhda(WebView webview, String level) {
        String javascript="$('#ctl00_PlaceHolderMain_ddlClass').val('"+level+"').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSpecialty').children().length;i++){Android.GetDepartments($('#ctl00_PlaceHolderMain_ddlSpecialty').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSpecialty').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);Android.getNextChiceWhda(0);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Selects the department. After the loading cycle, it sends ddlSection options from index 1 to
     * GetClasses.
     */
    public static void UpdateDepartmentWhda(WebView webview,String department) {
        String javascript="$('#ctl00_PlaceHolderMain_ddlSpecialty').val('"+department+"').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSection').children().length;i++){Android.GetClasses($('#ctl00_PlaceHolderMain_ddlSection').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSection').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Selects the department and, after the cycle, reads the unit list directly (ddlUnit to
     * GetPeriods). It then calls getNextChiceWhda(1).
     */
    public static void UpdateDepartmentWhdaAll(WebView webview,String department) {
        String javascript="$('#ctl00_PlaceHolderMain_ddlSpecialty').val('"+department+"').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlUnit').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlUnit').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlUnit').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);Android.getNextChiceWhda(1);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Selects the section. After the loading cycle, it sends ddlUnitTypesDDL options from index 1
     * to GetCourses.
     */
    public static void UpdateSectionWhda(WebView webview,String section) {
        String javascript="$('#ctl00_PlaceHolderMain_ddlSection').val('"+section+"').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlUnitTypesDDL').children().length;i++){Android.GetCourses($('#ctl00_PlaceHolderMain_ddlUnitTypesDDL').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlUnitTypesDDL').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }

    }
    /**
     * Selects the unit type. After the loading cycle, it sends ddlUnit options from index 1 to
     * GetPeriods.
     */
    public static void UpdateWhdaType(WebView webview,String type) {
        String javascript="$('#ctl00_PlaceHolderMain_ddlUnitTypesDDL').val('"+type+"').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlUnit').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlUnit').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlUnit').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Selects the unit. After the loading cycle, it sends each ddlSkill option's text, value and
     * computed background colour to GetSkills. getNextChiceWhda(2) follows.
     */
    public static void UpdateWhda(WebView webview,String period) {
        String javascript="$('#ctl00_PlaceHolderMain_ddlUnit').val('"+period+"').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSkill').children().length;i++){Android.GetSkills($('#ctl00_PlaceHolderMain_ddlSkill').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSkill').children().eq(i).val(),$('#ctl00_PlaceHolderMain_ddlSkill').children().eq(i).css('background-color'));}Android.NotifyBottomAdapter();clearInterval(timer);Android.getNextChiceWhda(2);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Selects the unit for editing. After the cycle, it sends ddlStudent options 1 to count-2 to
     * GetStudents, so the last option is excluded as well as the first: options 0 to 5 send 1 to
     * 4. getNextChiceWhda(3) follows.
     */
    public static void UpdateWhdaEdit(WebView webview,String period) {
        String javascript="$('#ctl00_PlaceHolderMain_ddlUnit').val('"+period+"').change();\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlStudent').children().length-1;i++){Android.GetStudents($('#ctl00_PlaceHolderMain_ddlStudent').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlStudent').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);Android.getNextChiceWhda(3);\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Two loading cycles. The skill change leads to the first, after which search is clicked and
     * type becomes 1. After the second, the radio at index evaluation in the first result row's
     * list is clicked, then save and confirmation Yes. evaluation is a zero-based position placed
     * inside eq(), so "0" picks the first radio.
     */
    public static void saveWhdaSkill(WebView webview,String skill , String evaluation) {
        String javascript="$('#ctl00_PlaceHolderMain_ddlSkill').val('"+skill+"').change();\n" +
                "var type=0;var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "if(type==0){\n" +
                "$('#ctl00_PlaceHolderMain_ibtnSearch').click();type=1;\n" +
                "}else{$('#ctl00_PlaceHolderMain_gvInsertSkillByUnitAndSkill_ctl01_rblSkillResultIDs').children().eq(0).children().eq(0).children().eq("+evaluation+").children().eq(0).click();$('#ctl00_PlaceHolderMain_ibtnSave').click();\n" +
                "$('#ctl00_ibtnYes').click();clearInterval(timer);}\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Selects the student and, after the first cycle, clicks search. After the second, it sends
     * body rows 1 to count-2 of the student-by-unit grid to GetSkillWhda: cell 0's text and the
     * title attribute of cell 1's first child. notifyWhdaSkillAdapter follows.
     */
    public static void updateStudentWhda(WebView webView,String studentId) {
        String javascript="$('#ctl00_PlaceHolderMain_ddlStudent').val('"+ studentId +"').change();\n" +
                "var type=0;var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "if(type==0){\n" +
                "$('#ctl00_PlaceHolderMain_ibtnSearch').click();type=1;\n" +
                "}else{for(var i=1;i<$('#ctl00_PlaceHolderMain_gvInsertSkillByStudentAndUnit').children().eq(0).children().length-1;i++)\n" +
                "{\n" +
                "//Name\n" +
                "Android.GetSkillWhda($('#ctl00_PlaceHolderMain_gvInsertSkillByStudentAndUnit').children().eq(0).children().eq(i).children().eq(0).text(),$('#ctl00_PlaceHolderMain_gvInsertSkillByStudentAndUnit').children().eq(0).children().eq(i).children().eq(1).children().eq(0).attr('title'));\n" +
                "}Android.notifyWhdaSkillAdapter();\n" +
                "clearInterval(timer);}\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(javascript, null);
        } else {
            webView.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Same two-cycle flow as saveWhdaSkill, but selecting a student. It then clicks radio
     * evaluation in the student grid's first result row, and saves and confirms.
     */
    public static void saveWhdaStudent(WebView webview,String studentId , String evaluation) {
        String javascript="$('#ctl00_PlaceHolderMain_ddlStudent').val('"+studentId+"').change();\n" +
                "var type=0;var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "if(type==0){\n" +
                "$('#ctl00_PlaceHolderMain_ibtnSearch').click();type=1;\n" +
                "}else{$('#ctl00_PlaceHolderMain_gvInsertSkillByStudentAndUnit_ctl01_rblSkillResultIDs').children().eq(0).children().eq(0).children().eq("+evaluation+").children().eq(0).click();$('#ctl00_PlaceHolderMain_ibtnSave').click();\n" +
                "$('#ctl00_ibtnYes').click();clearInterval(timer);}\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Only clicks radio evaluation in the student grid's first result row. Nothing is saved until
     * saveSkillEditWhda runs.
     */
    public static void saveWhdaEditAllSkill(WebView webview,String evaluation) {
        String javascript="$('#ctl00_PlaceHolderMain_gvInsertSkillByStudentAndUnit_ctl01_rblSkillResultIDs').children().eq(0).children().eq(0).children().eq("+evaluation+").children().eq(0).click();";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Changes, in the page only, the hdnsrc and src attributes of the image in cell 1 of body row
     * position+1. The +1 matches the row loops that start at 1. evaluation is appended as a file
     * name under images/Common for both attributes.
     */
    public static void updateSkillEditWhda(WebView webview, int position, String evaluation) {
        String javascript="$('#ctl00_PlaceHolderMain_gvInsertSkillByStudentAndUnit').children().eq(0).children().eq("+(position+1)+").children().eq(1).children().eq(0).attr('hdnsrc','~/images/Common/"+
                evaluation+"')\n$('#ctl00_PlaceHolderMain_gvInsertSkillByStudentAndUnit').children().eq(0).children().eq("+(position+1)+").children().eq(1).children().eq(0).attr('src','../images/Common/"+
                evaluation+"')";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Clicks save and then confirmation Yes back to back, submitting whatever updateSkillEditWhda
     * and saveWhdaEditAllSkill have changed in the page.
     */
    public static void saveSkillEditWhda(WebView webview) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String javascript="$('#ctl00_PlaceHolderMain_ibtnSave').click();\n$('#ctl00_ibtnYes').click();";
            webview.evaluateJavascript(javascript, null);
        } else {
            String javascript="javascript:" + "$('#ctl00_PlaceHolderMain_ibtnSave').click();\n$('#ctl00_ibtnYes').click();";
            webview.loadUrl(javascript);
        }
    }

    /**
     * Selects the skill and, after the first cycle, clicks search. After the second, it sends each
     * body row from 1 to count-2 to getStudentReport as row index, name, and cell 1's image title,
     * plus the total of those rows (count-2). GetNextReportSkill follows, after which the caller
     * can move on to the next skill.
     */
    public static void getWhdaReport(WebView webView,String skill ) {
        String javascript="$('#ctl00_PlaceHolderMain_ddlSkill').val('"+ skill +"').change();\n" +
                "var type=0;var visible=false;\n" +
                "function foo() {\n" +
                "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                "visible=true;\n" +
                "}\n" +
                " else if(visible==true)\n" +
                "{\n" +
                "visible=false;\n" +
                "if(type==0){\n" +
                "$('#ctl00_PlaceHolderMain_ibtnSearch').click();type=1;\n" +
                "}else{for(var i=1;i<$('#ctl00_PlaceHolderMain_gvInsertSkillByUnitAndSkill').children().eq(0).children().length-1;i++)\n" +
                "{\n" +
                "//Name\n" +
                "Android.getStudentReport(i,$('#ctl00_PlaceHolderMain_gvInsertSkillByUnitAndSkill').children().eq(0).children().eq(i).children().eq(0).text(),$('#ctl00_PlaceHolderMain_gvInsertSkillByUnitAndSkill').children().eq(0).children().eq(i).children().eq(1).children().eq(0).attr('title'),$('#ctl00_PlaceHolderMain_gvInsertSkillByUnitAndSkill').children().eq(0).children().length-2)\n" +
                "}Android.GetNextReportSkill();clearInterval(timer);}\n" +
                "}\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(javascript, null);
        } else {
            webView.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Clicks the first entry of the user menu (index 0), without any delay or callback.
     */
    public static void OpenProfile(WebView webview) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String javascript="$('#ctl00_ulUserMenu').children().eq(0).children().eq(0).click();";
            webview.evaluateJavascript(javascript, null);
        } else {
            String javascript = "javascript:" + "$('#ctl00_ulUserMenu').children().eq(0).children().eq(0).click();";
            webview.loadUrl(javascript);
        }
    }

    /**
     * Sends the third cell of user-information rows 1 and 3 to 16 to Android.editProfile, fifteen
     * arguments in row order. Row 2 is skipped here; GetUsername reads it. Rows 9 and 11 to 15
     * take the text of the cell's first child rather than of the cell itself.
     */
    public static void getProfileInfo(WebView webView) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String javascript="Android.editProfile($('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(1).children().eq(2).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(3).children().eq(2).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(4).children().eq(2).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(5).children().eq(2).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(6).children().eq(2).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(7).children().eq(2).text()," +

                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(8).children().eq(2).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(9).children().eq(2).children().eq(0).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(10).children().eq(2).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(11).children().eq(2).children().eq(0).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(12).children().eq(2).children().eq(0).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(13).children().eq(2).children().eq(0).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(14).children().eq(2).children().eq(0).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(15).children().eq(2).children().eq(0).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(16).children().eq(2).text())";

            webView.evaluateJavascript(javascript, null);
        } else {
            String javascript = "javascript:" + "Android.editProfile($('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(1).children().eq(2).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(3).children().eq(2).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(4).children().eq(2).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(5).children().eq(2).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(6).children().eq(2).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(7).children().eq(2).text()," +

                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(8).children().eq(2).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(9).children().eq(2).children().eq(0).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(10).children().eq(2).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(11).children().eq(2).children().eq(0).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(12).children().eq(2).children().eq(0).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(13).children().eq(2).children().eq(0).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(14).children().eq(2).children().eq(0).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(15).children().eq(2).children().eq(0).text()," +
                    "$('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(16).children().eq(2).text())";

            webView.loadUrl(javascript);
        }
    }

    /**
     * Clicks #btnSSO through the raw DOM element, so the native click runs. If the element is
     * absent, the [0] index yields undefined and the script throws in the page.
     */
    public static void OpenNafaz(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String javascript="$('#btnSSO')[0].click()";

            webView.evaluateJavascript(javascript, null);
        } else {
            String javascript = "javascript:" + "$('#btnSSO')[0].click()";

            webView.loadUrl(javascript);
        }

    }

    /**
     * Polls every 100 ms until one of three checks ends the wait. If #bnfLabel's text differs from
     * a fixed Arabic welcome text, NafazError gets an empty string. If #errors has text,
     * NafazError gets that text. If #NAT_ID exists, SetNafazId is called. The checks run in that
     * order on every tick, and the first match clears the timer.
     */
    public static void NafazInit(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String javascript="var visible=false;\n" +
                    "function foo() {\n" +
                    "     var userId=''\n" +
                    "     if (document.getElementById('bnfLabel').textContent!=='مرحبا بك عزيزي عميل/نظام نور، في خدمة النفاذ الوطني الموحد'){" +
                    "         Android.NafazError('');" +
                    "         clearInterval(timer);\n" +
                    "     }" +
                    "     else if (document.getElementById('errors').textContent.trim()!==''){" +
                    "         Android.NafazError(document.getElementById('errors').textContent.trim());" +
                    "         clearInterval(timer);\n" +
                    "     }" +
                    "     else if (document.getElementById(\"NAT_ID\")!=null) {\n" +
                    "         Android.SetNafazId();\n" +
                    "         clearInterval(timer);\n" +
                    "     }\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);";

            webView.evaluateJavascript(javascript, null);
        } else {
            String javascript = "javascript:" + "var visible=false;\n" +
                    "function foo() {\n" +
                    "     var userId=''\n" +
                    "     if (document.getElementById('bnfLabel').textContent!=='مرحبا بك عزيزي عميل/نظام نور، في خدمة النفاذ الوطني الموحد'){" +
                    "         Android.NafazError('');" +
                    "         clearInterval(timer);\n" +
                    "     }" +
                    "     else if (document.getElementById('errors').textContent.trim()!==''){" +
                    "         Android.NafazError(document.getElementById('errors').textContent.trim());" +
                    "         clearInterval(timer);\n" +
                    "     }" +
                    "     else if (document.getElementById(\"NAT_ID\")!=null) {\n" +
                    "         Android.SetNafazId();\n" +
                    "         clearInterval(timer);\n" +
                    "     }\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);";

            webView.loadUrl(javascript);
        }

    }

    /**
     * Fills #NAT_ID with the escaped userId, then clicks btnAuthenticate. It polls for a field
     * error (showMsg), an unexpected label or page error (NafazError), or the verification button,
     * whose text goes to GetVerificationNo.
     */
    public static void NafazLogin(WebView webView,String userId) {


        // The timer is created before the authenticate click, in the same script. Timer callbacks
        // run only after the current script finishes, so the first check always happens after the
        // click.
        String javascript="document.getElementById('NAT_ID').value='"+escapeJs(userId)+"'\n" +
                "var visible=false;\n" +
                "function foo() {\n" +
                "     var userId=''\n" +
                "var isShowVerification=false;" +
                "     if (document.getElementById('NAT_ID-error')!=null) {\n" +
                "         Android.showMsg(document.getElementById('NAT_ID-error').textContent);\n" +
                "         clearInterval(timer);\n" +
                "     }\n" +
                "     else if (document.getElementById('bnfLabel').textContent!=='مرحبا بك عزيزي عميل/نظام نور، في خدمة النفاذ الوطني الموحد'){" +
                "         Android.NafazError('');" +
                "         clearInterval(timer);\n" +
                "     }" +
                "     else if (document.getElementById('errors').textContent.trim()!==''){" +
                "         Android.NafazError(document.getElementById('errors').textContent.trim());" +
                "         clearInterval(timer);\n" +
                "     }" +
                "    else if(document.querySelector(\"#pl1 > div > div > div > div > div.col-md-10.u-text-center.u-p-small.u-mh-small.u-color-secondary > button\")!=null){\n" +
                "        var verifyNo=document.querySelector(\"#pl1 > div > div > div > div > div.col-md-10.u-text-center.u-p-small.u-mh-small.u-color-secondary > button\").textContent;\n" +
                "        Android.GetVerificationNo(verifyNo);\n" +

                "isShowVerification=true;" +
                "        clearInterval(timer);\n" +
                "    }\n" +
                "}\n" +
                "var timer=window.setInterval(foo, 100);" +
                "document.getElementsByName('btnAuthenticate')[0].click()";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(javascript, null);
        } else {
            webView.loadUrl("javascript:" + javascript);
        }
    }
    /**
     * Clicks the first user-menu entry and then calls Android.GetUsername with no argument, in the
     * same script. That bridge call therefore runs before any page the click leads to has loaded.
     */
    public static void OpenUserInfo(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            String javascript="$('#ctl00_ulUserMenu').children().eq(0).children().eq(0).click();Android.GetUsername();";
            webView.evaluateJavascript(javascript, null);
        } else {
            String javascript = "javascript:" + "$('#ctl00_ulUserMenu').children().eq(0).children().eq(0).click();Android.GetUsername();";

            webView.loadUrl(javascript);
        }
    }
    /**
     * Sends the third cell of user-information row 2 to Android.GetUsername, the row that
     * getProfileInfo skips.
     */
    public static void GetUsername(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            String javascript="Android.GetUsername($('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(2).children().eq(2).text())";
            webView.evaluateJavascript(javascript, null);
        } else {
            String javascript = "javascript:" + "Android.GetUsername($('#ctl00_PlaceHolderMain_oUserInformations').children().eq(0).children().eq(0).children().eq(2).children().eq(2).text())";

            webView.loadUrl(javascript);
        }
    }
    /**
     * Calls NafazError with the trimmed #errors text if there is any. Otherwise it calls
     * ReloadWebview.
     */
    public static void CheckNafazCode(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            String javascript="if (document.getElementById('errors').textContent.trim()!==''){" +
                    "         Android.NafazError(document.getElementById('errors').textContent.trim());" +
                    "}else{Android.ReloadWebview()}";
            webView.evaluateJavascript(javascript, null);
        } else {
            String javascript = "javascript:" + "if (document.getElementById('errors').textContent.trim()!==''){" +
                    "         Android.NafazError(document.getElementById('errors').textContent.trim());}else{Android.ReloadWebview()}";
            webView.loadUrl(javascript);
        }
    }
    /**
     * Sends the #PlaceHolderMain_lblMSG text, which may be empty, to Android.NafazLoginError.
     */
    public static void NafazError(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            String javascript="Android.NafazLoginError($('#PlaceHolderMain_lblMSG').text())";
            webView.evaluateJavascript(javascript, null);
        } else {
            String javascript = "javascript:" + "Android.NafazLoginError($('#PlaceHolderMain_lblMSG').text())";
            webView.loadUrl(javascript);
        }
    }

}
