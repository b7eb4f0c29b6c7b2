/*
 * Drives a menu list in which each Home item shows its title on a button, and a tap opens the
 * screen chosen by the item's index field. Taps on the row and on the button reach the same
 * onClick, which maps index 0 to 12 to one fragment class each and hands a new instance to
 * FragmentHelper.changeFragment. Before switching, it looks up the fragment registered under the
 * tag "fragment" in the activity's support FragmentManager and does nothing if that fragment is
 * already of the target class. An index outside 0 to 12 falls through the switch and does nothing.
 */
package net.pellemex.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.List;

import net.pellemex.data.Home;
import net.pellemex.fragment.GradeRasdFragment;
import net.pellemex.fragment.ReportFragment;
import net.pellemex.fragment.ReportGradeFragment;
import net.pellemex.fragment.ReportShowFragment;
import net.pellemex.fragment.ReportWhdaFragment;
import net.pellemex.fragment.RsdAllSectionsCoursesFragment;
import net.pellemex.fragment.RsdCourseFragment;
import net.pellemex.fragment.RsdSectionsFragment;
import net.pellemex.fragment.RsdSkillFragment;
import net.pellemex.fragment.RsdStudentFragment;
import net.pellemex.fragment.WhdaAllRsdFragment;
import net.pellemex.fragment.WhdaSkillEditFragment;
import net.pellemex.fragment.WhdaSkillFragment;
import net.pellemex.rasd.R;
import net.pellemex.utilities.FragmentHelper;

/**
 * Context must be an AppCompatActivity, since every tap casts it to reach the support
 * FragmentManager.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ItemViewHolder> {
    Context context;
    List<Home> items;

    public HomeAdapter(Context context, List<Home> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_home, null);
        return new ItemViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int i) {
        // Only the title is bound; the index stays on the item and is read at tap time.
        viewHolder.itemTitle.setText(items.get(i).title);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // inner class to hold a reference to each item of RecyclerView
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public Button itemTitle;

        public ItemViewHolder(View itemView) {
            super(itemView);

            // The row and the button share this listener, so a tap on either opens the same
            // screen.
            itemView.setOnClickListener(this);

            itemTitle = itemView.findViewById(R.id.itemTitle);
            itemTitle.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            int pos = getPosition();

            // Switches on the item's index, not its list position, so reordering the list does not
            // change which screen each item opens.
            switch (items.get(pos).index) {
                case 0:
                    // Example: tapping the item with index 0 while a RsdCourseFragment is under
                    // the tag "fragment" does nothing, while from any other screen it creates a
                    // new RsdCourseFragment. The guard only sees fragments added under that exact
                    // tag.
                    if (!(((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("fragment") instanceof RsdCourseFragment))
                        FragmentHelper.changeFragment(context, new RsdCourseFragment());
                    break;

                // Each remaining case follows the same pattern with its own fragment class, and
                // each accepted tap builds a new instance, so no state carries over from an
                // earlier visit.
                case 1:
                    if (!(((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("fragment") instanceof RsdStudentFragment))
                        FragmentHelper.changeFragment(context, new RsdStudentFragment());
                    break;

                case 2:
                    if (!(((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("fragment") instanceof RsdAllSectionsCoursesFragment))
                        FragmentHelper.changeFragment(context, new RsdAllSectionsCoursesFragment());
                    break;

                case 3:
                    if (!(((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("fragment") instanceof RsdSectionsFragment))
                        FragmentHelper.changeFragment(context, new RsdSectionsFragment());
                    break;

                case 4:
                    if (!(((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("fragment") instanceof RsdSkillFragment))
                        FragmentHelper.changeFragment(context, new RsdSkillFragment());
                    break;

                case 5:
                    if (!(((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("fragment") instanceof ReportFragment))
                        FragmentHelper.changeFragment(context, new ReportFragment());
                    break;

                case 6:
                    if (!(((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("fragment") instanceof ReportGradeFragment))
                        FragmentHelper.changeFragment(context, new ReportGradeFragment());
                    break;

                case 7:
                    if (!(((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("fragment") instanceof ReportShowFragment))
                        FragmentHelper.changeFragment(context, new ReportShowFragment());
                    break;

                case 8:
                    if (!(((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("fragment") instanceof GradeRasdFragment))
                        FragmentHelper.changeFragment(context, new GradeRasdFragment());
                    break;

                case 9:
                    if (!(((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("fragment") instanceof WhdaAllRsdFragment))
                        FragmentHelper.changeFragment(context, new WhdaAllRsdFragment());
                    break;

                case 10:
                    if (!(((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("fragment") instanceof WhdaSkillFragment))
                        FragmentHelper.changeFragment(context, new WhdaSkillFragment());
                    break;

                case 11:
                    if (!(((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("fragment") instanceof WhdaSkillEditFragment))
                        FragmentHelper.changeFragment(context, new WhdaSkillEditFragment());
                    break;

                // Last mapped index; an item with a larger index is shown, but tapping it does
                // nothing.
                case 12:
                    if (!(((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("fragment") instanceof ReportWhdaFragment))
                        FragmentHelper.changeFragment(context, new ReportWhdaFragment());
                    break;

            }
        }
    }
}
