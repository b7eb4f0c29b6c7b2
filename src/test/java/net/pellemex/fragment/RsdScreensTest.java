/*
 * Drives each skills screen a teacher reaches from the home grid, with the test playing the page.
 * open() signs in and taps a tile, and openSkillsPage() answers the two menu page loads and the
 * level list. Each test then alternates taps on the screen's pickers with the bridge calls the
 * page would make: Get… calls fill a list and a Notify… call shows it. asked() checks only the
 * most recent script the app sent to the page, so every check must come right after the step that
 * sends that script and before the next one. Some checks read state held in static fields of the
 * fragment classes, such as RsdStudentFragment.fragment and RsdSkillFragment.progress.
 */
package net.pellemex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.pellemex.AppTest;
import net.pellemex.data.OperationType;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.rasd.R;
import net.pellemex.utilities.FragmentHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 9 to 13: the skills screens a teacher opens from the home grid. The test plays the
 * school system's page: it fires the page loads and answers through the Android interface.
 */
public class RsdScreensTest extends AppTest {

    /** A teacher signs in and taps the home grid's tile at this position. */
    private View open(int tile) throws Exception {
        // Every test that goes through open() uses this one sign-in, so the tile positions 0, 1,
        // 3, 4 and 5 always reach the same screens; each test confirms the screen with an
        // instanceof check right after opening it.
        signedIn("معلم - مدرسة ابتدائية", 2, -1, 3, 4);
        row(screen().getView(), R.id.recyclerView, tile).performClick();
        // The tap's work is queued, so the looper is run with idle() before the view is read;
        // otherwise screen() could still return the home grid instead of the screen the tile
        // opened.
        idle();
        return screen().getView();
    }

