/*
 * Shows a dialog with a progress bar, a name line and an optional second line, and reports
 * progress as "current/total". The caller sets index and length before the dialog is shown.
 * onCreateView writes the first count and advances index, and setSkillTxt later rewrites the line
 * from the current index. isShown is true from view creation until onDestroy.
 */
package net.pellemex.dialog;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.pellemex.rasd.R;

public class InfoDialog extends DialogFragment {
    public int index = -1;
    public  int length  = 0;
    public boolean isShown = false;
    TextView nameTxt, schoolTxt;
    public InfoDialog() {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_info, container, false);
        nameTxt = view.findViewById(R.id.nameTxt);
        schoolTxt = view.findViewById(R.id.schoolTxt);
        isShown = true;
        // Example: index 0 and length 5 show 1/5 and move index to 1, so setSkillTxt shows 1/5
        // until the caller increments index.
        if(index > -1 && length > 0) {
            nameTxt.setText("المهارة: " + ( index + 1 ) + "/" + length + "\n" +  "جاري تحديث البيانات...");
            index ++;
        }
        ((ProgressBar)view.findViewById(R.id.progressBar1)).getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary),
                PorterDuff.Mode.SRC_ATOP);

        return view;

    }

    /**
     * Needs the view to exist, because nameTxt is null before onCreateView.
     */
    public void setSkillTxt(){
        nameTxt.setText("المهارة: " + ( index ) + "/" + length + "\n" +  "جاري تحديث البيانات...");
    }

    public void setNameTxt (String t) {
        nameTxt.setText(t.trim());
    }

    public void setSchoolTxt(String t){
        schoolTxt.setVisibility(View.VISIBLE);
        schoolTxt.setText(t.trim());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isShown = false;
    }

}
