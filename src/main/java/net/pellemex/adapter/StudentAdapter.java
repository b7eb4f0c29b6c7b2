/*
 * Binds a list of RsdStudent rows to RecyclerView items and lets the user change a row's
 * evaluation through one shared CustomizedBottomSheet. Tapping the evaluation text sets the
 * holder's bottomShown flag, then opens the sheet with that row's evalsData and the evaluation
 * TextView. When the TextView's text changes while the flag is set, the watcher copies its text
 * and tag back into the row, marks the HomeActivity operation as RsdStudentSave, and pushes the
 * value to the web view through Javascript.UpdateStudentEval. The context must be a HomeActivity,
 * which is also an AppCompatActivity, for these casts to succeed.
 */
package net.pellemex.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.pellemex.data.OperationType;
import net.pellemex.data.RsdStudent;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;
import net.pellemex.utilities.Javascript;

public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.ItemViewHolder> {
    Context context;
    List<RsdStudent> items;
    /**
     * Created once in the constructor and reused by every row, so only one evaluation sheet exists
     * per adapter.
     */
    CustomizedBottomSheet bottomSheet;

    public StudentAdapter(Context context, List<RsdStudent> items)
    {
        this.context = context;
        this.items =  items;
        bottomSheet = new CustomizedBottomSheet();
    }

    public StudentAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The row layout is inflated without a parent, so it is not attached to the list here; the
        // RecyclerView attaches it later.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rsd_student, null);
        return new StudentAdapter.ItemViewHolder(view);
    }

    public void onBindViewHolder(StudentAdapter.ItemViewHolder holder, int position)
    {
        holder.itemSkills.setText(this.items.get(position).skills);
        holder.itemSkillType.setText(this.items.get(position).skillType);
        holder.itemSkillNo.setText(this.items.get(position).skillNo);
        // Cleared before setText fires the watcher, so a sheet dismissed without a choice saves nothing
        holder.bottomShown = false;
        holder.itemEval.setText(this.items.get(position).evalStr.trim());
        // The tag carries the evaluation value that the watcher reads back; a blank evalStr clears
        // it so a recycled view keeps no stale value from another row.
        if(!this.items.get(position).evalStr.trim().equals(""))
            holder.itemEval.setTag((this.items.get(position).evalVal).trim());
        else
            holder.itemEval.setTag(null);
        // Main skills and ordinary skills get different text colors from resources.
        holder.itemSkills.setTextColor(this.items.get(position).isMainSkills ? context.getResources().getColor(R.color.mainSkillsColor) : context.getResources().getColor(R.color.skillsColor));
    }

    public int getItemCount()
    {
        return this.items.size();
    }

    /**
     * Holds one row's views and owns the click and text-change handling that writes an evaluation
     * back into items.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView itemSkills;
        public TextView itemSkillNo;
        public TextView itemSkillType;
        public TextView itemEval;
        /**
         * Set by onClick and cleared in onBindViewHolder and the watcher, so only a text change
         * that follows a tap is saved.
         */
        boolean bottomShown = false;

        public ItemViewHolder(View view)
        {
            super(view);
            this.itemSkills = view.findViewById(R.id.skillNameTxt);
            this.itemSkillNo = view.findViewById(R.id.skillNo);
            this.itemSkillType = view.findViewById(R.id.skillType);
            this.itemEval = view.findViewById(R.id.evalTxt);
            this.itemEval.setOnClickListener(this);
            this.itemEval.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // Only react to changes made through the evaluation bottom sheet
                    if(bottomShown)
                    {
                         bottomShown=false;
                        // Text and tag are both read from the view after the change, and the tag
                        // must be non-null here or toString fails.
                        items.get(getPosition()).evalStr = itemEval.getText().toString().trim();
                        items.get(getPosition()).evalVal = itemEval.getTag().toString().trim();
                        ((HomeActivity)context).operation = OperationType.RsdStudentSave;
                        // The adapter position is sent along with the value so the web side can
                        // find the matching student.
                        Javascript.UpdateStudentEval(((HomeActivity)context).webview,items.get(getPosition()).evalVal,getPosition());
                    }
                }

            });
        }

        public void onClick(View view)
        {
            bottomShown=true;
            bottomSheet.setItems(items.get(getPosition()).evalsData,itemEval,"التقييم");
            bottomSheet.show(((AppCompatActivity)context).getSupportFragmentManager(), bottomSheet.getTag());
        }
    }
}