    /** The laid-out row of a list. */
    private static View row(View root, int list, int position) {
        // The list is never laid out on its own under the test runner, and
        // findViewHolderForAdapterPosition returns null for a row that has not been bound.
        RecyclerView recycler = root.findViewById(list);
        // The width is exactly 1080 and the height is UNSPECIFIED, so the list takes as much
        // height as its rows need and binds all of them, not just the rows a screen-sized window
        // would hold.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
        // If the position is past the last row, the holder is null and this line throws a
        // NullPointerException rather than failing an assertion.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rows(View root, int list) {
        // This counts the adapter's items, so unlike row() it needs no measure or layout pass
        // first.
        return ((RecyclerView) root.findViewById(list)).getAdapter().getItemCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean shown(View root, int id) {
        // INVISIBLE and GONE both count as not shown.
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void asked(String script) {
        // The actual script is passed as the failure message, so a mismatch prints what the app
        // sent last instead of the expected text.
        assertTrue(lastJs(), lastJs().contains(script));
    }

    /** The two page loads that open a skills screen under the skills menu, then its levels. */
    private void openSkillsPage(int searchItem) {
        // The first script opens the user menu's child at index 2 (counting from zero);
        // pageFinished then stands in for that page load completing.
        asked("#ctl00_ulUserMenu').children().eq(2)");
        pageFinished(MAIN_PAGE);
        // searchItem picks the screen within the search list: 1 for the subject screens, 2 for one
        // student, 3 for unmonitored sections and 4 for students who did not master.
        asked("divSearchList').children().eq(0).children().eq(" + searchItem + ")");
        pageFinished(MAIN_PAGE);
        asked("ddlClass').children().length");
        // The level values "1" and "2" are the ones the tests later expect in ddlClass').val('1')
        // and val('2').
        page().GetLevels("الأول", "1");
        page().GetLevels("الثاني", "2");
        page().NotifyBottomAdapter();
    }

    @Test
    public void editOneStudentsSkills() throws Exception {
        View v = open(3);
        assertTrue(screen() instanceof RsdStudentFragment);
        openSkillsPage(2);
        // Each pick sends the chosen option's value to the page, and the page answers with the
        // next list down; the screen only fills that list after the Notify call.
        pick(v.findViewById(R.id.classTxt), 0);
        asked("ddlClass').val('1')");
        page().GetDepartments("عام", "10");
        page().NotifyBottomAdapter();
        pick(v.findViewById(R.id.departTxt), 0);
        asked("ddlSpecialty').val('10')");
        page().GetClasses("1/أ", "100");
        page().NotifyBottomAdapter();
        pick(v.findViewById(R.id.classRoomTxt), 0);
        asked("ddlSection').val('100')");
        page().GetCourses("رياضيات", "m");
        page().NotifyBottomAdapter();
        pick(v.findViewById(R.id.subjectTxt), 0);
        asked("ddlC60').val('m')");
        page().GetPeriods("الفترة الأولى", "5");
        page().NotifyBottomAdapter();
        pick(v.findViewById(R.id.periodTxt), 0);
        asked("ddlPeriod').val('5')");
        page().GetStudents("أحمد", "900");
        page().NotifyBottomAdapter();
        pick(v.findViewById(R.id.studentTxt), 0);
        asked("ddlStudent').val('900')");
        // While the app waits for the student's skills, the progress view is shown.
        assertTrue(shown(v, R.id.progressContainer));
        // The fourth argument is the skill's evaluation text and the fifth is its value part; row
        // 1 is given an empty evaluation and ",57".
        page().GetSkills("1", "يقرأ", "أساسية", "غير متقن للمعيار أقل من 80%", "0,57", "rgb(255, 255, 204)");
        page().GetSkills("2", "يكتب", "فرعية", "", ",57", "");
        page().NotifyStudentAdapter();
        // Two GetSkills calls give two rows, and the Notify call hides the progress view and shows
        // the save button.
        assertEquals(2, rows(v, R.id.recyclerView));
        assertFalse(shown(v, R.id.progressContainer));
        assertTrue(shown(v, R.id.saveBtn));
        // A sheet closed without a choice sends nothing when the rows are shown again.
        row(v, R.id.recyclerView, 1).findViewById(R.id.evalTxt).performClick();
        idle();
        ShadowDialog.getLatestDialog().cancel();
        pick(v.findViewById(R.id.studentTxt), 0);
        // Choosing the student again sends the student script once more, so the page answers with
        // the same two rows.
        page().GetSkills("1", "يقرأ", "أساسية", "غير متقن للمعيار أقل من 80%", "0,57", "rgb(255, 255, 204)");
        page().GetSkills("2", "يكتب", "فرعية", "", ",57", "");
        page().NotifyStudentAdapter();
        assertEquals("", text(row(v, R.id.recyclerView, 1), R.id.evalTxt));
        // The latest script is still the student choice, which shows that cancelling the sheet
        // sent no evaluation script after it.
        asked("ddlStudent').val('900')");

        // For list row 1, the script addresses the grid's child eq(2), one past its position; the
        // value sent, '1,57', ends with that row's ",57" part.
        pick(row(v, R.id.recyclerView, 1).findViewById(R.id.evalTxt), 0);
        asked("gvSST30').children().eq(0).children().eq(2).children().eq(3).children().eq(0).val('1,57')");
        // Saving sends the script containing bSSt60 and hides the save button until the result
        // comes back.
        click(v, R.id.saveBtn);
        asked("bSSt60");
        assertFalse(shown(v, R.id.saveBtn));
        // After the save's page load, the app asks the page to pass its result label back through
        // Android.showMsg.
        pageFinished(MAIN_PAGE);
        asked("Android.showMsg($('#ctl00_PlaceHolderMain_lblopResult')");
        // The page's message is shown as a toast, and both the save button and the screen return
        // to their idle state.
        page().showMsg("تم الحفظ بنجاح");
        assertEquals("تم الحفظ بنجاح", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(v, R.id.saveBtn));
        assertFalse(shown(v, R.id.progressContainer));
    }

    /** Level, department and section picked as the page offers them. */
    private void pickSection(View v) {
        // No script is checked here because the subject screens send the section choice to a
        // differently named control, which pickClassAndCourse checks next.
        pick(v.findViewById(R.id.classTxt), 0);
        page().GetDepartments("عام", "10");
        page().NotifyBottomAdapter();
        pick(v.findViewById(R.id.departTxt), 0);
        page().GetClasses("1/أ", "100");
        page().NotifyBottomAdapter();
        pick(v.findViewById(R.id.classRoomTxt), 0);
    }

    /** Level, department, section and course picked as the page offers them. */
    private void pickClassAndCourse(View v) {
        pickSection(v);
        // On these screens the section goes to the control prefixed oDistributionUC, and the
        // course goes to ddlCourse instead of the ddlC60 used on the student screen.
        asked("oDistributionUC_ddlSection').val('100')");
        page().GetCourses("رياضيات", "m");
        page().NotifyBottomAdapter();
        pick(v.findViewById(R.id.subjectTxt), 0);
        asked("ddlCourse').val('m')");
        page().GetPeriods("الفترة الأولى", "5");
        // The periods are answered but not picked, so each caller picks the period itself and
        // checks the script it sends.
        page().NotifyBottomAdapter();
    }

    @Test
    public void evaluateBySubjectAndSkill() throws Exception {
        View v = open(1);
        assertTrue(screen() instanceof RsdCourseFragment);
        openSkillsPage(1);
        pickClassAndCourse(v);
        pick(v.findViewById(R.id.periodTxt), 0);
        asked("ddlPeriod').val('5')");
        // Here GetSkills takes two arguments, a name and a value, and the list fills the skill
        // loop rather than a row list.
        page().GetSkills("يقرأ", "71");
        page().GetSkills("يكتب", "72");
        page().NotifyBottomAdapter();
        // Evaluation option 1 is picked, and the save sends it as '3,0'; option 0 is sent as '1,0'
        // in the all-sections test.
        pick(v.findViewById(R.id.evalTxt), 1);
        click(v, R.id.saveBtn);
        // The title counts the current skill against the total: first of the two skills.
        assertEquals("المهارة (1/2)", text(v, R.id.mharahTitleTxt));
        asked("ddlSkills').val('71')");
        asked("ddlCurentPassFlag').val('3,0')");
        // Each page load saves the current skill and moves on to the next one, so after this load
        // the counter reads 2/2 and the second skill's name is shown.
        pageFinished(MAIN_PAGE);
        assertEquals("المهارة (2/2)", text(v, R.id.mharahTitleTxt));
        assertEquals("يكتب", text(v, R.id.mharahTxt));
        asked("ddlSkills').val('72')");
        // The last skill ends the loop: the page's message, and the screen as it was.
        pageFinished(MAIN_PAGE);
        asked("Android.showMsg($('#ctl00_PlaceHolderMain_lblOperationResult')");
        page().showMsg("تم الرصد بنجاح");
        assertEquals("تم الرصد بنجاح", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(v, R.id.saveBtn));
        assertFalse(shown(v, R.id.progressContainer));
        assertFalse(shown(v, R.id.mharahContainer));
    }

    @Test
    public void evaluateAllSectionsAndSubjects() throws Exception {
        View v = open(0);
        assertTrue(screen() instanceof RsdAllSectionsCoursesFragment);
        openSkillsPage(1);
        // This screen also asks for the period count as soon as the levels are in, so the period
        // and evaluation can be picked before any section is chosen.
        asked("ddlPeriod').children().length");
        page().GetPeriods("الفترة الأولى", "5");
        page().NotifyBottomAdapter();
        pick(v.findViewById(R.id.periodTxt), 0);
        pick(v.findViewById(R.id.evalTxt), 0);
        click(v, R.id.saveBtn);
        // Saving starts a run over every level, department, section and course, and the progress
        // view stays up for the whole run.
        assertTrue(shown(v, R.id.progressContainer));
        RsdAllSectionsCoursesFragment.fragment.scrollToBottom();
        // The run starts at the first level, whose value is '1'.
        asked("ddlClass').val('1')");
        page().GetDepartments("عام", "10");
        page().NotifyBottomAdapter();
        // After the department is set, the page's periods are read again before the section is
        // chosen.
        asked("ddlPeriod').children().length");
        page().GetPeriods("الفترة الأولى", "5");
        page().NotifyBottomAdapter();
        asked("ddlSpecialty').val('10')");
        page().GetClasses("1/أ", "100");
        page().NotifyBottomAdapter();
        asked("ddlSection').val('100')");
        page().GetCourses("رياضيات", "m");
        page().GetCourses("علوم", "s");
        page().NotifyBottomAdapter();
        // The section field follows the run and shows the section now being rated.
        assertEquals("1/أ", text(v, R.id.sectionTxt));
        // The courses are visited in the order the page offered them, m and then s.
        for (String course : new String[] {"m", "s"}) {
            asked("ddlCourse').val('" + course + "')");
            // The course change's script reads the page's periods again.
            page().GetPeriods("الفترة الأولى", "5");
            page().GetPeriods("الفترة الثانية", "6");
            page().NotifyBottomAdapter();
            // Period answers have come three times with two in this round, yet the list holds 2,
            // so each round replaces the period list rather than adding to it.
            assertEquals(2, RsdAllSectionsCoursesFragment.fragment.periodData.size());
            // The run always sends the period picked before the save ('5'), even though '6' is
            // offered too.
            asked("ddlPeriod').val('5')");
            page().GetSkills("يقرأ", "71");
            page().NotifyBottomAdapter();
            assertEquals("المهارة (1/1)", text(v, R.id.mharahTitleTxt));
            asked("ddlSkills').val('71')");
            asked("ddlCurentPassFlag').val('1,0')");
            // This load saves the course's only skill, which starts the next course or, after the
            // last one, the next level.
            pageFinished(MAIN_PAGE);
        }
        // The last course's skill steps to the next level, which has no departments: the run ends.
        asked("ddlClass').val('2')");
        // The level field shows the level the run has moved to, the second one.
        assertEquals("الثاني", text(v, R.id.levelTxt));
        // A Notify call with no GetDepartments before it means the level has no departments, and
        // that ends the run.
        page().NotifyBottomAdapter();
        assertEquals("تم الانتهاء من الرصد بنجاح", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(v, R.id.saveBtn));
        assertFalse(shown(v, R.id.progressContainer));
        // At the end of the run levelIndex is reset to -1.
        assertEquals(-1, RsdAllSectionsCoursesFragment.fragment.levelIndex);
        // After the run the period picker still lists the 2 periods from the last round.
        v.findViewById(R.id.periodTxt).performClick();
        idle();
        assertEquals(2, rows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.recyclerView));
    }

    @Test
    public void unmonitoredSectionsAndTheirCoursesSkills() throws Exception {
        View v = open(4);
        assertTrue(screen() instanceof RsdSectionsFragment);
        openSkillsPage(3);
        // On this screen the save button stays hidden until the section list has been answered,
        // even with no sections found.
        assertFalse(shown(v, R.id.saveBtn));
        pick(v.findViewById(R.id.classTxt), 0);
        asked("ddlClass').val('1')");
        page().GetPeriods("الفترة الأولى", "5");
        page().NotifyBottomAdapter();
        pick(v.findViewById(R.id.periodTxt), 0);
        // Here the period is sent with change(), and the search button is only clicked after the
        // page load that follows.
        asked("ddlPeriod').val('5').change()");
        pageFinished(MAIN_PAGE);
        asked("ibtnSearch').click()");
        pageFinished(MAIN_PAGE);
        // After the search's page load, the app asks the page to report each unmonitored section
        // through the bridge.
        asked("Android.NotMonitoredSections(");
        // One section is reported, so the list shows one row once NotMonitoredSectionsNotify is
        // called.
        page().NotMonitoredSections("ابتدائي", "عام", "1/أ", "2");
        page().NotMonitoredSectionsNotify();
        assertFalse(shown(v, R.id.progressContainer));
        assertEquals(1, rows(v, R.id.recyclerView));

        // The row's edit icon opens the section's courses screen, so v must be read again from the
        // new screen.
        row(v, R.id.recyclerView, 0).findViewById(R.id.itemEdit).performClick();
        idle();
        v = screen().getView();
        assertTrue(screen() instanceof RsdSectionCourseFragment);
        assertEquals("1/أ", text(v, R.id.sectionTxt));
        // The section is opened through the grid's row eq(1), which is row 0 of the list plus one.
        asked("gvSectionAndSpecailty').children().eq(0).children().eq(1)");
        pageFinished(MAIN_PAGE);
        page().GetRsdSectionCourses("رياضيات", "30");
        page().GetRsdSectionCourses("علوم", "30");
        page().RsdSectionCoursesNotify();
        assertEquals(2, rows(v, R.id.recyclerView));
        // Rating a course removes it from the list (2 rows become 1) and opens that course's row
        // in the page's courses grid.
        pick(row(v, R.id.recyclerView, 0).findViewById(R.id.evalTxt), 0);
        assertEquals(1, rows(v, R.id.recyclerView));
        asked("gvCourses').children().eq(0).children().eq(1)");
        pageFinished(MAIN_PAGE);
        asked("gvSkills').children().eq(0).children().eq(1)");
        // The skill count sets how long the loop runs: 2 here, so the title counts up to 2/2.
        page().SetSectionSkillsLength("2");
        for (int skill = 1; skill <= 2; skill++) {
            // Skill n is opened as the grid's row eq(n): the first skill's script was checked
            // before the loop, and the second is checked here.
            if (skill == 2)
                asked("gvSkills').children().eq(0).children().eq(2)");
            pageFinished(MAIN_PAGE);
            // Each skill is given the evaluation option 0 value '1,0', and its info from the page
            // sets the title counter.
            asked("ddlCurentPassFlag').val('1,0')");
            page().SetSectionSkillsInfo("مهارة " + skill);
            assertEquals("المهارة (" + skill + "/2)", text(v, R.id.mharahTitleTxt));
            pageFinished(MAIN_PAGE);
            // After the save's page load, the app clicks back to the search, and another load
            // follows before the next skill.
            asked("$('#ctl00_PlaceHolderMain_ibtnBackToSearch').click()");
            pageFinished(MAIN_PAGE);
        }
        // After the last skill the page goes back once more, to the section's courses.
        asked("$('#ctl00_PlaceHolderMain_ibtnBackToSearch').click()");
        // The last back click switches the operation to RsdSectionEndSkill, so the load that
        // follows shows the courses list instead of opening another skill.
        assertEquals(OperationType.RsdSectionEndSkill, home.operation);
        pageFinished(MAIN_PAGE);
        assertTrue(shown(v, R.id.recyclerView));
        assertFalse(shown(v, R.id.progressContainer));
        assertFalse(shown(v, R.id.mharahContainer));
        // Leaving while the next course's skills are rated ends the loop at the next page load.
        pick(row(v, R.id.recyclerView, 0).findViewById(R.id.evalTxt), 0);
        pageFinished(MAIN_PAGE);
        // Leaving through the side menu while a course's skills are in progress still lands on the
        // home screen after the next page load.
        menu("الصفحة الرئيسية");
        pageFinished(MAIN_PAGE);
        assertTrue(screen() instanceof HomeFragment);
    }

    @Test
    public void subjectSkillsScreenSavesOnlyTheSkillsTicked() throws Exception {
        signedIn("معلم - مدرسة ابتدائية", 2, -1, 3, 4);
        // The screen is opened directly, without a tile, because the home grid offers no tile for
        // it here.
        FragmentHelper.changeFragment(home, new RsdMaharatFragment());
        View v = screen().getView();
        openSkillsPage(1);
        pickClassAndCourse(v);
        pick(v.findViewById(R.id.periodTxt), 0);
        asked("ddlPeriod').val('5')");
        // This screen's GetSkills takes three arguments.
        page().GetSkills("يقرأ", "71", "");
        page().NotifyBottomAdapter();
        // A skill chosen, then a new level: no skill stays chosen, so the evaluation asks for the picks above it.
        tickFirstSkill(v);
        pick(v.findViewById(R.id.classTxt), 0);
        assertEquals("", text(v, R.id.skillsTxt));
        click(v, R.id.evalTxt);
        // The toast names the missing pick above, and the click also opens a sheet, which is
        // dismissed before continuing.
        assertEquals("من فضلك اختر القسم اولاً", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        pickClassAndCourse(v);
        pick(v.findViewById(R.id.periodTxt), 0);
        page().GetSkills("يقرأ", "71", "");
        page().NotifyBottomAdapter();
        // A skill chosen, then a new period: the picker lists the period's own skills, none chosen.
        tickFirstSkill(v);
        pick(v.findViewById(R.id.periodTxt), 0);
        assertEquals("", text(v, R.id.skillsTxt));
        page().GetSkills("يقرأ", "71", "");
        page().NotifyBottomAdapter();
        click(v, R.id.skillsTxt);
        // The skill picker lists only the one skill the new period answered, not the skills from
        // before.
        assertEquals(1, rows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.recyclerView));
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // The skill ticked, unticked (its name stays in the field, with no skill chosen), ticked again.
        for (int tick = 0; tick < 3; tick++) {
            tickFirstSkill(v);
            assertEquals("يقرأ", text(v, R.id.skillsTxt));
            pick(v.findViewById(R.id.evalTxt), 0);
            // Ticks 0 and 2 leave the skill chosen, so save is shown; tick 1 unticks it, so save
            // is hidden even though the name stays in the field.
            assertEquals(tick != 1, shown(v, R.id.saveBtn));
        }
        click(v, R.id.saveBtn);
        // The save runs over the chosen skills only: one skill, so the title reads 1/1.
        assertEquals("المهارة (1/1)", text(v, R.id.mharahTitleTxt));
        asked("ddlSkills').val('71')");
    }

    /** The skill picker's first row ticked (or unticked), and the picker closed. */
    private void tickFirstSkill(View v) {
        // The same pick ticks or unticks the first row; the picker is then closed by hand and the
        // looper run so the field shows the result.
        pick(v.findViewById(R.id.skillsTxt), 0);
        ShadowDialog.getLatestDialog().dismiss();
        idle();
    }

    /** The students-who-did-not-master screen: level to period picked, then the search page. */
    private void searchNotMastered(View v) {
        pickSection(v);
        // This screen asks for the semesters after the section, and the period chosen afterwards
        // is sent to ddlPart.
        asked("ddlSemester').children()");
        page().GetSemester("الفصل الأول", "1");
        page().NotifyBottomAdapter();
        pick(v.findViewById(R.id.semesterTxt), 0);
        asked("ddlSemester').val('1')");
        page().GetPeriods("الفترة الأولى", "5");
        page().NotifyBottomAdapter();
        pick(v.findViewById(R.id.periodTxt), 0);
        asked("ddlPart').val('5')");
        // The page load after the period choice runs the search, which reports subjects through
        // Android.SkillCourse.
        pageFinished(MAIN_PAGE);
    }

    @Test
    public void studentsWhoDidNotMaster() throws Exception {
        View v = open(5);
        assertTrue(screen() instanceof RsdSkillFragment);
        openSkillsPage(4);
        searchNotMastered(v);
        asked("Android.SkillCourse(");
        // The fourth argument has a trailing space as the page sends it.
        page().SkillCourse("ابتدائي", "الأول", "رياضيات", "2 ");
        page().NotifySkillsAdapter();
        assertFalse(shown(v, R.id.progressContainer));
        // A second search lists only its own subjects.
        pick(v.findViewById(R.id.periodTxt), 0);
        pageFinished(MAIN_PAGE);
        page().SkillCourse("ابتدائي", "الأول", "رياضيات", "2 ");
        page().NotifySkillsAdapter();
        // The second search shows one row, not two, so the earlier result was dropped before the
        // new one was listed.
        assertEquals(1, rows(v, R.id.recyclerView));

        // The edit icon opens the subject's students screen, so v is read again.
        row(v, R.id.recyclerView, 0).findViewById(R.id.itemEdit).performClick();
        idle();
        v = screen().getView();
        assertTrue(screen() instanceof RsdMharatStudentFragment);
        assertEquals("رياضيات", text(v, R.id.courseTxt));
        RsdMharatStudentFragment.fragment.scrollToBottom();
        // The subject's grid row eq(1) is opened, and after that load the app asks for each
        // student through Android.AddSkillStudent.
        asked("gvFailureStudentsCounter').children().eq(0).children().eq(1)");
        pageFinished(MAIN_PAGE);
        asked("Android.AddSkillStudent(");
        for (int i = 1; i <= 2; i++) {
            page().AddSkillStudent("يقرأ", i == 1 ? "أحمد" : "خالد", "غير متقن");
            // Each student gets two evaluation options; the last two arguments are the student's
            // number and the total, 2.
            page().AddSkillStudentEval("متقن", "1", i, 2);
            page().AddSkillStudentEval("غير متقن", "0", i, 2);
        }
        page().NotifySkillStudent();
        assertEquals(2, rows(v, R.id.recyclerView));
        pick(row(v, R.id.recyclerView, 1).findViewById(R.id.evalTxt), 0);
        // List row 1 is addressed as grid child eq(2), and evaluation option 0 is sent as its
        // value '1'.
        asked("gvFailureStdByCourseClass').children().eq(0).children().eq(2).children().eq(2).children().eq(0).val('1')");
        click(v, R.id.saveBtn);
        asked("ibtnSave').click()");
        // The student just evaluated leaves the list.
        assertEquals(1, rows(v, R.id.recyclerView));
        pageFinished(MAIN_PAGE);
        asked("Android.showMsg($('#ctl00_PlaceHolderMain_lblOperationResult')");
        page().showMsg("تم الحفظ بنجاح");
        assertEquals("تم الحفظ بنجاح", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(v, R.id.recyclerView));
        assertFalse(shown(v, R.id.progressContainer));
        // Leaving lets go of the screen's views.
        menu("الصفحة الرئيسية");
        pageFinished(MAIN_PAGE);
        assertTrue(screen() instanceof HomeFragment);
        // After leaving, the static progress field is null.
        assertNull(RsdSkillFragment.progress);
    }

    @Test
    public void notAuthorisedMessageClosesTheScreen() throws Exception {
        open(3);
        // Both menu page loads are answered, and the page then reports that the account may not
        // rate.
        pageFinished(MAIN_PAGE);
        pageFinished(MAIN_PAGE);
        page().NotAuthorized("ليس لديك صلاحية رصد المهارات");
        idle();
        assertEquals("ليس لديك صلاحية رصد المهارات", ShadowToast.getTextOfLatestToast());
        // The not-authorised message is shown as a toast and the app returns to the home screen.
        assertTrue(screen() instanceof HomeFragment);
    }

    @Test
    public void aPickClearsThePicksBelowIt() throws Exception {
        View v = open(3);
        openSkillsPage(2);
        // A picker whose upper one is empty says so and opens the upper one instead.
        click(v, R.id.departTxt);
        assertEquals("من فضلك اختر الصف اولاً", ShadowToast.getTextOfLatestToast());
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("اختر (الصف)", text(sheet, R.id.titleLbl));
        // Picking from the sheet that opened in place of the department picker sets the level and
        // sends its script, so the page answers with departments.
        row(sheet, R.id.recyclerView, 0).performClick();
        idle();
        page().GetDepartments("عام", "10");
        page().NotifyBottomAdapter();
        pick(v.findViewById(R.id.departTxt), 0);
        page().GetClasses("1/أ", "100");
        page().NotifyBottomAdapter();
        pick(v.findViewById(R.id.classRoomTxt), 0);
        assertEquals("1/أ", text(v, R.id.classRoomTxt));
        // Choosing level 1, value '2', clears both the text and the stored lists of the department
        // and section pickers below it.
        pick(v.findViewById(R.id.classTxt), 1);
        asked("ddlClass').val('2')");
        assertEquals("", text(v, R.id.departTxt));
        assertEquals("", text(v, R.id.classRoomTxt));
        assertTrue(RsdStudentFragment.fragment.departmentData.isEmpty());
        assertTrue(RsdStudentFragment.fragment.classData.isEmpty());
    }

    @Test
    public void emptyListsFromThePage() throws Exception {
        // No unmonitored sections: the page's message, and the search can be run again.
        View v = open(4);
        openSkillsPage(3);
        pick(v.findViewById(R.id.classTxt), 0);
        page().GetPeriods("الفترة الأولى", "5");
        page().NotifyBottomAdapter();
        pick(v.findViewById(R.id.periodTxt), 0);
        // Two page loads: the one after the period change and the one after the search click.
        pageFinished(MAIN_PAGE);
        pageFinished(MAIN_PAGE);
        // The page sends its message and then the notify call with no sections, which leaves zero
        // rows.
        page().showMsg("لا توجد فصول غير مرصدة");
        page().NotMonitoredSectionsNotify();
        assertEquals("لا توجد فصول غير مرصدة", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(v, R.id.recyclerView));
        assertFalse(shown(v, R.id.progressContainer));
        // Save is shown again so that the search can be repeated.
        assertTrue(shown(v, R.id.saveBtn));

        // No subject with students who did not master: the page's message in place of the list.
        home.findViewById(R.id.homeMenu).performClick();
        idle();
        row(screen().getView(), R.id.recyclerView, 5).performClick();
        idle();
        v = screen().getView();
        openSkillsPage(4);
        searchNotMastered(v);
        // SkillsShowMsg puts the page's text in the screen's message area, not in a toast.
        page().SkillsShowMsg("لا يوجد طلاب لم يتقنوا");
        assertEquals("لا يوجد طلاب لم يتقنوا", text(v, R.id.msgTxt));
        assertTrue(shown(v, R.id.msgContainer));
        assertFalse(shown(v, R.id.progressContainer));
    }
}
