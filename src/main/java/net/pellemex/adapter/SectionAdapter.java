/*
 * Shows one row per section with its system, department, section name and course count. Tapping a
 * row's edit area opens RsdSectionCourseFragment, filled with that row's department, course count
 * and section. It then marks the HomeActivity's operation as loading section courses and asks the
 * page in its webview to load that row's courses. The context must be a HomeActivity, since both
 * the operation and the webview are reached by casting it.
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
import net.pellemex.data.RsdSection;
import net.pellemex.fragment.RsdSectionCourseFragment;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;
import net.pellemex.utilities.FragmentHelper;
import net.pellemex.utilities.Javascript;

public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.ItemViewHolder> {
    Context context ;
    /**
     * The caller's list, held by reference.
     */
    List<RsdSection> items ;
    public class ItemViewHolder extends RecyclerView.ViewHolder   implements View.OnClickListener{

        public TextView itemSystem ;
        public TextView itemDepartment ;
        public TextView itemSection ;
        public TextView itemNumber ;
        public LinearLayout itemEdit ;
        public ProgressBar progress;
        public ItemViewHolder(View itemView) {
            super(itemView);
            itemSystem = itemView.findViewById(R.id.systemTxt);
            itemDepartment = itemView.findViewById(R.id.departTxt);
            itemSection = itemView.findViewById(R.id.sectionTxt);
            itemNumber = itemView.findViewById(R.id.courseNoTxt);
            itemEdit = itemView.findViewById(R.id.itemEdit);

            // The fragment's fields are set before changeFragment shows it. operation is set
            // before the page call, so it is already in place when the load starts.
            itemEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RsdSectionCourseFragment frag = new RsdSectionCourseFragment();
                    // number is handed to the fragment untrimmed, unlike the count shown in the
                    // row.
                    frag.department = items.get(getPosition()).department ;
                    frag.noCourses = items.get(getPosition()).number ;
                    frag.section = items.get(getPosition()).section ;
                    FragmentHelper.changeFragment(context, frag);
                    ((HomeActivity)context).operation = OperationType.RsdSectionLoadCourses;
                    // The row number sent is one-based: position 0 is sent as 1.
                    Javascript.LoadRsdSectionCourses(((HomeActivity)context).webview , getPosition() + 1);

                }
            });

        }

        @Override
        public void onClick(View view) {
        }


    }

    public SectionAdapter(Context context,  List<RsdSection> items) {
        this.context = context;
        this.items = items ;

    }
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_not_rsd_section, null);
        return new ItemViewHolder(view);
    }
    @Override
    public void onBindViewHolder(SectionAdapter.ItemViewHolder holder, int position) {
        holder.itemSystem.setText(items.get(position).system);
        holder.itemDepartment.setText(items.get(position).department);
        holder.itemSection.setText(items.get(position).section);
        // number must be non-null here, since it is trimmed before display.
        holder.itemNumber.setText(items.get(position).number.trim());
    }

    @Override
    public int getItemCount() {
        return items.size() ;
    }
}
