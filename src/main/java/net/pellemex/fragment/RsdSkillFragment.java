/*
 * Drives a five-step cascading selection (level, department, section, semester, period) and passes
 * each choice to the host activity's WebView through the Javascript helpers. Each step has a
 * TextView picked through one shared bottom sheet. A text watcher on each TextView clears every
 * later selection and its option list, hides the message card, and sends the chosen tag to the
 * page. The option lists start empty here and are public, as are the static fragment and progress
 * fields, so other code can fill and reach them. Choosing the period clears the results, shows
 * progress and switches the activity operation to the save type before the final call.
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

import net.pellemex.adapter.MharatAdapter;
import net.pellemex.data.OperationType;
import net.pellemex.data.OptionData;
import net.pellemex.data.RsdMhara;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.ToolbarHelper;

public class RsdSkillFragment extends Fragment {

    HomeActivity homeActivity;
    RecyclerView recyclerView;
    TextView txtLevel, txtDepartment, txtSection, txtPeriod, txtSemester;
    public TextView txtMsg;
    public Button btnSave;
    public CustomizedBottomSheet bottomSheetDialogFragment;
    /**
     * One option list per picker, created empty in onCreateView and cleared by the watchers when
     * an earlier choice changes; the sheet shows whatever a list holds at the moment it is opened.
     */
    public List<OptionData> levelsData, departmentData, classData, periodData, semesterData;
    public MharatAdapter adapter;
    /**
     * The adapter was built around this exact list, so it must be changed in place and followed by
     * notifyDataSetChanged, as the period watcher does; reassigning it would leave the adapter
     * showing the old list.
     */
    public List<RsdMhara> items;
    public CardView msgContainer;

    public static CardView progress;
    /**
     * Assigned in onResume, so it points at the most recently resumed instance.
     */
    public static RsdSkillFragment fragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rsd_mharat, container, false);

        // The cast requires the host to be HomeActivity; any other host throws ClassCastException
        // here.
        homeActivity = (HomeActivity) getContext();
        // The operation is set to the load type before the page is opened, and the period watcher
        // later switches it to the save type.
        homeActivity.operation = OperationType.RsdMharatLoad;
        Javascript.OpenRsdStudent(homeActivity.webview);
        // A single sheet serves all five pickers; setItems rebinds its options, target and title
        // before every show.
        bottomSheetDialogFragment = new CustomizedBottomSheet();
        msgContainer = view.findViewById(R.id.msgContainer);
        txtMsg = view.findViewById(R.id.msgTxt);

        // Static, so it is replaced each time a view is created and points to the latest view;
        // onDestroy lets go of it.
        progress = view.findViewById(R.id.progressContainer);
        ((ProgressBar) view.findViewById(R.id.progressBar1)).getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        txtLevel = view.findViewById(R.id.classTxt);
        txtDepartment = view.findViewById(R.id.departTxt);
        txtSection = view.findViewById(R.id.classRoomTxt);
        txtPeriod = view.findViewById(R.id.periodTxt);
        txtSemester = view.findViewById(R.id.semesterTxt);

        // The lists are created before setupListener so they exist before any watcher can clear
        // them.
        levelsData = new ArrayList<>();
        departmentData = new ArrayList<>();
        classData = new ArrayList<>();
        periodData = new ArrayList<>();
        semesterData = new ArrayList<>();

        setupListener();

        recyclerView = view.findViewById(R.id.recyclerView);
        // Runs after recyclerView is looked up, since setup dereferences it.
        setupRecycleview();
        return view;
    }

    void setupRecycleview() {
        // A fresh empty list per created view, shared with the adapter below.
        items = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MharatAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);
    }

    void setupListener() {
        txtLevel.setOnClickListener((view) -> levelsClick(view));

        txtLevel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watchers below blank later fields with setText(""), which fires those
                // fields' watchers; this early return stops that clearing from sending an empty
                // choice to the page. For example, picking a level blanks the department, and the
                // department watcher returns here at once.
                if (txtLevel.getText().toString().trim().equals(""))
                    return;
                msgContainer.setVisibility(View.GONE);
                departmentData.clear();
                txtDepartment.setText("");
                classData.clear();
                txtSection.setText("");
                semesterData.clear();
                txtSemester.setText("");
                periodData.clear();
                txtPeriod.setText("");

                // The page receives the TextView's tag, not its shown text, so the tag must be set
                // before the text changes; a null tag would throw on toString.
                Javascript.UpdateLevel(homeActivity.webview, txtLevel.getTag().toString().trim());
            }
        });

        txtDepartment.setOnClickListener((view) -> departmentClick(view));

        txtDepartment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (txtDepartment.getText().toString().trim().equals(""))
                    return;
                msgContainer.setVisibility(View.GONE);
                // Department sits second in the cascade, so only section, semester and period are
                // reset.
                classData.clear();
                txtSection.setText("");
                semesterData.clear();
                txtSemester.setText("");
                periodData.clear();
                txtPeriod.setText("");

                Javascript.UpdateDepartment(homeActivity.webview, txtDepartment.getTag().toString().trim());
            }
        });

        txtSection.setOnClickListener((view) -> sectionClick(view));

        txtSection.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (txtSection.getText().toString().trim().equals(""))
                    return;
                msgContainer.setVisibility(View.GONE);
                // Section changes reset only semester and period.
                semesterData.clear();
                txtSemester.setText("");
                periodData.clear();
                txtPeriod.setText("");

                Javascript.UpdateSectionMharat(homeActivity.webview, txtSection.getTag().toString().trim());
            }
        });

        txtSemester.setOnClickListener((view) -> semesterClick(view));

        txtSemester.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (txtSemester.getText().toString().trim().equals(""))
                    return;
                msgContainer.setVisibility(View.GONE);
                // Semester changes reset only the period.
                periodData.clear();
                txtPeriod.setText("");

                Javascript.UpdateSemester(homeActivity.webview, txtSemester.getTag().toString().trim());
            }
        });

        txtPeriod.setOnClickListener((view) -> periodClick(view));

        txtPeriod.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Period is the last step, so nothing later is cleared; instead the previous
                // results are dropped and progress is shown.
                if (txtPeriod.getText().toString().trim().equals(""))
                    return;
                msgContainer.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                items.clear();
                adapter.notifyDataSetChanged();
                // The operation switches to the save type before the call, so the response to this
                // period is handled as the result load rather than another option load.
                homeActivity.operation = OperationType.RsdMharatSave;
                Javascript.UpdatePeriodMharat(homeActivity.webview, txtPeriod.getTag().toString().trim());
            }
        });

    }


    void levelsClick(View view) {
        // The clicked TextView is handed to the sheet along with the options and a title.
        bottomSheetDialogFragment.setItems(levelsData,
                (TextView)view, "الصف");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void departmentClick(View view) {
        // Each picker checks only its immediate predecessor and otherwise calls that predecessor's
        // click handler, so the checks chain. Clicking period with nothing chosen goes through
        // semesterClick, sectionClick and departmentClick to levelsClick, showing four toasts and
        // opening only the level sheet.
        if(txtLevel.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر الصف اولاً", Toast.LENGTH_SHORT).show();
            levelsClick(txtLevel);
            return;
        }

        bottomSheetDialogFragment.setItems(departmentData,
                (TextView)view, "القسم");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void sectionClick(View view) {
        if(txtDepartment.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر القسم اولاً", Toast.LENGTH_SHORT).show();
            departmentClick(txtDepartment);
            return;
        }
        bottomSheetDialogFragment.setItems(classData,
                (TextView)view, "الفصل");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void semesterClick(View view) {
        // The semester picker requires a section.
        if(txtSection.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر الفصل اولاً", Toast.LENGTH_SHORT).show();
            sectionClick(txtSection);
            return;
        }

        bottomSheetDialogFragment.setItems(semesterData,
                (TextView)view, "الفصل الدراسي");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void periodClick(View view) {
        // The period picker requires a semester.
        if(txtSemester.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر الفصل الدراسي اولاً", Toast.LENGTH_SHORT).show();
            semesterClick(txtSemester);
            return;
        }

        bottomSheetDialogFragment.setItems(periodData,
                (TextView)view, "الفترة");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reassigned on every resume, so after navigation the static field names the visible
        // instance.
        fragment = this;
        // The toolbar title is applied again on each resume, because another screen may have
        // changed it.
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(),
                "مهارات غير متقنة");
    }

    @Override
    public void onStop() {
        // Only delegates; nothing is released on stop.
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the static fields stop pointing at a destroyed fragment and its view (and so
        // its activity), unless a newer instance has taken them.
        if (fragment == this) {
            fragment = null;
            progress = null;
        }
    }
}
