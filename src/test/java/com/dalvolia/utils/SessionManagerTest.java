package com.dalvolia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Test
    public void loginAndStoredStringsSurviveInTheAppsPreferences() {
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(new SessionManager(app).isUserLoggedIn());

        SessionManager session = new SessionManager(app);
        session.setLogin(true);
        session.setStoreData("counter", "gate 2");

        SessionManager later = new SessionManager(app);
        assertTrue(later.isUserLoggedIn());
        assertEquals("gate 2", later.getStoreData("counter"));
        assertEquals("", later.getStoreData("never stored"));
        assertEquals("gate 2", app.getSharedPreferences("Bar code Reader", Context.MODE_PRIVATE).getString("counter", null));
    }
}
