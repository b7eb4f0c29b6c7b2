/*
 * Lists saved reports with course, level, type, period and status, plus a selection checkbox and
 * an open action. The open action builds a view intent for the row's PDF path. On Android N and
 * later it uses a FileProvider content URI; before that it uses a plain file URI. A toast is shown
 * if the file is missing or if opening throws. Each checkbox tap records the choice on the row's
 * Report and adjusts NoChecked. The caller's share and delete buttons are visible while NoChecked
 * is non-zero and hidden when it returns to zero.
 */
package net.pellemex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import net.pellemex.data.Report;
import net.pellemex.rasd.R;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ItemViewHolder> {
    Context context;
    List<Report> items;
    Button btnShare ;
    Button btnDelete ;
    /**
     * Starts at 0 and changes only on checkbox taps: +1 on check, -1 on uncheck. Ticking two rows
     * and unticking one leaves 1, so share and delete stay visible.
     */
    public int NoChecked = 0 ;
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView itemCourse;
        public TextView itemLevel;
        public TextView itemType;
        public TextView itemPeriod;
        public TextView itemStatus;
        public AppCompatCheckBox itemChk ;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemCourse = itemView.findViewById(R.id.itemCourse);
            itemLevel = itemView.findViewById(R.id.itemLevel);
            itemType = itemView.findViewById(R.id.itemType);
            itemPeriod = itemView.findViewById(R.id.itemPeriod);
            itemStatus = itemView.findViewById(R.id.itemStatus);
            itemChk = itemView.findViewById(R.id.itemChk);
            itemView.findViewById(R.id.itemEdit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any exception while opening, for example from getUriForFile or
                    // startActivity, is caught and its message is appended to the toast text.
                    try {
                        openPdf(items.get(getPosition()).path);
                    } catch (Exception exp) {
                        Toast.makeText(context, "نأسف حدث خطأ اثناء فتح الملف" + exp.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            itemChk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isSelected follows the box, so a later bind restores the tick through
                    // setChecked.
                    items.get(getPosition()).isSelected = itemChk.isChecked();
                    if(itemChk.isChecked())
                        NoChecked ++ ;
                    else
                        NoChecked -- ;
                    if(NoChecked != 0) {
                        btnShare.setVisibility(View.VISIBLE);
                        btnDelete.setVisibility(View.VISIBLE);
                    }
                    else {
                        btnShare.setVisibility(View.GONE);
                        btnDelete.setVisibility(View.GONE);
                    }
                }
            });

        }


        @Override
        public void onClick(View view) {
        }

        void openPdf(String path) {

            File pdfFile = new File(path);
            if (pdfFile.exists()) {
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The file URI is built for every version but is used only below N.
                Uri uri = Uri.fromFile(pdfFile);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    pdfIntent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", pdfFile), "application/pdf");
                    pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    pdfIntent.setDataAndType(uri, "application/pdf");
                }
                // Wrapped in a chooser, so the user picks the viewing app on each open.
                context.startActivity(Intent.createChooser(pdfIntent, "Open File"));
            } else {
                Toast.makeText(context, "نأسف الملف غير موجود", Toast.LENGTH_SHORT).show();
            }

        }
    }

    public ReportAdapter(Context context, List<Report> items , Button btnShare , Button btnDelete ) {
        this.context = context;
        this.items = items;
        this.btnShare = btnShare ;
        this.btnDelete = btnDelete ;
    }

    @Override
    public ReportAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_report_show, null);
        return new ReportAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportAdapter.ItemViewHolder holder, int position) {
        holder.itemCourse.setText(items.get(position).course);
        holder.itemLevel.setText(items.get(position).level);
        holder.itemType.setText(items.get(position).type);
        holder.itemPeriod.setText(items.get(position).period);
        holder.itemStatus.setText(items.get(position).status);
        // setChecked does not fire the click listener, so binding restores the tick without
        // changing NoChecked.
        holder.itemChk.setChecked(items.get(position).isSelected );

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
