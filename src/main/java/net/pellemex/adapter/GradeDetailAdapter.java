/*
 * Binds a list of GradeDetails rows to editable grade cards, where the last row shows the running
 * total instead of a grade field. Typing in a grade field writes the text into grades[gradePos] of
 * the student at studentPos in studentData. It then subtracts that slot's old value from the
 * total, which is held as the last row's grade, adds the new value and rebinds the total row.
 * Picking a presence option writes its tag into the next slot, grades[gradePos + 1]. The
 * isUpdating flag is raised during each bind so the text watchers ignore the setText calls made
 * there, and each handled grade edit hides msgContainer and shows btnSave.
 */
package net.pellemex.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.pellemex.data.GradeDetails;
import net.pellemex.data.OptionData;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.rasd.R;

public class GradeDetailAdapter extends RecyclerView.Adapter<GradeDetailAdapter.ItemViewHolder> {
    Context context;
    List<GradeDetails> items;
    /**
     * One sheet instance, created in the constructor, is reused for every row's presence choice.
     */
    public CustomizedBottomSheet bottomSheetDialogFragment;
    /**
     * Fixed presence options filled by loadPresenceData; their values "1" to "4" are what a
     * presence pick writes into the grades array.
     */
    public List<OptionData> presenceData;
    /**
     * Index into studentData of the student being edited. It stays -1 until set. The handlers read
     * it at the moment of each edit, so setAllStudent redirects later edits to another student.
     */
    int studentPos = -1;
    boolean isAllStudent = false;
    /**
     * Scratch value for the total, re-read from the last row on every edit, so no sum carries over
     * between edits or students.
     */
    double total = 0;
    /**
     * True only while onBindViewHolder sets views; both text watchers return at once while it is
     * set, so binding never writes back into studentData or the total.
     */
    boolean isUpdating = false;
    /**
     * Each entry's grades array holds an item's grade at its gradePos and the presence id at
     * gradePos + 1.
     */
    List<OptionData> studentData;
    /**
     * msgContainer is hidden and btnSave shown whenever a grade edit is handled or the presence
     * sheet is opened.
     */
    public CardView msgContainer;
    public Button btnSave;

    public GradeDetailAdapter(Context context, List<GradeDetails> items, boolean isAll, List<OptionData> studentData,
                              int position, CardView msgContainer, Button btnSave) {
        this.context = context;
        this.items = items;
        this.isAllStudent = isAll;
        this.studentPos = position;
        this.studentData = studentData;
        this.msgContainer = msgContainer;
        this.btnSave = btnSave;
        bottomSheetDialogFragment = new CustomizedBottomSheet();
        // Options are built once here, so every presence sheet this adapter opens offers the same
        // list.
        loadPresenceData();
    }

    void loadPresenceData() {
        presenceData = new ArrayList<>();
        presenceData.add(new OptionData("حاضر", "1"));
        presenceData.add(new OptionData("غائب", "2"));
        presenceData.add(new OptionData("غاش", "3"));
        presenceData.add(new OptionData("صفر", "4"));
    }

    public void reset() {
    }

