/*
 * Shows seva ticket reports for a chosen seva type and date range. On creation both date labels
 * are filled with today's date and the spinner gets a placeholder entry with id "0". The seva type
 * list is then requested, and its response in onRetrofitResponseGet rebuilds the spinner. Choosing
 * a non-placeholder spinner entry reads the dates back from the two labels and requests reports;
 * that response refills the shared reportslist behind the RecyclerView. The date labels act as the
 * state the spinner handler reads, so the pickers only change what the next selection sends.
 */
package com.dalvolia.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvolia.R;
import com.dalvolia.handlers.ReportsAdapter;
import com.dalvolia.handlers.SevaNameAdapter;
import com.dalvolia.models.ReportsModel;
import com.dalvolia.models.SevaNamesModel;
import com.dalvolia.rest.RestCalls;
import com.dalvolia.rest.RetrofitResponseListener;
import com.dalvolia.rest.WebApis;
import com.dalvolia.utils.AppUtils;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * The activity registers itself for back clicks, spinner selection and REST responses, so every
 * callback runs on this one instance and shares its fields.
 */
public class SevaReportsActivity extends AppCompatActivity implements View.OnClickListener, RetrofitResponseListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = "Seva Reports";
    Spinner seva_reports_seva_type_sp;
    TextView seva_reports_from_date_tv, seva_reports_to_date_tv;
    ImageView seva_reports_back_iv;
    LinearLayout seva_reports_to_date_ll, seva_reports_from_date_ll;
    ArrayList<SevaNamesModel> sevaNamesList;
    SevaNameAdapter sevaNameAdapter;
    ArrayList<ReportsModel> reportslist;
    ReportsAdapter reportsAdapter;
    RecyclerView seva_reports_list_rv;
    LinearLayoutManager layoutManager;
    /**
     * Dates are dd-MM-yyyy strings copied from the labels; selected_seva_id is the id sent to the
     * reports request after any decimal suffix is removed.
     */
    String selected_from_date, selected_to_date, selected_seva_id;
    TextView seva_reports_no_items_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seva_reports);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initUI();
    }

    private void initUI() {
        seva_reports_seva_type_sp = findViewById(R.id.seva_reports_seva_type_sp);
        seva_reports_from_date_tv = findViewById(R.id.seva_reports_from_date_tv);
        seva_reports_to_date_tv = findViewById(R.id.seva_reports_to_date_tv);
        seva_reports_back_iv = findViewById(R.id.seva_reports_back_iv);
        seva_reports_to_date_ll = findViewById(R.id.seva_reports_to_date_ll);
        seva_reports_from_date_ll = findViewById(R.id.seva_reports_from_date_ll);
        seva_reports_list_rv = findViewById(R.id.seva_reports_list_rv);

        // Both labels start at today, so a report can be requested without opening a picker; the
        // spinner handler only checks that the text contains "-".
        seva_reports_from_date_tv.setText(AppUtils.getCurrentDate());
        seva_reports_to_date_tv.setText(AppUtils.getCurrentDate());

        sevaNamesList = new ArrayList<>();
        reportslist = new ArrayList<>();

        layoutManager = new LinearLayoutManager(this);
        // The adapter is built on reportslist itself; the response handler clears and refills this
        // same list and calls notifyDataSetChanged, so the field must not be reassigned.
        reportsAdapter = new ReportsAdapter(this, reportslist);
        seva_reports_list_rv.setAdapter(reportsAdapter);
        seva_reports_list_rv.setLayoutManager(layoutManager);

        seva_reports_from_date_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_UP opens a picker, and returning true consumes the whole gesture, so
                // one tap opens one dialog rather than one per down or move event.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    selected_from_date = seva_reports_from_date_tv.getText().toString();
                    // The from date uses the AppUtils picker with no range check; only the to-date
                    // picker below compares against the other date.
                    AppUtils.getdate(SevaReportsActivity.this, seva_reports_from_date_tv);
                }
                return true;
            }
        });
        seva_reports_to_date_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // The current from-date text is passed in so the picked to date can be
                    // compared with it when the dialog returns.
                    selected_from_date = seva_reports_from_date_tv.getText().toString();
                    getdate(SevaReportsActivity.this, seva_reports_to_date_tv, selected_from_date);
                    selected_to_date = seva_reports_to_date_tv.getText().toString();
                }
                return true;
            }
        });

        // Position 0 is a placeholder with id "0". onItemSelected ignores position 0, so the
        // initial selection fired when the adapter is set sends no report request.
        SevaNamesModel model = new SevaNamesModel();
        model.setSevaId("0");
        model.setSevaName(getString(R.string.hint_type_of_seva));
        model.setTimeSlot("");
        sevaNamesList.add(model);
        sevaNameAdapter = new SevaNameAdapter(this, sevaNamesList);
        seva_reports_seva_type_sp.setAdapter(sevaNameAdapter);
        seva_reports_seva_type_sp.setOnItemSelectedListener(this);

        seva_reports_back_iv.setOnClickListener(this);
        // The request is asynchronous; the seva list arrives later through onRetrofitResponseGet.
        callsevaApi();
    }

    /**
     * Opens a DatePickerDialog starting at today. On selection it writes the date as dd-MM-yyyy
     * into v, parses both from_date and the new text with the same pattern, and alerts if the to
     * date is earlier. Equal dates pass. For example, day 5 with month index 2 becomes "05-03-"
     * followed by the year.
     */
    public void getdate(Context context, final TextView v, final String from_date) {
        final Calendar mcalender = Calendar.getInstance();
        final int myear = mcalender.get(Calendar.YEAR);
        int month = mcalender.get(Calendar.MONTH);
        int mdate = mcalender.get(Calendar.DATE);

        DatePickerDialog.OnDateSetListener dpd = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, so index 2 becomes month 3.
                int s = monthOfYear + 1;
                String day;
                // Day and month are zero-padded to two digits so the text has the dd-MM-yyyy shape
                // the parser and the report request use.
                if (dayOfMonth < 10) {
                    day = "0" + dayOfMonth;
                } else {
                    day = String.valueOf(dayOfMonth);
                }

                String month;

                if (s < 10) {
                    month = "0" + s;
                } else {
                    month = String.valueOf(s);

                }
                String date = day + "-" + month + "-"
                        + year;
                // The label is updated before the range check, so an earlier-than-from date stays
                // shown; the alert only warns.
                v.setText(date);

                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                Date fromdate = null;
                Date todate = null;

                try {
                    fromdate = sdf.parse(from_date);
                    todate = sdf.parse(date);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // compareTo is negative only when the to date falls strictly before the from date.
                if ((todate.compareTo(fromdate)) < 0) {
                    Log.e(TAG, "onItemSelected: to date is small ");
                    AppUtils.alertWithOk(SevaReportsActivity.this, getString(R.string.popup_to_date_less));
                }

            }
        };
        // Calendar's zero-based month is passed straight through, which is what DatePickerDialog
        // expects.
        DatePickerDialog d = new DatePickerDialog(context,
                dpd, myear, month, mdate);
        d.show();
        // show() returns at once, so this logs the label text from before the user picks.
        Log.e(TAG, "getdate: " + v.getText().toString());
    }

    private void callsevaApi() {
        RestCalls restCalls = new RestCalls(this, true);
        restCalls.sevaIdTypeApi(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.seva_reports_back_iv:
                // Back starts HomeActivity as a new activity instead of finishing this one.
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRetrofitResponseGet(Response<Object> response, String url) {
        // Responses are routed by URL substring, and the two checks are independent ifs, so a URL
        // matching both would run both branches.
        if (url.contains("GetTypeOfSevasAndTimings")) {
            // The list is cleared and the placeholder re-added first, so spinner positions still
            // line up with list indexes and position 0 stays the ignored entry.
            sevaNamesList.clear();
            Gson gson = new Gson();
            // The body is serialized back to JSON text with Gson and reparsed with org.json; each
            // element should be an object with SevaId, SevaName and TimeSlot, and optString yields
            // "" for a missing key.
            String response_obj = gson.toJson(response.body());
            Log.e(TAG, "onRetrofitResponseGet: " + response_obj);
            SevaNamesModel model = new SevaNamesModel();
            model.setSevaId("0");
            model.setSevaName(getString(R.string.hint_type_of_seva));
            model.setTimeSlot("");
            sevaNamesList.add(model);
            try {
                JSONArray jsonArray = new JSONArray(response_obj);
                Log.e(TAG, "onRetrofitResponseGet: " + jsonArray.toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    model = new SevaNamesModel();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Log.e(TAG, "onRetrofitResponseGet: " + jsonObject.toString());

                    String sevaId_res = jsonObject.optString("SevaId");
                    String sevaName_res = jsonObject.optString("SevaName");
                    String timeSlot_res = jsonObject.optString("TimeSlot");

                    model.setSevaId(sevaId_res);
                    model.setSevaName(sevaName_res);
                    model.setTimeSlot(timeSlot_res);

                    sevaNamesList.add(model);
                }
                Log.e(TAG, "onRetrofitResponseGet: " + sevaNamesList.size());

                if (sevaNamesList.size() > 0) {
                    // A new adapter resets the spinner to position 0, which the selection handler
                    // ignores, so loading the list does not trigger a report.
                    sevaNameAdapter = new SevaNameAdapter(this, sevaNamesList);
                    seva_reports_seva_type_sp.setAdapter(sevaNameAdapter);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (url.contains(WebApis.reports_api)) {
            reportslist.clear();
            Gson gson = new Gson();
            // The reports body goes through the same Gson-to-org.json path; each array element
            // becomes one ReportsModel whose counts stay strings.
            String respose_obj = gson.toJson(response.body());
            Log.e(TAG, "onRetrofitResponseGet: " + respose_obj);
            try {
                JSONArray jsonArray = new JSONArray(respose_obj);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String sevadate = jsonObject.optString("SevaDate");
                    String totaltickets = jsonObject.optString("TotalTickets");
                    String scannedtickets = jsonObject.optString("ScannedTickets");
                    String onlinetickets = jsonObject.optString("OnlineTickets");
                    String offlinetickets = jsonObject.optString("OfflineTickets");

                    Log.e(TAG, "onRetrofitResponseGet: total tickets" + totaltickets);

                    ReportsModel model = new ReportsModel();
                    model.setSevadate(sevadate);
                    model.setTotaltickets(totaltickets);
                    model.setScannedTickets(scannedtickets);
                    model.setOnlineTickets(onlinetickets);
                    model.setOfflineTickets(offlinetickets);

                    reportslist.add(model);

                }

                reportsAdapter.notifyDataSetChanged();
                Log.e(TAG, "onRetrofitResponseGet: reports list size " + reportslist.size());
                // The list was cleared before parsing, so an empty array both empties the view and
                // shows the no-data alert.
                if (reportslist.size() < 1) {
                    AppUtils.alertWithOk(this, getString(R.string.popup_to_no_data));
                }

            } catch (Exception e) {
                e.printStackTrace();
                // The list may be partly filled or empty when parsing fails, so the view is
                // refreshed anyway to match it.
                reportsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Required by OnItemClickListener; the activity is not registered for item clicks in this
     * code.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.e(TAG, "onItemSelected: " + sevaNamesList.get(position).getSevaName());
        Log.e(TAG, "onItemSelected: selected_to_date" + seva_reports_from_date_tv.getText());
        Log.e(TAG, "onItemSelected: selected_from_date" + seva_reports_to_date_tv.getText());

        selected_to_date = seva_reports_to_date_tv.getText().toString();
        selected_from_date = seva_reports_from_date_tv.getText().toString();
        if (position > 0 && (selected_from_date.contains("-") || selected_to_date.contains("-"))) {
            String sevaId = sevaNamesList.get(position).getSevaId();
            // ids like "5.0" lose their two-character decimal suffix
            if (sevaNamesList.get(position).getSevaId().contains(".")) {
                selected_seva_id = sevaId.substring(0, sevaId.length() - 2);
            } else {
                selected_seva_id = sevaId;
            }
            if (!selected_from_date.contains("-")) {
                AppUtils.alertWithOk(this, getString(R.string.popup_select_from_date));
            } else if (!selected_to_date.contains("-")) {
                AppUtils.alertWithOk(this, getString(R.string.popup_select_to_date));
            } else {
                // Reports are requested only from here. Changing a date alone sends nothing, and
                // the spinner does not refire for the item already selected, so the user must pick
                // a different seva to refresh.
                callReportsApi(selected_seva_id, selected_from_date, selected_to_date);
            }
        }
    }

    private void callReportsApi(String seva_id, String from_date, String to_date) {
        // Offline, a no-internet alert is shown and no request is made, so the previous list stays
        // on screen.
        if (AppUtils.isConnectingToInternet(this)) {
            RestCalls restCalls = new RestCalls(this, true);
            restCalls.reportsApi(this, seva_id, from_date, to_date);
        } else {
            AppUtils.alertForNoInternet(this);
        }
    }

    /**
     * Required by OnItemSelectedListener; clearing the selection needs no action here.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
