package com.dalvolia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalvolia.rest.RestClient;
import com.dalvolia.utils.SessionManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Runs the server stand-in on the shipped data, moved to today and tomorrow, and points the app at it. */
public final class StandIn extends ExternalResource {

    private StandInServer server;

    @Override
    protected void before() throws IOException {
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/sevas.txt")), StandardCharsets.UTF_8)
                .replace("17-12-2026", "{today}")
                .replace("18-12-2026", day(1))
                .replace("{today}", day(0));
        Path file = Files.createTempFile("sevas", ".txt");
        file.toFile().deleteOnExit();
        Files.write(file, data.getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(file, 0);
        new SessionManager(RuntimeEnvironment.getApplication()).setStoreData(SessionManager.KEY_SERVER_URL, "http://127.0.0.1:" + server.port());
        // a client built in an earlier test holds that test's application
        RestClient.retrofit = null;
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** The day so many days from today, as dd-MM-yyyy. */
    public static String day(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, fromToday);
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(calendar.getTime());
    }

    /** Runs the main looper until the condition holds, as the app's answers come in. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the date field and chooses the date (dd-MM-yyyy) in the picker that opens. */
    public static void pickDate(View field, String date) {
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] dayMonthYear = date.split("-");
        picker.updateDate(Integer.parseInt(dayMonthYear[2]), Integer.parseInt(dayMonthYear[1]) - 1,
                Integer.parseInt(dayMonthYear[0]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the alert shown last, or null. */
    public static String latestAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }
}
