package com.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Test
    public void freshInstallMovesFromTheSplashToRegister() {
        AppDriver app = AppDriver.launch();
        assertTrue(app.top() instanceof WelcomeActivity);
        app.waitFor(RegisterActivity.class);
        assertEquals("the splash finishes", 1, app.activities().size());
    }
}
