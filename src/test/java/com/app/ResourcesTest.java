package com.app;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resource pipeline: aapt's R and resource table reach Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    @Test
    public void appNameResolves() {
        assertEquals("有缘", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        assertEquals(com.yy.R.string.app_name, R.string.app_name);
    }
}
