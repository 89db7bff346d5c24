package com.app.ui.activity;

import static com.app.ui.activity.Steps.q;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.app.AppDriver;
import com.app.R;
import com.app.model.Search;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IsYourFavoriteActivityTest {

    @Test
    public void whoLikesMeShowsRecommendedMembersToGreetAndVisit() throws Exception {
        AppDriver app = AppDriver.launch();
        Steps.register(app, true);
        JsonArray recommended = app.server.call(Steps.myId(), "/recommend/getMsgRecUser", q()).getAsJsonObject()
                .getAsJsonArray("listUser");
        // the banner of the fate grid
        app.click(R.id.yuanfen_advertise_iv);
        IsYourFavoriteActivity likes = app.waitFor(IsYourFavoriteActivity.class);
        app.run(1000);
        ListView list = (ListView) likes.findViewById(R.id.list_view);
        assertEquals(recommended.size(), list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            assertEquals(recommended.get(i).getAsJsonObject().getAsJsonObject("userBase").get("nickName").getAsString(),
                    ((TextView) Steps.row(list, i).findViewById(R.id.nick_name)).getText().toString());
        }
        assertEquals("23岁 162cm 北京北京", ((TextView) Steps.row(list, 0).findViewById(R.id.desc_text_view)).getText().toString());

        Steps.row(list, 0).findViewById(R.id.search_list_item_user_hello).performClick();
        app.run(1000);
        Search first = (Search) list.getItemAtPosition(0);
        assertTrue(app.server.call(first.getUserBase().getId(), "/msg/getMsgBoxList", q()).toString().contains(Steps.myId()));
        Steps.row(list, 0).findViewById(R.id.search_list_item_user_hello).performClick();
        assertEquals("已打招呼", ShadowToast.getTextOfLatestToast());

        Steps.tapRow(app, list, 1);
        MemberSpaceActivity space = app.waitFor(MemberSpaceActivity.class);
        app.run(500);
        assertEquals(((Search) list.getItemAtPosition(1)).getUserBase().getNickName(), Steps.text(space, R.id.title_name));
    }
}
