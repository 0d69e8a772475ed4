/*
 * Supplies Spinner rows from a list of SevaNamesModel entries, each row showing a seva name and
 * its time slot, built from row_sevaname_timeslot. It follows the same flow as SevaNameAdapter:
 * getView inflates a fresh row on every call, finds its views through SevanamesTimeSlotHolder and
 * branches on the id "0". The header entry shows only its name, in large black text on white, and
 * hides the time-slot view; every other entry shows both its name and its slot. BaseAdapter's
 * drop-down view defaults to getView, so the open list uses these same rows.
 */
package com.dalvolia.handlers;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.dalvolia.R;
import com.dalvolia.models.SevaNamesModel;

import java.util.ArrayList;

public class SevaNameTimeSlotAdapter extends BaseAdapter implements SpinnerAdapter {
    Context context;
    ArrayList<SevaNamesModel> sevaNamesList;
    LayoutInflater inflater;

    public SevaNameTimeSlotAdapter(Context context, ArrayList<SevaNamesModel> sevas) {
        this.context = context;
        this.sevaNamesList = sevas;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // The list must be non-null here.
        return sevaNamesList.size();
    }

    @Override
    public SevaNamesModel getItem(int position) {
        return sevaNamesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so callers identify entries through getItem.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SevaNamesModel namesModel = getItem(position);


        // A fresh row on each call means a slot view hidden for the header never stays hidden on a
        // later row.
        View view = inflater.inflate(R.layout.row_sevaname_timeslot, parent, false);
        SevanamesTimeSlotHolder timeslotHolder = new SevanamesTimeSlotHolder(view);
        view.setTag(timeslotHolder);

        // id "0" marks the header entry, which has no time slot
        if (namesModel.getSevaId().equals("0")) {
            timeslotHolder.sevaname_sevaname_tv.setText(namesModel.getSevaName());
            timeslotHolder.sevaname_sevaname_tv.setTextColor(Color.BLACK);
            timeslotHolder.sevaname_sevaname_tv.setTextSize(20);
            timeslotHolder.sevaname_sevaname_tv.setPadding(0, 0, 0, 0);
            // GONE also removes the slot view's space from the layout, so the name alone fills the
            // header row; INVISIBLE would leave a blank gap.
            timeslotHolder.sevaname_timeslot_tv.setVisibility(View.GONE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                timeslotHolder.sevaname_full_ll.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        } else {
            timeslotHolder.sevaname_sevaname_tv.setText(namesModel.getSevaName());
            // A null time slot shows as empty text, since TextView treats null as an empty string.
            timeslotHolder.sevaname_timeslot_tv.setText(namesModel.getTimeSlot());
        }


        return view;
    }


    public class SevanamesTimeSlotHolder {
        TextView sevaname_timeslot_tv;
        TextView sevaname_sevaname_tv;
        LinearLayout sevaname_full_ll;

        public SevanamesTimeSlotHolder(View view) {
            // These are the _timeslot_ view ids, distinct from the ones SevaNameAdapter looks up.
            sevaname_timeslot_tv = view.findViewById(R.id.sevaname_timeslot_timeslot_tv);
            sevaname_sevaname_tv = view.findViewById(R.id.sevaname_timeslot_sevaname_tv);
            sevaname_full_ll = view.findViewById(R.id.sevaname_timeslot_full_ll);
        }
    }
}
