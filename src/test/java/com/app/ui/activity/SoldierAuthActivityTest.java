/*
 * Checks soldier verification for a new man. The picked picture is uploaded for review, the screen
 * closes with a toast, and the server's album for him stays empty.
 */
package com.app.ui.activity;

import static com.app.Steps.pickPicture;
import static com.app.Steps.registerToHome;
import static com.app.Steps.toast;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.app.AppDriver;
import com.app.R;
import com.app.YYApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoldierAuthActivityTest {

    @Test
    public void theProofGoesForReviewAndStaysOutOfTheAlbum() {
        AppDriver app = AppDriver.launch();
        registerToHome(app, true);
        app.start(new Intent(app.top(), SoldierAuthActivity.class));
        app.click(R.id.soldier_button);
        pickPicture(app, 0xFF455A64);
        // Waits for the screen to close after the upload, before reading the toast.
        app.waitUntil(() -> !(app.top() instanceof SoldierAuthActivity));
        assertEquals("上传成功，请等待审核", toast());
        String me = YYApplication.getInstance_2().getCurrentUser().getId();
        assertEquals(0, app.server.member(me).getAsJsonArray("listImage").size());
    }
}
