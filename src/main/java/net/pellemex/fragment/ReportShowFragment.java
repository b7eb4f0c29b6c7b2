/*
 * Lets the user pick a report type and then a level through bottom sheets, lists the matching
 * saved report files from ReportTable in a RecyclerView, and deletes or shares the ones the user
 * ticks. A non-empty change to the type text clears the list, blanks the level text and reloads
 * the levels for that type. A non-empty change to the level text queries reports by both values.
 * The items list and the checked counter (adapter.NoChecked) are shared with ReportAdapter, so
 * every step mutates the list in place and keeps the counter in step.
 */
package net.pellemex.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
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
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.pellemex.adapter.ReportAdapter;
import net.pellemex.data.OptionData;
import net.pellemex.data.Report;
import net.pellemex.db.ReportTable;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.rasd.R;
import net.pellemex.utilities.ToolbarHelper;

public class ReportShowFragment extends Fragment {

    /**
     * The same list instance is handed to ReportAdapter in setupRecycleview. Clearing, adding and
     * removing in place keeps the adapter's view current; assigning a new list would not.
     */
    public List<Report> items;
    public ReportAdapter adapter;
    public CardView infoContainer;

    public List<OptionData> levelsData;
    boolean isScrolling = false;
    NestedScrollView scrollView;
    TextView txtLevel;

