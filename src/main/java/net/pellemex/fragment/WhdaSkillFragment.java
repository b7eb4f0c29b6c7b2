/*
 * Runs a cascading selection form on an Android fragment: the user picks level, department,
 * section, whda type, whda, skill and an evaluation from bottom-sheet lists. Each field's click
 * handler opens one shared CustomizedBottomSheet over that field's list, or redirects to the
 * nearest earlier field that is still empty. Each field's text watcher clears every later field
 * and list, then passes the view's tag to a Javascript call on the host HomeActivity's webview.
 * onCreateView and the save handler set homeActivity.operation before their script calls. Save
 * starts a per-skill run tracked by skillIndex and eval, and the static fragment field holds the
 * live instance from onResume until onDestroy.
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

public class WhdaSkillFragment extends Fragment {
    /**
     * Taken from getContext() in onCreateView; its webview and operation field are shared with the
     * host activity and used by every script call here.
     */
    HomeActivity homeActivity;
    TextView txtSystem,txtLevel,txtDepartment,txtSection,txtCourse,txtWhdaType,txtWhda,txtSkill,txtEval;
    /**
     * A single sheet instance is reused for every field; each click handler sets its items, target
     * TextView and title before showing it.
     */
    public CustomizedBottomSheet bottomSheetDialogFragment;
    /**
     * Backing lists for the pickers, created empty in onCreateView; only rsdData is filled here,
     * by setupRsdData, and the others are public so they can be filled from outside this fragment.
     */
    public List<OptionData> systemData,levelsData,classData , departmentData,coursesData,whdaTypeData,whdaData,skillsData,rsdData;

    public CardView msgContainer,progress,mharahContainer;
    public TextView txtMsgTitle,txtMsg  ,  mharahTxt, mharahTitleTxt;
    public Button btnSave;
    public int mharahPosition;
    /**
     * Static handle to the instance, assigned in onResume and cleared in onDestroy, so it is null
     * before the first resume and after destruction.
     */
    public static WhdaSkillFragment fragment;

    /**
     * Index of the next skill to send; the save handler sends skill 0 and leaves this at 1.
     */
    public int skillIndex =0;
    /**
     * Evaluation value cached from txtEval's tag when save starts, so later steps of the run can
     * reuse it even if the field changes.
     */
    public String  eval;
    NestedScrollView scrollView;
    /**
     * Set while the scroll animation runs so scrollToBottom does not start a second, overlapping
     * animation.
     */
    boolean isScrolling = false;

    /**
     * Appends the four fixed evaluation options with values "0" to "3"; it must run after rsdData
     * is created, and a second call would add duplicate entries.
     */
    void setupRsdData(){
        rsdData.add(new OptionData("أتقن","0"));
        rsdData.add(new OptionData("لم يتقن","1"));
        rsdData.add(new OptionData("إلى حد ما","2"));
        rsdData.add(new OptionData("غير محدد","3"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rsd_whda_mharah, container, false);
        // The cast requires the host to be a HomeActivity; any other host throws
        // ClassCastException here.
        homeActivity = (HomeActivity) getContext();
        // The operation is recorded on the activity before the script runs, so the activity's
        // state names the step that is in flight.
        homeActivity.operation=OperationType.RsdWhdaLoad;
        Javascript.OpenRsdStudent(homeActivity.webview);

        txtSystem = view.findViewById(R.id.systemTxt);
        scrollView = view.findViewById(R.id.scrollview);
        txtLevel = view.findViewById(R.id.classTxt);
        txtDepartment = view.findViewById(R.id.departTxt);
        txtSection = view.findViewById(R.id.classRoomTxt);
        txtCourse = view.findViewById(R.id.subjectTxt);
        txtWhdaType = view.findViewById(R.id.whdaTypeTxt);
        txtWhda = view.findViewById(R.id.whdaTxt);
        txtEval = view.findViewById(R.id.evalTxt);
        txtSkill = view.findViewById(R.id.skillTxt);
        msgContainer = view.findViewById(R.id.msgContainer);
        txtMsgTitle = view.findViewById(R.id.msgTitleTxt);
        txtMsg = view.findViewById(R.id.msgTxt);
        progress = view.findViewById(R.id.progressContainer);
        ProgressBar progressBar = view.findViewById(R.id.progressBar1);
        // SRC_ATOP tints the spinner's indeterminate drawable with the primary color while keeping
        // its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary),
                PorterDuff.Mode.SRC_ATOP);
        mharahContainer = view.findViewById(R.id.mharahContainer);
        mharahTitleTxt = view.findViewById(R.id.mharahTitleTxt);
        mharahTxt = view.findViewById(R.id.mharahTxt);
        btnSave=view.findViewById(R.id.saveBtn);
        // The lists are rebuilt on every onCreateView, so a recreated view starts with empty lists
        // and the four evaluation options.
        levelsData = new ArrayList<OptionData>();
        classData= new ArrayList<OptionData>();
        departmentData= new ArrayList<OptionData>();
        coursesData= new ArrayList<OptionData>();
        systemData= new ArrayList<OptionData>();
        whdaTypeData= new ArrayList<OptionData>();
        whdaData= new ArrayList<OptionData>();
        rsdData= new ArrayList<OptionData>();
        skillsData= new ArrayList<OptionData>();
        setupRsdData();
        bottomSheetDialogFragment = new CustomizedBottomSheet();
        // Listeners are attached only after every view is found, because the watchers and click
        // handlers read those fields.
        setupListener();
        view.findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no skills loaded, a toast is shown and nothing is sent or changed.
                if(skillsData.size()==0)
                    Toast.makeText(homeActivity, "لا يوحد مهارات لهذه الاختيارات", Toast.LENGTH_SHORT).show();
                else{
                    // Shows the progress card and hides save so the run cannot be started twice
                    // while it is active.
                    msgContainer.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.VISIBLE);
                    btnSave.setVisibility(View.GONE);
                    txtMsg.setVisibility(View.VISIBLE);
                    skillIndex=0;
                    // The counter is one-based; with five skills the title ends in "(1\5)", since
                    // the Java literal "\\" is a single backslash.
                    txtMsgTitle.setText("جاري تقييم المهارة (" + (skillIndex + 1) + "\\" + skillsData.size() + ")");
                    txtMsg.setText(skillsData.get(skillIndex).name);
                    // The evaluation is read from the view's tag, not its displayed text; a null
                    // tag would make toString throw.
                    eval=txtEval.getTag().toString().trim();
                    homeActivity.operation = OperationType.RsdWhdaSkill;
                    // The first skill's value and the evaluation tag go to the webview; the
                    // operation is switched to RsdWhdaSkill before this call.
                    Javascript.saveWhdaSkill(homeActivity.webview , skillsData.get(skillIndex).value , txtEval.getTag().toString().trim());
                    // Advanced after sending, so skillIndex now points at the skill that follows
                    // the one just sent.
                    skillIndex++;
                    scrollToBottom();
                }
            }
        });

        return view;
    }


    /**
     * Animates the scroll view to a fixed offset of 800 px and resets horizontal scroll to 0 over
     * 300 ms.
     */
    public void scrollToBottom() {
        if (isScrolling)
            return;

        int currentScrollY = scrollView.getScrollY();
        // A fixed target, not the content height; it stays at 800 regardless of layout size.
        int targetScrollY = 800;

        // Skips when already within 10 px of the target or past it; for example, at 795 the gap is
        // 5 and nothing runs, while at 0 the gap is 800 and it animates.
        if (targetScrollY - currentScrollY < 10)
            return;

        ObjectAnimator scrollXAnimator = ObjectAnimator.ofInt(scrollView, "scrollX", 0);
        ObjectAnimator scrollYAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", targetScrollY);

        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.setDuration(300);
        animSetXY.playTogether(scrollXAnimator, scrollYAnimator);
        // The start, end and cancel callbacks keep isScrolling true only while the animation is
        // running, so a cancelled scroll does not block later ones.
        animSetXY.addListener(new Animator.AnimatorListener() {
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
            public void onAnimationRepeat(Animator animation) {}
        });

        animSetXY.start();
    }



    /**
     * Wires each field's click to its picker and its text change to the cascade. Fields run in the
     * order level, department, section, whda type, whda, and each watcher clears only the fields
     * after its own.
     */
    void setupListener(){

        txtLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { levelsClick(v); }
        });

        txtLevel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing a field with setText("") fires its own watcher; returning on empty text
                // stops that from clearing further or sending a script call with a stale tag.
                if(txtLevel.getText().toString().trim().equals("")) return;

                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);

                // Lists and texts of the fields after level are cleared before the update call, so
                // no stale choices remain while the new options are fetched.
                departmentData.clear(); txtDepartment.setText("");
                classData.clear(); txtSection.setText("");
                whdaTypeData.clear(); txtWhdaType.setText("");
                whdaData.clear(); txtWhda.setText("");
                skillsData.clear(); txtEval.setText("");
                // The selected level is sent by its tag, so the tag must already be set whenever
                // the text becomes non-empty.
                Javascript.UpdateLevelWhda(homeActivity.webview , txtLevel.getTag().toString().trim());
            }
        });
        txtDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {departmentClick(v);}
        });
        txtDepartment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if(txtDepartment.getText().toString().trim().equals("")) return;

                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);

                // Same cascade one level down: department keeps level and clears the fields after
                // it.
                classData.clear(); txtSection.setText("");
                whdaTypeData.clear(); txtWhdaType.setText("");
                whdaData.clear(); txtWhda.setText("");
                skillsData.clear(); txtEval.setText("");
                Javascript.UpdateDepartmentWhda(homeActivity.webview , txtDepartment.getTag().toString().trim());
            }
        });
        txtSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {sectionClick(v);}
        });
        txtSection.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if(txtSection.getText().toString().trim().equals("")) return;

                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);

                whdaTypeData.clear(); txtWhdaType.setText("");
                whdaData.clear(); txtWhda.setText("");
                skillsData.clear(); txtEval.setText("");
                Javascript.UpdateSectionWhda(homeActivity.webview , txtSection.getTag().toString().trim());
            }
        });
        txtWhdaType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {whdaTypeClick(v);}
        });
        txtWhdaType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if(txtWhdaType.getText().toString().trim().equals("")) return;

                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);

                // Whda type clears whda and the skills list and empties the evaluation text, which
                // in turn hides save through the evaluation watcher.
                whdaData.clear(); txtWhda.setText("");
                skillsData.clear(); txtEval.setText("");
                Javascript.UpdateWhdaType(homeActivity.webview , txtWhdaType.getTag().toString().trim());
            }
        });
        txtWhda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {whdaClick(v);}
        });
        txtWhda.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if(txtWhda.getText().toString().trim().equals("")) return;

                msgContainer.setVisibility(View.GONE);
                skillsData.clear(); txtEval.setText("");
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);
                // Whda is the last cascading field; skills and evaluation are cleared before the
                // update call.
                Javascript.UpdateWhda(homeActivity.webview , txtWhda.getTag().toString().trim());
            }
        });
        txtSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {SkillClick(v);}
        });
        txtSkill.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if(txtEval.getText().toString().trim().equals("")){
                    btnSave.setVisibility(View.GONE);
                    mharahContainer.setVisibility(View.GONE);
                }else   msgContainer.setVisibility(View.GONE);
            }
        });
        txtEval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {evalClick(v); }
        });
        txtEval.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {

                // An empty evaluation hides save and the mharah card; a chosen evaluation hides
                // any earlier message and shows save, which is the only place save becomes
                // visible.
                if (txtEval.getText().toString().trim().equals("")) {
                    btnSave.setVisibility(View.GONE);
                    mharahContainer.setVisibility(View.GONE);

                } else {
                    msgContainer.setVisibility(View.GONE);
                    btnSave.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Level is the root of the cascade, so it opens its list without checking any earlier field.
     */
    void levelsClick(View view){
        bottomSheetDialogFragment.setItems( levelsData , (TextView)view , "الصف");
        bottomSheetDialogFragment.show(getFragmentManager() , bottomSheetDialogFragment.getTag());
    }
    /**
     * Each later picker checks the text of the field before it; if that text is empty it shows a
     * toast and calls the earlier picker instead, which may redirect again.
     */
    void departmentClick(View view){
        if (txtLevel.getText().toString().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر الصف اولاً", Toast.LENGTH_SHORT).show();
            levelsClick(txtLevel);
        }else {
            bottomSheetDialogFragment.setItems(departmentData, (TextView) view, "القسم");
            bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
        }
    }
    void sectionClick(View view){
        if (txtDepartment.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر القسم اولاً", Toast.LENGTH_SHORT).show();
            departmentClick(txtDepartment);
        }else {
            bottomSheetDialogFragment.setItems(classData, (TextView) view, "الفصل");
            bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
        }
    }
    void whdaTypeClick(View view){
        if (txtSection.getText().toString().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر الفصل اولاً", Toast.LENGTH_SHORT).show();
            sectionClick(txtSection);
        }else {
            bottomSheetDialogFragment.setItems(whdaTypeData, (TextView) view, "نوع الوحدة");
            bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
        }
    }
    /**
     * Example: with only level chosen, tapping whda goes to whdaTypeClick, then sectionClick, then
     * departmentClick, which opens the department list; three toasts are shown on the way.
     */
    void whdaClick(View view){
        if (txtWhdaType.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر نوع الوحدة اولاً", Toast.LENGTH_SHORT).show();
            whdaTypeClick(txtWhdaType);
        }else {
            bottomSheetDialogFragment.setItems(whdaData, (TextView) view, "الوحدة الدراسية");
            bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
        }
    }
    void SkillClick(View view){
        if (txtWhda.getText().toString().equals(""))
        {
            Toast.makeText(getContext(), "من فضلك اختر الفترة اولاً", Toast.LENGTH_SHORT).show();
            whdaClick(txtWhda);
        }else {
            // The skill picker is the only one that passes the extra true argument to setItems.
            bottomSheetDialogFragment.setItems(skillsData, (TextView) view, "المهارة" , true);
            bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
        }
    }
    void evalClick(View view){
        if(txtWhda.getText().toString().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر الوحدة الدراسية اولاً", Toast.LENGTH_SHORT).show();
            SkillClick(txtWhda);
        }else {
            // The evaluation picker shows the four fixed options from setupRsdData.
            bottomSheetDialogFragment.setItems(rsdData, (TextView) view, "التقييم");
            bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the toolbar title each time the fragment resumes, so returning to it restores its
        // own title.
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "رصد");
        // Publishes this instance for outside access once the fragment is visible again.
        fragment = this;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static reference means code that reads it after destruction gets null
        // instead of this destroyed fragment.
        fragment = null;
    }
}
