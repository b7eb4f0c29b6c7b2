/*
 * Drives the nursery unit screens with a nursery account, with the test playing the page. open()
 * signs in, opens a tile by its name, answers the page loads and the level list, and answer() and
 * chooseUnit() walk the pickers. The tests then answer lists with Get… calls and advance each
 * screen's step machine with getNextChiceWhda, checking the most recent script through lastJs().
 * onBridge() repeats some of those calls on a separate looper thread, as the page's scripts make
 * them. Fragment state is read through each class's static fragment field.
 */
package net.pellemex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import net.pellemex.AppTest;
import net.pellemex.data.OperationType;
import net.pellemex.rasd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The nursery units screens: rate all units, rate a unit and skill, edit a child's skills. */
public class WhdaFragmentsTest extends AppTest {
    /**
     * Every page load in this file is reported with this address.
     */
    static final String PAGE = "https://noor.moe.gov.sa/NOOR/EduWavePages/Skills.aspx";

    /** A nursery account's grid, the tile opened and the page's two loads up to its levels. */
    View open(String tile, String searchItem, String... levels) throws Exception {
        // This account's grid has the nursery tiles, which open() and openTile() reach by their
        // text.
        signedIn("معلمة - روضة", 1, 2, -1, 4);
        openTile(tile);
        // Here the user menu's child at index 1 is opened.
        assertTrue(lastJs().contains("$('#ctl00_ulUserMenu').children().eq(1)"));
        pageFinished(PAGE);
        assertTrue(lastJs().contains("divSearchList').children().eq(0).children().eq(" + searchItem + ")"));
        pageFinished(PAGE);
        assertTrue(lastJs().contains("ddlClass"));
        // A null array skips the levels, so the caller can answer the screen differently; calling
        // with no levels instead gives an empty array, which still sends a notify with no levels.
        if (levels == null)
            return null;
        for (int i = 0; i < levels.length; i++)
            page().GetLevels(levels[i], "1" + i);
        page().NotifyBottomAdapter();
        idle();
        return screen().getView();
    }

    /** The page answers a change of one of its lists: the options of the next one. */
    void answer(String... options) {
        // The options come in name and value pairs, and every pair goes through GetDepartments
        // whatever list is being answered; an odd count throws when it reaches the missing value.
        for (int i = 0; i < options.length; i += 2)
            page().GetDepartments(options[i], options[i + 1]);
        page().NotifyBottomAdapter();
        idle();
    }

    /** The pickers of a unit screen down to the unit: level, department, section, unit type, unit. */
    void chooseUnit(View v) {
        pick(v.findViewById(R.id.classTxt), 0);
        assertTrue(lastJs().contains("ddlClass').val('10')"));
        answer("قسم", "21");
        pick(v.findViewById(R.id.departTxt), 0);
        assertTrue(lastJs().contains("ddlSpecialty').val('21')"));
        page().GetClasses("فصل 1", "31");
        page().NotifyBottomAdapter();
        pick(v.findViewById(R.id.classRoomTxt), 0);
        assertTrue(lastJs().contains("ddlSection').val('31')"));
        page().GetCourses("وحدات", "41");
        page().NotifyBottomAdapter();
        // pick returns the field's text after the choice; at index 1 that is the one type the page
        // offered, and its value '41' is sent next.
        assertEquals("وحدات", pick(v.findViewById(R.id.whdaTypeTxt), 1));
        assertTrue(lastJs().contains("ddlUnitTypesDDL').val('41')"));
        page().GetPeriods("الوحدة الأولى", "51");
        page().NotifyBottomAdapter();
        pick(v.findViewById(R.id.whdaTxt), 0);
        assertTrue(lastJs().contains("ddlUnit').val('51')"));
    }

