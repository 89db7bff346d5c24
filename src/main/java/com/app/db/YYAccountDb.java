package com.app.db;

import android.content.Context;

import com.app.model.AccountInfo;
import com.yy.core.AsyncTask;
import com.yy.util.LogUtils;
import com.yy.util.db.FinalDb;

import java.util.List;

/**
 * The saved logins of this device, in a database shared by all users.
 */
public class YYAccountDb {

    private static YYAccountDb instance;

    private final FinalDb db;

    private YYAccountDb(Context context) {
        db = FinalDb.create(context, "yy_account.db", LogUtils.DEBUG, 1, null);
    }

    /**
     * Synchronized so concurrent first calls build only one instance. Only the first caller's
     * context is used.
     */
    public static synchronized YYAccountDb getInstance(Context context) {
        if (instance == null) {
            instance = new YYAccountDb(context);
        }
        return instance;
    }

    /**
     * Saves the account, or updates it when it is already saved. Callers stamp the time, so the
     * account saved last comes first in getAccountList.
     */
    public void saveAccountInfo(AccountInfo accountInfo) {
        // The account is the @Id key, so saving the same account again updates that row instead of
        // adding a second.
        db.saveOrUpdate(accountInfo, accountInfo.getAccount(), AccountInfo.class);
    }

    /**
     * The saved accounts, most recently saved first; null if reading fails.
     */
    public void getAccountList(final YouYuanDb.IGetDBCallBack<List<AccountInfo>> listener) {
        new AsyncTask<Void, Void, List<AccountInfo>>() {
            @Override
            protected List<AccountInfo> doInBackground(Void... params) {
                try {
                    // "time desc" sorts the stored text. "yyyy-MM-dd HH:mm:ss" sorts the same way
                    // as the times it holds, so the newest comes first.
                    return db.findAllByWhere(AccountInfo.class, null, "time desc");
                } catch (Exception e) {
                    LogUtils.e(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<AccountInfo> result) {
                // result is null when the read failed, so the listener must handle null.
                listener.callBack(result);
            }
        }.execute();
    }

    /**
     * Adds nothing to YouYuanDb.IGetDBCallBack; either type works for getAccountList.
     */
    public interface IGetDBCallBack<T> extends YouYuanDb.IGetDBCallBack<T> {
    }

}
