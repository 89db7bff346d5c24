/*
 * Checks that YYAccountDb keeps one saved login per account. Saving an account again replaces its
 * entry and moves it to the front. getAccountList replies through a callback, so the test catches
 * the list in an AtomicReference and waits on the AppDriver until it is set.
 */
package com.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.AppDriver;
import com.app.model.AccountInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YYAccountDbTest {
    private static AccountInfo account(String account, String password, String time) {
        AccountInfo info = new AccountInfo();
        info.setAccount(account);
        info.setPassword(password);
        info.setTime(time);
        return info;
    }

    @Test
    public void keepsEachAccountOnceAndGivesTheLastSavedFirst() {
        AppDriver app = new AppDriver();
        YYAccountDb accounts = YYAccountDb.getInstance(RuntimeEnvironment.getApplication());
        accounts.saveAccountInfo(account("a1", "p1", "2024-05-01 10:00:00"));
        accounts.saveAccountInfo(account("a2", "p2", "2024-05-01 11:00:00"));
        // a1 is saved a second time with a later time and a new password. The test expects 2
        // entries, with a1 first holding p3 and a2 second.
        accounts.saveAccountInfo(account("a1", "p3", "2024-05-01 12:00:00"));
        AtomicReference<List<AccountInfo>> list = new AtomicReference<>();
        accounts.getAccountList(list::set);
        assertTrue(app.waitUntil(() -> list.get() != null));
        assertEquals(2, list.get().size());
        assertEquals("a1", list.get().get(0).getAccount());
        assertEquals("p3", list.get().get(0).getPassword());
        assertEquals("a2", list.get().get(1).getAccount());
    }
}
