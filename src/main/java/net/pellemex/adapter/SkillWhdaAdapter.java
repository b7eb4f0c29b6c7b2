/*
 * Lists skills, each with an evaluation text the user sets from a shared bottom sheet of four
 * fixed options. The holder handles the tap itself: it sets bottomShown and opens the sheet for
 * its TextView. The next text change seen while the flag is set counts as the user's choice. That
 * change stores the trimmed tag as the row's value and marks the HomeActivity's operation as a
 * student save. It also sends the value to the page in the webview and shows the save button.
 * Binding also makes the caller's txtEval visible.
 */
package net.pellemex.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pellemex.data.OperationType;
import net.pellemex.data.OptionData;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;
import net.pellemex.utilities.Javascript;

public class SkillWhdaAdapter extends RecyclerView.Adapter<SkillWhdaAdapter.ItemViewHolder>{
    Context context ;
    List<OptionData> items ;
    public List<OptionData> rsdData ;
    TextView txtEval ;
    Button btnSave ;
    /**
     * Appends to rsdData, so the list must already exist. The constructor creates it just before
     * this call.
     */
    void setupRsdData()
    {
        rsdData.add(new OptionData("أتقن" , "True.png")) ;
        rsdData.add(new OptionData("لم يتقن" , "False.png")) ;
        rsdData.add(new OptionData("إلى حد ما" , "HalfTrue.png")) ;
        rsdData.add(new OptionData("غير محدد" , "QuestionMarkRTL.png")) ;
    }
    public class ItemViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{

        public TextView itemSkills ;
        public TextView itemEval ;
        /**
         * Set when this row opens the sheet and cleared once the next text change is handled. It
         * separates a user's pick from a bind's setText.
         */
        boolean bottomShown = false ;
        public ItemViewHolder(View itemView) {
            super(itemView);
            itemSkills = itemView.findViewById(R.id.skillNameTxt);
            itemEval = itemView.findViewById(R.id.evalTxt);
            itemEval.setOnClickListener(this);
            itemEval.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if(bottomShown)
                    {
                        // Cleared first, so only one text change is handled for each opening of
                        // the sheet.
                        bottomShown = false ;
                        items.get(getPosition()).value = itemEval.getTag().toString().trim();
                        ((HomeActivity)context).operation = OperationType.RsdStudentSave;
                        // The position is passed zero-based, with no +1.
                        Javascript.updateSkillEditWhda(((HomeActivity)context).webview, getPosition(), items.get(getPosition()).value);
                        btnSave.setVisibility(View.VISIBLE) ;
                    }
                }
            });
        }
        @Override
        public void onClick(View view) {
            bottomShown = true ;
            bottomSheet.setItems(rsdData, itemEval, "التقييم");
            bottomSheet.show(((AppCompatActivity)context).getSupportFragmentManager(), bottomSheet.getTag());
        }

    }
    CustomizedBottomSheet bottomSheet ;
    public SkillWhdaAdapter(Context context, List<OptionData> items , Button btnSave , TextView txtEval) {
        this.context = context;
        this.items = items;
        bottomSheet = new CustomizedBottomSheet() ;
        rsdData = new ArrayList<>() ;
        setupRsdData();
        this.btnSave = btnSave ;
        this.txtEval = txtEval ;
    }
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rsd_student_whda, null);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SkillWhdaAdapter.ItemViewHolder holder, int position) {
        holder.itemSkills.setText(items.get(position).name);
        // A recycled holder, or one whose sheet was dismissed without a choice, may still carry
        // the flag, so every bind clears it before setText fires the watcher.
        holder.bottomShown = false ;
        holder.itemEval.setText(items.get(position).value.trim());
        // Shown on the first bind and never hidden here. An empty list binds no rows, so it leaves
        // txtEval as it was.
        if(txtEval.getVisibility() == View.GONE)
            txtEval.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
