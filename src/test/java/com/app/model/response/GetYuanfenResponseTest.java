package com.app.model.response;

import static org.junit.Assert.assertEquals;

import com.app.model.AdapterModeMember;
import com.google.gson.Gson;

import java.util.List;

import org.junit.Test;

public class GetYuanfenResponseTest {
    @Test
    public void parseGroupsMembersThreeToARowAndMarksWhereTheRecommendedOneSits() {
        StringBuilder json = new StringBuilder("{\"listYuanfen\":[");
        for (int i = 1; i <= 7; i++) {
            json.append(i > 1 ? "," : "").append("{\"isRecUser\":").append(i == 2 || i == 4 ? 1 : 0)
                    .append(",\"userBase\":{\"id\":\"").append(i).append("\"}}");
        }
        GetYuanfenResponse response = new Gson().fromJson(json.append("]}").toString(), GetYuanfenResponse.class);
        response.parse();
        List<AdapterModeMember> rows = response.getListGroup();
        assertEquals("the seventh member, alone in its row, is left out", 2, rows.size());
        assertEquals("1", rows.get(0).getItemMap().get("memberMode1").getUserBase().getId());
        assertEquals("2", rows.get(0).getItemMap().get("memberMode2").getUserBase().getId());
        assertEquals("6", rows.get(1).getItemMap().get("memberMode3").getUserBase().getId());
        assertEquals("recommended in the middle", 1, rows.get(0).getAdapterModeType());
        assertEquals("recommended at a side", 2, rows.get(1).getAdapterModeType());
    }
}