    /** The page's scripts call the bridge on WebView's own JavaBridge thread, which has a looper. */
    static void onBridge(Runnable call) throws Exception {
        // The thread is named as WebView's bridge thread is, and it has its own looper, so a
        // bridge method that needs a looper or posts to the main one behaves as it would there.
        HandlerThread bridge = new HandlerThread("JavaBridge");
        bridge.start();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // An exception on that thread would not fail the test, so it is caught here and kept for
        // the test thread.
        new Handler(bridge.getLooper()).post(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        // quitSafely lets the posted call run before the looper stops, and join waits for the
        // thread to end, so the call has finished before failure is read.
        bridge.quitSafely();
        bridge.join();
        if (failure.get() != null)
            throw new AssertionError(failure.get());
        // Work the call posted to the main looper runs only when the looper is run here.
        idle();
    }

    @Test
    public void rateAllUnitsSavesEveryChildOfEveryUnitToTheEnd() throws Exception {
        View v = open("رصد  كل المهارات", "1", "التمهيدي", "الروضة الثانية");
        WhdaAllRsdFragment f = WhdaAllRsdFragment.fragment;
        assertEquals(View.VISIBLE, f.evalContainer.getVisibility());
        assertEquals(View.GONE, f.progress.getVisibility());
        // Evaluation option 0 is picked; the evaluation panel shows and the progress view stays
        // hidden until the save.
        assertEquals("أتقن", pick(v.findViewById(R.id.evalTxt), 0));
        click(v, R.id.saveBtn);
        assertTrue(lastJs().contains("ddlClass').val('10')"));
        answer("قسم أ", "21");
        // Each getNextChiceWhda call tells the screen which list the page has just answered: 0
        // after departments, 1 after units and 3 after children.
        page().getNextChiceWhda(0);
        assertTrue(lastJs().contains("ddlSpecialty').val('21')"));
        page().GetPeriods("الوحدة الأولى", "51");
        page().getNextChiceWhda(1);
        assertTrue(lastJs().contains("ddlUnit').val('51')"));
        page().GetStudents("طفل 1", "61");
        page().GetStudents("طفل 2", "62");
        // Once the children are in, the run rates the first child ('61') through the grid's row
        // eq(0) and switches the operation to RsdWhdaStudent.
        page().getNextChiceWhda(3);
        assertEquals(OperationType.RsdWhdaStudent, home.operation);
        assertTrue(lastJs().contains("ddlStudent').val('61')") && lastJs().contains("children().eq(0).children().eq(0)"));
        // The title counts the children within the current unit: 1 of 2.
        assertEquals("جاري تقييم الطالب (1\\2)", f.txtSkillTitle.getText().toString());
        // Each page load saves the current child and moves to the next one.
        pageFinished(PAGE);
        assertTrue(lastJs().contains("ddlStudent').val('62')"));
        // After the level's last child the next level is chosen by its value, as the first one.
        pageFinished(PAGE);
        // The second level's value is '11', "1" + 1 as open() built it.
        assertTrue(lastJs().contains("ddlClass').val('11')"));
        assertEquals("الروضة الثانية", f.txtLevel.getText().toString());
        answer("قسم ب", "22");
        page().getNextChiceWhda(0);
        page().GetPeriods("الوحدة الثانية", "52");
        page().getNextChiceWhda(1);
        page().GetStudents("طفل 3", "63");
        page().GetStudents("طفل 4", "64");
        page().getNextChiceWhda(3);
        assertTrue(lastJs().contains("ddlStudent').val('63')"));
        assertEquals("جاري تقييم الطالب (1\\2)", f.txtSkillTitle.getText().toString());
        pageFinished(PAGE);
        assertTrue(lastJs().contains("ddlStudent').val('64')"));
        pageFinished(PAGE);
        // After the last child of the last level, the progress and skill views hide and the
        // success message shows.
        assertEquals(View.GONE, f.progress.getVisibility());
        assertEquals(View.GONE, f.skillContainer.getVisibility());
        assertEquals(View.VISIBLE, f.msgContainer.getVisibility());
        assertEquals("تم رصد بنجاح", f.txtMsg.getText().toString());
    }

    @Test
    public void unitWithNoChildrenEndsTheAllUnitsRunFromThePageThread() throws Exception {
        View v = open("رصد  كل المهارات", "1", "التمهيدي");
        WhdaAllRsdFragment f = WhdaAllRsdFragment.fragment;
        pick(v.findViewById(R.id.evalTxt), 2);
        click(v, R.id.saveBtn);
        assertEquals(View.VISIBLE, f.progress.getVisibility());
        answer("قسم أ", "21");
        // Each step signal here comes from the bridge thread, and the screen must still run its
        // next step.
        onBridge(() -> page().getNextChiceWhda(0));
        page().GetPeriods("الوحدة الأولى", "51");
        onBridge(() -> page().getNextChiceWhda(1));
        assertTrue(lastJs().contains("ddlUnit').val('51')"));
        // With no children answered, the children step sends no new script, switches the operation
        // to RsdWhdaEdit and ends the run with its success message.
        onBridge(() -> page().getNextChiceWhda(3));
        assertTrue(lastJs().contains("ddlUnit').val('51')"));
        assertEquals(OperationType.RsdWhdaEdit, home.operation);
        assertEquals(View.GONE, f.progress.getVisibility());
        assertEquals(View.VISIBLE, f.msgContainer.getVisibility());
        assertEquals("تم رصد بنجاح", f.txtMsg.getText().toString());
    }

    @Test
    public void notAuthorisedPageOrNoLevelsStopsTheAllUnitsRun() throws Exception {
        // The levels are left unanswered so the page can report that the account may not rate.
        open("رصد  كل المهارات", "1", (String[]) null);
        page().NotAuthorized("ليس لديك صلاحية الرصد");
        idle();
        assertEquals("ليس لديك صلاحية الرصد", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof HomeFragment);
        // Leaving the screen clears its static fragment field.
        assertNull(WhdaAllRsdFragment.fragment);

        openTile("رصد  كل المهارات");
        pageFinished(PAGE);
        pageFinished(PAGE);
        // A notify with no levels answered leaves the level list empty.
        page().NotifyBottomAdapter();
        View v = screen().getView();
        pick(v.findViewById(R.id.evalTxt), 0);
        String asked = lastJs();
        // With no levels, saving shows a toast and sends no script, so the last script is
        // unchanged and the progress view stays hidden.
        click(v, R.id.saveBtn);
        assertEquals("نأسف لا يوجد صفوف لهذا الحساب", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, lastJs());
        assertEquals(View.GONE, WhdaAllRsdFragment.fragment.progress.getVisibility());
    }

    @Test
    public void rateUnitAndSkillSavesEachSkillInTurnToTheEnd() throws Exception {
        View v = open("رصد وحدة ومهارة", "2", "التمهيدي");
        chooseUnit(v);
        // The third argument is a colour string; one skill has it and the other has none.
        page().GetSkills("يعد حتى عشرة", "71", "rgb(255, 255, 204)");
        page().GetSkills("يميز الألوان", "72", "");
        page().NotifyBottomAdapter();
        // Step 2 signals that the skills are in; only this screen uses it here.
        page().getNextChiceWhda(2);
        pick(v.findViewById(R.id.evalTxt), 1);
        click(v, R.id.saveBtn);
        WhdaSkillFragment f = WhdaSkillFragment.fragment;
        assertEquals(OperationType.RsdWhdaSkill, home.operation);
        // The first skill ('71') is sent, and evaluation option 1 becomes a click on child eq(1).
        assertTrue(lastJs().contains("ddlSkill').val('71')") && lastJs().contains("children().eq(1).children().eq(0).click()"));
        assertEquals("جاري تقييم المهارة (1\\2)", f.txtMsgTitle.getText().toString());
        // Save stays hidden for the whole skill run.
        assertEquals(View.GONE, f.btnSave.getVisibility());
        pageFinished(PAGE);
        assertTrue(lastJs().contains("ddlSkill').val('72')"));
        assertEquals("جاري تقييم المهارة (2\\2)", f.txtMsgTitle.getText().toString());
        assertEquals("يميز الألوان", f.txtMsg.getText().toString());
        // After the last skill's page load, no further script is sent; the title shows the success
        // text and save comes back.
        String last = lastJs();
        pageFinished(PAGE);
        assertEquals(last, lastJs());
        assertEquals(View.GONE, f.progress.getVisibility());
        assertEquals("تم رصد بنجاح", f.txtMsgTitle.getText().toString());
        assertEquals(View.VISIBLE, f.btnSave.getVisibility());
    }

    @Test
    public void unitWithNoSkillsIsNotSaved() throws Exception {
        View v = open("رصد وحدة ومهارة", "2", "التمهيدي");
        chooseUnit(v);
        // A notify with no skills before it leaves the skill list empty, so the save below only
        // shows a toast and sends no script.
        page().NotifyBottomAdapter();
        pick(v.findViewById(R.id.evalTxt), 0);
        String asked = lastJs();
        click(v, R.id.saveBtn);
        assertEquals("لا يوحد مهارات لهذه الاختيارات", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, lastJs());
        assertEquals(View.GONE, WhdaSkillFragment.fragment.progress.getVisibility());
    }

    @Test
    public void editChildSkillsSavesTheChangesAndShowsThePageMessage() throws Exception {
        View v = open("تعديل مهارات طفل", "1", "التمهيدي");
        chooseUnit(v);
        // After the unit, the screen asks for the children list.
        assertTrue(lastJs().contains("ddlStudent"));
        page().GetStudents("طفل 1", "61");
        page().NotifyBottomAdapter();
        page().getNextChiceWhda(3);
        pick(v.findViewById(R.id.studentTxt), 0);
        WhdaSkillEditFragment f = WhdaSkillEditFragment.fragment;
        assertTrue(lastJs().contains("ddlStudent').val('61')"));
        // Choosing a child shows the progress view until that child's skills come back.
        assertEquals(View.VISIBLE, f.progress.getVisibility());
        // Each row shows the evaluation text the page gives for that skill.
        page().GetSkillWhda("يعد حتى عشرة", "أتقن");
        page().GetSkillWhda("يميز الألوان", "لم يتقن");
        page().notifyWhdaSkillAdapter();
        idle();
        assertEquals(View.GONE, f.progress.getVisibility());
        RecyclerView.ViewHolder second = row(f.recyclerView, 1);
        TextView eval = second.itemView.findViewById(R.id.evalTxt);
        assertEquals("لم يتقن", eval.getText().toString());
        // A sheet closed without a choice sends nothing when the child's rows come again.
        eval.performClick();
        idle();
        ShadowDialog.getLatestDialog().cancel();
        pick(v.findViewById(R.id.studentTxt), 0);
        page().GetSkillWhda("يعد حتى عشرة", "أتقن");
        page().GetSkillWhda("يميز الألوان", "لم يتقن");
        page().notifyWhdaSkillAdapter();
        eval = row(f.recyclerView, 1).itemView.findViewById(R.id.evalTxt);
        // The latest script is still the child choice, so cancelling the sheet sent nothing.
        assertTrue(lastJs().contains("ddlStudent').val('61')"));
        // Option 2 on row 1 becomes a script on the grid's child eq(2), and it names an image file
        // for the new evaluation.
        assertEquals("إلى حد ما", pick(eval, 2));
        assertTrue(lastJs().contains("children().eq(2).children().eq(1)") && lastJs().contains("HalfTrue.png"));
        // Saving switches the operation to RsdWhdaEditSave, and after the save's page load the app
        // asks for the result label.
        click(v, R.id.saveBtn);
        assertEquals(OperationType.RsdWhdaEditSave, home.operation);
        assertTrue(lastJs().contains("ibtnSave').click()"));
        pageFinished(PAGE);
        assertTrue(lastJs().contains("lblOperationResult"));
        page().showMsg("تم حفظ البيانات بنجاح");
        assertEquals("تم حفظ البيانات بنجاح", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, f.progress.getVisibility());
    }
}
