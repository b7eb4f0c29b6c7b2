/*
 * Runs a cascading six-step picker (level, department, section, course, period, student) that
 * drives a web page through the host activity's web view, then shows the chosen student's rows in
 * a list and saves them. Each picker is a TextView that opens one shared bottom sheet filled from
 * its matching options list. A new value clears every picker below it, empties the list, and sends
 * the chosen tag to the page through Javascript. Nothing in this class adds options or rows: the
 * lists are public, and the static fragment reference set in onResume exposes this instance to
 * other code.
 */
package net.pellemex.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

public class RsdStudentFragment extends Fragment {

    /**
     * Taken from getContext in onCreateView, so this fragment must be hosted by HomeActivity or
     * the cast throws ClassCastException; it supplies the web view and the shared operation field.
     */
    HomeActivity homeActivity;

    TextView txtLevel, txtDepartment, txtSection, txtCourse, txtPeriod, txtStudent;
    /**
     * Options for each picker, in cascade order level, department, section (classData), course,
     * period, student; a picker's list is cleared whenever any picker above it changes.
     */
    public List<OptionData> levelsData, classData, departmentData, coursesData, periodData, studentData;
    /**
     * One sheet instance is reused by every picker; each click calls setItems to replace its
     * options, target view and title before showing it.
     */
    public CustomizedBottomSheet bottomSheetDialogFragment;
    /**
     * Rows shown by the recycler view; each cleared selection empties it and then calls
     * adapter.notifyDataSetChanged so the screen matches.
     */
    public List<RsdStudent> items;
    public StudentAdapter adapter;

    public Button btnSave;
    RecyclerView recyclerView;
    public CardView progress;

