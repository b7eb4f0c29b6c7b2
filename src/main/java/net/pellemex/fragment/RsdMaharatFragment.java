/*
 * Drives a cascading student-skill evaluation form: level, department, section, course, period,
 * skills (multi-select) and an evaluation grade, each picked from one shared bottom sheet. Picking
 * a value fires that field's text watcher, which clears every field below it, hides the save
 * controls and calls the matching Javascript helper on the host activity's web view. Before a
 * picker opens, its parent field must be filled; if it is empty, the parent's picker is opened
 * instead. Once a grade is set and at least one skill is flagged, save appears. Clicking save
 * records the grade, shows skill 1 of N and starts saving through the web view.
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

public class RsdMaharatFragment extends Fragment {

    /**
     * Points at the resumed instance, so other code can reach the form's public fields; set in
     * onResume and cleared only in onDestroy, so it stays set while the fragment is stopped.
     */
    public static RsdMaharatFragment fragment;

    HomeActivity homeActivity;
    public CustomizedBottomSheet bottomSheetDialogFragment;

    TextView txtLevel,txtDepartment,txtSection,txtCourse,
            txtPeriod, txtMharah,txtEval;
    public Button btnSave;
    RecyclerView recyclerView;
    public CardView mharahContainer;
    public TextView mharahTxt,mharahTitleTxt;
    /**
     * Index into skillsData of the skill being saved; reset to 0 on save, and the title shows it
     * counting from 1.
     */
    public int mharahPosition;


    /**
     * Each list feeds one picker. This class creates them all in onCreateView and clears them in
     * the watchers, but adds items only to rsdData.
     */
    public List<OptionData> rsdData;
    public List<OptionData> skillsData;
    public List<OptionData> levelsData;
    public List<OptionData> classData;
    public List<OptionData> departmentData;
    public List<OptionData> coursesData;
    public List<OptionData> periodData;
    public List<OptionData> mharahData;
    /**
     * Grade tag captured from txtEval when save is clicked, so it stays fixed even if the field
     * changes afterwards.
     */
    public String evalValue;

    NestedScrollView scrollView;

    public List<RsdStudent> items;
    public StudentAdapter adapter;

    public CardView progress;

    /**
     * Fills the fixed grade options, each a display label paired with a value string that the save
     * call later reads back through txtEval's tag. It must run after rsdData is allocated in
     * onCreateView.
     */
    void setupRsdData(){

        rsdData.add(new OptionData("متقن للمعيار 100%","1,0"));
        rsdData.add(new OptionData("متقن للمعيار من 90% الى أقل من 100%","3,0"));
        rsdData.add(new OptionData("متقن للمعيار من 80% الى أقل من 90%","4,0"));
        rsdData.add(new OptionData("غير متقن للمعيار أقل من 80%","0,0"));
        rsdData.add(new OptionData("غائب","2,0"));
        rsdData.add(new OptionData("غير محدد",",0"));

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_rsd_maharh,container,false);


        // Assumes the hosting context is HomeActivity; any other host makes this cast throw.
        homeActivity = (HomeActivity)getContext();
        // Sets the activity's operation to course loading before asking the web view to open the
        // student page.
        homeActivity.operation = OperationType.RsdCourseLoad;
        Javascript.OpenRsdStudent(homeActivity.webview);

        bottomSheetDialogFragment = new CustomizedBottomSheet();

        progress = view.findViewById(R.id.progressContainer);
        ProgressBar progressBar = view.findViewById(R.id.progressBar1);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        scrollView = view.findViewById(R.id.scrollview);

        txtLevel = view.findViewById(R.id.classTxt);
        txtDepartment = view.findViewById(R.id.departTxt);
        txtSection = view.findViewById(R.id.classRoomTxt);
        txtCourse = view.findViewById(R.id.subjectTxt);
        txtPeriod = view.findViewById(R.id.periodTxt);
        txtMharah = view.findViewById(R.id.skillsTxt);
        txtEval = view.findViewById(R.id.evalTxt);

        recyclerView =  view.findViewById(R.id.recyclerView);

        btnSave = view.findViewById(R.id.saveBtn);

        mharahContainer = view.findViewById(R.id.mharahContainer);
        mharahTitleTxt = view.findViewById(R.id.mharahTitleTxt);
        mharahTxt = view.findViewById(R.id.mharahTxt);

        // The lists are allocated before setupRsdData and setupListener run, since both touch
        // these fields and would otherwise hit null lists.
        levelsData = new ArrayList<>();
        classData = new ArrayList<>();
        departmentData = new ArrayList<>();
        coursesData = new ArrayList<>();
        periodData = new ArrayList<>();
        rsdData = new ArrayList<>();
        skillsData = new ArrayList<>();
        mharahData = new ArrayList<>();

        setupRsdData();
        setupListener();


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button hides and the progress card shows, so save cannot be pressed again
                // mid-run.
                btnSave.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                homeActivity.operation = OperationType.RsdCourseSave;
                // Saving begins at the first chosen skill. For example, with 3 flagged skills the
                // title reads 1/3 and the first skill's name is shown. skillsData is non-empty
                // here, because the eval watcher shows the button only when it holds at least one
                // skill.
                mharahPosition = 0;
                mharahTitleTxt.setText("المهارة (1/"+skillsData.size()+")");
                mharahTxt.setText(skillsData.get(mharahPosition).name);
                mharahContainer.setVisibility(View.VISIBLE);
                // txtEval must carry a tag by now, or toString on a null tag throws.
                evalValue = txtEval.getTag().toString().trim();
                scrollToBottom();

                // saving starts with the first selected skill
                Javascript.SaveEvalCourse(homeActivity.webview,skillsData.get(mharahPosition).value,
                        txtEval.getTag().toString().trim());

            }
        });

        return view;
    }

    boolean isScrolling = false;
    /**
     * Animates the outer scroll view to a fixed y of 800 px and x of 0 over 300 ms. The
     * isScrolling flag, set and cleared by the listener, stops a second animation from starting
     * while one runs.
     */
    public void scrollToBottom(){
        if(isScrolling) return;
        // Skips when already near or past the target. At scrollY 795 the gap is 5 and at 900 it is
        // -100, both under 10, so the view is never scrolled back up.
        if(800 - scrollView.getScrollY()<10) return;
        ObjectAnimator animX = ObjectAnimator.ofInt(scrollView, "scrollX", 0);
        ObjectAnimator animY = ObjectAnimator.ofInt(scrollView, "scrollY", 800);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(animX, animY);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isScrolling=true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isScrolling=false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                isScrolling=false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }


    /**
     * Builds a fresh student list and hands it to a StudentAdapter under a vertical
     * LinearLayoutManager.
     */
    void setupRecycleview(){

        items = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        // Turning off nested scrolling lets the list scroll along with the enclosing
        // NestedScrollView rather than on its own.
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new StudentAdapter(getContext(),items);
        recyclerView.setAdapter(adapter);

    }


    void setupListener(){


        // Each field gets the same pair of hooks: a click opens its picker, and the text watcher
        // reacts once the sheet has written a choice into the field.
        txtLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                levelsClick(view);
            }
        });
        txtLevel.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Returning on empty text matters for the cascade. When a parent watcher blanks
                // this field with setText(""), this watcher fires but stops here, so no extra web
                // call or clearing follows.
                if (txtLevel.getText().toString().trim().equals("")) return;
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);
                // A new level blanks every field below it in order. Each blanked field's own
                // watcher then returns early, and blanking txtEval fires the eval watcher, which
                // hides save.
                departmentData.clear();
                txtDepartment.setText("");
                classData.clear();
                txtSection.setText("");
                coursesData.clear();
                txtCourse.setText("");
                periodData.clear();
                txtPeriod.setText("");
                txtMharah.setText("");
                mharahData.clear();
                skillsData.clear();
                txtEval.setText("");
                // The chosen level's tag, not its visible text, is what is sent to the web view.
                Javascript.UpdateLevel(homeActivity.webview,txtLevel.getTag().toString().trim());
            }
        });
        txtDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                departmentClick(view);
            }
        });
        txtDepartment.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same cascade as the level watcher, starting one step lower. The department
                // itself and levelsData are kept.
                if (txtDepartment.getText().toString().trim().equals("")) return;
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);
                classData.clear();
                txtSection.setText("");
                coursesData.clear();
                txtCourse.setText("");
                periodData.clear();
                txtPeriod.setText("");
                txtMharah.setText("");
                mharahData.clear();
                skillsData.clear();
                txtEval.setText("");
                Javascript.UpdateDepartment(homeActivity.webview,txtDepartment.getTag().toString().trim());
            }
        });
        txtSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sectionClick(view);
            }
        });
        txtSection.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The section clears course, period, skill and grade data, then requests courses
                // for the chosen tag.
                if (txtSection.getText().toString().trim().equals("")) return;
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);
                coursesData.clear();
                txtCourse.setText("");
                periodData.clear();
                txtPeriod.setText("");
                txtMharah.setText("");
                mharahData.clear();
                skillsData.clear();
                txtEval.setText("");
                Javascript.UpdateSection(homeActivity.webview,txtSection.getTag().toString().trim());
            }
        });
        txtCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                courseClick(view);
            }
        });
        txtCourse.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Like every level above it, course also clears the skill text and mharahData, so
                // a new course starts with no skills selected.
                if (txtCourse.getText().toString().trim().equals("")) return;
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);
                periodData.clear();
                txtPeriod.setText("");
                txtMharah.setText("");
                mharahData.clear();
                skillsData.clear();
                txtEval.setText("");
                Javascript.UpdateCourse(homeActivity.webview,txtCourse.getTag().toString().trim());
            }
        });

        txtPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                periodClick(view);
            }
        });
        txtPeriod.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Period clears the skill text and list, resets eval and hides save. The period's
                // skills come back through UpdatePeriodSkills.
                if (txtPeriod.getText().toString().trim().equals("")) return;
                // Here the period field is not empty, so blanking txtMharah does trigger its
                // watcher, which clears skillsData and the grade. Blanking txtEval then runs the
                // eval watcher's empty branch.
                txtMharah.setText("");
                mharahData.clear();
                txtEval.setText("");
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);
                Javascript.UpdatePeriodSkills(homeActivity.webview,txtPeriod.getTag().toString().trim());
            }
        });

        txtMharah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mharahClick(view);
            }
        });
        txtMharah.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The guard checks the period field, not the skill field. Once a period is chosen,
                // every change to the skill text clears skillsData and the grade, which forces the
                // grade to be picked again.
                if (txtPeriod.getText().toString().trim().equals("")) return;
                skillsData.clear();
                txtEval.setText("");
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);
            }
        });

        txtEval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                evalClick(view);
            }
        });

        txtEval.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Empty eval hides the save button. Otherwise skillsData is rebuilt from the
            // isSelected flags as they stand at this moment. If no skill is flagged, save stays
            // hidden, as the save loop needs at least one skill.
            @Override
            public void afterTextChanged(Editable editable) {
                if (txtEval.getText().toString().trim().equals("")){
                    btnSave.setVisibility(View.GONE);
                    mharahContainer.setVisibility(View.GONE);
                    return;
                };
                // collect the skills chosen in the multi-select sheet
                skillsData.clear();
                // Keeps the flagged skills in their list order. For example, with 4 skills where
                // the 2nd and 4th are flagged, skillsData holds those two and save is shown.
                for(int i=0; i<mharahData.size(); i++){
                    if (mharahData.get(i).isSelected){
                        skillsData.add(mharahData.get(i));
                    }
                }
                btnSave.setVisibility(skillsData.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });

    }


    /**
     * All pickers share one bottom-sheet instance; setItems swaps in the list, target field and
     * title before each show.
     */
    void levelsClick(View view) {
        bottomSheetDialogFragment.setItems(levelsData,(TextView)view,"الصف");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    /**
     * Parent checks compare untrimmed text, while the watchers trim, so a blank-but-spaced parent
     * passes this check even though its watcher ignored it.
     */
    void departmentClick(View view) {
        if (txtLevel.getText().toString().equals("")){
            Toast.makeText(getContext(),"من فضلك اختر الصف اولاً",Toast.LENGTH_SHORT).show();
            levelsClick(txtLevel);
            return;
        }
        bottomSheetDialogFragment.setItems(departmentData,(TextView)view,"القسم");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void sectionClick(View view) {
        // Fallbacks chain downward. With everything empty, a section click toasts and calls
        // departmentClick, which toasts and calls levelsClick, and only the level sheet actually
        // opens.
        if (txtDepartment.getText().toString().equals("")){
            Toast.makeText(getContext(),"من فضلك اختر القسم اولاً",Toast.LENGTH_SHORT).show();
            departmentClick(txtDepartment);
            return;
        }
        bottomSheetDialogFragment.setItems(classData,(TextView)view,"الفصل");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void courseClick(View view) {
        if (txtSection.getText().toString().equals("")){
            Toast.makeText(getContext(),"من فضلك اختر الفصل اولاً",Toast.LENGTH_SHORT).show();
            sectionClick(txtSection);
            return;
        }
        bottomSheetDialogFragment.setItems(coursesData,(TextView)view,"المادة");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void periodClick(View view) {
        if (txtCourse.getText().toString().equals("")){
            Toast.makeText(getContext(),"من فضلك اختر المادة اولاً",Toast.LENGTH_SHORT).show();
            courseClick(txtCourse);
            return;
        }
        bottomSheetDialogFragment.setItems(periodData,(TextView)view,"الفترة");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void mharahClick(View view) {
        if (txtPeriod.getText().toString().equals("")){
            Toast.makeText(getContext(),"من فضلك اختر الفترة اولاً",Toast.LENGTH_SHORT).show();
            periodClick(txtPeriod);
            return;
        }
        // The extra true argument opens the sheet in multi-select mode. The eval watcher later
        // reads the selections from the isSelected flags on mharahData.
        bottomSheetDialogFragment.setItems(mharahData,(TextView)view,"المهارة",true);
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    /**
     * With every field empty, a grade click queues five toasts down the chain and ends by opening
     * the level picker.
     */
    void evalClick(View view) {
        if (txtMharah.getText().toString().equals("")){
            Toast.makeText(getContext(),"من فضلك اختر المهاره اولاً",Toast.LENGTH_SHORT).show();
            mharahClick(txtMharah);
            return;
        }
        // The grade picker writes into txtEval. Its afterTextChanged then rebuilds skillsData and
        // decides whether save appears.
        bottomSheetDialogFragment.setItems(rsdData,(TextView)view,"التقييم");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }



    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the static field points at this instance whenever it is in the
        // foreground. The toolbar title is reapplied here too.
        fragment = this;
        ToolbarHelper.CustomizeToolbar(((AppCompatActivity)getActivity()),"مهارات طالب");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static reference on destroy keeps other code from reaching a destroyed
        // instance.
        fragment = null;
    }

}
