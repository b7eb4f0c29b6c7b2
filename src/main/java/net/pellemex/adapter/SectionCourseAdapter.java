/*
 * Lists a section's courses with name, student count and evaluation, and lets the user set one
 * evaluation for a whole course. The options come from a fixed list built in the constructor.
 * Picking an option changes the evaluation text, and its watcher runs evaluate(). evaluate()
 * switches the fragment to its progress view and stores the course name and chosen value on the
 * fragment. It then removes the course from the list and asks the page in the HomeActivity's
 * webview to load that course's skills. One bottom sheet instance is shared by all rows.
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

import java.util.ArrayList;
import java.util.List;

import net.pellemex.data.Course;
import net.pellemex.data.OperationType;
import net.pellemex.data.OptionData;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.fragment.RsdSectionCourseFragment;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;
import net.pellemex.utilities.Javascript;

public class SectionCourseAdapter extends RecyclerView.Adapter<SectionCourseAdapter.ItemViewHolder>{
    Context context ;
    List<Course> items ;
    public List<OptionData> rsdData ;
    RsdSectionCourseFragment fragment ;
    /**
     * Six fixed options, each a label and a value string. Every row offers this same list.
     */
    void setupRsdData()
    {
        rsdData = new ArrayList<>() ;
        rsdData.add(new OptionData("متقن للمعيار 100%" , "1,0")) ;
        rsdData.add(new OptionData("متقن للمعيار من 90% الى أقل من 100%" , "3,0")) ;
        rsdData.add(new OptionData("متقن للمعيار من 80% الى أقل من 90%" , "4,0")) ;
        rsdData.add(new OptionData("غير متقن للمعيار أقل من 80%" , "0,0")) ;
        rsdData.add(new OptionData("غائب" , "2,0")) ;
        rsdData.add(new OptionData("غير محدد" , ",0")) ;
    }
    public class ItemViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{

        public TextView itemName ;
        public TextView itemNoStudents ;
        public TextView itemEval ;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.systemTxt);
            itemNoStudents = itemView.findViewById(R.id.itemStudentNo);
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

        void evalSelectClick(View view) {

            // The shared sheet is pointed at the tapped TextView each time before it is shown.
            bottomSheetDialogFragment.setItems(rsdData, (TextView)view, "التقييم");
            bottomSheetDialogFragment.show(((AppCompatActivity)context).getSupportFragmentManager(), bottomSheetDialogFragment.getTag());

        }

        void evaluate()
        {
            // Returns on empty text. setText in onBindViewHolder also fires this watcher, so a row
            // bound with an empty Eval passes through here without effect.
            if(itemEval.getText().toString().equals("")) return ;
            fragment.txtProgress.setText("جاري تقييم " + items.get(getPosition()).Name);
            fragment.progressContainer.setVisibility(View.VISIBLE);
            fragment.recyclerView.setVisibility(View.GONE);
            fragment.CourseName = items.get(getPosition()).Name ;
            fragment.eval = itemEval.getTag().toString().trim() ;
            // noSkills is reset to 0 for the course about to be loaded.
            fragment.noSkills = 0 ;
            // The course leaves the list and the adapter redraws before the page call; the
            // recycler is already hidden behind the progress view at this point.
            items.remove(getPosition()) ;
            notifyDataSetChanged();

            ((HomeActivity)context).operation = OperationType.RsdSectionLoadSkills ;
            // operation is set to RsdSectionLoadSkills just before the page is asked to load
            // skills.
            Javascript.LoadRsdSectionSkills(((HomeActivity)context).webview , getPosition()+1);
        }
    }

    /**
     * Created once in the constructor and reused by every row.
     */
    public CustomizedBottomSheet bottomSheetDialogFragment ;
    public SectionCourseAdapter(Context context, List<Course> items , RsdSectionCourseFragment frag) {
        this.context = context;
        this.items = items;
        // Runs in the constructor, so rsdData is filled before any row can open the sheet.
        setupRsdData();
        bottomSheetDialogFragment = new CustomizedBottomSheet();
        fragment = frag ;
    }
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_not_rsd_section_course, null);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SectionCourseAdapter.ItemViewHolder holder, int position) {
        holder.itemName.setText(items.get(position).Name);
        holder.itemNoStudents.setText(items.get(position).NoStudents);
        holder.itemEval.setText(items.get(position).Eval);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }



}
