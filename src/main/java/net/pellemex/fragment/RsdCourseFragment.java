/*
 * Runs a screen where the user picks a level, department, section, course, period and evaluation
 * in that order, then starts saving the evaluation through the host activity's web view. Every
 * picker shares one bottom sheet, and the chosen item's value is read back from each TextView's
 * tag. A text watcher on each field clears the fields below it and calls a Javascript helper to
 * reload the next stage. Before each web call, the activity's operation flag is set to load or
 * save. The static field exposes the resumed instance until the fragment is destroyed.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import net.pellemex.adapter.StudentAdapter;
import net.pellemex.data.OperationType;
import net.pellemex.data.OptionData;
import net.pellemex.data.RsdStudent;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.ToolbarHelper;

public class RsdCourseFragment extends Fragment {

    NestedScrollView scrollView;
    TextView txtLevel, txtDepartment, txtSection, txtCourse, txtPeriod, txtEval;
    RecyclerView recyclerView;
    /**
     * The progress card and the skill card are shown or hidden by the save button and by the field
     * watchers below.
     */
    public CardView progress, mharahContainer;
    public Button btnSave;
    public StudentAdapter adapter;
    public List<RsdStudent> items;
    HomeActivity homeActivity;
    public CustomizedBottomSheet bottomSheetDialogFragment;
    /**
     * Except for rsdData, these lists start empty here; this class only reads them into the
     * pickers or clears them when an earlier field changes.
     */
    public List<OptionData> levelsData, classData, departmentData, coursesData, periodData, rsdData, skillsData;
    public String evalValue;
    /**
     * Set in onResume and cleared in onDestroy, so it is null before the first resume and after
     * destruction.
     */
    public static RsdCourseFragment fragment;

    /**
     * Index into skillsData of the skill being saved; the save button resets it to 0.
     */
    public int mharahPosition;
    public TextView mharahTitleTxt, mharahTxt;

    /**
     * True while the scroll animation runs, so scrollToBottom does not start a second one over it.
     */
    boolean isScrolling = false;
    /**
     * While true, a new course text does not clear periodData or reload the course; a section
     * change sets it back to false.
     */
    public boolean disableCourseUpating = false;

    /**
     * Fixed evaluation choices, each a label with a comma-separated value; the picker for the
     * evaluation field shows this list.
     */
    void setupRsdData() {
        rsdData.add(new OptionData("متقن للمعيار 100%", "1,0"));
        rsdData.add(new OptionData("متقن للمعيار من 90% الى أقل من 100%", "3,0"));
        rsdData.add(new OptionData("متقن للمعيار من 80% الى أقل من 90%", "4,0"));
        rsdData.add(new OptionData("غير متقن للمعيار أقل من 80%", "0,0"));
        rsdData.add(new OptionData("غائب", "2,0"));
        rsdData.add(new OptionData("غير محدد", ",0"));

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_rsd_course, container, false);

        // The cast requires the host to be HomeActivity; any other host throws ClassCastException
        // here.
        homeActivity = (HomeActivity) getContext();
        // The operation flag is set to the loading mode before the page is asked to open the
        // student view.
        homeActivity.operation = OperationType.RsdCourseLoad;
        Javascript.OpenRsdStudent(homeActivity.webview);

        bottomSheetDialogFragment = new CustomizedBottomSheet();

        progress = view.findViewById(R.id.progressContainer);

        ProgressBar progressBar = view.findViewById(R.id.progressBar1);
        // Tints the indeterminate spinner with the primary color.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        scrollView = view.findViewById(R.id.scrollview);

        txtLevel = view.findViewById(R.id.classTxt);
        txtDepartment = view.findViewById(R.id.departTxt);
        txtSection = view.findViewById(R.id.classRoomTxt);
        txtCourse = view.findViewById(R.id.subjectTxt);
        txtPeriod = view.findViewById(R.id.periodTxt);
        txtEval = view.findViewById(R.id.evalTxt);
        recyclerView = view.findViewById(R.id.recyclerView);
        btnSave = view.findViewById(R.id.saveBtn);
        mharahContainer = view.findViewById(R.id.mharahContainer);
        mharahTitleTxt = view.findViewById(R.id.mharahTitleTxt);
        mharahTxt = view.findViewById(R.id.mharahTxt);

        levelsData = new ArrayList<>();
        classData = new ArrayList<>();
        departmentData = new ArrayList<>();
        coursesData = new ArrayList<>();
        periodData = new ArrayList<>();
        rsdData = new ArrayList<>();
        skillsData = new ArrayList<>();

        // The lists must exist before setupRsdData fills one of them and before the watchers clear
        // them.
        setupRsdData();
        setupListener();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The save button hides itself for the length of the save, and the progress card
                // takes its place.
                btnSave.setVisibility(View.GONE);

                progress.setVisibility(View.VISIBLE);
                homeActivity.operation = OperationType.RsdCourseSave;

                // Always starts with the first skill; skillsData must not be empty, or get(0)
                // throws IndexOutOfBoundsException. With three skills, the title ends in "(1/3)".
                mharahPosition = 0;
                mharahTitleTxt.setText("المهارة" + " (1/" + skillsData.size() + ")");
                mharahTxt.setText(skillsData.get(mharahPosition).name);
                mharahContainer.setVisibility(View.VISIBLE);

                // The evaluation tag must have been set, or toString throws; the trimmed value is
                // kept in evalValue.
                evalValue = txtEval.getTag().toString().trim();

                scrollToBottom();

                // Sends the first skill's value together with the evaluation tag to the page.
                Javascript.SaveEvalCourse(homeActivity.webview, skillsData.get(mharahPosition).value, txtEval.getTag().toString().trim());

            }
        });

        return view;
    }

    /**
     * Animates the scroll view to a fixed vertical offset of 800 and to horizontal 0 over 300 ms.
     */
    public void scrollToBottom() {

        if (isScrolling) return;

        // Distance left to the target; a view already at scrollY 795 gives 5 and is left alone,
        // while one at 0 gives 800 and animates.
        int diff = 800 - scrollView.getScrollY();

        if (diff < 10) return;

        ObjectAnimator scrollXAnimator = ObjectAnimator.ofInt(scrollView, "scrollX", 0);
        ObjectAnimator scrollYAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", 800);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(scrollXAnimator, scrollYAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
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

        animatorSet.start();

    }

    /**
     * Creates an empty item list, then hands it to a StudentAdapter shown in a vertical list.
     */
    void setupRecycleview() {

        items = new ArrayList<>();

        recyclerView.setHasFixedSize(true);

        // Nested scrolling is off so the list scrolls with the outer NestedScrollView.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new StudentAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Each field gets a click listener that opens its picker and a watcher that resets every later
     * field when its own text changes.
     */
    void setupListener() {

        txtLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                levelsClick(view);
            }
        });
        txtLevel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Clearing a field sets its text to "", which fires its own watcher; this early
                // return stops that empty text from clearing again or calling the page.
                if (txtLevel.getText().toString().trim().equals("")) return;

                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);

                departmentData.clear();
                txtDepartment.setText("");

                classData.clear();
                txtSection.setText("");

                coursesData.clear();
                txtCourse.setText("");

                periodData.clear();
                txtPeriod.setText("");

                skillsData.clear();
                txtEval.setText("");

                // The level's tag holds the selected value; it must be non-null here.
                Javascript.UpdateLevel(homeActivity.webview, txtLevel.getTag().toString().trim());
            }
        });

        txtDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                departmentClick(view);
            }
        });
        txtDepartment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Level changes blank this field; the empty check keeps that from cascading
                // further.
                if (txtDepartment.getText().toString().trim().equals("")) return;

                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);

                classData.clear();
                txtSection.setText("");

                coursesData.clear();
                txtCourse.setText("");

                periodData.clear();
                txtPeriod.setText("");

                skillsData.clear();
                txtEval.setText("");

                Javascript.UpdateDepartment(homeActivity.webview, txtDepartment.getTag().toString().trim());
            }
        });

        txtSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sectionClick(view);
            }
        });
        txtSection.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (txtSection.getText().toString().trim().equals("")) return;

                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);

                coursesData.clear();
                txtCourse.setText("");

                periodData.clear();
                txtPeriod.setText("");

                skillsData.clear();
                txtEval.setText("");

                // A new section always re-enables course reloads.
                disableCourseUpating = false;
                Javascript.UpdateSection(homeActivity.webview, txtSection.getTag().toString().trim());
            }
        });

        txtCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                courseClick(view);
            }
        });
        txtCourse.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (txtCourse.getText().toString().trim().equals("")) return;

                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);

                // The period text is always cleared, but periodData is only cleared when a reload
                // follows, so a course set while updates are disabled keeps the existing periods.
                txtPeriod.setText("");

                skillsData.clear();
                txtEval.setText("");

                if (!disableCourseUpating) {
                    periodData.clear();
                    Javascript.UpdateCourse(homeActivity.webview, txtCourse.getTag().toString().trim());
                }

            }
        });

        txtPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                periodClick(view);
            }
        });
        txtPeriod.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (txtPeriod.getText().toString().trim().equals("")) return;

                // A period change clears only skills and evaluation; the fields above it stay as
                // they are.
                skillsData.clear();
                txtEval.setText("");

                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);

                Javascript.UpdatePeriodCourse(homeActivity.webview, txtPeriod.getTag().toString().trim());
            }
        });

        txtEval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                evalClick(view);
            }
        });
        txtEval.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Empty evaluation hides saving and the skill card; a chosen one shows the save
                // button but leaves the skill card hidden until save is pressed.
                if (txtEval.getText().toString().trim().equals("")) {
                    btnSave.setVisibility(View.GONE);
                    mharahContainer.setVisibility(View.GONE);
                } else {
                    btnSave.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    /**
     * Every picker reuses one bottom sheet instance, given the list, the target TextView and a
     * title before each show.
     */
    void levelsClick(View view) {

        bottomSheetDialogFragment.setItems(levelsData, (TextView) view, "الصف");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    /**
     * Each later picker checks that the field before it has text; if not, it shows a hint and
     * opens the earlier picker instead. That check can chain: an evaluation click with both period
     * and course empty goes through periodClick and courseClick back to the first field that has
     * text.
     */
    void departmentClick(View view) {

        // This check uses the untrimmed text, unlike the watchers, so a blank-space text counts as
        // filled here.
        if (txtLevel.getText().toString().equals("")) {

            Toast.makeText(getContext(), "من فضلك اختر الصف اولاً", Toast.LENGTH_SHORT).show();

            levelsClick(txtLevel);

            return;
        }

        bottomSheetDialogFragment.setItems(departmentData, (TextView) view, "القسم");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void sectionClick(View view) {

        if (txtDepartment.getText().toString().equals("")) {

            Toast.makeText(getContext(), "من فضلك اختر القسم اولاً", Toast.LENGTH_SHORT).show();

            departmentClick(txtDepartment);

            return;
        }

        bottomSheetDialogFragment.setItems(classData, (TextView) view, "الفصل");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void courseClick(View view) {

        if (txtSection.getText().toString().equals("")) {

            Toast.makeText(getContext(), "من فضلك اختر الفصل اولاً", Toast.LENGTH_SHORT).show();

            sectionClick(txtSection);

            return;
        }

        bottomSheetDialogFragment.setItems(coursesData, (TextView) view, "المادة");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void periodClick(View view) {

        if (txtCourse.getText().toString().equals("")) {

            Toast.makeText(getContext(), "من فضلك اختر المادة اولاً", Toast.LENGTH_SHORT).show();

            courseClick(txtCourse);

            return;
        }

        bottomSheetDialogFragment.setItems(periodData, (TextView) view, "الفترة");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void evalClick(View view) {

        if (txtPeriod.getText().toString().equals("")) {

            Toast.makeText(getContext(), "من فضلك اختر الفترة اولاً", Toast.LENGTH_SHORT).show();

            periodClick(txtPeriod);

            return;
        }

        // The evaluation picker always offers the fixed rsdData list.
        bottomSheetDialogFragment.setItems(rsdData, (TextView) view, "التقييم");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The static reference is refreshed each time the fragment resumes.
        fragment = this;
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "رصد بالمادة");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the static field no longer points at a destroyed fragment.
        fragment = null;
    }
}
