/*
 * Lists single-choice options in rows and writes the tapped one back to a target TextView. A tap
 * copies the option's trimmed value into the target's tag and its trimmed name into its text, then
 * dismisses the CustomizedBottomSheet passed to the constructor.
 */
package net.pellemex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.pellemex.data.OptionData;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.rasd.R;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
    Context context;
    List<OptionData> items;
    TextView spinnerTxt;
    CustomizedBottomSheet bottomSheet;

    public ItemAdapter(Context context, List<OptionData> items, TextView spinnerTxt, CustomizedBottomSheet bottomSheet) {
        this.context = context;
        this.items = items;
        this.spinnerTxt = spinnerTxt;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.bottom_sheet_item, null);
        return new ItemViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int i) {
        viewHolder.itemName.setText(items.get(i).name);
        // The value goes in as a hint, which is drawn only while the text is empty, so it stays
        // hidden once the name is set.
        viewHolder.itemName.setHint(items.get(i).value);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // inner class to hold a reference to each item of RecyclerView
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView itemName;

        public ItemViewHolder(View itemView) {

            super(itemView);

            itemView.setOnClickListener(this);

            itemName = itemView.findViewById(R.id.spinnerTxt);
        }

        @Override
        public void onClick(View v) {
            // The tag is set before the text so a text watcher on the target, such as the presence
            // watcher in GradeDetailAdapter, reads the new value rather than the old one.
            spinnerTxt.setTag(items.get(getPosition()).value.trim());
            spinnerTxt.setText(items.get(getPosition()).name.trim());
            bottomSheet.dismiss();
        }
    }
}