    RecyclerView recyclerView;
    TextView txtReportType;
    Button btnDelete;
    Button btnShare;
    /**
     * Filled once by loadReportData with two fixed options, each a display label paired with a
     * value.
     */
    public List<OptionData> reportTypeData;
    public CustomizedBottomSheet bottomSheetDialogFragment;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_report_show,container,false);
        bottomSheetDialogFragment = new CustomizedBottomSheet();
        infoContainer = v.findViewById(R.id.infoContainer);
        scrollView = v.findViewById(R.id.scrollview);
        txtLevel = v.findViewById(R.id.levelTxt);
        txtReportType = v.findViewById(R.id.reportTxt);
        recyclerView= v.findViewById(R.id.recyclerView);
        btnDelete = v.findViewById(R.id.deleteBtn);
        btnShare = v.findViewById(R.id.shareBtn);

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteClick();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               shareClick();
            }
        });
        
        // Must run before any code that touches items or adapter, because it creates both.
        setupRecycleview();

        levelsData = new ArrayList<>();
        reportTypeData = new ArrayList<>();
        
        loadReportData();
        setupListener();
        // Returns true when read access is already granted. Otherwise it asks for access with
        // request code 1, shows a toast and returns false; the request answers asynchronously.
        checkPrimision();
        
        return v;
    }


    boolean checkPrimision()
    {
        if (ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            Toast.makeText(getContext(),"من فضلك اسمح للتطبيق باستخدام وحده التخزين الخاصة بك",Toast.LENGTH_SHORT).show();
            return false;
        }
        else
         return true;
    }

    /**
     * Removes every selected report in one pass. For each one it drops the database row keyed by
     * its path, deletes the file if it still exists, and removes it from the list.
     */
    void deleteClick()
    {
        ReportTable db=new ReportTable(getContext());
        db.Open();
        for (int i=0;i<items.size();i++)
        {

            if (items.get(i).isSelected)
            {
                db.RemoveReport(items.get(i).path);
                File myFile = new File(items.get(i).path);
                if (myFile.exists())
                    myFile.delete();
                items.remove(i);
                // Removing shifts later rows left, so the index is stepped back to recheck the
                // same slot. For example, with [A*, B*, C]: at i=0 A is removed and B moves to 0;
                // i becomes -1, then 0, and B is checked.
                i--;
                // One selected row is removed here, so the adapter's count of checked rows is
                // lowered by one to match.
                adapter.NoChecked--;
            }
        }
        db.close();
        adapter.notifyDataSetChanged();

        // Once nothing is left, hides both action buttons.
        if (items.size()==0)
        {
            btnDelete.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
        }
        Toast.makeText(getContext(),"تم حذف الملفات المختاره",Toast.LENGTH_SHORT).show();
    }
    /**
     * Builds a URI for each selected file and sends them all in one ACTION_SEND_MULTIPLE intent
     * typed as PDF.
     */
    void shareClick()
    {
        ReportTable db=new ReportTable(getContext());
        db.Open();
        ArrayList<Uri> files = new ArrayList<Uri>();
        for (int i=0;i<items.size();i++)
        {
            if (items.get(i).isSelected)
            {
                File file = new File(items.get(i).path);
                Uri fileUri;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(
                            getContext(),
                            getActivity().getApplicationContext()
                                    .getPackageName() + ".provider", file);
                } else {
                    fileUri =  Uri.fromFile(file);
                }
                files.add(fileUri);
            }

        }
        db.close();
        adapter.notifyDataSetChanged();
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND_MULTIPLE);
        share.putExtra(Intent.EXTRA_SUBJECT,"Here are some files.");
        share.setType("application/pdf");
        // Content URIs are readable by the receiving app only with this grant; the plain file URIs
        // used before N need none.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM,files);
        startActivity(share);
        Toast.makeText(getContext(),"تم مشاركه الملفات المختاره",Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds the list from a query on the trimmed level and type texts. Each Report takes
     * columns 2, 3, 4, 1 and 5, plus columns 0 and 6 joined by a space. Since the list is rebuilt
     * from scratch, the checked counter is reset to 0.
     */
    void loadData()
    {
        ReportTable db=new ReportTable(getContext());
        db.Open();
        Cursor data=db.getReports(txtLevel.getText().toString().trim(),txtReportType.getText().toString().trim());
        items.clear();
        // An empty result makes moveToFirst return false, which leaves the list empty.
        if (data.moveToFirst())
        {
            do {
                items.add(new Report(data.getString(2),data.getString(0)+ " "+data.getString(6),data.getString(3),data.getString(4),data.getString(1),data.getString(5)));
            }while (data.moveToNext());
        }
        data.close();
        db.close();
        adapter.NoChecked=0;
        adapter.notifyDataSetChanged();
    }
    void loadReportData()
    {
        reportTypeData.add(new OptionData("مهارات","reports"));
        reportTypeData.add(new OptionData("درجات","grades"));
    }
    /**
     * Replaces levelsData with one option per row returned for the current type, using column 0 as
     * the label and a fixed second value.
     */
    void getLevels()
    {
        ReportTable db=new ReportTable(getContext());
        db.Open();
        levelsData.clear();
        Cursor data=db.getLevels(txtReportType.getText().toString().trim());
        if (data.moveToFirst())
        {
            do {
                levelsData.add(new OptionData(data.getString(0),"الصف"));
            }while (data.moveToNext());
        }
        data.close();
        db.close();
    }


    /**
     * Animates the scroll view to y=800 over 300 ms. It returns early while an animation is
     * running, or when diff = 800 - scrollY is below 10. At scrollY 795, diff is 5 and nothing
     * happens. At scrollY 900, diff is -100, so the view only ever scrolls down.
     */
    public void scrollToBottom()
    {
        if (isScrolling)
            return;
        final int targetScrollY=800;
        int diff =targetScrollY-scrollView.getScrollY();
        int TOLERANCE=10;
        if (diff<TOLERANCE)
            return;
        ObjectAnimator animX = ObjectAnimator.ofInt(scrollView, "scrollX", 0);
        ObjectAnimator animY = ObjectAnimator.ofInt(scrollView, "scrollY", targetScrollY);
        AnimatorSet animation = new AnimatorSet();
        animation.setDuration(300);
        animation.playTogether(animX, animY);
        // The flag is set on start and cleared on end or cancel, so calls made during the
        // animation are ignored.
        animation.addListener(new Animator.AnimatorListener() {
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
// Starts the animation
        animation.start();

    }

    void setupRecycleview()
    {
        items=new ArrayList<>();
        // The list sits inside a NestedScrollView. Nested scrolling is turned off so the outer
        // view does all the scrolling.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives the shared items list and both action buttons.
        adapter=new ReportAdapter(getContext(),items,btnShare,btnDelete);
        recyclerView.setAdapter(adapter);
    }


    void setupListener()
    {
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

            // Empty level text is skipped. The type watcher blanks this field, and that change
            // must not start a query with no level.
            @Override
            public void afterTextChanged(Editable s) {
                String level=txtLevel.getText().toString().trim();
                if (level.equals(""))
                    return;
                loadData();
            }
        });

        txtReportType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportTypeClick(v);
            }
        });
        txtReportType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // A new type invalidates both the current list and the chosen level. Blanking the
            // level fires the level watcher, which returns on empty text, and then the levels for
            // the new type are loaded.
            @Override
            public void afterTextChanged(Editable s) {
                String reportType=txtReportType.getText().toString().trim();
                if (reportType.equals(""))
                    return;
                items.clear();
                adapter.notifyDataSetChanged();
                txtLevel.setText("");
                 getLevels();
            }
        });
    }

    void reportTypeClick(View view)
    {
        bottomSheetDialogFragment.setItems(reportTypeData, (TextView)view,"تقارير");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }
    /**
     * A level can be picked only after a type. Without one, a toast is shown and the type sheet
     * opens on txtReportType instead.
     */
    void levelsClick(View view)
    {
        if (txtReportType.getText().toString().equals(""))
        {
            Toast.makeText(getContext(),"من فضلك اختر نوع التقرير اولاً",Toast.LENGTH_SHORT).show();
            reportTypeClick(txtReportType);
            return;
        }
        bottomSheetDialogFragment.setItems(levelsData, (TextView)view,false,"الصف");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }



    /**
     * The toolbar is re-customized on every resume, so its title is right again after returning
     * from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "التقارير");
    }

}
