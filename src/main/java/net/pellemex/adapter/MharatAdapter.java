/*
 * Lists RsdMhara entries with their system, level, course and student count, and opens a student
 * screen from a row's edit area. A tap builds a RsdMharatStudentFragment carrying that row's
 * level, course and number and shows it through FragmentHelper. It then sets the host
 * HomeActivity's operation to RsdSkillStudentLoad and calls Javascript.LoadRsdMharatstudent on the
 * activity's webview with the row's 1-based number.
 */
package net.pellemex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import net.pellemex.data.OperationType;
import net.pellemex.data.RsdMhara;
import net.pellemex.fragment.RsdMharatStudentFragment;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;
import net.pellemex.utilities.FragmentHelper;
import net.pellemex.utilities.Javascript;

public class MharatAdapter extends RecyclerView.Adapter<MharatAdapter.ItemViewHolder> {
    Context context;
    List<RsdMhara> items;

    public MharatAdapter(Context context, List<RsdMhara> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_rsd_mharat, null);
        return new ItemViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int i) {
        viewHolder.itemSystem.setText(items.get(i).system);
        viewHolder.itemLevel.setText(items.get(i).level);
        viewHolder.itemCourse.setText(items.get(i).course);
        // The number is trimmed for display only; the fragment receives the untrimmed text.
        viewHolder.itemStudentNo.setText(items.get(i).number.trim());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // inner class to hold a reference to each item of RecyclerView
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView itemSystem, itemLevel, itemCourse, itemStudentNo;

        public ProgressBar progress;
        public LinearLayout itemEdit;

        public ItemViewHolder(View itemView) {
            super(itemView);

            itemSystem = itemView.findViewById(R.id.systemTxt);
            itemLevel = itemView.findViewById(R.id.levelTxt);
            itemCourse = itemView.findViewById(R.id.courseTxt);
            itemStudentNo = itemView.findViewById(R.id.studentNoTxt);
            itemEdit = itemView.findViewById(R.id.itemEdit);
            // Only the edit area opens the student screen; the holder's own onClick is empty and
            // is not registered on the row.
            itemEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    RsdMharatStudentFragment fragment = new RsdMharatStudentFragment();
                    // The fields are filled before changeFragment, so they are already in place
                    // when the fragment is shown.
                    fragment.Level = items.get(getPosition()).level;
                    fragment.course = items.get(getPosition()).course;
                    fragment.noStudent = items.get(getPosition()).number;

                    FragmentHelper.changeFragment(context, fragment);

                    ((HomeActivity) context).operation = OperationType.RsdSkillStudentLoad;
                    // Context must be a HomeActivity. The operation is set before this load call,
                    // and the call gets getPosition() + 1, so the third row passes 3.
                    Javascript.LoadRsdMharatstudent(((HomeActivity) context).webview, getPosition() + 1);
                }
            });
        }

        @Override
        public void onClick(View view) {
        }

    }
}
