/*
 * Lists options with checkboxes for multiple selection and keeps each option's isSelected flag in
 * step with its box. Tapping the box or anywhere on the row toggles the selection. Items whose
 * isMainMaharah flag is set get a different text colour. The OptionData objects are changed in
 * place, so the caller reads the choices back from the same list.
 */
package net.pellemex.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import net.pellemex.data.OptionData;
import net.pellemex.rasd.R;

public class ItemMultiAdapter extends RecyclerView.Adapter<ItemMultiAdapter.ItemViewHolder> {
    Context context;
    List<OptionData> items;
    TextView spinnerTxt;

    public ItemMultiAdapter(Context context, List<OptionData> items, TextView spinnerTxt) {
        this.context = context;
        this.items = items;
        this.spinnerTxt = spinnerTxt;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.bottom_sheet_multi_item, null);
        return new ItemViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int i) {
        viewHolder.itemName.setText(items.get(i).name);
        viewHolder.itemName.setHint(items.get(i).value);
        // setChecked also fires the listener below when the state changes, which writes the state
        // back through the holder's position.
        viewHolder.allChkBox.setChecked(items.get(i).isSelected);
        // The colour is set on every bind in both cases, so a recycled row never keeps the colour
        // of its previous item.
        viewHolder.itemName.setTextColor(items.get(i).isMainMaharah ? context.getResources().getColor(R.color.mainSkillsColor) :
                context.getResources().getColor(R.color.skillsColor));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // inner class to hold a reference to each item of RecyclerView
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView itemName;
        public AppCompatCheckBox allChkBox;

        public ItemViewHolder(View itemView) {

            super(itemView);

            itemView.setOnClickListener(this);

            itemName = itemView.findViewById(R.id.spinnerTxt);
            allChkBox = itemView.findViewById(R.id.allChkBox);
            // Keeps the flag in step with the box whether the box was toggled directly, by a row
            // tap or by binding.
            allChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    items.get(getPosition()).isSelected = b;
                }
            });
        }

        @Override
        public void onClick(View v) {
            // A row tap flips the box; the listener above already records the new state, and the
            // next line stores the same value again.
            allChkBox.setChecked(!allChkBox.isChecked());
            items.get(getPosition()).isSelected = allChkBox.isChecked();
        }
    }
}
