/*
 * Shows one row per student, skipping the first entry of items, and lets the user edit each
 * student's grades, tick a box per grade column and pick a presence value from a bottom sheet.
 * onBindViewHolder builds the grade rows through addItemView, which stores the student and column
 * indexes in view tags and hints so that its listeners can find the entry to update. Each grade
 * edit subtracts the old stored grade from the student's totalGrade and adds the new one, so the
 * total stays the sum of the stored grades without a full recount. The shared isUpdated flag is
 * set while the adapter writes into fields itself, so those writes do not run the grade and
 * presence watchers. Accepted grade edits also make the fragment's save button visible.
 */
package net.pellemex.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.pellemex.data.OptionData;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.fragment.GradeRasdDetailsFragment;
import net.pellemex.rasd.R;

public class GradeAdapter extends RecyclerView.Adapter<GradeAdapter.ItemViewHolder>{
    /**
     * Student entries. Entry 0 is never shown, so adapter position p maps to items.get(p + 1).
     * Each entry's grades and isChked arrays are indexed by the fragment's grade columns.
     */
    List<OptionData> items;
    /**
     * Choices offered in the presence bottom sheet. A stored presence grade is read as a 1-based
     * position in this list, so a stored "2" shows presenceData.get(1).name.
     */
    List<OptionData> presenceData;

    Context context;
    /**
     * Supplies gradeTitles, gradeTypes and gradeMax, all indexed by column, plus the save button
     * and message area that the edits toggle.
     */
    GradeRasdDetailsFragment fragment;
    CustomizedBottomSheet bottomSheet;
    boolean[] showPresence;
    boolean[] showComponent;
    String[] titles;
    int[] gradesIndex;
    int[] presenceIndex;
    /**
     * Set while the adapter itself writes into grade or presence fields. Watchers that see it true
     * return at once, so binding and rollbacks do not change items or totals.
     */
    boolean isUpdated = false;

    public GradeAdapter(Context context,List<OptionData> items, List<OptionData> presenceData,
                        GradeRasdDetailsFragment fragment){
        this.context = context;
        this.items   = items;
        this.presenceData = presenceData;
        this.fragment     = fragment;
        // A single bottom sheet instance is shared by every presence field in every row.
        this.bottomSheet  = new CustomizedBottomSheet();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Inflated with no parent, so layout_ attributes on the row's root element are not
            // applied.
            View itemView = layoutInflater.inflate(R.layout.item_rsd_grade_student, null);
            return new ItemViewHolder(itemView);

    }

