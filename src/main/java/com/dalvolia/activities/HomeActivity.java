/*
 * Lets a user pick a date, loads that date's sevas into a spinner, and after a real seva is chosen
 * runs a back-camera barcode scanner whose scanned codes are looked up through REST calls. Scanned
 * codes arrive as a local broadcast with action "Barcode_filter"; the receiver stops the preview
 * and sends the code to one of two lookups, chosen by whether it contains "POBM". Every REST reply
 * comes back through onRetrofitResponseGet, which picks a branch by a substring of the request URL
 * and then fills the spinner or the ticket detail views. The chosen seva id, name and time slot
 * and the IS_SEVA_SELECTED and API_WITH_CUURENT_DATE flags are static, so they are shared across
 * instances and must be set before a scan result is shown. Scanning works only once
 * createCameraSource has run, which needs the camera permission; until then startCameraSource does
 * nothing.
 */
package com.dalvolia.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvolia.R;
import com.dalvolia.handlers.SevaNameTimeSlotAdapter;
import com.dalvolia.models.SevaNamesModel;
import com.dalvolia.rest.RestCalls;
import com.dalvolia.rest.RetrofitResponseListener;
import com.dalvolia.scanner.BarcodeGraphic;
import com.dalvolia.scanner.BarcodeTrackerFactory;
import com.dalvolia.scanner.CameraSource;
import com.dalvolia.scanner.CameraSourcePreview;
import com.dalvolia.scanner.GraphicOverlay;
import com.dalvolia.utils.AppUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener, RetrofitResponseListener,AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener {

    private static final String TAG = " Home :";
    /**
     * Request code passed to the Play services error dialog in startCameraSource.
     */
    private static final int RC_HANDLE_GMS = 9001;
    // permission request codes need to be < 256
    private static final int RC_HANDLE_CAMERA_PERM = 2;
    public static final String BarcodeObject = "Barcode";

    public static final String AutoFocus = "AutoFocus";
    public static final String UseFlash = "UseFlash";
    WindowManager windowManager;
    ViewGroup.LayoutParams params;
    RelativeLayout home_scan_rl,home_ticket_details_rl;
    Display display;
    DisplayMetrics metrics;
    TextView home_name_tv,home_phone_number_tv,home_seva_type_tv,home_Seva_time_slot_tv;
    TextView home_date_tv;
    Spinner home_sevas_sp;
    ArrayList<SevaNamesModel> sevaList;
    SevaNameTimeSlotAdapter sevaNameTimeSlotAdapter;
    CameraSourcePreview mPreview;
    /**
     * Seva id sent with non-POBM barcode lookups; a value ending in a decimal part is trimmed in
     * onItemSelected before it is stored here.
     */
    static String selected_seva_id;
    /**
     * The seva name and time slot below come from the spinner entry, and a successful non-POBM
     * lookup displays them in place of values from the server.
     */
    static String selected_seva_name;
    static String selected_seva_time_slot;
    private GraphicOverlay<BarcodeGraphic> mGraphicOverlay;

    private CameraSource mCameraSource;
    FloatingActionButton home_note_fab;
    DatePickerDialog datePickerDialog;
    Calendar mcalender;
    int mdate;
    int myear;
    int month;
    /**
     * Set true once the first seva load for today is requested in initUI; while it is true,
     * choosing the placeholder entry only logs instead of showing an alert.
     */
    static boolean API_WITH_CUURENT_DATE = false;
    /**
     * Set when a real seva is chosen, and cleared when another date is picked, as that date's
     * sevas are loaded anew.
     */
    static boolean IS_SEVA_SELECTED = false;
    /**
     * Back presses seen so far; zero means the next press shows the exit hint rather than leaving.
     */
    private int count = 0;
    /**
     * Whether the preview was scanning when the activity paused, so onResume restarts the camera
     * only in that case.
     */
    private boolean scanOnResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // initUI must run first, because it assigns mPreview and the views whose listeners are set
        // on the next lines.
        initUI();
        home_date_tv.setOnClickListener(this);
        home_scan_rl.setOnClickListener(this);
        mPreview.setVisibility(View.INVISIBLE);
        // Paired with the unregister call in onDestroy, so barcodes are received only while this
        // activity exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(barcodeReceiver,
                new IntentFilter("Barcode_filter"));
    }

    /**
     * Sends a scanned code to the server when a network is available; otherwise shows the
     * no-internet alert and drops the code.
     */
    private void callBarcodeApi(String barcode) {
        Log.e(TAG, "callBarcodeApi: ");
        if (AppUtils.isConnectingToInternet(HomeActivity.this)) {
            // The date is read from the on-screen text, which is in the dd-MM-yyyy form written by
            // getdate or the current date set in initUI.
            String date = home_date_tv.getText().toString();
            RestCalls rest = new RestCalls(this, true);
           // Codes containing "POBM" are looked up by the code alone; any other code also needs
           // the chosen seva id and the shown date.
           if(barcode.contains("POBM")){
               rest.pobmBarcodeApi(this, barcode);
           }else{
               rest.barCodeApi(this, barcode, selected_seva_id,date);
           }
        } else {
            AppUtils.alertForNoInternet(this);

        }
    }

    /**
     * Receives each barcode found by the scanner; a missing "Barcode" extra is ignored.
     */
    public BroadcastReceiver barcodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String barcode = intent.getStringExtra("Barcode");
            Log.e(TAG, "onReceive: barcode" + barcode);
            if (barcode != null) {
                Log.e(TAG, "onReceive: barcode" + barcode);
                // The preview is stopped before the lookup, so one code is handled per scan;
                // scanning resumes only through startScan, from a seva choice or a tap on the scan
                // area.
                mPreview.stop();
                callBarcodeApi(barcode);

            }else {
                return;
            }
        }
    };



    /**
     * Binds the views, sizes the scan area, starts the seva load for today and prepares the camera
     * source or asks for the camera permission.
     */
    private void initUI() {
        home_name_tv = findViewById(R.id.home_name_tv);
        home_phone_number_tv = findViewById(R.id.home_phone_number_tv);
        home_seva_type_tv = findViewById(R.id.home_seva_type_tv);
        home_Seva_time_slot_tv = findViewById(R.id.home_Seva_time_slot_tv);
        home_note_fab = findViewById(R.id.home_note_fab);
        home_date_tv = findViewById(R.id.home_date_tv);
        home_sevas_sp = findViewById(R.id.home_sevas_sp);
        home_scan_rl = findViewById(R.id.home_scan_rl);
        home_ticket_details_rl = findViewById(R.id.home_ticket_details_rl);
        sevaList = new ArrayList<>();
        // The ticket detail block stays hidden until a lookup succeeds in onRetrofitResponseGet.
        home_ticket_details_rl.setVisibility(View.GONE);
        windowManager = getWindowManager();
        display = windowManager.getDefaultDisplay();
        metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // scan area sized relative to the screen
        params = home_scan_rl.getLayoutParams();
        // The scan area takes a third of the screen height and five sixths of its width; on a 1080
        // by 1920 display that is a height of 640 and a width of 900.
        params.height = display.getHeight() / 3;
        params.width = (int) (display.getWidth() / 1.2);
        home_date_tv.setText(AppUtils.getCurrentDate());

        // The date text and the request use the same current-date value, so the later barcode
        // lookup sends the date whose sevas were loaded.
        callSevaApi(AppUtils.getCurrentDate());
        API_WITH_CUURENT_DATE = true;
        // Ticket fields start hidden and are shown only by a successful lookup reply.
        home_name_tv.setVisibility(View.INVISIBLE);
        home_phone_number_tv.setVisibility(View.INVISIBLE);
        home_Seva_time_slot_tv.setVisibility(View.INVISIBLE);
        home_seva_type_tv.setVisibility(View.INVISIBLE);


        // Each spinner choice goes to onItemSelected, which can start the camera, so mPreview has
        // to be assigned before any selection is delivered.
        home_sevas_sp.setOnItemSelectedListener(this);
        mPreview = findViewById(R.id.home_source_preview);

        mGraphicOverlay = findViewById(R.id.home_graphicOverlay);

        // A camera source is built now when permission is already granted. Otherwise it is
        // built in onRequestPermissionsResult once the user grants it, and until then
        // mCameraSource stays null and startCameraSource does nothing.
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (rc == PackageManager.PERMISSION_GRANTED) {
            createCameraSource(true);

        } else {
            requestCameraPermission();
        }

        home_note_fab.setOnClickListener(this);


        // Opens the date picker when the finger lifts; because this returns true for every touch,
        // the event is consumed here rather than passed on to the view's own touch handling.
        home_date_tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_UP:

                        getdate();
                        break;
                }
                return true;
            }
        });
    }


    /**
     * The camera is let go while Home is hidden, and started again on return if it was scanning.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Whether the preview was scanning is read before stopping it, since stopping ends the
        // scan.
        scanOnResume = mPreview.isScanning();
        mPreview.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting so that a later resume without a new pause does
        // not start the camera again.
        if (scanOnResume) {
            scanOnResume = false;
            startCameraSource();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is removed first so that no barcode reaches callBarcodeApi after the
        // preview is released.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(barcodeReceiver);
        // mPreview is set to null after release, so this block runs only once.
        if (mPreview != null) {
            mPreview.stop();
            mPreview.release();
            mPreview = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Log.e(TAG, "onItemSelected: " + sevaList.get(i).getSevaName());
        String sevaId = sevaList.get(i).getSevaId();
        // A real seva clears any shown ticket fields, stores the choice and starts the camera at
        // once.
        if (!sevaId.equals("0")) {
            IS_SEVA_SELECTED = true;
            home_name_tv.setVisibility(View.INVISIBLE);
            home_phone_number_tv.setVisibility(View.INVISIBLE);
            home_seva_type_tv.setVisibility(View.INVISIBLE);
            home_Seva_time_slot_tv.setVisibility(View.INVISIBLE);
            // An id with a decimal part loses its last two characters, so "12.0" is stored as
            // "12"; this assumes exactly one digit follows the point.
            if (sevaList.get(i).getSevaId().contains(".")) {
                selected_seva_id = sevaId.substring(0, sevaId.length() - 2);
            } else {
                selected_seva_id = sevaId;
            }
            selected_seva_name = sevaList.get(i).getSevaName();
            selected_seva_time_slot = sevaList.get(i).getTimeSlot();
            startScan();
        } else if (API_WITH_CUURENT_DATE) {
            Log.e(TAG, "onItemSelected: with current date ");
        } else {
            AppUtils.alertWithOk(this, getString(R.string.popup_select_seva));
        }
    }

    /**
     * Shows the preview and starts the camera, hiding the previous ticket's fields so that they
     * are not read as the result of the new scan.
     */
    public void startScan() {
        mPreview.setVisibility(View.VISIBLE);
        startCameraSource();
        home_name_tv.setVisibility(View.INVISIBLE);
        home_phone_number_tv.setVisibility(View.INVISIBLE);
        home_seva_type_tv.setVisibility(View.INVISIBLE);
        home_Seva_time_slot_tv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Creates the camera source.  Note that this uses a higher resolution in comparison
     * to other detection examples to enable the barcode detector to detect small barcodes
     * at long distances.
     * <p>
     * Suppressing InlinedApi since there is a check that the minimum version is met before using
     * the constant.
     */
    @SuppressLint("InlinedApi")
    private void createCameraSource(Boolean autoFocus) {

        Context context = getApplicationContext();

        // A barcode detector is created to track barcodes.  An associated multi-processor instance
        // is set to receive the barcode detection results, track the barcodes, and maintain
        // graphics for each barcode on screen.  The factory is used by the multi-processor to
        // create a separate tracker instance for each barcode.
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(context).build();
        BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(mGraphicOverlay, getApplicationContext());
        barcodeDetector.setProcessor(
                new MultiProcessor.Builder<>(barcodeFactory).build());

        if (!barcodeDetector.isOperational()) {
            // Note: The first time that an app using the barcode or face API is installed on a
            // device, GMS will download a native libraries to the device in order to do detection.
            // Usually this completes before the app is run for the first time.  But if that
            // download has not yet completed, then the above call will not detect any barcodes
            // and/or faces.
            //
            // isOperational() can be used to check if the required native libraries are currently
            // available.  The detectors will automatically become operational once the library
            // downloads complete on device.
            Log.w(TAG, "Detector dependencies are not yet available.");

            // Check for low storage.  If there is low storage, the native library will not be
            // downloaded, so detection will not become operational.
            IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // Registering a null receiver returns the current sticky low-storage broadcast, so a
            // non-null result means storage is low right now.
            boolean hasLowStorage = registerReceiver(null, lowstorageFilter) != null;

            if (hasLowStorage) {
                Log.w(TAG, getString(R.string.hint_low_storage_error));
            }
        }

        // back-facing camera
        CameraSource.Builder builder = new CameraSource.Builder(getApplicationContext(), barcodeDetector)
                .setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1600, 1024)
                .setRequestedFps(15.0f);

        // make sure that auto focus is an available option
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // With autoFocus false the focus mode passed is null.
            builder = builder.setFocusMode(
                    autoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : null);
        }

        mCameraSource = builder
                .build();
    }

    /**
     * Requests the camera permission at runtime. If a rationale should be shown, it is shown
     * first, and its OK action requests the permission.
     */
    private void requestCameraPermission() {
        Log.w(TAG, "Camera permission is not granted. Requesting permission");

        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        // When no rationale is to be shown, the permission is requested straight away and the
        // snackbar is skipped.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM);
            return;
        }

        // A final reference to the activity is kept because inside the listener "this" is the
        // listener itself.
        final Activity thisActivity = this;

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(thisActivity, permissions,
                        RC_HANDLE_CAMERA_PERM);
            }
        };

        // The snackbar is indefinite, so it stays until its OK action is pressed or it is
        // dismissed.
        Snackbar.make(mGraphicOverlay, R.string.permission_camera_rationale,
                Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.ok, listener)
                .show();
    }

    /**
     * Builds the camera source when the camera permission is granted, so that scanning works
     * without restarting the app.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are passed to the superclass unchanged.
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result array, as when the request is interrupted, or a denial leaves
        // mCameraSource null, so scan taps then start nothing.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createCameraSource(true);
        }
    }

    /**
     * Starts or restarts the camera source, if it exists.
     */
    private void startCameraSource() throws SecurityException {
        Log.e(TAG, "startCameraSource: ");
        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getApplicationContext());
        // When Play services are missing or need an update, the error dialog is shown, yet the
        // start below is still attempted.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
            dlg.show();
        }

        if (mCameraSource != null) {
            try {
                // The preview shows the camera feed, and the graphic overlay draws the barcode
                // graphics made by the tracker factory.
                mPreview.start(mCameraSource, mGraphicOverlay);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                // After a failed start the source is released and set to null, so later starts do
                // nothing until createCameraSource runs again.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_note_fab:
                Intent intent = new Intent(this, SevaReportsActivity.class);
                startActivity(intent);

                break;
            case R.id.home_date_tv:
                getdate();
                break;
            // A tap on the scan area restarts scanning with the current seva, for example after a
            // barcode stopped the preview.
            case R.id.home_scan_rl:
                // A tap on the scan area starts the camera only after a real seva has been chosen
                // for the date shown.
                if (IS_SEVA_SELECTED) {
                    startScan();
                } else {
                    AppUtils.alertWithOk(this, getString(R.string.popup_select_seva));
                }
                break;
        }
    }

    /**
     * Shows a date picker opened on today; a chosen date replaces the shown date and reloads that
     * date's sevas.
     */
    public void getdate() {
        // getting the current day,month and year as the dialog's initial date
        mcalender = Calendar.getInstance();
        myear = mcalender.get(Calendar.YEAR);
        month = mcalender.get(Calendar.MONTH);
        mdate = mcalender.get(Calendar.DAY_OF_MONTH);

//Initialising DatePickerDialog and its listener
        DatePickerDialog.OnDateSetListener dpd = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
//setting the date choosen to edittext and increasing month by 1 as month is 0 based

                String date;
                // DatePicker months start at 0, so 1 is added; a month below 10 is padded to two
                // digits.
                int monthdigit = monthOfYear + 1;
                //month has to be two digits
                String monthvalue;
                if (monthdigit < 10) {
                    monthvalue = "0" + monthdigit;
                } else {
                    monthvalue = Integer.toString(monthdigit);

                }
                // Day 5 with monthOfYear 2 gives "05-03-" followed by the year, matching the
                // dd-MM-yyyy form used for requests.
                if (dayOfMonth < 10) {
                    date = "0" + dayOfMonth + "-" + monthvalue + "-" + year;
                } else {
                    date = dayOfMonth + "-" + monthvalue + "-" + year;
                }
                home_date_tv.setText(date);
                // The old list is cleared so that the reply for the new date, with its own
                // placeholder, is not appended to the old entries.
                sevaList.clear();
                // A new date invalidates the earlier seva choice, so scan-area taps are refused
                // until a seva is chosen again.
                IS_SEVA_SELECTED = false;

                callSevaApi(date);

            }
        };

