/*
 * Shows a list of OptionData in a bottom sheet that fills a caller-supplied TextView, as a single
 * choice through ItemAdapter or as multiple choices through ItemMultiAdapter. One of the setItems
 * overloads has to be called before the sheet is shown, because setupDialog reads items, title,
 * spinnerTxt and isMulti when it builds the adapter. While the list is empty a progress bar can be
 * shown, and refresh hides it and tells the existing adapter that the shared list changed. On
 * dismiss in multiple-choice mode, the names of the selected items are joined with commas and
 * written to the TextView.
 */
package net.pellemex.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pellemex.adapter.ItemAdapter;
import net.pellemex.adapter.ItemMultiAdapter;
import net.pellemex.data.OptionData;
import net.pellemex.rasd.R;

import org.json.JSONArray;

public class CustomizedBottomSheet extends BottomSheetDialogFragment {
    /**
     * Held by reference and handed to the adapter, so a caller that later fills the list it passed
     * to setItems only needs to call refresh.
     */
    List<OptionData> items = new ArrayList<>();
    /**
     * When false, the progress bar stays hidden even for an empty list; only the four-argument
     * overload changes it, and the other overloads keep the previous value.
     */
    boolean isProgressed = true;
    ItemMultiAdapter mMultiAdapter;
    ItemAdapter mAdapter;
    TextView spinnerTxt;
    String title;
    ProgressBar progress;
    /**
     * Dismisses the fragment once the sheet is swiped to the hidden state, so the dialog does not
     * stay open with nothing visible.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback(){

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if(newState == BottomSheetBehavior.STATE_HIDDEN){
                dismiss();
            }
            bottomSheet.getLayoutParams();
        }
    };

    DisplayMetrics displayMetrics;
    CoordinatorLayout.Behavior behavior;
    boolean isMulti = false;
    public CustomizedBottomSheet() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(isMulti){
            String values = "";
            JSONArray result = new JSONArray();
            // Example: A and C selected and B not gives "A,C"; a comma is added only once values
            // already holds a name.
            for(int r = 0; r < items.size(); r ++) {
                if(items.get(r).isSelected) {
                    values += values.trim().equals("") ? "" : ",";
                    values += items.get(r).name;
                    result.put(items.get(r).value);
                }
            }
            // With nothing selected the TextView keeps its earlier text.
            if(!values.trim().equals(""))
                spinnerTxt.setText(values.trim());
        }
    }

    /**
     * Single-choice setup.
     */
    public void setItems(List<OptionData> array, TextView txt, String title){
        items = array;
        spinnerTxt = txt;
        this.title= title;
        isMulti = false;
    }

    public void setItems(List<OptionData> array, TextView txt, boolean isProgressed, String title){
        items = array;
        spinnerTxt = txt;
        this.title= title;
        isMulti = false;
        this.isProgressed = isProgressed;
    }

    /**
     * The only overload that can turn on multiple choice.
     */
    public void setItems(List<OptionData> array, TextView txt, String title, boolean isMulti){
        items = array;
        spinnerTxt = txt;
        this.title= title;
        this.isMulti = isMulti;
    }

    /**
     * May be called before setupDialog, because each reference is checked for null first.
     */
    public void refresh(){
        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();
        if(mMultiAdapter != null)
            mMultiAdapter.notifyDataSetChanged();
        if(progress != null)
            progress.setVisibility(View.GONE);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.bottom_sheet, null);
        dialog.setContentView(contentView);
        progress = contentView.findViewById(R.id.progressBar1);
        progress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark),
                PorterDuff.Mode.SRC_ATOP);

        final NestedScrollView nsv = contentView.findViewById(R.id.container);
        // Example: an empty list with isProgressed true shows the spinner; a non-empty list, or
        // isProgressed false, hides it.
        if(items.size() > 0 || !isProgressed)
            progress.setVisibility(View.GONE);
        else
            progress.setVisibility(View.VISIBLE);
        TextView titleTxt = contentView.findViewById(R.id.titleLbl);
        // title must be non-null here, or trim() throws a NullPointerException.
        titleTxt.setText("اختر (" + title.trim() + ")");
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // The recycler sits inside the NestedScrollView container, so scrolling is left to that
        // container.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Only one adapter is built per setup and the other keeps its old value, which is why
        // refresh checks both.
        if(isMulti)
            mMultiAdapter = new ItemMultiAdapter(getContext(), items, spinnerTxt);
        else
            mAdapter = new ItemAdapter(getContext(), items, spinnerTxt, this);
        recyclerView.setAdapter(isMulti ? mMultiAdapter : mAdapter);

        // The content view's parent is the sheet container inside the CoordinatorLayout, and its
        // layout params carry the BottomSheetBehavior.
        View parent = ((View) contentView.getParent());
        behavior  = ((CoordinatorLayout.LayoutParams) parent.getLayoutParams()).getBehavior();

        if(behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
            displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Example: a display 1920 px high gives a peek height of 960 px.
            int height = displayMetrics.heightPixels;
            parent.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            // open the sheet at half the screen height
            ((BottomSheetBehavior) behavior).setPeekHeight(height / 2);
        }
        nsv.getParent().requestChildFocus(nsv, nsv);

    }

    /**
     * Uses the system density and truncates, so 16 dp at density 2.0 gives 32 px.
     */
    private int dpToPx(int dp){
        return (int)(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Truncates toward zero, so 33 px at density 2.0 gives 16 dp.
     */
    private int pxToDp(int px) {
        return (int)(px / Resources.getSystem().getDisplayMetrics().density);
    }
}
