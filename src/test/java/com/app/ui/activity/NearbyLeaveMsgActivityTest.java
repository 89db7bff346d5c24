package com.app.ui.activity;

import static com.app.ui.activity.Steps.q;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.AppDriver;
import com.app.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearbyLeaveMsgActivityTest {

    /** Opens the message wall from its row at the top of the Nearby tab. */
    static NearbyLeaveMsgActivity openWall(AppDriver app, HomeActivity home) {
        Steps.tab(app, home, HomeActivity.HOME_TAB_NEAR_BY);
        Steps.tapRow(app, (ListView) home.findViewById(R.id.lv_nearby_person_list), 1);
        NearbyLeaveMsgActivity wall = app.waitFor(NearbyLeaveMsgActivity.class);
        app.run(1000);
        return wall;
    }

    static String post(ListView list, int position, int id) {
        return ((TextView) Steps.row(list, position).findViewById(id)).getText().toString();
    }

    private static JsonArray posts(AppDriver app) throws Exception {
        return app.server.call(Steps.myId(), "/nearby/getNearbyMsgwall", q()).getAsJsonObject()
                .getAsJsonObject("nearbyMsgwall").getAsJsonArray("listLeaveMsg");
    }

    @Test
    public void theWallShowsThePostsNearMeAndTakesMine() throws Exception {
        AppDriver app = AppDriver.launch();
        HomeActivity home = Steps.register(app, true);
        NearbyLeaveMsgActivity wall = openWall(app, home);
        ListView list = (ListView) wall.findViewById(R.id.lv_nearby_lmsg_list);
        JsonArray posts = posts(app);
        assertEquals(posts.size(), list.getAdapter().getCount() - 2);
        assertEquals(posts.get(1).getAsJsonObject().get("msg").getAsString(), post(list, 2, R.id.tv_nearby_msg_item_des));

        // an empty text sends the template on show; "换一条" goes round them
        String[] templates = wall.getResources().getStringArray(R.array.msg_built);
        app.click(R.id.btn_right);
        Dialog input = ShadowDialog.getLatestDialog();
        EditText text = (EditText) input.findViewById(R.id.et_input_dialog_content);
        assertEquals(templates[0], text.getHint().toString());
        for (int i = 1; i <= templates.length; i++) {
            input.findViewById(R.id.btn_input_dialog_cancel).performClick();
            assertEquals(templates[i % templates.length], text.getHint().toString());
        }
        input.findViewById(R.id.btn_input_dialog_cancel).performClick();
        assertEquals(templates[1], text.getHint().toString());
        input.findViewById(R.id.btn_input_dialog_sure).performClick();
        app.run(1000);
        assertEquals("留言已发出", ShadowToast.getTextOfLatestToast());
        JsonObject mine = posts(app).get(0).getAsJsonObject();
        assertEquals(templates[1], mine.get("msg").getAsString());
        assertEquals(Steps.myId(), mine.getAsJsonObject("userBase").get("id").getAsString());
        // my post, without a photo of mine, heads the wall
        assertEquals(templates[1], post(list, 1, R.id.tv_nearby_msg_item_des));
        assertEquals("男士", post(list, 1, R.id.tv_nearby_msg_item_name));

        app.click(R.id.btn_right);
        text.setText("  周末一起去看电影吗？ ");
        input.findViewById(R.id.btn_input_dialog_sure).performClick();
        app.run(1000);
        assertEquals("留言成功", ShadowToast.getTextOfLatestToast());
        assertEquals("周末一起去看电影吗？", post(list, 1, R.id.tv_nearby_msg_item_des));
        assertEquals(posts.size() + 2, list.getAdapter().getCount() - 2);
    }
}