    public void setAllStudent(boolean isAll, int position) {
        isAllStudent = isAll;
        studentPos = position;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_grad_details, null);
        return new ItemViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int i) {
        isUpdating = true;
        viewHolder.txtTitle.setText(items.get(i).title);
        viewHolder.txtGrade.setText(items.get(i).grade);
        // The last item is the total row: its grade card is hidden and its total card shown, and
        // every other row gets the reverse.
        viewHolder.gradeContainer.setVisibility(i == items.size() - 1 ? View.GONE : View.VISIBLE);
        viewHolder.totalContainer.setVisibility(i == items.size() - 1 ? View.VISIBLE : View.GONE);
        viewHolder.txtTotal.setText(items.get(i).grade);
        viewHolder.txtPresence.setVisibility(items.get(i).isPresence ? View.VISIBLE : View.GONE);
        viewHolder.txtPresence.setText(items.get(i).presence);
        // The presence id rides on the view as its tag, which the presence watcher copies into
        // studentData when the text later changes.
        viewHolder.txtPresence.setTag(items.get(i).presenceId);
        // The checkbox listener is not guarded by isUpdating; setChecked calls it only when the
        // state changes, and it writes the bound value back to the item.
        viewHolder.chk.setChecked(items.get(i).isEnabled);
        isUpdating = false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // inner class to hold a reference to each item of RecyclerView
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txtTitle, txtPresence, txtTotal;
        public EditText txtGrade;
        public AppCompatCheckBox chk;

        public CardView gradeContainer, totalContainer;

        public ItemViewHolder(View itemView) {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.grade1Title);
            txtGrade = itemView.findViewById(R.id.grade1Txt);
            chk = itemView.findViewById(R.id.grade1Chk);
            txtPresence = itemView.findViewById(R.id.grade1PresenceTxt);
            txtTotal = itemView.findViewById(R.id.totalGradeLbl);
            totalContainer = itemView.findViewById(R.id.totalContainer);
            gradeContainer = itemView.findViewById(R.id.grade1Container);

            txtGrade.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {

                    if (isUpdating)
                        return;

                    // getPosition gives the row being edited, whose maxVal and gradePos drive the
                    // check and the write below.
                    int pos = getPosition();

                    // The upper limit applies only when maxVal is positive, so a maxVal of 0 or
                    // less means no limit. Clearing the field runs this watcher again with "",
                    // which takes the else branch and stores "". A lone "-" or "." (or "-.") is
                    // not a number yet: it skips the limit and is stored as "" too.
                    if (!txtGrade.getText().toString().trim().matches("-?\\.?") &&
                            (Double.parseDouble(txtGrade.getText().toString().trim()) >
                                    items.get(pos).maxVal && items.get(pos).maxVal > 0)) {
                        // Because the cleared field re-enters this watcher, a rejected entry also
                        // clears the grade previously stored for the slot and removes it from the
                        // total.
                        txtGrade.setText("");
                        Toast.makeText(context, "الدرجه لابد ان تكون اقل من " + items.get(pos).maxVal, Toast.LENGTH_SHORT).show();
                    } else {
                        // The student index is read per edit, so a later setAllStudent call
                        // redirects the next edit.
                        int stuPos = studentPos;
                        // Example: total row holds "40.0", the slot holds "10" and the field now
                        // reads "15": 40 - 10 + 15 gives 45.0, stored back as "45.0".
                        total = Double.parseDouble(items.get(items.size() - 1).grade);
                        // A blank slot or one holding "صفر" counts as 0 when removing the old
                        // value; any other text is parsed as a number.
                        total -= studentData.get(stuPos).grades[items.get(pos).gradePos].trim().equals("")
                                || studentData.get(stuPos).grades[items.get(pos).gradePos].trim().equals("صفر") ? 0
                                : Double.parseDouble(studentData.get(stuPos).grades[items.get(pos).gradePos].trim());

                        // Incomplete input such as "-" is stored as "", while other text is stored
                        // untrimmed, though every read trims it.
                        studentData.get(stuPos).grades[items.get(pos).gradePos] = txtGrade.getText().toString().trim().matches("-?\\.?") ? "" : txtGrade.getText().toString();

                        // The new value is added under the same zero rule, so the net change to
                        // the total is new minus old.
                        total += studentData.get(stuPos).grades[items.get(pos).gradePos].trim().equals("")
                                || studentData.get(stuPos).grades[items.get(pos).gradePos].trim().equals("صفر") ? 0
                                : Double.parseDouble(studentData.get(stuPos).grades[items.get(pos).gradePos].trim());

                        // Double concatenation yields text like "45.0", which the next edit parses
                        // back with parseDouble.
                        items.get(items.size() - 1).grade = total + "";

                        // Only the total row is rebound; it is never the row being typed in, since
                        // its grade card is hidden.
                        notifyItemChanged(items.size() - 1);

                        msgContainer.setVisibility(View.GONE);
                        btnSave.setVisibility(View.VISIBLE);
                    }
                    // Runs on both branches, keeping the cursor at the end after the field's text
                    // changes.
                    txtGrade.setSelection(txtGrade.getText().length());
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            txtPresence.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenceClick(txtPresence);
                }
            });

            txtPresence.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {

                    if (isUpdating)
                        return;

                    int pos = getPosition();
                    int stuPos = studentPos;

                    // The tag is read when the text changes, so whatever fills txtPresence must
                    // set the tag first, as ItemAdapter's click handler does. Example: with
                    // gradePos 2, the grade sits at index 2 and the presence id at 3.
                    studentData.get(stuPos).grades[items.get(pos).gradePos + 1] = txtPresence.getTag().toString();
                }


                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                    // Stored only on the GradeDetails item, not in studentData, so
                    // onBindViewHolder can restore it when the row is reused.
                    items.get(getPosition()).isEnabled = isCheck;
                }
            });
        }

        void presenceClick(View v) {

            // Opening the sheet already counts as an edit, even if no option is picked.
            msgContainer.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);

            // The sheet is pointed at this row's txtPresence, with the fixed presenceData options.
            bottomSheetDialogFragment.setItems(presenceData, (TextView) v, "الحضور");
            // Context must be an AppCompatActivity; the fragment's own tag is passed, which is
            // null before the sheet is first added.
            bottomSheetDialogFragment.show(((AppCompatActivity) context).getSupportFragmentManager(),
                    bottomSheetDialogFragment.getTag());
        }

        @Override
        public void onClick(View v) {
        }
    }
}
