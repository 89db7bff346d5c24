/*
 * Checks, in a Robolectric run, that the application singleton is the running application object,
 * and that its platform info, the request form built for the server and the server host and suffix
 * constants all carry the fixed values this build expects.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.app.model.PlatformInfo;
import com.yy.constants.BaseConfigConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YYApplicationTest {
    @Test
    public void startsWithThePlatformInfoOfItsManifest() throws Exception {
        YYApplication app = YYApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        PlatformInfo info = app.getPlatformInfo();
        assertEquals("1000", info.getFid());
        assertEquals("1", info.getVersion());
        assertEquals("3", info.getPlatform());
        assertEquals("8", info.getProduct());
        assertTrue(info.getW() > 0 && info.getH() > 0);
        // The request form sent to the server must repeat the fid read from the platform info
        // above.
        JSONObject sent = app.getPlatformInfoRequest();
        assertEquals("2026-12-13", sent.getString("release"));
        assertEquals("1000", sent.getString("fid"));
        assertEquals("http://test.example", BaseConfigConstants.INTERFACE_URL_HOST);
        assertEquals(".gy", BaseConfigConstants.INTERFACE_URL_SUFFIX);
    }
}
