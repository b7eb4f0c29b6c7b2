/*
 * Lets the user pick a level and then a period through one shared bottom sheet, and lists the
 * matching sections in a RecyclerView. Creating the view at once sets the activity's operation to
 * RsdSectionLoad and calls Javascript.OpenRsdStudent on its webview. Text watchers drive the flow.
 * A new level clears the period choice, period options and list, then calls UpdateLevelSection. A
 * new period shows progress, clears the list, sets the operation to RsdSectionSave and calls
 * UpdateSearchSection. The save button clears the list and calls SearchSection.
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

import net.pellemex.adapter.SectionAdapter;
import net.pellemex.data.OperationType;
import net.pellemex.data.OptionData;
import net.pellemex.data.RsdSection;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.ToolbarHelper;

/**
 * A simple {@link Fragment} subclass.
 */
public class RsdSectionsFragment extends Fragment {
    /**
     * Holds this instance from onResume until onDestroy, so it is null before the first resume.
     */
    public static RsdSectionsFragment fragment;
    RecyclerView recyclerView;
    public SectionAdapter adapter;
    public List<RsdSection> items;
    TextView txtLevel, txtPeriod;
    public Button btnSave;

    /**
     * One sheet instance serves both pickers; setItems is called before every show to swap its
     * option list, target TextView and title.
     */
    public CustomizedBottomSheet bottomSheetDialogFragment;
    /**
     * Both lists start empty in onCreateView; periodData is emptied again each time a new level is
     * chosen.
     */
    public List<OptionData> levelsData;
    public List<OptionData> periodData;

    public CardView progress;

    HomeActivity homeActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rsd_classes, container, false);
        homeActivity = (HomeActivity) getContext();

        // The load operation is recorded and the webview call made before any view lookup, so this
        // happens on every view creation.
        homeActivity.operation = OperationType.RsdSectionLoad;
        Javascript.OpenRsdStudent(homeActivity.webview);

        bottomSheetDialogFragment = new CustomizedBottomSheet();

        progress = view.findViewById(R.id.progressContainer);
        ProgressBar p = view.findViewById(R.id.progressBar1);
        p.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        txtLevel = view.findViewById(R.id.classTxt);
        txtPeriod = view.findViewById(R.id.periodTxt);

        btnSave = view.findViewById(R.id.saveBtn);

        levelsData = new ArrayList<>();
        periodData = new ArrayList<>();


        setupListener();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnSave.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                // Clears and notifies only when the list has entries, then starts the search; the
                // button stays hidden and the progress card shown when this handler returns.
                if (items.size() > 0) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                }
                Javascript.SearchSection(homeActivity.webview);
            }
        });

        recyclerView = view.findViewById(R.id.recyclerView);
        setupRecycleview();

        return view;
    }

    void setupRecycleview() {
        items = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SectionAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);
    }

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
                // Empty or blank level text is ignored, so clearing the TextView starts nothing.
                if (txtLevel.getText().toString().trim().equals(""))
                    return;

                periodData.clear();
                // Clearing the period text fires the period watcher, which returns early on empty
                // text, so no period search starts from here.
                txtPeriod.setText("");
                items.clear();
                adapter.notifyDataSetChanged();

                // The webview receives the level's tag rather than its visible text. The tag must
                // therefore hold a value whenever the text changes; a null tag throws here.
                Javascript.UpdateLevelSection(homeActivity.webview, txtLevel.getTag().toString().trim());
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
                if (txtPeriod.getText().toString().trim().equals(""))
                    return;

                // Progress replaces the save button while the period search runs, and the list is
                // emptied so old sections are not shown under the new period.
                progress.setVisibility(View.VISIBLE);
                btnSave.setVisibility(View.GONE);

                items.clear();
                adapter.notifyDataSetChanged();

                homeActivity.operation = OperationType.RsdSectionSave;
                Javascript.UpdateSearchSection(homeActivity.webview, txtPeriod.getTag().toString().trim());
            }
        });
    }

    void levelsClick(View view) {
        // Hands the sheet the level options and the tapped TextView; new text in that TextView is
        // what fires the level watcher.
        bottomSheetDialogFragment.setItems(levelsData, (TextView) view, "الصف");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void periodClick(View view) {
        // With no level chosen, the period picker is refused: a short toast is shown and the level
        // picker opens instead.
        if (txtLevel.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر الصف اولاً", Toast.LENGTH_SHORT).show();
            levelsClick(txtLevel);
            return;
        }

        bottomSheetDialogFragment.setItems(periodData, (TextView) view, "الفترة");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Published on resume so other code can reach the visible instance through the static
        // field.
        fragment = this;

        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "فصول غير مرصدة");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragment != null)
            fragment = null;
    }

}