    /**
     * Builds one grade row inside container and wires its listeners. index is the grade column,
     * itemIndex the entry in items. presenceColumn is the merged presence column, or -1 when there is
     * none.
     */
    void addItemView(LinearLayout container,int itemIndex, int index,String title, boolean isChecked, String value,
                     boolean isLastElement,boolean showPresence,String presenceName,String presenceCode,int presenceColumn){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View itemView  = layoutInflater.inflate(R.layout.item_rsd_grade_students_title,null);
        // The student index is kept as a tag on the row's container. The grade and checkbox
        // listeners climb the view parents to read it back, so txtGrade must sit two levels below
        // this container and chkBox directly inside it.
        RelativeLayout rowContainer  = itemView.findViewById(R.id.container);rowContainer.setTag(itemIndex);
        TextView txtTitle            = itemView.findViewById(R.id.title);
        AppCompatCheckBox chkBox     = itemView.findViewById(R.id.chkBox);
        EditText txtGrade            = itemView.findViewById(R.id.txtGrade);
        TextView txtPresence         = itemView.findViewById(R.id.txtPresence);

        txtTitle.setText(title);

        chkBox.setChecked(isChecked);chkBox.setTag(index);
        txtGrade.setText(value);txtGrade.setTag(index);
        txtPresence.setText(presenceName);txtPresence.setTag(presenceCode);
        // The presence column travels in the hint as text, for example "3", or "-1" when there is
        // no presence column, and the presence watcher parses it back. The tag holds presenceCode,
        // which is the value that watcher stores.
        txtPresence.setHint(presenceColumn +"");
        txtPresence.setVisibility(( showPresence? View.VISIBLE : View.GONE));

        // Only the field chosen by the caller as the last one gets the Done action; every other
        // field keeps the layout's IME action.
        if (isLastElement) txtGrade.setImeOptions(EditorInfo.IME_ACTION_DONE);

        container.addView(itemView);
        txtGrade.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Programmatic writes made during binding or a rollback skip all of the
                // bookkeeping below.
                if (isUpdated)return;
                // Indexes are read from the view tags when the edit happens, not taken from this
                // method's arguments.
                int itemIndex         = Integer.parseInt(((RelativeLayout)txtGrade.getParent().getParent()).getTag().toString());
                int index             = Integer.parseInt(txtGrade.getTag().toString());

                // A lone "-" or "." (or "-.") is skipped, and stored as an empty grade below,
                // because parseDouble would throw on it while a number is still being typed.
                if (!s.toString().trim().matches("-?\\.?")){
                    // As in the slot watchers, a max of 0 (a title without a number) sets no limit.
                    if(Double.parseDouble(s.toString().trim()) > fragment.gradeMax.get(index) && fragment.gradeMax.get(index) > 0) {
                        // The rollback writes the previously stored grade back into the field.
                        // isUpdated stops this setText from re-entering the watcher and changing
                        // the total.
                        GradeAdapter.this.isUpdated = true ;
                        txtGrade.setText(items.get(itemIndex).grades[index]);
                        GradeAdapter.this.isUpdated = false;
                        Toast.makeText(context,"الدرجه لابد ان تكون اقل من "+fragment.gradeMax.get(index),Toast.LENGTH_SHORT).show();
                        return;
                    }
                }



                // The total is adjusted by difference: the old stored grade is taken out before
                // the new one is added. For example, a total of 20 with a stored "7" edited to "9"
                // becomes 20 − 7 = 13, then 13 + 9 = 22. An empty grade, or one equal to the
                // compared word, counts as 0 and is never parsed.
                items.get(itemIndex).totalGrade -= (
                                (!items.get(itemIndex).grades[index].trim().equals(""))
                             && (!items.get(itemIndex).grades[index].trim().equals("صفر")) 
                            ? Double.parseDouble(items.get(itemIndex).grades[index].trim())
                            : 0);


                items.get(itemIndex).grades[index] = s.toString().trim().matches("-?\\.?") ? "" : s.toString();

                items.get(itemIndex).totalGrade += ((
                        (!items.get(itemIndex).grades[index].trim().equals("") )
                         && (!items.get(itemIndex).grades[index].trim().equals("صفر")) ?
                        Double.parseDouble( items.get(itemIndex).grades[index].trim())
                         : 0.0));

                ((TextView)((RelativeLayout)container.getChildAt(0)).getChildAt(1)).setText("" + items.get(itemIndex).totalGrade);
                // The line above writes the new total into child 1 of the container's first row,
                // which is the name and total row kept across binds. Any edit that gets this far
                // shows the save button.
                fragment.btnSave.setVisibility(View.VISIBLE);



            }
        });

        txtGrade.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Moves the cursor to the end of the text both when the field gains focus and when
                // it loses it.
                txtGrade.setSelection(txtGrade.getText().length());
            }
        });
        txtPresence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {                presenceClick(view);
            }
        });

        txtPresence.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Writes made during binding are ignored, so setting the initial name does not
                // store anything.
                if (isUpdated)return;
                int itemIndex         = Integer.parseInt(((RelativeLayout)txtPresence.getParent().getParent()).getTag().toString());
                int index             = Integer.parseInt(txtPresence.getHint().toString());
                // The stored value is the tag, not the visible name. Whatever sets a new presence
                // must therefore update the tag no later than the text, and the column comes from
                // the hint set in addItemView.
                items.get(itemIndex).grades[index] = txtPresence.getTag().toString();
            }
        });

        chkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // chkBox sits directly in the tagged container, one parent up, unlike txtGrade.
                int itemIndex         = Integer.parseInt(((RelativeLayout)chkBox.getParent()).getTag().toString());
                int index             = Integer.parseInt(chkBox.getTag().toString());

                // Checkbox state is saved at once and, unlike grade edits, does not show the save
                // button.
                items.get(itemIndex).isChked[index] = ((AppCompatCheckBox)view).isChecked();
            }
        });

    }
    /**
     * Hides the fragment's message area, points the shared bottom sheet at the clicked field and
     * the presence list, and shows it through the activity's support fragment manager. context
     * must be an AppCompatActivity, or the cast fails.
     */
    void presenceClick(View view){
        fragment.msgContainer.setVisibility(View.GONE);
        bottomSheet.setItems(presenceData,(TextView)view,"الحضور");
        bottomSheet.show((( AppCompatActivity)context).getSupportFragmentManager(),bottomSheet.getTag());
    }
    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int i) {
        // isUpdated stays true for the whole bind so that the setText calls in addItemView do not
        // fire the grade and presence watchers.
        isUpdated = true;
        // the first entry of items is not listed, rows start at index 1
        final OptionData itemData = items.get(i+1);
        // Rows map to items shifted by one, so position 0 shows items.get(1).
        holder.itemName.setText(itemData.name);
        // A recycled holder still holds the grade rows of the student it showed before; only the
        // name and total row (child 0) stays.
        holder.container.removeViews(1, holder.container.getChildCount() - 1);

        boolean showPresence  = false;
        String presenceName = "";
        String presenceCode = "";
        int presenceColumn = -1;
        double total = 0.0;
        // k walks the fragment's columns, so each student's grades and isChked arrays must be at
        // least as long as gradeTitles.
        for (int k = 0 ; k < fragment.gradeTitles.length; k++) {

            String title = fragment.gradeTitles[k];
            String value = itemData.grades[k];
            boolean isChecked = itemData.isChked[k];
            int lastIndex = k;
            // When the next column has type "select", it is folded into this row as its presence
            // field. For example, types [number, select, number] give two rows: column 0 with
            // presence column 1, and then column 2.
            if (k < fragment.gradeTitles.length - 1 && fragment.gradeTypes[k + 1].trim().equals("select")) {
                showPresence =true;
                int index= k + 1;
                 // The stored presence grade must parse as an integer from 1 to
                 // presenceData.size(), since it is shifted to a 0-based list index.
                 presenceName = presenceData.get(Integer.parseInt(itemData.grades[index]) - 1).name;
                 presenceCode = items.get(i+1).grades[index];
                 presenceColumn = index;
                 lastIndex = index;
            }else {
                showPresence =false;
                 presenceName = "";
                 presenceCode = "";
                 presenceColumn = -1;
            }
            // The Done action goes only to the row of the last student whose own column, or merged
            // presence column, is the last column.
            addItemView(holder.container,i + 1,k,title, isChecked, value, i + 1 == items.size()-1 && lastIndex == fragment.gradeTitles.length - 1,
                    showPresence, presenceName,presenceCode,presenceColumn);
            // Only grade columns reached by k are summed. A merged select column is skipped by k =
            // lastIndex and is never added, so grades ["8","2","5"] with a select column at index
            // 1 give 8 + 5 = 13.
            total += value.trim().equals("") || value.trim().equals("صفر") ? 0 : Double.parseDouble(value.trim());
            // a following "select" column is shown inside this row, so it is skipped
            k = lastIndex;
        }
        // The recomputed sum replaces totalGrade, so later difference updates start from the total
        // that is displayed.
        items.get(i+1).totalGrade = total;
        holder.lblTotal.setText(items.get(i+1).totalGrade+"");
        isUpdated = false;
    }


    @Override
    public int getItemCount() {
        // One fewer than items because entry 0 is not shown, so a list with a single entry shows
        // no rows.
        return items.size()-1;
    }

    /**
     * Holds the row's name, total label and item container, plus three fixed grade slots looked up
     * by id. Each slot has an edit field, a presence field, a title, a container and a checkbox,
     * and setupListener gives each slot its own listeners.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public List<EditText> gradesTxts  = new ArrayList<>();
        public List<AppCompatCheckBox> gradesChk = new ArrayList<>();
        public List<TextView> gradesTitlesTxt  ;
        public List<TextView> gradesPresenceTxt;
        public List<RelativeLayout> gradesContainer;
        public TextView itemName,lblTotal;

        public LinearLayout container;

        boolean bottomShown = false;

        public ItemViewHolder(View itemView) {
            super(itemView);
            gradesTxts.add((EditText)itemView.findViewById(R.id.txtGrade1));
            gradesTxts.add((EditText)itemView.findViewById(R.id.txtGrade2));
            gradesTxts.add((EditText)itemView.findViewById(R.id.txtGrade3));

            gradesPresenceTxt = new ArrayList<>();
            gradesPresenceTxt.add((TextView)itemView.findViewById(R.id.txtPresence1));
            gradesPresenceTxt.add((TextView)itemView.findViewById(R.id.txtPresence2));
            gradesPresenceTxt.add((TextView)itemView.findViewById(R.id.txtPresence3));

            gradesTitlesTxt  = new ArrayList<>();
            gradesTitlesTxt.add((TextView)itemView.findViewById(R.id.title1));
            gradesTitlesTxt.add((TextView)itemView.findViewById(R.id.title2));
            gradesTitlesTxt.add((TextView)itemView.findViewById(R.id.title3));

            gradesContainer = new ArrayList<>();
            gradesContainer.add((RelativeLayout) itemView.findViewById(R.id.container1));
            gradesContainer.add((RelativeLayout) itemView.findViewById(R.id.container2));
            gradesContainer.add((RelativeLayout) itemView.findViewById(R.id.container3));

            gradesChk.add((AppCompatCheckBox) itemView.findViewById(R.id.chkBox1));
            gradesChk.add((AppCompatCheckBox) itemView.findViewById(R.id.chkBox2));
            gradesChk.add((AppCompatCheckBox) itemView.findViewById(R.id.chkBox3));

            itemName  = itemView.findViewById(R.id.txtName);
            lblTotal  = itemView.findViewById(R.id.lblTotal);

            container = itemView.findViewById(R.id.itemContainer);

            setupListener();
        }

        /**
         * The grade watcher of slot n reads its column from the hint of title slot n, so that hint
         * must hold an integer column before any edit arrives outside isUpdated. The presence
         * watcher of slot n writes to the column after that one.
         */
        void setupListener(){

            gradesTxts.get(0).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // getPosition() + 1 maps the holder's position onto items, skipping entry 0 as
                    // onBindViewHolder does.
                    int itemIndex = getPosition() + 1;
                    int column = Integer.parseInt(gradesTitlesTxt.get(0).getHint().toString().trim());

                    // Emptying the field, or leaving a lone "-" or "." that is not a number yet,
                    // removes the stored grade from the total and blanks it. The isUpdated check
                    // returns before any of that happens.
                    if(gradesTxts.get(0).getText().toString().trim().matches("-?\\.?") || isUpdated){
                        if(isUpdated) return;
                        // Clearing subtracts the stored grade and then blanks it. For example, a
                        // total of 15 with a stored "6" cleared becomes 9, with an empty grade.
                        items.get(itemIndex).totalGrade -= (
                                        (!items.get(itemIndex).grades[column].trim().equals("")
                                        && !items.get(itemIndex).grades[column].trim().equals("صفر")) ?

                                                    Double.parseDouble(items.get(itemIndex).grades[column].trim())
                                        : 0.0
                        );
                        items.get(itemIndex).grades[column] = "";
                        lblTotal.setText("" + items.get(itemIndex).totalGrade);
                        fragment.btnSave.setVisibility(View.VISIBLE);
                        return;
                    }
                    boolean msgShow = false;
                    // The maximum is checked only while the field is visible. Text in a hidden
                    // slot is stored without a limit.
                    if (gradesTxts.get(0).getVisibility() == View.VISIBLE){
                        if (!gradesTxts.get(0).getText().toString().equals("") && !gradesTxts.get(0).getText().toString().equals("-")){
                            if(Double.parseDouble(gradesTxts.get(0).getText().toString().trim())
                                    > fragment.gradeMax.get(column)
                                    && fragment.gradeMax.get(column)>0) {
                                // Setting empty text here re-enters this watcher, which goes
                                // through the clearing branch above and removes the stored grade
                                // from the total. msgShow then stops this outer call from storing
                                // the rejected value.
                                gradesTxts.get(0).setText("");
                                Toast.makeText(context,"الدرجه لابد ان تكون اقل من "+fragment.gradeMax.get(column),Toast.LENGTH_SHORT).show();
                                msgShow = true;
                            }
                        }
                    }

                    if (!msgShow){
                        // Same difference update as in addItemView: the old stored grade comes out
                        // and the new text goes in.
                        items.get(itemIndex).totalGrade -= (
                                (!items.get(itemIndex).grades[column].trim().equals("")
                                        && !items.get(itemIndex).grades[column].trim().equals("صفر")) ?

                                             Double.parseDouble(items.get(itemIndex).grades[column].trim())
                                        : 0.0
                        );
                        items.get(itemIndex).grades[column] = gradesTxts.get(0).getText().toString();
                        items.get(itemIndex).totalGrade += (
                                (!items.get(itemIndex).grades[column].trim().equals("")
                                        && !items.get(itemIndex).grades[column].trim().equals("صفر")) ?

                                             Double.parseDouble(items.get(itemIndex).grades[column].trim())
                                        : 0.0
                        );
                        lblTotal.setText("" + items.get(itemIndex).totalGrade);
                        // An accepted grade also hides the fragment's message area.
                        fragment.msgContainer.setVisibility(View.GONE);
                        fragment.btnSave.setVisibility(View.VISIBLE);
                    }

                    // Keeps the cursor at the end after the field may have been rewritten.
                    gradesTxts.get(0).setSelection(gradesTxts.get(0).getText().length());
                }
            });

            // Same steps as slot 0, applied to slot 1 and its title hint.
            gradesTxts.get(1).addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {

                    int itemIndex = getPosition() + 1;
                    int column = Integer.parseInt(gradesTitlesTxt.get(1).getHint().toString().trim());

                    if(gradesTxts.get(1).getText().toString().trim().matches("-?\\.?") || isUpdated){
                        if(isUpdated) return;
                        items.get(itemIndex).totalGrade -= (
                                (!items.get(itemIndex).grades[column].trim().equals("")
                                        && !items.get(itemIndex).grades[column].trim().equals("صفر")) ?

                                             Double.parseDouble(items.get(itemIndex).grades[column].trim())
                                        : 0.0
                        );
                        items.get(itemIndex).grades[column] = "";
                        lblTotal.setText("" + items.get(itemIndex).totalGrade);
                        fragment.btnSave.setVisibility(View.VISIBLE);
                        return;
                    }
                    boolean msgShow = false;
                    if (gradesTxts.get(1).getVisibility() == View.VISIBLE){
                        if (!gradesTxts.get(1).getText().toString().equals("") && !gradesTxts.get(1).getText().toString().equals("-")){
                                if(Double.parseDouble(gradesTxts.get(1).getText().toString().trim())
                                        > fragment.gradeMax.get(column)
                                        && fragment.gradeMax.get(column)>0) {
                                    gradesTxts.get(1).setText("");
                                    msgShow = true;
                                    Toast.makeText(context,"الدرجه لابد ان تكون اقل من "+fragment.gradeMax.get(column),Toast.LENGTH_SHORT).show();
                                }
                        }
                    }
                    if(!msgShow){
                        items.get(itemIndex).totalGrade -= (
                                (!items.get(itemIndex).grades[column].trim().equals("")
                                        && !items.get(itemIndex).grades[column].trim().equals("صفر")) ?

                                             Double.parseDouble(items.get(itemIndex).grades[column].trim())
                                        : 0.0
                        );
                        items.get(itemIndex).grades[column] = gradesTxts.get(1).getText().toString();
                        items.get(itemIndex).totalGrade += (
                                (!items.get(itemIndex).grades[column].trim().equals("")
                                        && !items.get(itemIndex).grades[column].trim().equals("صفر")) ?

                                             Double.parseDouble(items.get(itemIndex).grades[column].trim())
                                        : 0.0
                        );
                        lblTotal.setText("" + items.get(itemIndex).totalGrade);
                        fragment.msgContainer.setVisibility(View.GONE);
                        fragment.btnSave.setVisibility(View.VISIBLE);
                    }

                    gradesTxts.get(1).setSelection(gradesTxts.get(1).getText().length());
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }


            });

            // Same steps for slot 2, except that the save button is shown after every change that
            // passes the early returns, including an entry rejected for being over the limit.
            gradesTxts.get(2).addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {

                    int itemIndex = getPosition() + 1;
                    int column = Integer.parseInt(gradesTitlesTxt.get(2).getHint().toString().trim());

                    if(gradesTxts.get(2).getText().toString().trim().matches("-?\\.?") || isUpdated){
                        if(isUpdated) return;

                        items.get(itemIndex).totalGrade -= (
                                (!items.get(itemIndex).grades[column].trim().equals("")
                                        && !items.get(itemIndex).grades[column].trim().equals("صفر")) ?
                                             Double.parseDouble(items.get(itemIndex).grades[column].trim())
                                        : 0.0
                        );
                        items.get(itemIndex).grades[column] = "";
                        lblTotal.setText("" + items.get(itemIndex).totalGrade);
                        fragment.btnSave.setVisibility(View.VISIBLE);
                        return;
                    }
                    boolean msgShow = false;
                    if (gradesTxts.get(2).getVisibility() == View.VISIBLE) {
                        if (!gradesTxts.get(2).getText().toString().equals("") && !gradesTxts.get(2).getText().toString().equals("-")){
                                if(Double.parseDouble(gradesTxts.get(2).getText().toString().trim())
                                        > fragment.gradeMax.get(column)
                                        && fragment.gradeMax.get(column)>0) {
                                    gradesTxts.get(2).setText("");
                                    msgShow = true;
                                    Toast.makeText(context,"الدرجه لابد ان تكون اقل من "+fragment.gradeMax.get(column),Toast.LENGTH_SHORT).show();
                                }
                        }
                    }
                    if(!msgShow){
                        items.get(itemIndex).totalGrade -= (
                                (!items.get(itemIndex).grades[column].trim().equals("")
                                        && !items.get(itemIndex).grades[column].trim().equals("صفر")) ?
                                             Double.parseDouble(items.get(itemIndex).grades[column].trim())
                                        : 0.0
                        );
                        items.get(itemIndex).grades[column] = gradesTxts.get(2).getText().toString();
                        items.get(itemIndex).totalGrade += (
                                (!items.get(itemIndex).grades[column].trim().equals("")
                                        && !items.get(itemIndex).grades[column].trim().equals("صفر")) ?
                                             Double.parseDouble(items.get(itemIndex).grades[column].trim())
                                        : 0.0
                        );
                        lblTotal.setText("" + items.get(itemIndex).totalGrade);
                        fragment.msgContainer.setVisibility(View.GONE);
                    }

                    gradesTxts.get(2).setSelection(gradesTxts.get(2).getText().length());
                    fragment.btnSave.setVisibility(View.VISIBLE);
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            // Each slot moves its cursor to the end whenever focus changes.
            gradesTxts.get(0).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    gradesTxts.get(0).setSelection(gradesTxts.get(0).getText().length());
                }
            });
            gradesTxts.get(1).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    gradesTxts.get(1).setSelection(gradesTxts.get(1).getText().length());
                }
            });

            gradesTxts.get(2).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    gradesTxts.get(2).setSelection(gradesTxts.get(2).getText().length());
                }
            });


            // Tapping a presence slot opens the shared bottom sheet for that slot's field.
            gradesPresenceTxt.get(0).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    presenceClick(gradesPresenceTxt.get(0));
                }
            });

            gradesPresenceTxt.get(1).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    presenceClick(gradesPresenceTxt.get(1));
                }
            });

            gradesPresenceTxt.get(2).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    presenceClick(gradesPresenceTxt.get(2));
                }
            });

            // Checkbox slot n writes isChked[n] directly, using the slot number rather than the
            // column held in the title hint.
            gradesChk.get(0).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    items.get(getAdapterPosition() + 1).isChked[0] = gradesChk.get(0).isChecked();
                }
            });
            gradesChk.get(1).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    items.get(getAdapterPosition() + 1).isChked[1] = gradesChk.get(1).isChecked();
                }
            });

            gradesChk.get(2).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    items.get(getAdapterPosition() + 1).isChked[2] = gradesChk.get(2).isChecked();
                }
            });

            gradesPresenceTxt.get(0).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    int itemIndex = getPosition() + 1;
                    // Empty presence text is ignored, as is any change made while isUpdated is
                    // set.
                    if(gradesPresenceTxt.get(0).getText().toString().trim().equals("") || isUpdated) return;
                    // The code from the field's tag goes into the column after slot 0's grade
                    // column, so a title hint of "2" writes grades[3].
                    items.get(itemIndex).grades[Integer.parseInt(gradesTitlesTxt.get(0).getHint().toString().trim()) + 1] = gradesPresenceTxt.get(0).getTag().toString();
                    fragment.btnSave.setVisibility(View.VISIBLE);
                }
            });

            gradesPresenceTxt.get(1).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    int itemIndex = getPosition() + 1;
                    if(gradesPresenceTxt.get(1).getText().toString().trim().equals("") || isUpdated) return;


                    items.get(itemIndex).grades[Integer.parseInt(gradesTitlesTxt.get(1).getHint().toString().trim()) + 1] = gradesPresenceTxt.get(1).getTag().toString();
                    fragment.btnSave.setVisibility(View.VISIBLE);
                }
            });

            gradesPresenceTxt.get(2).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    int itemIndex = getPosition() + 1;
                    if(gradesPresenceTxt.get(2).getText().toString().trim().equals("") || isUpdated) return;

                    items.get(itemIndex).grades[Integer.parseInt(gradesTitlesTxt.get(2).getHint().toString().trim()) + 1] = gradesPresenceTxt.get(2).getTag().toString();
                    fragment.btnSave.setVisibility(View.VISIBLE);
                }
            });


        }

         /**
          * Same steps as the adapter's presenceClick, for fields inside this holder.
          */
         void presenceClick(View view){
            fragment.msgContainer.setVisibility(View.GONE);
            bottomSheet.setItems(presenceData,(TextView)view,"الحضور");
            bottomSheet.show((( AppCompatActivity)context).getSupportFragmentManager(),bottomSheet.getTag());
        }

        @Override
        public void onClick(View view) {
            // Records that this holder opened the bottom sheet, then shows the sheet for the
            // clicked view, which must be a TextView.
            bottomShown = true;
            bottomSheet.setItems(presenceData,(TextView)view,"الحضور");
            bottomSheet.show((( AppCompatActivity)context).getSupportFragmentManager(),bottomSheet.getTag());
        }
    }

    public void reset(){}
}
