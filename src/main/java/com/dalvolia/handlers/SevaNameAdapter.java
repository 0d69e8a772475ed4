/*
 * Supplies Spinner rows from a list of SevaNamesModel entries, showing each seva's name. getView
 * inflates row_sevaname anew on every call and fills it through a SevanamesHolder. An entry whose
 * id is "0" is drawn as a header in large black text on white; every other entry is drawn as a
 * plain name. BaseAdapter's drop-down view defaults to getView, so the same rows appear both in
 * the closed spinner and in its open list. getItem returns the model itself, so a caller can read
 * the chosen seva's id.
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

public class SevaNameAdapter extends BaseAdapter implements SpinnerAdapter {
    Context context ;
    ArrayList<SevaNamesModel> sevaNamesList;
    LayoutInflater inflater;

    public SevaNameAdapter(Context context,ArrayList<SevaNamesModel> sevas) {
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
        // Every position reports id 0, so row ids cannot tell entries apart; callers get the entry
        // through getItem instead.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SevaNamesModel namesModel = getItem(position);


        // convertView is ignored and a new row is inflated on each call, so the else branch never
        // has to undo header styling left from an earlier entry; reusing convertView would need
        // that reset.
        View view = inflater.inflate(R.layout.row_sevaname, parent, false);
        SevanamesHolder sevanamesHolder = new SevanamesHolder(view);
        view.setTag(sevanamesHolder);

        // id "0" marks the header entry
        if (namesModel.getSevaId().equals("0")) {
            sevanamesHolder.sevaname_sevaname_tv.setText(namesModel.getSevaName());
            sevanamesHolder.sevaname_sevaname_tv.setTextColor(Color.BLACK);
            // setTextSize(float) takes scaled pixels, so the header text is 20sp and follows the
            // user's font scale.
            sevanamesHolder.sevaname_sevaname_tv.setTextSize(20);
            sevanamesHolder.sevaname_sevaname_tv.setPadding(0, 0, 0, 0);

            // The white background is set only on API 16 and up; older devices keep the layout's
            // own background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                sevanamesHolder.sevaname_full_ll.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        } else {
            sevanamesHolder.sevaname_sevaname_tv.setText(namesModel.getSevaName());
        }




        return view;
    }


    /**
     * Holds the looked-up views for one row and is stored as that row's tag.
     */
    public class SevanamesHolder {
        TextView sevaname_sevaname_tv;
        LinearLayout sevaname_full_ll;

        public SevanamesHolder(View view) {
            sevaname_sevaname_tv = view.findViewById(R.id.sevaname_sevaname_tv);
            sevaname_full_ll = view.findViewById(R.id.sevaname_full_ll);
        }
    }
}