//creating dialog
        datePickerDialog = new DatePickerDialog(HomeActivity.this, dpd, myear, month, mdate);


        datePickerDialog.show();
    }

    /**
     * Requests the seva list for a date; the reply is handled in onRetrofitResponseGet, and with
     * no network only an alert is shown.
     */
    private void callSevaApi(String date) {
        if (AppUtils.isConnectingToInternet(HomeActivity.this)) {
            RestCalls rest = new RestCalls(this, true);
            rest.sevaTypeApi(this, date);
        } else {
            AppUtils.alertForNoInternet(this);
        }
    }

    @Override
    public void onRetrofitResponseGet(Response<Object> response, String url) {
        if (url.contains("GetTypeOfSevasAndTimings")) {
            JSONArray jsonArray;
            JSONObject jsonObject = null;
            Gson gson = new Gson();
            String response_jobj = gson.toJson(response.body());

            Log.e(TAG, "onRetrofitResponseGet: " + response_jobj);
            // The placeholder is added ahead of the server entries, so position 0 in the spinner
            // never stands for a real seva.
            SevaNamesModel model1 = new SevaNamesModel();
            model1.setSevaId("0");
            model1.setSevaName(getString(R.string.hint_type_of_seva));
            model1.setTimeSlot("");
            sevaList.add(model1);
            try {
                jsonArray = new JSONArray(response_jobj);
                Log.e(TAG, "onRetrofitResponseGet: " + jsonArray.toString());
                for (int i = 0; i < jsonArray.length(); i++) {

                    SevaNamesModel model = new SevaNamesModel();

                    jsonObject = jsonArray.getJSONObject(i);

                    Log.e(TAG, "onRetrofitResponseGet: " + jsonObject.toString());

                    // optString yields an empty string for a missing key, so an entry without
                    // these fields still appears in the list.
                    String sevaId_res = jsonObject.optString("SevaId");
                    String sevaName_res = jsonObject.optString("SevaName");
                    String timeSlot_res = jsonObject.optString("TimeSlot");

                    model.setSevaId(sevaId_res);
                    model.setSevaName(sevaName_res);
                    model.setTimeSlot(timeSlot_res);
                    sevaList.add(model);

                }
                // sevaList always holds at least the placeholder here, so the adapter is rebuilt
                // after each successful parse.
                if (sevaList != null && sevaList.size() > 0) {
                    sevaNameTimeSlotAdapter = new SevaNameTimeSlotAdapter(HomeActivity.this, sevaList);
                    home_sevas_sp.setAdapter(sevaNameTimeSlotAdapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        if (url.contains("GetInfromationByBarCode")) {
            JSONArray jsonArray;
            JSONObject jsonObject = null;
            Gson gson = new Gson();
            String response_obj = gson.toJson(response.body());
            Log.e(TAG, "onRetrofitResponseGet: bar code " + response_obj);
            try {

                jsonArray = new JSONArray(response_obj);
                // Only the first element is read; an empty array throws JSONException, which is
                // logged, and nothing changes on screen.
                jsonObject = jsonArray.getJSONObject(0);
                String status = jsonObject.optString("Status");
                String name = jsonObject.optString("Name");
                String ph_number = jsonObject.optString("Phone_number");
                String address = jsonObject.optString("Address");
                // On success the seva name and time slot shown come from the spinner choice stored
                // in onItemSelected, while the name and phone come from the reply.
                if (status.contains("success")) {
                    home_ticket_details_rl.setVisibility(View.VISIBLE);
                    home_name_tv.setVisibility(View.VISIBLE);
                    home_phone_number_tv.setVisibility(View.VISIBLE);
                    home_seva_type_tv.setVisibility(View.VISIBLE);
                    home_Seva_time_slot_tv.setVisibility(View.VISIBLE);
                    home_Seva_time_slot_tv.setText(selected_seva_time_slot);
                    home_seva_type_tv.setText(selected_seva_name);
                    home_name_tv.setText(name);
                    home_phone_number_tv.setText(ph_number);
                    Toast.makeText(this, "Scan success", Toast.LENGTH_SHORT).show();
                } else {
                    // Any status not containing "success" means the code does not fit the chosen
                    // seva or date.
                    AppUtils.alertWithOk(HomeActivity.this, " Seva ID and/or Seva Date does not match with Bar Code ID");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (url.contains("getTicketDetails")) {
            JSONObject jsonObject = null, ticket_jo = null;
            Gson gson = new Gson();
            String response_obj = gson.toJson(response.body());
            Log.e(TAG, "onRetrofitResponseGet: " + response_obj);
            try {

                // The body must be a JSON object with a nested "ticket_details" object; without it
                // getJSONObject throws, and the catch leaves the screen unchanged.
                jsonObject = new JSONObject(response_obj);
                Log.e(TAG, "onRetrofitResponseGet: " + response_obj);
                String status = jsonObject.optString("status");
                String message = jsonObject.optString("message");
                Log.e(TAG, "onRetrofitResponseGet: " + response_obj);
                ticket_jo = jsonObject.getJSONObject("ticket_details");
                Log.e(TAG, "onRetrofitResponseGet: " + response_obj);
                String ticket_number = ticket_jo.optString("ticket_number");
                String transaction_id = ticket_jo.optString("transaction_id");
                Log.e(TAG, "onRetrofitResponseGet: " + response_obj);
                String seva_name = ticket_jo.optString("seva_name");
                String seva_date = ticket_jo.optString("seva_date");
                String seva_time = ticket_jo.optString("seva_time");
                String paid_ammount = ticket_jo.optString("paid_amount");
                String pay_type = ticket_jo.optString("pay_type");
                String pilgrim_name = ticket_jo.optString("pilgrim_name");
                String pilgrim_contact = ticket_jo.optString("pilgrim_contact");
                Log.e(TAG, "onRetrofitResponseGet pobm : seva_ name" + seva_name);
                // Only a status containing "1" updates the screen; the seva name and time here
                // come from the reply, not from the spinner, and other statuses show nothing.
                if (status.contains("1")) {
                    home_ticket_details_rl.setVisibility(View.VISIBLE);
                    home_name_tv.setVisibility(View.VISIBLE);
                    home_phone_number_tv.setVisibility(View.VISIBLE);
                    home_seva_type_tv.setVisibility(View.VISIBLE);
                    home_Seva_time_slot_tv.setVisibility(View.VISIBLE);
                    home_Seva_time_slot_tv.setText(seva_time);
                    Log.e(TAG, "onRetrofitResponseGet pobm : seva_ name" + seva_name);
                    home_seva_type_tv.setText(seva_name);
                    home_name_tv.setText(pilgrim_name);
                    home_phone_number_tv.setText(pilgrim_contact);
                    Toast.makeText(this, "Scan success", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed here: the first press shows a hint, and once count is above zero
        // a press opens the launcher's home screen instead of finishing this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {

                if (count == 0) {
                    count++;
                    Toast.makeText(HomeActivity.this, "Click again to exit", Toast.LENGTH_SHORT).show();
                } else {
                    // A HOME intent moves the user to the launcher and leaves this activity in the
                    // back stack.
                    Intent in = new Intent(Intent.ACTION_MAIN);
                    in.addCategory(Intent.CATEGORY_HOME);
                    startActivity(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
