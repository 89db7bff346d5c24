/*
 * Checks GetYuanfenResponse.parse, which groups the members in listYuanfen into rows of three
 * AdapterModeMember entries keyed memberMode1 to memberMode3. Gson fills listYuanfen, and parse
 * has to be called before getListGroup returns rows. The ids helper joins a full row's three ids
 * so a row can be compared in one assertion.
 */
package com.app.model.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.app.model.AdapterModeMember;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Test;

public class GetYuanfenResponseTest {

    private static GetYuanfenResponse parse(String members) {
        GetYuanfenResponse response = new Gson().fromJson("{\"listYuanfen\":[" + members + "]}", GetYuanfenResponse.class);
        response.parse();
        return response;
    }

    private static String member(int id, int rec) {
        return "{\"isRecUser\":" + rec + ",\"userBase\":{\"id\":\"" + id + "\"}}";
    }

    @Test
    public void membersGoThreeToARowAndARecommendedOneMarksItsRow() {
        // Seven members give rows 1-3, 4-6 and 7. Member 2 is recommended in the middle column,
        // which sets type 1. Member 6 is recommended in the right column, which sets type 2.
        ArrayList<AdapterModeMember> rows = parse(member(1, 0) + "," + member(2, 1) + "," + member(3, 0) + ","
                + member(4, 0) + "," + member(5, 0) + "," + member(6, 1) + "," + member(7, 0)).getListGroup();
        assertEquals("an unfinished last row is kept", 3, rows.size());
        assertEquals("1 2 3", ids(rows.get(0)));
        assertEquals("recommended in the middle column", 1, rows.get(0).getAdapterModeType());
        assertEquals("4 5 6", ids(rows.get(1)));
        assertEquals("recommended at a side", 2, rows.get(1).getAdapterModeType());
        assertEquals("7", rows.get(2).getItemMap().get("memberMode1").getUserBase().getId());
        // An empty member list gives a null row list, not an empty one.
        assertNull("no members, no rows", parse("").getListGroup());
    }

    private static String ids(AdapterModeMember row) {
        return row.getItemMap().get("memberMode1").getUserBase().getId() + " "
                + row.getItemMap().get("memberMode2").getUserBase().getId() + " "
                + row.getItemMap().get("memberMode3").getUserBase().getId();
    }
}
