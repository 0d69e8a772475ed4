/*
 * Robolectric tests that drive HomeActivity against the local HTTP server that the StandIn rule
 * starts, with its data shifted to today and tomorrow. Each test opens the activity and idles the
 * main looper until the server's answers are shown. It then works the seva spinner, date picker,
 * scan area, back key or permission flow and checks views, alerts, toasts and the shadow camera. A
 * barcode reaches the app either as a preview frame drawn from a CODE 128 pattern and fed to the
 * camera's preview callback, or as the local broadcast sent directly.
 */
package com.dalvolia.activities;

import static com.dalvolia.StandIn.day;
import static com.dalvolia.StandIn.latestAlert;
import static com.dalvolia.StandIn.pickDate;
import static com.dalvolia.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.dalvolia.R;
import com.dalvolia.StandIn;
import com.dalvolia.models.SevaNamesModel;
import com.dalvolia.scanner.CameraSource;
import com.dalvolia.utils.SessionManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These static flags outlive each test's activity, so they are reset before every test so
        // that one test's seva choice cannot leak into the next.
        HomeActivity.IS_SEVA_SELECTED = false;
        HomeActivity.API_WITH_CUURENT_DATE = false;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Robolectric has no cameras until one is registered; this gives CameraSource's findCamera
        // a back-facing id 0 to return.
        ShadowCamera.addCameraInfo(0, back);
    }

    private HomeActivity openHome() {
        // Granted before setup, so the activity starts with the camera permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // An adapter on the spinner means the seva list has been loaded.
        waitFor(() -> home.home_sevas_sp.getAdapter() != null);
        return home;
    }

    private static List<String> spinnerRows(HomeActivity home) {
        SpinnerAdapter adapter = home.home_sevas_sp.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            SevaNamesModel seva = (SevaNamesModel) adapter.getItem(i);
            // A row with an empty time slot shows only its name, which is how the leading "Type of
            // seva" row appears.
            rows.add(seva.getSevaName() + (seva.getTimeSlot().isEmpty() ? "" : " " + seva.getTimeSlot()));
        }
        return rows;
    }

    /** Chooses the seva at that spinner position and lets the preview's surface come up. */
    private static Camera chooseSeva(HomeActivity home, int position) throws Exception {
        home.home_sevas_sp.setSelection(position);
        // Selecting a row fires the spinner's listener through the main looper, and waitFor idles
        // it until the activity sets the flag.
        waitFor(() -> HomeActivity.IS_SEVA_SELECTED);
        // Robolectric never creates the surface on its own, so the callbacks are fired by hand,
        // and that is when CameraSourcePreview opens the camera.
        surfaceCreated(home);
        return camera(home);
    }

    private static void surfaceCreated(HomeActivity home) {
        SurfaceView surface = (SurfaceView) home.mPreview.getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    private static Camera camera(HomeActivity home) throws Exception {
        // Both fields are private, so reflection is used to reach the Camera that CameraSource
        // opened; it is null until the camera has started.
        Field source = HomeActivity.class.getDeclaredField("mCameraSource");
        source.setAccessible(true);
        Field camera = CameraSource.class.getDeclaredField("camera");
        camera.setAccessible(true);
        return (Camera) camera.get(source.get(home));
    }

    /** Hands the camera one preview frame that shows a CODE 128 barcode holding the text. */
    private static void show(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Asks for a pattern 40 pixels narrower than the frame and half its height, leaving white
        // margins. For a 1024x768 preview that is 984x384, and the lines below centre it at left
        // 20 and top 192 if the writer keeps that size.
        BitMatrix bars = new Code128Writer().encode(text, BarcodeFormat.CODE_128, size.width - 40, size.height / 2);
        // An NV21 frame is a full-size luma plane followed by chroma at half that size, hence
        // width*height*3/2 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // Chroma 128 means no colour, and luma 255 makes every pixel white before the bars are
        // drawn.
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        int left = (size.width - bars.getWidth()) / 2;
        int top = (size.height - bars.getHeight()) / 2;
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                if (bars.get(x, y)) {
                    // Only the luma byte of each dark module is set to 0, giving black bars on
                    // white, indexed row by row.
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        // Calls the callback CameraSource registered, which builds a Frame and hands it to the
        // detector on its own thread; the callers therefore wait for the result instead of
        // checking at once.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void openingShowsTodayAndItsSevas() {
        HomeActivity home = openHome();

        assertEquals(day(0), home.home_date_tv.getText().toString());
        assertEquals(Arrays.asList("Type of seva",
                "Suprabhata Seva 05:30 AM - 06:00 AM",
                "Abhishekam 07:00 AM - 08:00 AM",
                "Kalyanotsavam 10:00 AM - 12:00 PM"), spinnerRows(home));
        assertEquals(View.GONE, home.home_ticket_details_rl.getVisibility());
    }

    @Test
    public void anErrorStatusStillReachesHome() throws Exception {
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            // A length of -1 sends no body, so the app gets a bare 500.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // Points the app at this failing server for this test only; the rule writes its own
        // address again before the next test.
        new SessionManager(app).setStoreData(SessionManager.KEY_SERVER_URL, "http://127.0.0.1:" + failing.getAddress().getPort());
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // The test expects sevaList to reach one entry while the spinner gets no adapter.
            waitFor(() -> home.sevaList.size() == 1);
            assertNull(home.home_sevas_sp.getAdapter());
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void pickingAnotherDayReloadsThatDaysSevas() {
        HomeActivity home = openHome();

        // Confirms tomorrow in the picker; the wait is for the reloaded rows, which number three
        // for that day.
        pickDate(home.home_date_tv, day(1));
        waitFor(() -> spinnerRows(home).size() == 3);

        assertEquals(day(1), home.home_date_tv.getText().toString());
        assertEquals(Arrays.asList("Type of seva",
                "Suprabhata Seva 05:30 AM - 06:00 AM",
                "Ekantha Seva 08:30 PM - 09:00 PM"), spinnerRows(home));
    }

    @Test
    public void choosingASevaStartsTheCamera() throws Exception {
        HomeActivity home = openHome();

        // Position 1 is the first seva below the leading row, and the test expects its id to be
        // "1".
        Camera camera = chooseSeva(home, 1);

        assertEquals(View.VISIBLE, home.mPreview.getVisibility());
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals("1", HomeActivity.selected_seva_id);
    }

    @Test
    public void tappingTheScanAreaAsksForASevaThenRestartsScanning() throws Exception {
        HomeActivity home = openHome();

        home.home_scan_rl.performClick();
        // With no seva chosen, a tap on the scan area only shows the select-seva alert.
        assertEquals(app.getString(R.string.popup_select_seva), latestAlert());

        Camera first = chooseSeva(home, 1);
        home.mPreview.stop();
        // Stopping the preview releases the camera, so the next tap must open a fresh one, read
        // anew through camera().
        assertTrue(shadowOf(first).isReleased());
        home.home_scan_rl.performClick();
        assertTrue(shadowOf(camera(home)).isPreviewing());
    }

    @Test
    public void leavingHomeLetsTheCameraGoUntilItReturns() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        waitFor(() -> home.home_sevas_sp.getAdapter() != null);
        Camera camera = chooseSeva(home, 1);

        // No surface callback is fired between pause and resume, so the preview after resume
        // depends on the surface still counting as available.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        controller.resume();
        assertTrue(shadowOf(camera(home)).isPreviewing());
    }

    @Test
    public void scanningATicketShowsWhoseItIs() throws Exception {
        HomeActivity home = openHome();
        List<String> broadcast = new ArrayList<>();
        // This receiver listens on the same action, to check that the scanned code is broadcast
        // exactly once.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast.add(intent.getStringExtra("Barcode"));
            }
        }, new IntentFilter("Barcode_filter"));
        Camera camera = chooseSeva(home, 1);

        show(camera, "TRX1001");
        waitFor(() -> home.home_name_tv.getVisibility() == View.VISIBLE);

        // A single entry, because the tracker broadcasts only in onNewItem; the camera is also
        // expected to be released after the scan succeeds.
        assertEquals(Arrays.asList("TRX1001"), broadcast);
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(View.VISIBLE, home.home_ticket_details_rl.getVisibility());
        assertEquals("Ravi Kumar", home.home_name_tv.getText().toString());
        assertEquals("9876543210", home.home_phone_number_tv.getText().toString());
        assertEquals("Suprabhata Seva", home.home_seva_type_tv.getText().toString());
        assertEquals("05:30 AM - 06:00 AM", home.home_Seva_time_slot_tv.getText().toString());
        assertEquals("Scan success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTicketOfAnotherSevaDoesNotMatch() throws Exception {
        HomeActivity home = openHome();
        Camera camera = chooseSeva(home, 1);

        show(camera, "TRX1003");
        // The test expects this code to belong to a different seva from the one chosen, so a
        // mismatch alert appears and the name stays hidden.
        waitFor(() -> latestAlert() != null && latestAlert().contains("does not match"));

        assertEquals(View.INVISIBLE, home.home_name_tv.getVisibility());
    }

    @Test
    public void scanningAVendorTicketShowsTheVendorsDetails() throws Exception {
        HomeActivity home = openHome();
        Camera camera = chooseSeva(home, 1);

        show(camera, "POBM2001");
        waitFor(() -> home.home_name_tv.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, home.home_ticket_details_rl.getVisibility());
        assertEquals("Venkat Narayana", home.home_name_tv.getText().toString());
        assertEquals("9440012345", home.home_phone_number_tv.getText().toString());
        assertEquals("Kalyanotsavam", home.home_seva_type_tv.getText().toString());
        assertEquals("10:00 AM - 12:00 PM", home.home_Seva_time_slot_tv.getText().toString());
    }

    @Test
    public void anUnknownVendorTicketChangesNothing() throws Exception {
        HomeActivity home = openHome();
        chooseSeva(home, 1);

        Intent scanned = new Intent("Barcode_filter").putExtra("Barcode", "POBM9999");
        // Skips the camera and sends the same broadcast the tracker would, with a code the test
        // expects the server not to know.
        LocalBroadcastManager.getInstance(app).sendBroadcast(scanned);
        // Waits until the latest dialog has been shown and closed again, which is taken as the end
        // of the lookup.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());

        assertEquals(View.GONE, home.home_ticket_details_rl.getVisibility());
        assertEquals(View.INVISIBLE, home.home_name_tv.getVisibility());
    }

    @Test
    public void withoutAConnectionNoSevaRequestIsSent() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes AppUtils.isConnectingToInternet return false.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A condition that is always true still idles the main looper once, so the activity's
        // start-up work runs before the checks.
        waitFor(() -> true);

        assertEquals(app.getString(R.string.popup_no_internet), latestAlert());
        assertNull(home.home_sevas_sp.getAdapter());
    }

    @Test
    public void aRefusedCameraCanBeGrantedFromTheRationale() throws Exception {
        // With the rationale flag set, the test expects a snackbar with an action instead of an
        // immediate permission request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.findViewById(android.support.design.R.id.snackbar_action) != null);

        TextView action = home.findViewById(android.support.design.R.id.snackbar_action);
        assertNull(shadowOf(home).getLastRequestedPermission());
        action.performClick();
        // Tapping the snackbar action is what makes the permission request, and that request is
        // for the camera.
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer permission requests itself, so the granted result is
        // delivered by hand.
        home.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        home.home_sevas_sp.setSelection(1);
        waitFor(() -> HomeActivity.IS_SEVA_SELECTED);
        surfaceCreated(home);
        assertTrue(shadowOf(camera(home)).isPreviewing());
    }

    @Test
    public void backOnceWarnsThenLeavesForTheHomeScreen() {
        HomeActivity home = openHome();

        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only warns with a toast and leaves the activity running.
        assertEquals("Click again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The second press starts an ACTION_MAIN intent in CATEGORY_HOME, the device's home
        // screen.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
    }
}
