/*
 * Drives a cascading form for choosing a grade search: study system, level, department, section,
 * course, period and display mode, each picked from one shared bottom sheet. Choosing a value in
 * one field clears the later fields, except the display mode, and asks the activity's web view,
 * through the Javascript helpers, for the next field's options. Once a period or display mode is
 * set, the save button appears; pressing it stores every label and tag and sends the search
 * request. The isBack flag lets a re-created view put those stored values back instead of starting
 * a new load.
 */
package net.pellemex.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.pellemex.data.OperationType;
import net.pellemex.data.OptionData;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.ToolbarHelper;

public class GradeRasdFragment extends Fragment{

    /**
     * Set to the instance that last resumed and reset to null in onDestroy, so other code can
     * reach the live form; it is null before the first onResume.
     */
    public static GradeRasdFragment fragment;
    /**
     * Option lists for the pickers. This class only creates them on a fresh view and clears them
     * in the watchers, so their contents are filled from outside it.
     */
    public List<OptionData> systemData, levelsData, departmentData, classData, coursesData, periodData;
    /**
     * Rebuilt in every onCreateView with the two fixed display choices.
     */
    List<OptionData> showData;
    public Button btnSave;
    public TextView txtSystem, txtLevel, txtDepartment, txtSection, txtCourse, txtPeriod, msgTxt;
    TextView txtShow;
    public CardView progress, msgContainer;
    public CustomizedBottomSheet bottomSheetDialogFragment;
    /**
     * Tag of the chosen period, captured when the save button is pressed.
     */
    public String period = "";
    /**
     * isSeparated becomes true when the saved display tag is "2". isBack must be set before the
     * view is created to take the restore path.
     */
    public boolean isSeparated = false, isBack = false;
    HomeActivity homeActivity;
    /**
     * Label and tag of each field as last saved. They are written only by the save button and read
     * back into the views when isBack is set.
     */
    String level = "", levelValue = "", department = "", departmentValue = "", className = "", classValue = "",
            system = "", systemValue = "", course = "", courseValue = "", periodName = "", periodValue = "",
            showName = "", showValue = "";
    NestedScrollView scrollView;
    /**
     * Set for the length of the scroll animation so scrollToBottom does not start a second one.
     */
    boolean isScrolling = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rasd_grade, container, false);
        // On a fresh visit the operation is recorded first, so it already names the load request
        // when the script call is made. With isBack set, homeActivity is not reassigned and keeps
        // its earlier value.
        if (!isBack){
            homeActivity = (HomeActivity) getContext();
            homeActivity.operation = OperationType.RsdGradeLoad;
            Javascript.LoadRsdGrade(homeActivity.webview);
        }
        // Each created view gets its own sheet, and every picker in this class reuses it.
        bottomSheetDialogFragment = new CustomizedBottomSheet();
        progress = view.findViewById(R.id.progressContainer);
        ProgressBar indeterminate = view.findViewById(R.id.progressBar1);
        // Tints the spinner's indeterminate drawable with the primary colour; SRC_ATOP keeps the
        // drawable's shape.
        indeterminate.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        scrollView = view.findViewById(R.id.scrollview);
        txtShow = view.findViewById(R.id.showTxt);
        txtSystem = view.findViewById(R.id.systemTxt);
        txtLevel = view.findViewById(R.id.classTxt);
        txtDepartment = view.findViewById(R.id.departTxt);
        txtSection = view.findViewById(R.id.classRoomTxt);
        txtCourse = view.findViewById(R.id.subjectTxt);
        txtPeriod = view.findViewById(R.id.periodTxt);
        btnSave = view.findViewById(R.id.saveBtn);
        msgContainer = view.findViewById(R.id.msgContainer);
        msgTxt = view.findViewById(R.id.msgTxt);

        // A fresh visit starts with empty lists. A return visit keeps the existing lists and fills
        // each view's text and tag from the saved strings.
        if (!isBack){
            levelsData = new ArrayList<>();
            departmentData = new ArrayList<>();
            classData = new ArrayList<>();
            systemData = new ArrayList<>();
            coursesData = new ArrayList<>();
            periodData = new ArrayList<>();
        } else {
            // Progress is shown during a restore; the period and display watchers hide it again
            // once either field gets non-empty text.
            progress.setVisibility(View.VISIBLE);
            txtLevel.setText(level);
            txtLevel.setTag(levelValue);
            txtDepartment.setText(department);
            txtDepartment.setTag(departmentValue);
            txtSection.setText(className);
            txtSection.setTag(classValue);
            txtSystem.setText(system);
            txtSystem.setTag(systemValue);
            txtCourse.setText(course);
            txtCourse.setTag(courseValue);
            txtPeriod.setText(periodName);
            txtPeriod.setTag(periodValue);
            txtShow.setText(showName);
            txtShow.setTag(showValue);
        }
        // The tags "1" and "2" are the values the save button checks to set isSeparated.
        showData = new ArrayList<>();
        showData.add(new OptionData("عادي", "1"));
        showData.add(new OptionData("مفصل", "2"));
        // Listeners are attached only after the restore above. Restoring the texts therefore fires
        // no watcher, clears no list and sends no web request.
        setupListener();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies every label and tag into the fields, so a later view created with isBack
                // set can put them back.
                level = txtLevel.getText().toString().trim();
                levelValue = txtLevel.getTag().toString().trim();
                department = txtDepartment.getText().toString().trim();
                departmentValue = txtDepartment.getTag().toString().trim();
                className = txtSection.getText().toString().trim();
                classValue = txtSection.getTag().toString().trim();
                system = txtSystem.getText().toString().trim();
                systemValue = txtSystem.getTag().toString().trim();
                course = txtCourse.getText().toString().trim();
                courseValue = txtCourse.getTag().toString().trim();
                periodName = txtPeriod.getText().toString().trim();
                periodValue = txtPeriod.getTag().toString().trim();
                showName = txtShow.getText().toString().trim();
                showValue = txtShow.getTag().toString().trim();
                // "2" is the detailed display option
                isSeparated = txtShow.getTag().toString().equals("2");
                // The button stays hidden until the period or display watcher sees non-empty text
                // and shows it again.
                btnSave.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                period = txtPeriod.getTag().toString().trim();
                // The operation is set before the script call, as in the initial load. The request
                // is built from the period tag alone.
                homeActivity.operation = OperationType.RsdGradeSearch;
                Javascript.UpdatePeriodGrade(homeActivity.webview, txtPeriod.getTag().toString().trim(), false);
            }
        });

        return view;
    }

    /**
     * Animates the scroll view to a fixed vertical offset of 800 px and back to horizontal 0 over
     * 300 ms.
     */
    public void scrollToBottom() {
        if (isScrolling)
            return;
        // Skips the animation when already within 10 px of the target. For example, at scrollY
        // 795, 800 − 795 = 5 < 10, so it returns. At scrollY 1000 the difference is −200, which is
        // also below 10, so a view scrolled past the target is never pulled back.
        if ((800 - scrollView.getScrollY()) < 10)
            return;
        ObjectAnimator xTranslate = ObjectAnimator.ofInt(scrollView, "scrollX", 0);
        ObjectAnimator yTranslate = ObjectAnimator.ofInt(scrollView, "scrollY", 800);

        AnimatorSet animators = new AnimatorSet();
        animators.setDuration(300);
        animators.playTogether(xTranslate, yTranslate);
        // Keeps isScrolling true from start until end or cancel, so calls made during the
        // animation return at the first check.
        animators.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isScrolling = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isScrolling = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isScrolling = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animators.start();
    }

    /**
     * Wires every field the same way: a click opens its picker, and a text change resets the
     * fields after it and requests their options.
     */
    void setupListener(){

        txtSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                systemClick(v);
            }
        });
        txtSystem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing a later field sets its text to "", which fires that field's watcher.
                // This early return stops it there, so one selection sends exactly one web
                // request, not one per cleared field.
                if (txtSystem.getText().toString().trim().equals(""))
                    return;

                // Hides any earlier message and the save button, because a changed system
                // invalidates the rest of the chain.
                btnSave.setVisibility(View.GONE);
                msgContainer.setVisibility(View.GONE);
                // Each list is emptied together with its view, so a picker cannot offer options
                // left over from the previous system.
                levelsData.clear();
                txtLevel.setText("");
                departmentData.clear();
                txtDepartment.setText("");
                classData.clear();
                txtSection.setText("");
                coursesData.clear();
                txtCourse.setText("");
                periodData.clear();
                txtPeriod.setText("");

                // The request carries the tag, which holds the chosen option's value, rather than
                // the visible label.
                Javascript.UpdateSystem(homeActivity.webview, txtSystem.getTag().toString().trim());
            }
        });

        txtLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelsClick(v);
            }
        });
        txtLevel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (txtLevel.getText().toString().trim().equals(""))
                    return;

                btnSave.setVisibility(View.GONE);
                msgContainer.setVisibility(View.GONE);
                departmentData.clear();
                txtDepartment.setText("");
                classData.clear();
                txtSection.setText("");
                coursesData.clear();
                txtCourse.setText("");
                periodData.clear();
                txtPeriod.setText("");

                // Same reset as the system watcher, one step further down; the system field keeps
                // its value.
                Javascript.UpdateLevelGrade(homeActivity.webview, txtLevel.getTag().toString().trim());
            }
        });

        txtDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                departmentClick(v);
            }
        });
        txtDepartment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (txtDepartment.getText().toString().trim().equals(""))
                    return;

                btnSave.setVisibility(View.GONE);
                msgContainer.setVisibility(View.GONE);
                classData.clear();
                txtSection.setText("");
                coursesData.clear();
                txtCourse.setText("");
                periodData.clear();
                txtPeriod.setText("");

                // Clears section, course and period, then requests sections for the chosen
                // department.
                Javascript.UpdateDepartmentGrade(homeActivity.webview, txtDepartment.getTag().toString().trim());
            }
        });

        txtSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sectionClick(v);
            }
        });
        txtSection.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (txtSection.getText().toString().trim().equals(""))
                    return;

                btnSave.setVisibility(View.GONE);
                msgContainer.setVisibility(View.GONE);
                coursesData.clear();
                txtCourse.setText("");
                periodData.clear();
                txtPeriod.setText("");

                // Clears course and period, then requests courses for the chosen section.
                Javascript.UpdateSectionGrade(homeActivity.webview, txtSection.getTag().toString().trim());
            }
        });

        txtCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                courseClick(v);
            }
        });
        txtCourse.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (txtCourse.getText().toString().trim().equals(""))
                    return;

                btnSave.setVisibility(View.GONE);
                msgContainer.setVisibility(View.GONE);
                periodData.clear();
                txtPeriod.setText("");

                // Only the period depends on the course, so only it is cleared before the request.
                Javascript.UpdateCourseGrade(homeActivity.webview, txtCourse.getTag().toString().trim());
            }
        });

        txtPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periodClick(v);
            }
        });
        txtPeriod.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The period ends the cascade: no request is sent, the save button is shown and
                // progress is hidden.
                if (txtPeriod.getText().toString().trim().equals(""))
                    return;

                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
        });

        txtShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClick(v);
            }
        });
        txtShow.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // A display change needs no new options, so it only re-enables saving, like the
                // period watcher.
                if (txtShow.getText().toString().trim().equals(""))
                    return;

                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
        });

    }

    /**
     * The system picker has no prerequisite and always opens with systemData.
     */
    void systemClick(View v){
        bottomSheetDialogFragment.setItems(systemData, (TextView) v, "النظام الدراسي");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    /**
     * Each picker checks the field before it. If that field is empty, it shows a toast and opens
     * the earlier picker instead.
     */
    void levelsClick(View v){
        if (txtSystem.getText().toString().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر النظام ادراسي اولاً", Toast.LENGTH_SHORT).show();
            systemClick(txtSystem);
            return;
        }
        bottomSheetDialogFragment.setItems(levelsData, (TextView) v, "الصف");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void departmentClick(View v){
        if (txtLevel.getText().toString().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر الصف اولاً", Toast.LENGTH_SHORT).show();
            levelsClick(txtLevel);
            return;
        }
        bottomSheetDialogFragment.setItems(departmentData, (TextView) v, "القسم");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void sectionClick(View v){
        if (txtDepartment.getText().toString().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر القسم اولاً", Toast.LENGTH_SHORT).show();
            departmentClick(txtDepartment);
            return;
        }
        bottomSheetDialogFragment.setItems(classData, (TextView) v, "الفصل");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void courseClick(View v){
        if (txtSection.getText().toString().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر الفصل اولاً", Toast.LENGTH_SHORT).show();
            sectionClick(txtSection);
            return;
        }
        bottomSheetDialogFragment.setItems(coursesData, (TextView) v, "المادة");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    /**
     * The checks chain through the earlier pickers. Tapping period with nothing chosen goes
     * periodClick → courseClick → sectionClick → departmentClick → levelsClick → systemClick. That
     * queues five toasts and finally opens the system picker.
     */
    void periodClick(View v){
        if (txtCourse.getText().toString().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر المادة اولاً", Toast.LENGTH_SHORT).show();
            courseClick(txtCourse);
            return;
        }
        bottomSheetDialogFragment.setItems(periodData, (TextView) v, "الفترة");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    /**
     * Needs a period first; falls back to periodClick, which may chain further back.
     */
    void showClick(View v){
        if (txtPeriod.getText().toString().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر الفترة اولاً", Toast.LENGTH_SHORT).show();
            periodClick(txtPeriod);
            return;
        }
        bottomSheetDialogFragment.setItems(showData, (TextView) v, "العرض");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registers this instance as the reachable one each time it comes to the foreground, and
        // sets the toolbar title.
        fragment = this;
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "الإختبارات");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared on destroy so the static reference does not outlive the fragment.
        fragment = null;
    }
}
