/*
 * Fills a RecyclerView with report rows, one for each ReportsModel, each showing a date, a total
 * ticket count and a scanned ticket count. onCreateViewHolder inflates row_scanned_reports, and
 * ReportsHolder looks up its three TextViews once for each row view. onBindViewHolder then writes
 * the item at the given position into those views, trimming a decimal tail off each count first.
 * The constructor keeps a reference to the caller's list rather than a copy, so the list's
 * contents are read when each row is bound.
 */
package com.dalvolia.handlers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvolia.R;
import com.dalvolia.models.ReportsModel;

import java.util.ArrayList;

public class ReportsAdapter extends RecyclerView.Adapter<ReportsAdapter.ReportsHolder> {
    private static final String TAG = "ReportsAdapter";
    Context context;
    ArrayList<ReportsModel> reportslist;

    public ReportsAdapter(Context context, ArrayList<ReportsModel> reports) {
        this.context = context;
        reportslist = reports;
    }

    @Override
    public ReportsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_scanned_reports, parent, false);
        return new ReportsHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportsHolder holder, int position) {
        // All three text views are set on every bind, so a recycled holder never shows values left
        // over from its previous row.
        holder.scanned_reports_date_tv.setText(reportslist.get(position).getSevadate());

        String actual_totaltickets = reportslist.get(position).getTotaltickets();
        String actual_scannedtickets = reportslist.get(position).getScannedTickets();

        String totaltickets = "";
        String scannedtickets = "";

        // drop the two-character decimal suffix (e.g. ".0") sent by the server
        if (reportslist.get(position).getTotaltickets().contains(".")) {
            totaltickets = actual_totaltickets.substring(0, actual_totaltickets.length() - 2);
        } else {
            totaltickets=actual_totaltickets;
        }

        if (reportslist.get(position).getScannedTickets().contains(".")) {
            scannedtickets = actual_scannedtickets.substring(0, actual_scannedtickets.length() - 2);
        } else {
            scannedtickets=actual_scannedtickets;
        }

        holder.scanned_reports_total_tv.setText(totaltickets);
        Log.e(TAG, "onBindViewHolder: total tickets "+totaltickets);
        holder.scanned_reports_scanned_tv.setText(scannedtickets);


    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached with a null list.
        return reportslist != null ? reportslist.size() : 0;
    }


    public class ReportsHolder extends RecyclerView.ViewHolder {
        /**
         * Looking these up once for each inflated row means rebinding a recycled holder needs no
         * findViewById calls.
         */
        TextView scanned_reports_date_tv, scanned_reports_total_tv, scanned_reports_scanned_tv;

        public ReportsHolder(View itemView) {
            super(itemView);
            scanned_reports_date_tv = itemView.findViewById(R.id.scanned_reports_date_tv);
            scanned_reports_total_tv = itemView.findViewById(R.id.scanned_reports_total_tv);
            scanned_reports_scanned_tv = itemView.findViewById(R.id.scanned_reports_scanned_tv);

        }
    }
}
