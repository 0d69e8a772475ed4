package com.dalvolia.activities;

import static com.dalvolia.StandIn.day;
import static com.dalvolia.StandIn.latestAlert;
import static com.dalvolia.StandIn.pickDate;
import static com.dalvolia.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvolia.R;
import com.dalvolia.StandIn;
import com.dalvolia.models.SevaNamesModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SevaReportsActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private SevaReportsActivity openReports() {
        SevaReportsActivity reports = Robolectric.buildActivity(SevaReportsActivity.class).setup().get();
        waitFor(() -> reports.seva_reports_seva_type_sp.getAdapter().getCount() > 1);
        return reports;
    }

    private static List<String> rows(SevaReportsActivity reports) {
        List<String> rows = new ArrayList<>();
        ViewGroup list = reports.seva_reports_list_rv;
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            rows.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText()
                    + " " + ((TextView) row.getChildAt(2)).getText());
        }
        return rows;
    }

    @Test
    public void homesButtonOpensTheReportsOnTodayWithEverySeva() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.home_note_fab.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SevaReportsActivity.class.getName(), opened.getComponent().getClassName());

        SevaReportsActivity reports = Robolectric.buildActivity(SevaReportsActivity.class, opened).setup().get();
        waitFor(() -> reports.seva_reports_seva_type_sp.getAdapter().getCount() > 1);

        assertNotNull(reports.getSupportActionBar());
        assertEquals(day(0), reports.seva_reports_from_date_tv.getText().toString());
        assertEquals(day(0), reports.seva_reports_to_date_tv.getText().toString());
        List<String> sevas = new ArrayList<>();
        for (SevaNamesModel seva : reports.sevaNamesList) {
            sevas.add(seva.getSevaName());
        }
        assertEquals(Arrays.asList("Type of seva", "Suprabhata Seva", "Abhishekam", "Kalyanotsavam", "Ekantha Seva"), sevas);
    }

    @Test
    public void pickedDatesAreWrittenAndAnEarlierToDateIsWarned() {
        SevaReportsActivity reports = openReports();

        pickDate(reports.seva_reports_from_date_ll, day(1));
        assertEquals(day(1), reports.seva_reports_from_date_tv.getText().toString());

        pickDate(reports.seva_reports_to_date_ll, day(0));
        assertEquals(day(0), reports.seva_reports_to_date_tv.getText().toString());
        assertEquals(app.getString(R.string.popup_to_date_less), latestAlert());
    }

    @Test
    public void choosingASevaShowsItsRowsOrTheNoDataPopup() {
        SevaReportsActivity reports = openReports();
        pickDate(reports.seva_reports_to_date_ll, day(1));

        reports.seva_reports_seva_type_sp.setSelection(1);
        waitFor(() -> rows(reports).size() == 2);
        assertEquals(Arrays.asList(day(0) + " 2 1", day(1) + " 1 0"), rows(reports));

        reports.seva_reports_seva_type_sp.setSelection(2);
        waitFor(() -> rows(reports).size() == 1);
        assertEquals(Arrays.asList(day(0) + " 1 0"), rows(reports));

        pickDate(reports.seva_reports_from_date_ll, day(1));
        reports.seva_reports_seva_type_sp.setSelection(3);
        waitFor(() -> rows(reports).isEmpty());
        assertEquals(app.getString(R.string.popup_to_no_data), latestAlert());
    }

    @Test
    public void withoutAConnectionNoReportIsRequested() {
        SevaReportsActivity reports = openReports();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        reports.seva_reports_seva_type_sp.setSelection(1);
        waitFor(() -> app.getString(R.string.popup_no_internet).equals(latestAlert()));
        assertEquals(0, reports.seva_reports_list_rv.getChildCount());

        SevaReportsActivity offline = Robolectric.buildActivity(SevaReportsActivity.class).setup().get();
        assertEquals(1, offline.seva_reports_seva_type_sp.getAdapter().getCount());
    }

    @Test
    public void theBackArrowOpensHome() {
        SevaReportsActivity reports = openReports();

        reports.seva_reports_back_iv.performClick();

        Intent opened = shadowOf(reports).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
    }
}
