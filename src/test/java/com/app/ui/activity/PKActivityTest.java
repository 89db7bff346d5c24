package com.app.ui.activity;

import static com.app.ui.activity.Steps.q;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.app.AppDriver;
import com.app.R;
import com.app.YYApplication;
import com.app.model.UserBase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PKActivityTest {

    private static List<UserBase> pairs() {
        return YYApplication.getInstance_2().getListRecommendMember();
    }

    private static void assertPair(PKActivity pk, List<UserBase> list, int left) {
        assertEquals(list.get(left).getNickName(), Steps.text(pk, R.id.pk_user_name_1));
        assertEquals(list.get(left + 1).getNickName(), Steps.text(pk, R.id.pk_user_name_2));
    }

    private static boolean greeted(AppDriver app, UserBase member) throws Exception {
        return app.server.call(member.getId(), "/msg/getMsgBoxList", q()).toString().contains(Steps.myId());
    }

    @Test
    public void theNextLoginPlaysPickOneOfTwoThroughThePairs() throws Exception {
        AppDriver first = AppDriver.launch();
        Steps.register(first, true);
        AppDriver app = Steps.relaunch(first);
        PKActivity pk = app.waitFor(PKActivity.class);
        app.run(500);
        List<UserBase> list = pairs();
        assertEquals(6, list.size());
        assertPair(pk, list, 0);

        app.click(R.id.pk_user_left_layout);
        app.run(500);
        assertTrue(greeted(app, list.get(0)));
        assertPair(pk, list, 2);

        app.click(R.id.btn_right);
        app.run(1000);
        List<UserBase> fresh = pairs();
        assertNotSame("refresh brings new data", list, fresh);
        for (UserBase member : fresh) {
            assertNotEquals("the greeted member is not offered again", list.get(0).getId(), member.getId());
        }
        assertPair(pk, fresh, 2);

        app.click(R.id.pk_user_right_layout);
        app.run(500);
        assertTrue(greeted(app, fresh.get(3)));
        assertPair(pk, fresh, 4);
        app.click(R.id.pk_user_left_layout);
        app.run(500);
        assertTrue("no pairs left", app.top() instanceof HomeActivity);
        assertTrue(greeted(app, fresh.get(4)));
    }
}
