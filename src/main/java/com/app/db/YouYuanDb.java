/*
 * Wraps one per-user FinalDb SQLite database that caches chat message boxes, chat messages, reply
 * notices, header menu entries, task progress and string settings. One YouYuanDb is held in a
 * static field and the FinalDb handle in another. Both are replaced when clearDbInstance drops the
 * instance and getInstance rebuilds it for whoever is then logged in. Most public methods run
 * their query or write in an AsyncTask or a bare Thread and pass results to the listener
 * interfaces declared at the end, while synchronous helpers such as saveMessageBox, filterMsg,
 * getConfig and getMsgBoxTotalCount do the actual work. Message-box reads, counts and filters are
 * scoped to the current user through the ownedUid column, and settings live as key/value DBCfg
 * rows.
 */
package com.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.app.YYApplication;
import com.app.constants.ConfigConstants;
import com.app.model.Message;
import com.app.model.MsgBox;
import com.app.model.NewReplyMsg;
import com.app.model.PushMsg;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.db.DBCfg;
import com.app.model.db.DBHeadMenu;
import com.app.model.db.DBTask;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.core.AsyncTask;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.db.FinalDb;
import com.yy.util.db.sqlite.DbModel;
import com.yy.util.db.table.TableInfo;
import com.yy.util.file.FileConstants;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class YouYuanDb {

	/**
	 * Setting key whose value is the text "true" or "false"; written by setInitMsgBox and read by
	 * isInitMsgBox.
	 */
	private static final String KEY_INIT_MSGBOX = "isInitMsgBox";

	/**
	 * Prefix for a per-member setting that holds the last message id; the member id is appended,
	 * so member 42 gives the key "lastMsgId_42".
	 */
	private static final String KEY_LAST_MSGID = "lastMsgId_";

	/**
	 * Setting key for the login time string, which also serves as the primary key of the DBTask
	 * row.
	 */
	private static final String KEY_LOGIN_TIME = "loginTime";

	/**
	 * Static, so every constructor call replaces the handle used by all instances and by the
	 * static clearDbInstance.
	 */
	private static FinalDb db;

	private static YouYuanDb instance;

	// 数据库名称
	private String dbName = "";

	/**
	 * Schema version passed to FinalDb.create together with dbUpdateListener, whose onUpgrade
	 * receives the old and new versions.
	 */
	private int version = 50020800;

	/**
	 * Synchronized on the class, as is the no-argument overload, so concurrent first calls create
	 * only one instance; the context matters only on that first call.
	 */
	public static synchronized YouYuanDb getInstance(Context context) {
		if (instance == null) {
			instance = new YouYuanDb(context);
		}
		return instance;
	}

	public static synchronized YouYuanDb getInstance() {
		if (instance == null) {
			instance = new YouYuanDb(YYApplication.getInstance());
		}
		return instance;
	}

	/**
	 * Releases the DAO cache registered under the current database name and drops the singleton,
	 * so the next getInstance opens the database named for whichever user id is then current. It
	 * goes through getInstance first, so when no instance exists one is created and then
	 * discarded; any exception is printed and swallowed.
	 */
	public static void clearDbInstance() {
		try {
			YouYuanDb yydDb = getInstance();
			db.clearDaoMap(instance.dbName);
			yydDb.dbName = null;
			instance = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Upgrades discard data instead of migrating it: every table listed in sqlite_master except
	 * SQLite's own sqlite_sequence is dropped, so cached messages, boxes and settings from the old
	 * schema are lost on a version change.
	 */
	private FinalDb.DbUpdateListener dbUpdateListener = new FinalDb.DbUpdateListener() {

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (LogUtils.DEBUG) {
				LogUtils.e("onUpgrade oldVersion " + oldVersion
						+ ", newVersion " + newVersion);
			}
			// 直接删除所有的表
			Cursor cursor = null;
			try {
				if (db != null) {
					cursor = db
							.rawQuery(
									"SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'",
									null);
				}
				if (cursor != null) {
					while (cursor.moveToNext()) {
						if (db != null) {
							db.execSQL("DROP TABLE " + cursor.getString(0));
						}
					}
				}
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Picks the database name in priority order: the stored preference user id, then the id of the
	 * application's current user when that is non-empty, then ConfigConstants.umsAppName if the
	 * name is still empty. The file is that name plus ".db", which gives each account its own
	 * database.
	 */
	public YouYuanDb(Context context) {
		dbName = createDbName(context, YYPreferences.getInstance()
				.getUserId());
		if (LogUtils.DEBUG) {
			LogUtils.v("数据库名称：getCurrentMemberId  " + dbName);
		}
		YYApplication application = YYApplication.getInstance();
		if (application != null) {
			User member = application.getCurrentUser();
			if (member != null && !StringUtils.isEmpty(member.getId())) {
				dbName = createDbName(context, member.getId());
				if (LogUtils.DEBUG) {
					LogUtils.v("数据库名称：getCurrentMember id  " + dbName);
				}
			}
		}
		if (StringUtils.isEmpty(dbName)) {
			dbName = ConfigConstants.umsAppName;
		}
		// External storage under FileConstants.RESOURCE_DIRECTORY is used when configured or when
		// Tools reports internal memory full; otherwise FinalDb is given only the bare file name.
		if (ConfigConstants.IS_DB_TO_SDCARD
				|| Tools.isInternalMemoryFull(context, false)) {
			// 数据库存放在sd卡上
			db = FinalDb.create(
					context,
					Environment.getExternalStorageDirectory().getPath()
							+ FileConstants.RESOURCE_DIRECTORY, dbName + ".db",
					true, version, dbUpdateListener);
		} else {
			// 数据库存放在内存上
			db = FinalDb.create(context, dbName + ".db",
					LogUtils.DEBUG, version, dbUpdateListener);
		}
		if (LogUtils.DEBUG) {
			LogUtils.d("isInternalMemoryFull YouYuanDb db path "
					+ db.getPath());
		}
	}

	/**
	 * Plain concatenation with no separator: package "com.example" and uid "1001" give
	 * "com.example1001".
	 */
	private String createDbName(Context context, String uid) {
		String packageName = context.getPackageName();
		return packageName + uid;
	}

	// 转义单引号，防止SQL注入
	private static String escapeSql(String value) {
		// Doubling each quote keeps a value inside the '%s' literals that the queries below wrap
		// around it, so O'Neil becomes O''Neil. Null stays null, which String.format renders as
		// the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Read from preferences on every call, so queries follow a user switch even while the same
	 * singleton is still in use.
	 */
	public String getCurrentUserId() {
		return YYPreferences.getInstance().getUserId();
	}

	public void saveMessageBoxAsync(List<MsgBox> listMessageBox) {
		saveMessageBoxAsync(listMessageBox, null);
	}

	/**
	 * Runs saveMessageBox in the background; the optional listener fires from onPostExecute once
	 * every box has been processed.
	 */
	public void saveMessageBoxAsync(final List<MsgBox> listMessageBox,
			final ISaveOkListener listener) {
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Void doInBackground(Void... params) {
				saveMessageBox(listMessageBox);
				return null;
			}

			protected void onPostExecute(Object result) {
				if (listener != null) {
					listener.onSaveOk();
				}
			}
		}.execute();
	}

	/**
	 * Writes each box that has a UserBase and belongs to the current user, keyed by the member's
	 * id, so one row per chat partner is kept and later saves replace it. Null boxes, boxes
	 * without a UserBase and boxes with a different ownedUid are skipped; the list itself must not
	 * be null.
	 */
	public void saveMessageBox(final List<MsgBox> listMessageBox) {
		String currentUid = getCurrentUserId();
		for (MsgBox messageBox : listMessageBox) {
			if (messageBox != null) {
				UserBase member = messageBox.getUserBase();
				if (member != null) {
					String ownedUid = messageBox.getOwnedUid();
					// Boxes for another account are logged and skipped, so this user's table holds
					// only rows whose ownedUid is the current user.
					if (!currentUid.equals(ownedUid)) {
						if (LogUtils.DEBUG) {
							LogUtils.w("saveMessageBox 消息OwnedUid=" + ownedUid
									+ ",不是属于当前登录用户currentUid=" + currentUid);
						}
						continue;
					}
					String uid = member.getId();
					String time = messageBox.getTime();
					// Time is normalised to "yyyy-MM-dd HH:mm", and a missing time becomes the
					// current time; this fixed, year-first format is what lets deleteByTime
					// compare times as text.
					if (StringUtils.isEmpty(time)) {
						time = DateUtils
								.getNowDateFormat("yyyy-MM-dd HH:mm");
					} else {
						time = DateUtils.getDateFormat(time,
								"yyyy-MM-dd HH:mm");
					}
					// 该条消息的创建时间
					messageBox.setTime(time);
					// 关联的用户ID
					messageBox.setUid(uid);
					// The UserBase is stored as JSON in userJson because the list readers rebuild
					// it from that column; if serialisation throws, userJson is left unchanged but
					// the box is still saved.
					try {
						Gson gson = new Gson();
						String userJson = gson.toJson(member,
								new TypeToken<Object>() {
								}.getType());
						messageBox.setUserJson(userJson);
					} catch (Exception e) {
						e.printStackTrace();
					}
					db.saveOrUpdate(messageBox, uid, MsgBox.class);
				}
			}
		}
		// The init flag is set whenever a non-empty list is passed, even if every box in it was
		// skipped; saveConfig writes it on a separate thread.
		if (listMessageBox.size() > 0) {
			if (!isInitMsgBox()) {
				setInitMsgBox(true);
			}
		}
	}

	/**
	 * Turns a box into a Message: msgType 1 when it has text, 2 when it has only an audio URL, and
	 * null when it has neither. A box with msg "hi" gets type 1 even if an audio URL is also set.
	 */
	private static Message msgBoxConvertMessage(MsgBox messageBox) {
		Message message = null;
		if (messageBox != null) {
			message = new Message();
			String msg = messageBox.getMsg();
			message.setContent(msg);
			message.setAudioTime(messageBox.getAudioTime());
			message.setAudioUrl(messageBox.getAudioUrl());
			String time = messageBox.getTime();
			time = DateUtils.getDateFormat(time, "yyyy-MM-dd HH:mm");
			message.setCreateDate(time);
			UserBase member = messageBox.getUserBase();
			if (member != null) {
				message.setUid(member.getId());
			}
			if (StringUtils.isEmpty(message.getContent())) {
				if (StringUtils.isEmpty(message.getAudioUrl())) {
					message = null;
				} else {
					message.setMsgType(2);
				}
			} else {
				message.setMsgType(1);
			}
		}
		return message;
	}

	/**
	 * Deletes, in the background, every message flagged isLocationText=1; getUserMsgList and
	 * getAllsgCount already leave those rows out.
	 */
	public void clearLoaclMessage() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					db.deleteByWhere(Message.class, "isLocationText=1");
				} catch (Exception e) {
					LogUtils.e(e);
				}
				return null;
			}

			protected void onPostExecute(Void result) {

			}
		}.execute();
	}

	public void saveMessage(final Message message) {
		saveMessage(message, null);
	}

	/**
	 * Works on a clone, so the caller's object keeps its sendType. If cloning throws or returns
	 * null, the original is changed and saved instead. The row is keyed by the message id.
	 */
	public void saveMessage(final Message message, final ISaveOkListener listener) {
		// A null message skips the write, but the listener still fires.
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Void doInBackground(Void... params) {
				if (message != null) {
					Message tempMsg = null;
					try {
						tempMsg = message.clone();
					} catch (Exception e) {
						tempMsg = message;
					}
					if (tempMsg == null) {
						tempMsg = message;
					}
					// SEND_SUCCESS is always written to the stored copy.
					tempMsg.setSendType(Message.SEND_SUCCESS);
					db.saveOrUpdate(tempMsg, tempMsg.getId(), Message.class);
				}
				return null;
			}

			protected void onPostExecute(Object result) {
				if (listener != null) {
					listener.onSaveOk();
				}
			}
		}.execute();
	}

	/**
	 * Stores a fetched batch for one chat partner. It records lastMsgId under KEY_LAST_MSGID plus
	 * the member id, stamps each message with that member id so getUserMsgList finds it, and
	 * upserts each message by its id. A null member does nothing and never calls the listener; an
	 * empty or null list writes neither messages nor lastMsgId, but the listener still fires.
	 */
	public void saveMsg(final UserBase member, final String lastMsgId,
			final ArrayList<Message> listMessage,
			final ISaveOkListener listener) {
		if (member != null) {
			new AsyncTask<Void, Void, Object>() {
				@Override
				protected Void doInBackground(Void... params) {
					if (listMessage != null && listMessage.size() > 0) {
						String memberId = member.getId();
						saveConfig(KEY_LAST_MSGID + memberId, lastMsgId);
						for (Message message : listMessage) {
							if (message == null) {
								continue;
							}
							message.setUid(memberId);
							db.saveOrUpdate(message, message.getId(), Message.class);
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					if (listener != null) {
						listener.onSaveOk();
					}
				}
			}.execute();
		}
	}

	/**
	 * Returns one page of a partner's history in ascending time order, leaving out isLocationText
	 * rows. The inner query takes the newest rows first: page 2 with pageCount 20 skips 20 and
	 * keeps the next 20, which the outer query then sorts oldest first. Any exception yields null,
	 * and the listener must not be null.
	 */
	public void getUserMsgList(final String memberId, final int page,
			final int pageCount, final IGetDBCallBack<List<Message>> listener) {
		new AsyncTask<Void, Void, List<Message>>() {
			@Override
			protected List<Message> doInBackground(Void... params) {
				List<Message> list = null;
				try {
					list = db
							.findAllBySql(
									Message.class,
									String.format(
											"SELECT * FROM (SELECT * FROM "
													+ TableInfo
															.get(Message.class)
															.getTableName()
													+ " WHERE uid='%s' and isLocationText!=1 ORDER BY createDate desc limit %d,%d) ORDER BY createDate",
											escapeSql(memberId), (page - 1) * pageCount,
											pageCount));
					
					if (LogUtils.DEBUG) {
						LogUtils.e("getUserMsgList获取会员：" + memberId
								+ "的聊天记录list size "
								+ (list != null ? list.size() : 0));
					}
				} catch (Exception e) {
					e.printStackTrace();
					list = null;
				}
				return list;
			}

			protected void onPostExecute(List<Message> result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * Updates a stored message's send state on a new thread. If the row is missing, it waits two
	 * seconds and looks once more, which covers a saveMessage still running in its own background
	 * task; if the row is still missing, nothing is written.
	 */
	public void setMsgSendType(final String msgId, final int sendType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = db.findById(msgId, Message.class);
				if (LogUtils.DEBUG) {
					LogUtils.e("更新数据库消息发送状态setSendType " + message
							+ ", msgId " + msgId + ", sendType " + sendType);
				}
				if (message == null) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					message = db.findById(msgId, Message.class);
				}
				if (message != null) {
					message.setSendType(sendType);
					db.update(message);
				}
			}
		}).start();
	}

	/**
	 * Each counter below wraps getMsgBoxTotalCount in an AsyncTask with a fixed filter; this one
	 * counts unread type 2 boxes, the same subset that filterUnreadMsgBox type 1 marks read.
	 */
	public void getSayHelloMsgUnreadCount(
			final IGetDBCallBack<Integer> listener) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return getMsgBoxTotalCount("isRead=0 and type=2");
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (listener != null) {
					listener.callBack(result);
				}
			}
		}.execute();
	}

	/**
	 * Unread boxes flagged noHeadImg; this flag and the diffProvinces, noConformAge and
	 * noVerifyIdentity flags below match filterUnreadMsgBox types 2 to 5.
	 */
	public void getNotImgMsgUnreadCount(final IGetDBCallBack<Integer> listener) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return getMsgBoxTotalCount("noHeadImg=1 and isRead=0");
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (listener != null) {
					listener.callBack(result);
				}
			}
		}.execute();
	}

	public void getDiffProvincesMsgUnreadCount(
			final IGetDBCallBack<Integer> listener) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return getMsgBoxTotalCount("diffProvinces=1 and isRead=0");
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (listener != null) {
					listener.callBack(result);
				}
			}
		}.execute();
	}

	public void getNoConformAgeMsgUnreadCount(
			final IGetDBCallBack<Integer> listener) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return getMsgBoxTotalCount("noConformAge=1 and isRead=0");
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (listener != null) {
					listener.callBack(result);
				}
			}
		}.execute();
	}

	public void getNoVerifyIdentityMsgUnreadCount(
			final IGetDBCallBack<Integer> listener) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return getMsgBoxTotalCount("noVerifyIdentity=1 and isRead=0");
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (listener != null) {
					listener.callBack(result);
				}
			}
		}.execute();
	}

	/**
	 * Counts type 2 boxes whether read or not; the two ordinary counters below use type!=2
	 * instead.
	 */
	public void getAllSayHelloMsgCount(final IGetDBCallBack<Integer> listener) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return getMsgBoxTotalCount("type=2");
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (listener != null) {
					listener.callBack(result);
				}
			}
		}.execute();
	}

	public void getOrdinaryMsgUnreadCount(final IGetDBCallBack<Integer> listener) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return getMsgBoxTotalCount("isRead=0 and type!=2");
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (listener != null) {
					listener.callBack(result);
				}
			}
		}.execute();
	}

	public void getOrdinaryMsgCount(final IGetDBCallBack<Integer> listener) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return getMsgBoxTotalCount("type!=2");
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (listener != null) {
					listener.callBack(result);
				}
			}
		}.execute();
	}

	/**
	 * Unlike the counters above, this one calls the listener without a null check, so a listener
	 * is required.
	 */
	public void getAllUnreadMsgBoxCount(final IGetDBCallBack<Integer> listener) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return getMsgBoxTotalCount("isRead=0");
			}

			@Override
			protected void onPostExecute(Integer result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * 获取消息箱的总消息数
	 * 
	 * @param where
	 * @return
	 */
	private int getMsgBoxTotalCount(String where) {
		// Returns 0 when no model comes back or the query throws, since the exception is
		// swallowed. For where "isRead=0 and type=2", the SQL reads: select count(*) from the
		// MsgBox table where ownedUid='uid' and isRead=0 and type=2.
		int msgCount = 0;
		try {
			String currentUid = getCurrentUserId();
			DbModel dbm = db.findDbModelBySQL(String.format(
					"select count(*) from "
							+ TableInfo.get(MsgBox.class).getTableName()
							+ " where ownedUid='%s' and %s", escapeSql(currentUid), where));
			if (dbm != null) {
				msgCount = dbm.getInt("count(*)");
			}
		} catch (Exception e) {
		}
		return msgCount;
	}

	/**
	 * Lists the current user's type 2 boxes with unread (isRead 0) before read and newest first
	 * within each group, then applies the page window, so page 1 with pageCount 15 takes rows 0 to
	 * 14. Each box gets its UserBase rebuilt from userJson. An empty page, like an exception,
	 * reaches the listener as null, not as an empty list.
	 */
	public void getAllSayHelloMsgList(final int page,
			final int pageCount, final IGetDBCallBack<List<MsgBox>> listener) {
		// The user id is captured when the method is called, not when the background task runs.
		final String currentUid = getCurrentUserId();
		new AsyncTask<Void, Void, List<MsgBox>>() {
			@Override
			protected List<MsgBox> doInBackground(Void... params) {
				try {
					List<MsgBox> list = db
							.findAllBySql(
									MsgBox.class,
									String.format(
											"SELECT * FROM (SELECT * FROM "
													+ TableInfo
															.get(MsgBox.class)
															.getTableName()
													+ " WHERE type=2 and ownedUid='%s' ORDER BY isRead, time desc) limit %d,%d",
											escapeSql(currentUid), (page - 1) * pageCount,
											pageCount));
					if (list != null && list.size() > 0) {
						Gson gson = new Gson();
						for (MsgBox msgbox : list) {
							String userJson = msgbox.getUserJson();
							if (!StringUtils.isEmpty(userJson)) {
								UserBase member = gson.fromJson(userJson,
										UserBase.class);
								msgbox.setUserBase(member);
							}
						}
						return list;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(List<MsgBox> result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * Same as getAllSayHelloMsgList, but for boxes whose type is not 2.
	 */
	public void getAllOrdinaryMsgList(final int page,
			final int pageCount, final IGetDBCallBack<List<MsgBox>> listener) {
		final String currentUid = getCurrentUserId();
		new AsyncTask<Void, Void, List<MsgBox>>() {
			@Override
			protected List<MsgBox> doInBackground(Void... params) {
				try {
					List<MsgBox> list = db
							.findAllBySql(
									MsgBox.class,
									String.format(
											"SELECT * FROM (SELECT * FROM "
													+ TableInfo
															.get(MsgBox.class)
															.getTableName()
													+ " WHERE type!=2 and ownedUid='%s' ORDER BY isRead, time desc) limit %d,%d",
											escapeSql(currentUid), (page - 1) * pageCount,
											pageCount));
					if (list != null && list.size() > 0) {
						Gson gson = new Gson();
						for (MsgBox msgbox : list) {
							String userJson = msgbox.getUserJson();
							if (!StringUtils.isEmpty(userJson)) {
								UserBase member = gson.fromJson(userJson,
										UserBase.class);
								msgbox.setUserBase(member);
							}
						}
						return list;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(List<MsgBox> result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * Same paging and UserBase rebuilding with no type filter, covering all of the current user's
	 * boxes.
	 */
	public void getAllMsgBoxList(final int page,
			final int pageCount, final IGetDBCallBack<List<MsgBox>> listener) {
		final String currentUid = getCurrentUserId();
		new AsyncTask<Void, Void, List<MsgBox>>() {
			@Override
			protected List<MsgBox> doInBackground(Void... params) {
				try {
					List<MsgBox> list = db
							.findAllBySql(
									MsgBox.class,
									String.format(
											"SELECT * FROM (SELECT * FROM "
													+ TableInfo
															.get(MsgBox.class)
															.getTableName()
													+ " WHERE ownedUid='%s' ORDER BY isRead, time desc) limit %d,%d",
											escapeSql(currentUid), (page - 1) * pageCount,
											pageCount));
					if (list != null && list.size() > 0) {
						Gson gson = new Gson();
						for (MsgBox msgbox : list) {
							String userJson = msgbox.getUserJson();
							if (!StringUtils.isEmpty(userJson)) {
								UserBase member = gson.fromJson(userJson,
										UserBase.class);
								msgbox.setUserBase(member);
							}
						}
						return list;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(List<MsgBox> result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * Unfiltered count of the current user's boxes; 0 on error or when no model comes back.
	 */
	public void getMsgBoxTotalCount(final IGetDBCallBack<Integer> listener) {
		final String currentUid = getCurrentUserId();
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				try {
					DbModel dbm = db
							.findDbModelBySQL(String.format(
									"select count(*) from "
											+ TableInfo.get(MsgBox.class)
													.getTableName()
											+ " where ownedUid='%s'",
									escapeSql(currentUid)));
					if (dbm != null) {
						return dbm.getInt("count(*)");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * Boxes are stored under the partner's member id, so this returns that same id when a box
	 * exists and null otherwise, which makes it an existence check.
	 */
	public void getMsgBoxId(final String memberId,
			final IGetDBCallBack<String> listener) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					MsgBox msgBox = db.findById(memberId, MsgBox.class);
					if (msgBox != null) {
						return msgBox.getId();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * Each private filter below marks one subset of unread boxes read through filterMsg and
	 * reports how many matched; an exception reports 0.
	 */
	private void sayHelloMsgFilter(final IFilterOkListener listener) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				Integer filterCout = 0;
				try {
					filterCout = filterMsg("type=2 and isRead=0");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return filterCout;
			}

			protected void onPostExecute(Integer filterCout) {
				if (listener != null) {
					listener.onFilterOk(filterCout);
				}
			}
		}.execute();
	}

	private void noHeadImgMsgFilter(final IFilterOkListener listener) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				Integer filterCout = 0;
				try {
					filterCout = filterMsg("noHeadImg=1 and isRead=0");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return filterCout;
			}

			protected void onPostExecute(Integer filterCout) {
				if (listener != null) {
					listener.onFilterOk(filterCout);
				}
			}
		}.execute();
	}

	private void diffProvincesMsgFilter(final IFilterOkListener listener) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				Integer filterCout = 0;
				try {
					filterCout = filterMsg("diffProvinces=1 and isRead=0");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return filterCout;
			}

			protected void onPostExecute(Integer filterCout) {
				if (listener != null) {
					listener.onFilterOk(filterCout);
				}
			}
		}.execute();
	}

	private void noConformAgeMsgFilter(final IFilterOkListener listener) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				Integer filterCout = 0;
				try {
					filterCout = filterMsg("noConformAge=1 and isRead=0");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return filterCout;
			}

			protected void onPostExecute(Integer filterCout) {
				if (listener != null) {
					listener.onFilterOk(filterCout);
				}
			}
		}.execute();
	}

	private void noVerifyIdentityMsgFilter(final IFilterOkListener listener) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				Integer filterCout = 0;
				try {
					filterCout = filterMsg("noVerifyIdentity=1 and isRead=0");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return filterCout;
			}

			protected void onPostExecute(Integer filterCout) {
				if (listener != null) {
					listener.onFilterOk(filterCout);
				}
			}
		}.execute();
	}

	private void allUnreadMsgBoxFilter(final IFilterOkListener listener) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				Integer filterCout = 0;
				try {
					filterCout = filterMsg("isRead=0");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return filterCout;
			}

			protected void onPostExecute(Integer filterCout) {
				if (listener != null) {
					listener.onFilterOk(filterCout);
				}
			}
		}.execute();
	}

	/**
	 * Maps a filter type to its subset: 1 unread type 2, 2 no head image, 3 different province, 4
	 * age mismatch, 5 identity not verified, 6 all unread. Any other value shows a toast, runs no
	 * filter and never calls the listener.
	 */
	public void filterUnreadMsgBox(int type, final IFilterOkListener listener) {
		switch (type) {
		case 1:
			sayHelloMsgFilter(listener);
			break;
		case 2:
			noHeadImgMsgFilter(listener);
			break;
		case 3:
			diffProvincesMsgFilter(listener);
			break;
		case 4:
			noConformAgeMsgFilter(listener);
			break;
		case 5:
			noVerifyIdentityMsgFilter(listener);
			break;
		case 6:
			allUnreadMsgBoxFilter(listener);
			break;
		default:
			Tools.showToast("无效type：" + type);
			break;
		}
	}

	/**
	 * 过滤消息
	 * 
	 * @param where
	 * @return
	 */
	private int filterMsg(String where) {
		// Loads the current user's matching boxes, sets isRead to 1 and writes them back through
		// saveMessageBox, returning how many matched. The UserBase is rebuilt first because
		// saveMessageBox skips boxes without one, so a box whose UserBase stays null is counted
		// but not rewritten. Three unread type 2 boxes give a result of 3 and end up read.
		int size = 0;
		String currentUid = getCurrentUserId();
		List<MsgBox> list = db.findAllByWhere(MsgBox.class, String.format(
				"ownedUid='%s' and %s", escapeSql(currentUid), where));
		Gson gson = new Gson();
		if (list != null && list.size() > 0) {
			for (MsgBox msgbox : list) {
				msgbox.setIsRead(1);// 设置为已读
				String userJson = msgbox.getUserJson();
				if (!StringUtils.isEmpty(userJson)) {
					UserBase member = gson.fromJson(userJson, UserBase.class);
					msgbox.setUserBase(member);
				}
			}
			saveMessageBox(list);
			size = list.size();
		}
		return size;
	}

	/**
	 * 删除三十天之前的私信数据。
	 */
	public void deleteOldMails() {
		// The cutoff string comes from DateUtils.getNowDate(-30); after that, boxes owned by other
		// users are purged on a background task.
		String mouth = DateUtils.getNowDate(-30);
		deleteByTime(mouth);
		delErrorMsgBoxData();// 删除错误的消息箱记录
	}

	/**
	 * 根据时间删除消息
	 * 
	 * @param time
	 */
	private void deleteByTime(String time) {
		// A text comparison, so dates order correctly only while stored times keep the
		// zero-padded, year-first format that saveMessageBox writes.
		db.deleteByWhere(MsgBox.class, "time<'" + escapeSql(time) + "'");
	}

	/**
	 * 判断消息箱是否 初始化过
	 * 
	 * @param listener
	 */
	public void isInitMsgBox(final IGetDBCallBack<Boolean> listener) {
		// Reads the flag in the background and reports false on error; the listener must not be
		// null.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				Boolean isInitMsgBox = false;
				try {
					isInitMsgBox = isInitMsgBox();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return isInitMsgBox;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * 判断消息箱是否 初始化过，同步方法
	 * 
	 * @return
	 */
	public boolean isInitMsgBox() {
		// Boolean.valueOf accepts only "true", in any letter case; any other stored text, or none,
		// means not initialised.
		String isDelete = getConfig(KEY_INIT_MSGBOX);
		return StringUtils.isEmpty(isDelete) ? false : Boolean
				.valueOf(isDelete);
	}

	public void setInitMsgBox(boolean isInit) {
		saveConfig(KEY_INIT_MSGBOX, String.valueOf(isInit));
	}

	/**
	 * Clears msgTail on every message with this uid and msgType 5, on a new thread with no
	 * completion signal.
	 */
	public void closeBottleMsgTail(final String mid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				db.updateExecSQL(String.format(
						"UPDATE %s set msgTail='' WHERE uid='%s' and msgType=%s",
						TableInfo.get(Message.class).getTableName(), escapeSql(mid),
						5));
			}
		}).start();
	}

	/**
	 * Marks the partner's box read on a new thread, with the same single two-second retry as
	 * setMsgSendType when the box has not been stored yet.
	 */
	public void setRead(final String memberId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MsgBox box = db.findById(memberId, MsgBox.class);
				if (LogUtils.DEBUG) {
					LogUtils.e("更新数据库消息状态setRead " + box + ", memberId "
							+ memberId);
				}
				if (box == null) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					box = db.findById(memberId, MsgBox.class);
				}
				if (box != null) {
					box.setIsRead(1);
					db.update(box);
				}
			}
		}).start();
	}

	/**
	 * There is no retry here, so if the box does not exist yet the flag is never set.
	 */
	public void setShowMsgGuide(final String memberId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MsgBox box = db.findById(memberId, MsgBox.class);
				if (LogUtils.DEBUG) {
					LogUtils.e("更新数据库消息状态setShowMsgGuide " + box
							+ ", memberId " + memberId);
				}
				if (box != null) {
					box.setIsShowMsgGuide(1);
					db.update(box);
				}
			}
		}).start();
	}
	
	/**
	 * Counts a partner's stored messages, leaving out isLocationText rows. The result is 0 when no
	 * model comes back but null if the query throws, so the callback must accept null.
	 */
	public void getAllsgCount(final String memberId,
			final IGetDBCallBack<Integer> listener) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				Integer size = null;
				try {
					DbModel dbm = db
							.findDbModelBySQL(String.format(
									"select count(*) from "
											+ TableInfo.get(Message.class)
													.getTableName() + " WHERE uid='%s' and isLocationText!=1 ",
									escapeSql(memberId)));
					size = dbm != null ? dbm.getInt("count(*)") : 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return size;
			}

			protected void onPostExecute(Integer result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * Returns the id that saveMsg stored for this member, an empty string when none is stored, or
	 * null if reading throws.
	 */
	public void getLastMsgId(final String memberId,
			final IGetDBCallBack<String> listener) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String lastMsgId = null;
				try {
					lastMsgId = getConfig(KEY_LAST_MSGID + memberId);
					if (StringUtils.isEmpty(lastMsgId)) {
						lastMsgId = "";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return lastMsgId;
			}

			protected void onPostExecute(String result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * Saves only when a login time has been recorded; otherwise the task is dropped without
	 * notice.
	 */
	public void saveTaskState(DBTask task) {
		String loginTime = getConfig(KEY_LOGIN_TIME);
		if (!StringUtils.isEmpty(loginTime)) {
			saveTaskState(task, loginTime);
		}
	}

	/**
	 * 保存任务完成情况
	 * 
	 * @param task
	 * @param loginTime
	 */
	public void saveTaskState(final DBTask task, final String loginTime) {
		// Keyed by the login time, so each login session keeps one DBTask row that later saves in
		// the same session replace.
		if (task != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					db.saveOrUpdate(task, loginTime, DBTask.class);
				}
			}).start();
		}
	}

	/**
	 * Async form of getTaskState; the listener gets null when no login time is stored or no row
	 * matches.
	 */
	public void getTaskStateAsync(final IGetDBCallBack<DBTask> listener) {
		new AsyncTask<Void, Void, DBTask>() {
			@Override
			protected DBTask doInBackground(Void... params) {
				DBTask task = null;
				try {
					String loginTime = getConfig(KEY_LOGIN_TIME);
					if (!StringUtils.isEmpty(loginTime)) {
						task = db.findById(loginTime, DBTask.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return task;
			}

			protected void onPostExecute(DBTask result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * Runs the same lookup on the calling thread; it returns null when no login time is stored, no
	 * row matches or the lookup throws.
	 */
	public DBTask getTaskState() {
		DBTask task = null;
		try {
			String loginTime = getConfig(KEY_LOGIN_TIME);
			if (!StringUtils.isEmpty(loginTime)) {
				task = db.findById(loginTime, DBTask.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return task;
	}

	/**
	 * Passes an empty string when no login time is stored, or null if reading throws.
	 */
	public void getLoginTime(final IGetDBCallBack<String> listener) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String loginTime = null;
				try {
					loginTime = getConfig(KEY_LOGIN_TIME);
					if (StringUtils.isEmpty(loginTime)) {
						loginTime = "";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return loginTime;
			}

			protected void onPostExecute(String result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * Written on a background thread by saveConfig, so an immediate getTaskState may still see the
	 * previous value; a null login time is ignored.
	 */
	public void setLoginTime(String loginTime) {
		saveConfig(KEY_LOGIN_TIME, loginTime);
	}

	/**
	 * 删除数据库中的任务完成情况记录
	 */
	public void clearTaskState() {
		// Removes every DBTask row synchronously on the calling thread.
		db.deleteAll(DBTask.class);
	}

	/**
	 * Upserts a key/value row on a new thread and returns at once. Null values are ignored, so a
	 * key can be overwritten here but never cleared. Two quick writes to one key run on separate
	 * threads with no ordering between them.
	 */
	private void saveConfig(final String k, final String v) {
		if (v != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					DBCfg config = new DBCfg(k, v);
					db.saveOrUpdate(config, config.getKey(), DBCfg.class);
				}
			}).start();
		}
	}

	/**
	 * Synchronous lookup by key; null when the key was never saved.
	 */
	private String getConfig(String k) {
		String v = null;
		DBCfg config = db.findById(k, DBCfg.class);
		if (config != null) {
			v = config.getValue();
		}
		return v;
	}

	// 保存全部新消息列表回复
	public void saveNewReplyMsg(final NewReplyMsg newReplyMsg,
			final ISaveOkListener listener) {
		// A null reply skips everything, including the listener.
		if (newReplyMsg != null) {
			new AsyncTask<Void, Void, Object>() {
				@Override
				protected Void doInBackground(Void... params) {
					saveNewReplyMsg(newReplyMsg);
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					if (listener != null) {
						listener.onSaveOk();
					}
				}
			}.execute();
		}
	}

	/**
	 * 保存全部新消息列表回复
	 * 
	 * @param newReplyMsg
	 */
	public void saveNewReplyMsg(final NewReplyMsg newReplyMsg) {
		// The reply is saved even without a UserBase, leaving its uid and userJson as they were;
		// the row is keyed by the reply's own id.
		if (newReplyMsg != null) {
			UserBase member = newReplyMsg.getUserBase();
			if (member != null) {
				newReplyMsg.setUid(member.getId());// 关联的用户ID
				// 把UserBase对象转成json
				try {
					Gson gson = new Gson();
					String userJson = gson.toJson(member,
							new TypeToken<Object>() {
							}.getType());
					newReplyMsg.setUserJson(userJson);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			db.saveOrUpdate(newReplyMsg, newReplyMsg.getId(),
					NewReplyMsg.class);
		}
	}

	/**
	 * 分页获取新消息列表回复内容
	 * 
	 * @param page
	 * @param pageCount
	 * @param listener
	 */
	public void getNewReplyMsgList(final int page, final int pageCount,
			final IGetDBCallBack<List<NewReplyMsg>> listener) {
		// Pages through replies with isNewMsg=0, newest first: page 2 with pageCount 10 reads 10
		// rows from offset 10. UserBase objects are rebuilt from userJson, and an empty page or an
		// error gives null.
		new AsyncTask<Void, Void, List<NewReplyMsg>>() {
			@Override
			protected List<NewReplyMsg> doInBackground(Void... params) {
				try {
					List<NewReplyMsg> list = db
							.findAllBySql(
									NewReplyMsg.class,
									String.format(
											"SELECT * FROM (SELECT * FROM "
													+ TableInfo
															.get(NewReplyMsg.class)
															.getTableName()
													+ " where isNewMsg=0 ORDER BY time desc limit %d, %d) ORDER BY time desc",
											(page - 1) * pageCount, pageCount));
					if (list != null && list.size() > 0) {
						Gson gson = new Gson();
						for (NewReplyMsg replyMsg : list) {
							String userJson = replyMsg.getUserJson();
							if (!StringUtils.isEmpty(userJson)) {
								UserBase member = gson.fromJson(userJson,
										UserBase.class);
								replyMsg.setUserBase(member);
							}
						}
						return list;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(List<NewReplyMsg> result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * 获取全部新消息列表回复
	 * 
	 * @param listener
	 */
	public void getNewReplyMsgList(final IGetDBCallBack<List<NewReplyMsg>> listener) {
		// Returns every reply still flagged isNewMsg=1, newest first, with UserBase rebuilt; null
		// when there are none.
		new AsyncTask<Void, Void, List<NewReplyMsg>>() {
			@Override
			protected List<NewReplyMsg> doInBackground(Void... params) {
				try {
					List<NewReplyMsg> list = db.findAllByWhere(NewReplyMsg.class, "isNewMsg=1",
							"time desc");
					if (list != null && list.size() > 0) {
						Gson gson = new Gson();
						for (NewReplyMsg replyMsg : list) {
							String userJson = replyMsg.getUserJson();
							if (!StringUtils.isEmpty(userJson)) {
								UserBase member = gson.fromJson(userJson,
										UserBase.class);
								replyMsg.setUserBase(member);
							}
						}
						return list;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(List<NewReplyMsg> result) {
				listener.callBack(result);
			}
		}.execute();
	}
	
	/**
	 * 获取新消息未读数和用户数
	 * 
	 * @param listener
	 */
	public void getNewReplyMsgCount(final IGetDBCallBack<int[]> listener) {
		// Counts, in one query, the new replies and the distinct users who sent them, returned as
		// {msgCount, userCount}: four new replies from two users give {4, 2}. A missing model
		// yields {0, 0}, and an exception yields null.
		new AsyncTask<Void, Void, int[]>() {
			@Override
			protected int[] doInBackground(Void... params) {
				int[] msgAndUserCount = null;
				try {
					DbModel dbm = db
							.findDbModelBySQL("select (select count(*) from "
									+ TableInfo.get(NewReplyMsg.class).getTableName()
									+ " where isNewMsg=1) AS msgCount,(select count(distinct uid) from "
									+ TableInfo.get(NewReplyMsg.class).getTableName()
									+ " where isNewMsg=1) AS userCount");
					msgAndUserCount = new int[2];
					if (dbm != null) {
						msgAndUserCount[0] = dbm.getInt("msgCount");
						msgAndUserCount[1] = dbm.getInt("userCount");
					}
				} catch (Exception e) {
					LogUtils.i("Test", "getNewReplyMsgCount--Exception:" + e.toString());
					e.printStackTrace();
					msgAndUserCount = null;
				}

				return msgAndUserCount;
			}

			@Override
			protected void onPostExecute(int[] result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * 获取新消息回复的消息数
	 * 
	 * @param listener
	 */
	public void getReplyMsgCount(final IGetDBCallBack<Integer> listener) {
		// Counts every stored reply, whatever its isNewMsg value.
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				Integer size = 0;
				try {
					DbModel dbm = db
							.findDbModelBySQL("select count(*) from "
									+ TableInfo.get(NewReplyMsg.class)
											.getTableName());
					if (dbm != null) {
						size = dbm.getInt("count(*)");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return size;
			}

			@Override
			protected void onPostExecute(Integer result) {
				listener.callBack(result);
			}
		}.execute();
	}
	
	/**
	 * 保存一条记录
	 * 
	 * @param pushMessage
	 *            消息对象
	 * @param listener
	 *            保存回调
	 */
	public void saveHeadMenuAsync(final PushMsg pushMessage,
			final ISaveOkListener listener) {
		// The listener fires after saveHeadMenu even when the push was null or of a type that is
		// not stored.
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Void doInBackground(Void... params) {
				saveHeadMenu(pushMessage);
				return null;
			}

			protected void onPostExecute(Object result) {
				if (listener != null) {
					listener.onSaveOk();
				}
			}
		}.execute();
	}

	/**
	 * Stores only push types 2, 5 and 7 and ignores the rest. Types 2 and 7 keep the push's
	 * UserBase as JSON in extra; type 5 keeps the box's UserBase only when its id is "1";
	 * otherwise extra stays empty. Rows are keyed by type, so a newer push of the same type
	 * replaces the older entry and its timestamp.
	 */
	public void saveHeadMenu(final PushMsg pushMessage) {
		if (pushMessage != null) {
			int type = pushMessage.getType();
			String extra = "";
			if (type == 2 || type == 5 || type == 7) {
				String text = pushMessage.getText();
				if (type == 2 || type == 7) {
					Gson gson = new Gson();
					extra = gson.toJson(pushMessage.getUserBase(),
							UserBase.class);
				} else if (type == 5) {
					// 仅当消息箱用户ID为1时保存用户信息
					MsgBox msgbox = pushMessage.getMsgBox();
					if (msgbox != null) {
						UserBase userBase = msgbox.getUserBase();
						if (userBase != null) {
							if ("1".equals(userBase.getId())) {
								Gson gson = new Gson();
								extra = gson.toJson(userBase, UserBase.class);
							}
						}
					}
				}
				DBHeadMenu headMenu = new DBHeadMenu(type,
						System.currentTimeMillis(), text, extra);
				db.saveOrUpdate(headMenu, headMenu.getType(), DBHeadMenu.class);
			}
		}
	}

	/**
	 * Returns the stored menu entries that isExpire reports as not expired, then always appends a
	 * fixed type 1 entry with time 0 and a %s placeholder in its text. That entry is added even
	 * when the query throws, so the list is never empty.
	 */
	public void getHeadMenuList(final IGetDBCallBack<List<DBHeadMenu>> listener) {
		new AsyncTask<Void, Void, List<DBHeadMenu>>() {
			@Override
			protected List<DBHeadMenu> doInBackground(Void... params) {
				List<DBHeadMenu> resultList = new ArrayList<DBHeadMenu>();
				try {
					List<DBHeadMenu> list = db.findAll(DBHeadMenu.class);
					if (list != null && list.size() > 0) {
						for (DBHeadMenu item : list) {
							if (!item.isExpire()) {
								resultList.add(item);
							}
						}
					}
				} catch (Exception e) {
					LogUtils.e(e);
				}
				resultList.add(new DBHeadMenu(1, 0L,
						"您有%s条新私信", ""));
				return resultList;
			}

			@Override
			protected void onPostExecute(List<DBHeadMenu> result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * 删除一条记录
	 * 
	 * @param type
	 *            要删除的记录类型
	 * @param listener
	 *            删除回调
	 */
	public void deleteHeadMenu(final int type,
			final IGetDBCallBack<Void> listener) {
		// Deletes the entry keyed by the given type; errors are logged, and the listener, which
		// must not be null, is called either way.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					db.deleteById(DBHeadMenu.class, type);
				} catch (Exception e) {
					LogUtils.e(e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				listener.callBack(result);
			}
		}.execute();
	}
	
	/**
	 * 删除错误的消息箱记录
	 */
	public void delErrorMsgBoxData() {
		// Deletes every box whose ownedUid differs from the current user id, removing rows stored
		// for any other account.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					String currentUid = getCurrentUserId();
					db.deleteByWhere(MsgBox.class, String.format(
							"ownedUid!='%s'", escapeSql(currentUid)));
				} catch (Exception e) {
					LogUtils.e(e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

			}
		}.execute();
	}
	
	/**
	 * Receives the number of boxes a filter marked read.
	 */
	public interface IFilterOkListener {

		void onFilterOk(int filterCout);

	}

	/**
	 * Signals that an asynchronous save has finished; it carries no success flag.
	 */
	public interface ISaveOkListener {

		void onSaveOk();

	}

	/**
	 * Generic result callback for the async readers; each method above states when its result may
	 * be null.
	 */
	public interface IGetDBCallBack<T> {

		void callBack(T result);

	}

}
