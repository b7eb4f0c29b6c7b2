/*
 * Shows one row per student skill, with name, skill and evaluation, and lets the user pick the
 * evaluation from a bottom sheet. Tapping the evaluation text opens the sheet with that row's own
 * option list. When the text then changes, the watcher runs evaluate(). evaluate() copies the text
 * and tag into the row's SkillStudent, shows the fragment's save button and sends the tag to the
 * page in the activity's webview. The context is cast both to AppCompatActivity, to get the
 * fragment manager, and to HomeActivity, to get the webview, so it must be both.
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
import android.widget.TextView;

import java.util.List;

import net.pellemex.data.SkillStudent;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.fragment.RsdMharatStudentFragment;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;
import net.pellemex.utilities.Javascript;

public class MharatStudentAdapter extends RecyclerView.Adapter<MharatStudentAdapter.ItemViewHolder> {
    Context context;
    List<SkillStudent> items;

    RsdMharatStudentFragment fragment;
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView itemName;
        public TextView itemSkill;
        public TextView itemEval ;


        public ItemViewHolder(View itemView){
            super(itemView);
            itemName = itemView.findViewById(R.id.nameTxt);
            itemSkill = itemView.findViewById(R.id.itemSkill);
            itemEval = itemView.findViewById(R.id.evalTxt);
            itemEval.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    evalSelectClick(view);
                }
            });
            itemEval.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    evaluate();
                }
            });
        }


        @Override
        public void onClick(View view) {

        }

        /**
         * Each row supplies its own options from its SkillStudent's rsdData. The one sheet
         * instance is shared by all rows, so setItems points it at the tapped TextView before
         * every show.
         */
        void evalSelectClick(View view) {

            bottomSheetDialogFragment.setItems(items.get(getPosition()).rsdData, (TextView)view, "التقييم");
            bottomSheetDialogFragment.show(((AppCompatActivity)context).getSupportFragmentManager(), bottomSheetDialogFragment.getTag());

        }

        void evaluate() {
            // A row with a null or empty tag is ignored, as is every bind, which clears the tag
            // before it sets the text.
            if(itemEval.getTag() == null || itemEval.getTag().toString().equals("")) return;

            // EvalValue keeps the tag and Eval keeps the visible label, both trimmed.
            // onBindViewHolder puts them back in the same places, Eval as text and EvalValue as
            // tag, when the row is redrawn.
            items.get(getPosition()).EvalValue = itemEval.getTag().toString().trim();
            items.get(getPosition()).Eval = itemEval.getText().toString().trim();

            // Any accepted change makes the save button visible, and nothing in this adapter hides
            // it again.
            fragment.btnSave.setVisibility(View.VISIBLE);

            // The row number sent to the page is one-based, so adapter position 0 is sent as 1. It
            // goes with the row's EvalIndex and the chosen value.
            Javascript.ChangeRsdSkillStudentEval(((HomeActivity)context).webview
                    , getPosition() + 1
                    , items.get(getPosition()).EvalIndex
                    , itemEval.getTag().toString().trim());

        }
    }
    /**
     * Created once in the constructor and reused by every row.
     */
    public CustomizedBottomSheet bottomSheetDialogFragment ;

    public MharatStudentAdapter(Context context, List<SkillStudent> items, RsdMharatStudentFragment fragment) {
        this.context = context;
        this.items = items;
        bottomSheetDialogFragment = new CustomizedBottomSheet();
        this.fragment = fragment;

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mharat_student, null);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MharatStudentAdapter.ItemViewHolder holder, int position) {
        holder.itemName.setText(items.get(position).Name);
        holder.itemSkill.setText(items.get(position).Skill);
        // setText fires the watcher, so the tag is cleared first and evaluate() returns: binding
        // is no edit. The row's value is set as the tag afterwards.
        holder.itemEval.setTag(null);
        holder.itemEval.setText(items.get(position).Eval);
        holder.itemEval.setTag(items.get(position).EvalValue);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
