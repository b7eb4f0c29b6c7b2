/*
 * Drives a web page loaded in the host activity's WebView through a chain of pickers: level,
 * department, section, unit type, unit and student. Each pick clears every choice below it and
 * asks the page, via the Javascript helpers, for the next step's data. The activity's `operation`
 * field is set before each load or save request, so it records which request is outstanding. This
 * class only creates and clears the option lists, except `rsdData`, which it fills itself. A
 * static `fragment` reference is set in `onResume` and cleared in `onDestroy`, so outside code can
 * reach the live instance.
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

import net.pellemex.adapter.SkillWhdaAdapter;
import net.pellemex.data.OperationType;
import net.pellemex.data.OptionData;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.ToolbarHelper;

public class WhdaSkillEditFragment extends Fragment {
    HomeActivity homeActivity;
    Button btnSave;
    /**
     * Built in `setupRecycleview` around the same `skillsData` list object. The list is always
     * cleared in place, never reassigned, so the adapter keeps seeing the current contents.
     */
    public SkillWhdaAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Each of these views acts as a picker. Emptiness checks read the view's text. The value sent
     * to the page is read from its tag, which must already be set whenever the text is non-empty.
     */
    TextView txtLevel, txtDepartment, txtSection, txtCourse, txtWhdaType, txtWhda, txtEval,
            txtStudent,txtSystem;
    /**
     * One bottom sheet serves every picker. `setItems` is called before each `show` to swap in
     * that picker's list, target view and title.
     */
    public CustomizedBottomSheet bottomSheetDialogFragment;
    public CardView progress;
    public CardView msgContainer;
    public TextView txtMsg;
    /**
     * Option lists for each picker. Apart from `rsdData`, this class only allocates and clears
     * them.
     */
    public List<OptionData> levelsData;
    public List<OptionData> classData;
    public List<OptionData> departmentData;
    public List<OptionData> skillsData;
    public List<OptionData> whdaData;
    public List<OptionData> whdaTypeData;
    public List<OptionData> studentData;
    public List<OptionData> rsdData;
    NestedScrollView scrollView;

    /**
     * Points to the instance between `onResume` and `onDestroy`, and is null otherwise.
     */
    public static WhdaSkillEditFragment fragment;
    /**
     * Set and reset by the animator listener in `scrollToBottom`, so a call made while an
     * animation runs returns at once.
     */
    boolean isScrolling=false;

    /**
     * Fills the four fixed options for the bulk evaluation picker, with codes "0" to "3". It must
     * run after `rsdData` is allocated. A second call would add duplicate options.
     */
    void setupRsdData() {
        rsdData.add(new OptionData("أتقن", "0"));
        rsdData.add(new OptionData("لم يتقن", "1"));
        rsdData.add(new OptionData("إلى حد ما", "2"));
        rsdData.add(new OptionData("غير محدد", "3"));
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rsd_whda_edit_skill, container, false);
        homeActivity = (HomeActivity) getContext();
        // The operation is marked as the edit load before the page is asked to open, so the step
        // being loaded is already recorded when the request goes out.
        homeActivity.operation = OperationType.RsdWhdaEditLoad;
        Javascript.OpenRsdStudent(homeActivity.webview);
        recyclerView = view.findViewById(R.id.recyclerView);
        txtStudent = view.findViewById(R.id.studentTxt);
        txtSystem = view.findViewById(R.id.systemTxt);
        scrollView=view.findViewById(R.id.scrollview);
        txtLevel = view.findViewById(R.id.classTxt);
        txtDepartment = view.findViewById(R.id.departTxt);
        txtSection = view.findViewById(R.id.classRoomTxt);
        txtCourse = view.findViewById(R.id.subjectTxt);

        txtWhdaType = view.findViewById(R.id.whdaTypeTxt);
        txtWhda = view.findViewById(R.id.whdaTxt);
        msgContainer = view.findViewById(R.id.msgContainer);
        txtMsg = view.findViewById(R.id.msgTxt);


        txtEval = view.findViewById(R.id.evalTxt);
        progress = view.findViewById(R.id.progressContainer);
        ProgressBar progressBar = view.findViewById(R.id.progressBar1);
        // Tints the indeterminate spinner with the primary colour. `SRC_ATOP` keeps the drawable's
        // shape and replaces its colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        btnSave = view.findViewById(R.id.saveBtn);

        // All lists must exist before `setupRsdData`, `setupListener` and `setupRecycleview` run.
        // The adapter and the watchers hold or clear these exact list objects.
        levelsData = new ArrayList<>();
        classData = new ArrayList<>();
        departmentData = new ArrayList<>();
        skillsData = new ArrayList<>();
        studentData = new ArrayList<>();
        whdaTypeData = new ArrayList<>();
        whdaData = new ArrayList<>();
        rsdData = new ArrayList<>();
        bottomSheetDialogFragment = new CustomizedBottomSheet();

        setupRsdData();

        setupListener();
        setupRecycleview();

        // Saving empties the skill list and swaps the button for the progress card. It then
        // switches the operation to save before calling the page's save, so the save is not
        // mistaken for a load.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skillsData.clear();
                adapter.notifyDataSetChanged();
                progress.setVisibility(View.VISIBLE);
                btnSave.setVisibility(View.GONE);
                homeActivity.operation = OperationType.RsdWhdaEditSave;
                Javascript.saveSkillEditWhda(homeActivity.webview);
            }
        });

        return view;
    }

    void setupRecycleview() {
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the list scrolls as part of the outer
        // `NestedScrollView` and does not scroll on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives the save button and the evaluation view as well as the list, so it
        // can change their state from inside the list.
        adapter = new SkillWhdaAdapter(getContext(), skillsData,btnSave,txtEval);
        recyclerView.setAdapter(adapter);
    }
    /**
     * Animates the outer scroll view to a fixed 800 px. Example: at 300 the delta is 500, so it
     * animates over 300 ms. At 795 the delta is 5, so it returns. At 900 the delta is -100, so it
     * also returns and never scrolls upward.
     */
    public void scrollToBottom() {
        if (isScrolling) return; // Avoid multiple animation calls

        int currentScroll = scrollView.getScrollY();
        int targetScroll = 800; // Target scroll position in pixels
        int delta = targetScroll - currentScroll;
        if (delta < 10) return; // Avoid animation for small scrolls

        // Create ObjectAnimators for the desired scroll values
        ObjectAnimator scrollXAnimator = ObjectAnimator.ofInt(scrollView, "scrollX", 0);
        ObjectAnimator scrollYAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", targetScroll);

        // Combine animations using AnimatorSet
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300); // Animation duration in milliseconds
        animatorSet.playTogether(scrollXAnimator, scrollYAnimator);

        // Add listener to reset isScrolling flag on animation end
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isScrolling = true; // Set scrolling flag when animation starts
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isScrolling = false; // Reset flag when animation ends
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isScrolling = false; // Reset flag on cancellation as well
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animatorSet.start();
    }
    /**
     * Each picker gets a click listener that opens the bottom sheet, and a text watcher that
     * reacts once a choice lands in the view.
     */
    void setupListener() {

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
                // The watchers themselves blank the pickers further down the chain. Each blanked
                // picker's watcher then returns here, so the cascade of clears sends no page
                // requests. The one exception is the student watcher, which also hides the save
                // button.
                if (txtLevel.getText().toString().trim().equals("")) {
                    return;
                }
                // A new level resets everything below it: department, section, unit type, unit,
                // student and the skill list. The evaluation picker is hidden until the page sends
                // skills again.
                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                departmentData.clear();
                txtDepartment.setText("");
                classData.clear();
                txtSection.setText("");
                whdaTypeData.clear();
                txtWhdaType.setText("");
                whdaData.clear();
                txtWhda.setText("");
                skillsData.clear();
                txtStudent.setText("");
                studentData.clear();

                adapter.notifyDataSetChanged();
                txtEval.setVisibility(View.GONE);
                // Sends the chosen level's tag, trimmed, to the page so it can supply the
                // department options.
                Javascript.UpdateLevelWhda(homeActivity.webview, txtLevel.getTag().toString().trim());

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
                if (txtDepartment.getText().toString().trim().equals("")) {
                    return;
                }
                // Same reset as for a level, one step lower. The level choice is kept, and
                // everything from section down is cleared.
                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                classData.clear();
                txtSection.setText("");
                whdaTypeData.clear();
                txtWhdaType.setText("");
                whdaData.clear();
                txtWhda.setText("");
                skillsData.clear();
                txtStudent.setText("");
                studentData.clear();

                adapter.notifyDataSetChanged();
                txtEval.setVisibility(View.GONE);
                // Passes the department's tag so the page can supply the sections.
                Javascript.UpdateDepartmentWhda(homeActivity.webview, txtDepartment.getTag().toString().trim());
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
                if (txtSection.getText().toString().trim().equals("")) {
                    return;
                }
                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                // Clears from unit type down. The level and department choices stay.
                whdaTypeData.clear();
                txtWhdaType.setText("");
                whdaData.clear();
                txtWhda.setText("");
                skillsData.clear();
                txtStudent.setText("");
                studentData.clear();

                adapter.notifyDataSetChanged();
                txtEval.setVisibility(View.GONE);
                // Passes the section's tag so the page can supply the unit types.
                Javascript.UpdateSectionWhda(homeActivity.webview, txtSection.getTag().toString().trim());
            }
        });

        txtWhdaType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whdaTypeClick(v);
            }
        });
        txtWhdaType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (txtWhdaType.getText().toString().trim().equals("")) {
                    return;
                }
                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                // Clears the unit and everything after it. The chosen section and the levels above
                // it are untouched.
                whdaData.clear();
                txtWhda.setText("");
                skillsData.clear();
                txtStudent.setText("");
                studentData.clear();

                adapter.notifyDataSetChanged();
                txtEval.setVisibility(View.GONE);
                // Passes the unit type's tag so the page can supply the units.
                Javascript.UpdateWhdaType(homeActivity.webview, txtWhdaType.getTag().toString().trim());
            }
        });
        txtWhda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whdaClick(v);
            }
        });
        txtWhda.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (txtWhda.getText().toString().trim().equals("")) {
                    return;
                }
                msgContainer.setVisibility(View.GONE);
                // A new unit keeps every higher choice and clears only the student and the skill
                // list.
                skillsData.clear();
                txtStudent.setText("");
                studentData.clear();

                adapter.notifyDataSetChanged();
                btnSave.setVisibility(View.GONE);
                txtEval.setVisibility(View.GONE);
                // Passes the unit's tag so the page can supply the students for this unit.
                Javascript.UpdateWhdaEdit(homeActivity.webview, txtWhda.getTag().toString().trim());
            }
        });

        txtStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentClick(v);
            }
        });
        txtStudent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This is the only watcher that acts on empty text. When an upper picker blanks
                // the student, the save button is hidden, so a stale skill list cannot be saved.
                if (txtStudent.getText().toString().trim().equals("")) {
                    btnSave.setVisibility(View.GONE);
                    return;
                }
                // The progress card stays up while the page loads the chosen student's skills. The
                // old skill rows are dropped first.
                progress.setVisibility(View.VISIBLE);
                txtEval.setVisibility(View.GONE);
                skillsData.clear();
                adapter.notifyDataSetChanged();
                msgContainer.setVisibility(View.GONE);
                Javascript.updateStudentWhda(homeActivity.webview, txtStudent.getTag().toString().trim());
            }
        });
        txtEval.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Bulk evaluation writes the chosen option's text into every skill row's value,
                // while the page receives the option's tag. Example: picking the option coded "2"
                // sets each row's value to that option's label and sends "2" to the page. An empty
                // skill list still reaches the page call.
                if (txtEval.getText().toString().trim().equals("")) {
                    return;
                }
                for (int i=0;i<skillsData.size();i++){
                    skillsData.get(i).value=txtEval.getText().toString().trim();
                }
                adapter.notifyDataSetChanged();
                // The save button only reappears after a bulk evaluation here, or through the
                // adapter, which also holds the button.
                btnSave.setVisibility(View.VISIBLE);
                Javascript.saveWhdaEditAllSkill(homeActivity.webview, txtEval.getTag().toString().trim());
            }
        });
        txtEval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evalClick(v);
            }
        });

    }

    /**
     * The level picker has no precondition, so every fallback chain below ends here.
     */
    void levelsClick(View view) {
        bottomSheetDialogFragment.setItems(levelsData, (TextView) view, "الصف");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    /**
     * If no level is chosen, a toast asks for one first and the level picker opens in place of the
     * department list.
     */
    void departmentClick(View view) {
        if (txtLevel.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر الصف اولاً", Toast.LENGTH_SHORT).show();
            levelsClick(txtLevel);
        } else {
            bottomSheetDialogFragment.setItems(departmentData, (TextView) view, "القسم");
            bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
        }
    }

    void sectionClick(View view) {
        if (txtDepartment.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر القسم اولاً", Toast.LENGTH_SHORT).show();
            departmentClick(txtDepartment);
        } else {
            bottomSheetDialogFragment.setItems(classData, (TextView) view, "الفصل");
            bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
        }
    }

    void whdaTypeClick(View view) {
        if (txtSection.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر الفصل اولاً", Toast.LENGTH_SHORT).show();
            sectionClick(txtSection);
        } else {
            bottomSheetDialogFragment.setItems(whdaTypeData, (TextView) view, "نوع الوحدة");
            bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
        }
    }

    void whdaClick(View view) {
        if (txtWhdaType.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر نوع الوحدة اولاً", Toast.LENGTH_SHORT).show();
            whdaTypeClick(txtWhdaType);
        } else {
            bottomSheetDialogFragment.setItems(whdaData, (TextView) view, "الوحدة الدراسية");
            bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
        }
    }

    /**
     * With nothing chosen, a tap on the student picker falls back through the unit, unit type,
     * section and department pickers to the level picker. A toast is shown at each step it passes,
     * and only the level sheet opens.
     */
    void StudentClick(View view) {
        if (txtWhda.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر الوحدة الدراسية اولاً", Toast.LENGTH_SHORT).show();
            whdaClick(txtWhda);
        } else {
            bottomSheetDialogFragment.setItems(studentData, (TextView) view, "الطفل");
            bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
        }
    }


    /**
     * The evaluation picker checks nothing first. Its view is hidden by the watchers whenever
     * upper choices or the student change.
     */
    void evalClick(View view) {
        bottomSheetDialogFragment.setItems(rsdData, (TextView) view, "تقييم الكل");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Sets the toolbar title each time the fragment resumes, then publishes this instance
        // through the static field.
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "رصد");
        fragment = this;

    }
    @Override

    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference so outside code cannot reach a destroyed fragment.
        fragment = null;
    }


}