    /**
     * Set in onResume and reset to null in onDestroy, so between those calls it points at the live
     * instance.
     */
    public static RsdStudentFragment fragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rsd, container, false);
        homeActivity = (HomeActivity)getContext();
        // Recorded on the activity before the page is opened, so the load is tagged as a
        // student-skills load rather than a save.
        homeActivity.operation = OperationType.RsdStudentLoad;

        Javascript.OpenRsdStudent(homeActivity.webview);

        bottomSheetDialogFragment = new CustomizedBottomSheet();

        progress = rootView.findViewById(R.id.progressContainer);
        ProgressBar progressBar = rootView.findViewById(R.id.progressBar1);
        // Tints the spinner inside the progress card with the primary colour; SRC_ATOP keeps the
        // drawable's shape and replaces its colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_ATOP);

        txtLevel = rootView.findViewById(R.id.classTxt);
        txtDepartment = rootView.findViewById(R.id.departTxt);
        txtSection = rootView.findViewById(R.id.classRoomTxt);
        txtCourse = rootView.findViewById(R.id.subjectTxt);
        txtPeriod = rootView.findViewById(R.id.periodTxt);
        txtStudent = rootView.findViewById(R.id.studentTxt);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        btnSave = rootView.findViewById(R.id.saveBtn);

        // Must run after recyclerView is looked up above, since it configures that view and
        // attaches the adapter.
        setupRecycleview();

        levelsData = new ArrayList<>();
        classData = new ArrayList<>();
        departmentData = new ArrayList<>();
        coursesData = new ArrayList<>();
        periodData = new ArrayList<>();
        studentData = new ArrayList<>();

        // The watchers it installs read items, adapter and the option lists only when they fire,
        // so they see the lists created just above.
        setupListener();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the button for the progress card and switches the operation to a save
                // before asking the page to evaluate the save; nothing in this class shows the
                // button again.
                btnSave.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                homeActivity.operation = OperationType.RsdStudentSave;
                Javascript.SaveEval(homeActivity.webview);
            }
        });


        return rootView;
    }

    void setupRecycleview() {
        items = new ArrayList<>();
        // Fixed size lets RecyclerView skip re-measuring itself when rows change; nested scrolling
        // is off so the list scrolls together with its parent layout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new StudentAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);

    }

    // Each selection clears the dependent selections below it and asks the page for their new options.
    void setupListener(){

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
                // Parents clear their child pickers with setText(""), which fires that child's
                // watcher too; the empty branch makes those cleared pickers do nothing, so only
                // the picker the user set triggers clearing and a page request.
                if(txtLevel.getText().toString().trim().equals("")){
                }
                else {
                    // Clears from the nearest child down to the student; each setText("") here
                    // runs into the empty branch of that child's watcher.
                    departmentData.clear();
                    txtDepartment.setText("");
                    classData.clear();
                    txtSection.setText("");
                    coursesData.clear();
                    txtCourse.setText("");
                    periodData.clear();
                    txtPeriod.setText("");
                    studentData.clear();
                    txtStudent.setText("");
                    items.clear();
                    adapter.notifyDataSetChanged();
                    // The page receives the tag, not the visible text, so the tag must already be
                    // set when the text changes or getTag().toString() throws.
                    Javascript.UpdateLevel(homeActivity.webview, txtLevel.getTag().toString().trim());
                }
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
                if(txtDepartment.getText().toString().trim().equals("")){
                }
                else {
                    // A department change keeps the level and resets only section, course, period
                    // and student.
                    classData.clear();
                    txtSection.setText("");
                    coursesData.clear();
                    txtCourse.setText("");
                    periodData.clear();
                    txtPeriod.setText("");
                    studentData.clear();
                    txtStudent.setText("");
                    items.clear();
                    adapter.notifyDataSetChanged();
                    Javascript.UpdateDepartment(homeActivity.webview, txtDepartment.getTag().toString().trim());
                }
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
                if(txtSection.getText().toString().trim().equals("")){
                }
                else {
                    // A section change resets course, period and student; the department and level
                    // are kept.
                    coursesData.clear();
                    txtCourse.setText("");
                    periodData.clear();
                    txtPeriod.setText("");
                    studentData.clear();
                    txtStudent.setText("");
                    items.clear();
                    adapter.notifyDataSetChanged();
                    Javascript.UpdateSectionStudent(homeActivity.webview, txtSection.getTag().toString().trim());
                }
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
                if(txtCourse.getText().toString().trim().equals("")){
                }
                else {
                    // A course change resets only period and student.
                    periodData.clear();
                    txtPeriod.setText("");
                    studentData.clear();
                    txtStudent.setText("");
                    items.clear();
                    adapter.notifyDataSetChanged();
                    Javascript.UpdateCourseStudent(homeActivity.webview, txtCourse.getTag().toString().trim());
                }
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
                if(txtPeriod.getText().toString().trim().equals("")){
                }
                else {
                    // A period change resets only the student and the rows before asking the page
                    // for that period.
                    studentData.clear();
                    txtStudent.setText("");
                    items.clear();
                    adapter.notifyDataSetChanged();
                    studentData.clear();
                    Javascript.UpdatePeriod(homeActivity.webview, txtPeriod.getTag().toString().trim());
                }
            }
        });

        txtStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                studentClick(v);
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
                if(txtStudent.getText().toString().trim().equals("")){
                }
                else {

                    // The student is the last picker, so only the rows are reset here.
                    items.clear();
                    adapter.notifyDataSetChanged();

                    // Shows the progress card and hides the save button while the page loads the
                    // chosen student's rows.
                    progress.setVisibility(View.VISIBLE);
                    btnSave.setVisibility(View.GONE);
                    Javascript.UpdateStudent(homeActivity.webview, txtStudent.getTag().toString().trim());
                }
            }
        });
    }

    /**
     * The first picker has no parent to check, so it opens the sheet with levelsData straight
     * away.
     */
    void levelsClick(View view){
        bottomSheetDialogFragment.setItems(levelsData, (TextView) view, "الصف");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void departmentClick(View view){

        // Checks the trimmed parent text, not its tag; an empty level shows a toast and opens the
        // level sheet instead.
        if(txtLevel.getText().toString().trim().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر الصف اولاً", Toast.LENGTH_SHORT).show();
            levelsClick(txtLevel);
        }
        else {
            bottomSheetDialogFragment.setItems(departmentData, (TextView) view, "القسم");
            bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
        }
    }

    void sectionClick(View view){
        // Calls departmentClick on the department picker, which in turn checks the level, so the
        // check walks up to the first empty ancestor.
        if(txtDepartment.getText().toString().trim().equals("")){

            Toast.makeText(getContext(), "من فضلك اختر القسم اولاً", Toast.LENGTH_SHORT).show();
            departmentClick(txtDepartment);
        }
        else {
            bottomSheetDialogFragment.setItems(classData, (TextView) view, "الفصل");
            bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
        }
    }

    void courseClick(View view){
        if(txtSection.getText().toString().trim().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر الفصل اولاً", Toast.LENGTH_SHORT).show();
            sectionClick(txtSection);
        }
        else {
            bottomSheetDialogFragment.setItems(coursesData, (TextView) view, "المادة");
            bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
        }
    }

    void periodClick(View view){
        if(txtCourse.getText().toString().trim().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر المادة اولاً", Toast.LENGTH_SHORT).show();
            courseClick(txtCourse);
        }
        else {
            bottomSheetDialogFragment.setItems(periodData, (TextView) view, "الفترة");
            bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
        }
    }

    /**
     * Example: with nothing chosen, a tap here calls periodClick, courseClick, sectionClick and
     * departmentClick in turn, each showing its toast, and finally levelsClick opens the level
     * sheet; five toasts are queued.
     */
    void studentClick(View view){
        if(txtPeriod.getText().toString().trim().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر الفترة اولاً", Toast.LENGTH_SHORT).show();
            periodClick(txtPeriod);
        }
        else {
            // Opens only when a period is shown; studentData may still be empty if the page has
            // not supplied students yet.
            bottomSheetDialogFragment.setItems(studentData, (TextView) view, "الطالب");
            bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume rather than on creation, so the static reference is set each time
        // the fragment comes back to the foreground.
        fragment = this;
        // Sets the activity toolbar title for this screen each time it resumes.
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "مهارات طالب");

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared on destroy so the static field does not keep a destroyed fragment and its views.
        fragment = null;
    }
}
