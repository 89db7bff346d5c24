/*
 * Turns an incoming push message into saved data, in-app refresh events and, when the app is in
 * the background, a custom status-bar notification. bindPushInfo branches on the message type and
 * saves message boxes or reply messages through database callbacks before notifying.
 * showNotification may fetch an avatar or icon bitmap through the application's image loader.
 * doShowNotification then builds the RemoteViews layout and a WelcomeActivity launch intent whose
 * extras say where the push came from. The loop-push preference gates every notification and
 * refresh event and is read again after each asynchronous step and just before posting.
 */
package com.app.receiver;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.widget.RemoteViews;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.app.R;
import com.app.YYApplication;
import com.app.db.YouYuanDb;
import com.app.event.RefreshMsgBoxEvent;
import com.app.event.UpdateMsgCountEvent;
import com.app.model.Image;
import com.app.model.MsgBox;
import com.app.model.NewReplyMsg;
import com.app.model.PushMsg;
import com.app.model.UserBase;
import com.app.model.db.DBHeadMenu;
import com.app.ui.activity.MessageContentActivity;
import com.app.ui.activity.WelcomeActivity;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.util.LogUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowNotification {

	public static final String TAG = "JPush";

	/**
	 * Synchronized on the class, so concurrent pushes are dispatched one at a time.
	 */
	public static synchronized void bindPushInfo(final PushMsg pushMessage) {

		// In debug builds only, the message is logged, serialized with Gson and passed to
		// FileUtils.writeFileSdcard; a serialization or write failure is printed and does not stop
		// the dispatch.
		if (LogUtils.DEBUG) {

			LogUtils.d(TAG, pushMessage);// 打印 轮询消息

			try {

				Gson gson = new Gson();

				String objLog = gson.toJson(pushMessage, new TypeToken<Object>() {}.getType());

				FileUtils.writeFileSdcard("bindPushInfo\u7ed1\u5b9a\u8f6e\u8be2\u6d88\u606f\uff1a" + objLog);

			} catch (Exception e) {

				e.printStackTrace();

			}

		}

		 final YYPreferences pref = YYPreferences.getInstance();

		int type = pushMessage.getType();

		 final String title = pushMessage.getTitle();

		 final String content = pushMessage.getText();

		UserBase member = pushMessage.getUserBase();

		ArrayList<MsgBox> listMsgBox = pushMessage.getListMsgBox();

		// Types 1 and 5 read message boxes, 2 and 7 the message's user, 4 a reply message, 3 a
		// URL, and 6 a code with icon and target URLs; any other type is ignored.
		switch (type) {

			case 1:

			case 5:

				MsgBox box = pushMessage.getMsgBox();

				// A single box takes priority and the list is reduced to just that box, so only it
				// is saved. Without one, the first listed box supplies the notification's user
				// while the whole list is saved, e.g. three listed boxes are all saved and the
				// first one's user is shown.
				if (box != null) {

					if (listMsgBox == null) {

						listMsgBox = new ArrayList();

					} else {

						listMsgBox.clear();
					}

					listMsgBox.add(box);

				} else if (listMsgBox != null && listMsgBox.size() > 0) {

					box = listMsgBox.get(0);

				}

				if (box != null) {

					final MsgBox msgBox = box;

					 final YouYuanDb db = YouYuanDb.getInstance();

					// Nothing is saved or shown for these types unless loop push is on.
					if (pref.isOpenLoopPush()) {

						db.saveMessageBoxAsync(listMsgBox, new YouYuanDb.ISaveOkListener() {

							@Override
							public void onSaveOk() {

								// Unread boxes are recounted after the save, so the posted badge
								// count includes the new ones.
								db.getAllUnreadMsgBoxCount(new YouYuanDb.IGetDBCallBack<Integer>() {

									@Override
									public void callBack(Integer unreadCount) {
										EventBusHelper.getDefault().post(new UpdateMsgCountEvent(unreadCount));
									}

								});

								// Checked again because this runs after the save completes, and
								// the setting may have changed in between.
								if (pref.isOpenLoopPush()) {//判断是不是开启了轮询，如果开启了进去。

									if (!Tools.isRunningForeground()) {//判断程序是否在后台运行,等后台运行进去。

										// The avatar comes from the chosen box's user, not from
										// the message's top-level user.
										showNotification(type, title, content, msgBox.getUserBase());

									}

									EventBusHelper.getDefault().post(new RefreshMsgBoxEvent());

								}

								DBHeadMenu.Tool.save(pushMessage);//将头部消息保存到数据库里面。

							}

						});

					}

				}

				 // end of if (box != null) {

				break;

			case 2:
			case 7:
				// No database save for these types; the notification uses the message's top-level
				// user.
				if(pref.isOpenLoopPush()){
					if(!Tools.isRunningForeground()){
						showNotification(type, title, content, member);
					}
					DBHeadMenu.Tool.save(pushMessage);//将头部消息保存到数据库里面。
				}
				break;
			case 4:

				NewReplyMsg newReplyMsg = pushMessage.getNewReplyMsg(); // 获取最新消息

				if (newReplyMsg != null) {

					final YouYuanDb db = YouYuanDb.getInstance();

					// Marked new before saving. The save runs whatever the loop-push setting is,
					// and the setting only gates the notification and refresh.
					newReplyMsg.setNewMsg(true);

					db.saveNewReplyMsg(newReplyMsg, new YouYuanDb.ISaveOkListener() {

						@Override
						public void onSaveOk() {

							// The notification and refresh happen only after the saved reply list
							// has been read back.
							db.getNewReplyMsgList(new YouYuanDb.IGetDBCallBack<List<NewReplyMsg>>() {

								@Override
								public void callBack(List<NewReplyMsg> listDB) {

									if (pref.isOpenLoopPush()) {

										if (!Tools.isRunningForeground()) {

											showNotification(4, title, content, null);

										}

										EventBusHelper.getDefault().post(new RefreshMsgBoxEvent());

									}

								}

							});

						}

					});
				} // end of if (newReplyMsg != null)

				break;

			case 3:

				if (pref.isOpenLoopPush()) {

					if (!Tools.isRunningForeground()) {

						String url = pushMessage.getUrl();
						// The URL is passed as the generic object argument, which
						// doShowNotification attaches to the intent for type 3.
						showNotification(3, title, content, url);

					}

				}

				break;

			case 6:
				if  (pref.isOpenLoopPush()) {//判断是不是开启了轮询，如果开启了进去。
					
					// code chooses between opening wapUrl and the recall entry in
					// doShowNotification. msgType replaces the type extra, and iconUrl is loaded
					// as the notification image.
					int code=pushMessage.getCode();
					int msgType = pushMessage.getMsgType();
					String iconUrl = pushMessage.getIconUrl();
					String wapUrl = pushMessage.getUrl();

					if (!Tools.isRunningForeground()) {//判断程序是否在后台运行,等后台运行进去。
						showNotification(6, title, content, null,code,msgType,iconUrl,wapUrl);
					}

				}

				break;
		}

	}

	/**
	 * Reports whether the top activity of the most recent task is MessageContentActivity. Any
	 * failure, such as an empty task list, yields false.
	 */
	private static  boolean isPrivateMsgActivity() {

		try {

			ActivityManager am = ((ActivityManager) YYApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE));

			ComponentName cn = am.getRunningTasks(1).get(0).topActivity;

			String currentActivity = cn.getClassName();

			if (LogUtils.DEBUG) {

				LogUtils.e(TAG, "isPrivateMsgActivity currentActivity " + currentActivity + ", getSimpleName "
						+ MessageContentActivity.class.getName());

			}

			if (MessageContentActivity.class.getName().equals(currentActivity)) {

				return true;

			}

		} catch (Exception e) {

			if (LogUtils.DEBUG) {

				e.printStackTrace();

			}

		}

		return false;

	}

	/**
	 * Entry point for types with no code or extra URLs: code and msgType default to 0, and the
	 * image and wap URLs to null.
	 */
	static void showNotification(int type, String title, String content, Object object) {

		showNotification(type, title, content, object,0,0,null,null);

	}

	private static void showNotification(final int type, final String title, final String content,
			final Object object,final int code,final int msgType,final String imgUrl,final String wapUrl) {

		YYPreferences pref = YYPreferences.getInstance();

		// Only chat-style messages (a UserBase object) or messages with an icon URL try to load a
		// bitmap. Everything else goes straight to doShowNotification with no bitmap.
		if (((object instanceof UserBase) || !StringUtils.isEmpty(imgUrl)) && pref.isOpenLoopPush()) { // 判断是
																										// 聊天
																										// 消息

			UserBase member = (UserBase) object;

			Image image;
			String url = null;
			// The user's thumbnail comes first and imgUrl is the fallback, e.g. a type 6 push with
			// a null object and an icon URL loads that icon.
			if (member != null && (image = member.getImage()) != null) {

				url = image.getThumbnailUrl();
			}
			
			if (StringUtils.isEmpty(url)) {
				url = imgUrl;
			}
			
			
			if (!StringUtils.isEmpty(url)) {

				Context mContext = YYApplication.getInstance();

				final int imageWidth = (int) mContext.getResources().getDimension(R.dimen.notify_icon_width);

				// Both callbacks post the notification, so a failed download still notifies, just
				// without the fetched image. imageWidth is passed as both size arguments.
				YYApplication.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						doShowNotification(type, title, content, member, null,code,msgType,imgUrl,wapUrl);

					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

						// The bitmap may be null, in which case doShowNotification falls back to a
						// default image.
						Bitmap bm = response.getBitmap();
						doShowNotification(type, title, content, member, bm,code,msgType, imgUrl,wapUrl);

					}

				}, imageWidth, imageWidth, true);

			} else {

				doShowNotification(type, title, content, member, null,code,msgType,imgUrl,wapUrl);

			}

		} else {

			doShowNotification(type, title, content, object, null,code,msgType,imgUrl,wapUrl);

		}

	}

	/**
	 * Builds and posts the notification. Everything runs inside a try block that catches and
	 * prints any exception, so none propagates to the caller.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void doShowNotification(final int type, String title, String text, Object object,
			Bitmap notifyIcon,int code,int msgType,String imgUrl,String wapUrl) {

		try {

			int iconResId = R.drawable.ic_notify_icon;

			Notification notification = new Notification();

			Context context = YYApplication.getInstance();

			RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.background_notification_remote_view);

			// The title is optional, and both texts are parsed as HTML so markup in the push
			// renders as styled text.
			if (!StringUtils.isEmpty(title)) {

				contentView.setTextViewText(R.id.notifyTitle, Html.fromHtml(title));

			}

			contentView.setTextViewText(R.id.notifyContent, Html.fromHtml(text));

			// User messages show the avatar or a default avatar. Other notices show a downloaded
			// icon inside a frame background, or use the launcher icon as the background when no
			// bitmap loaded.
			if (object instanceof UserBase) { // 判断是 用户 消息 或 头部招呼

				if (notifyIcon != null) { // 加载 网络头像

					contentView.setImageViewBitmap(R.id.notifyIcon, notifyIcon);

				} else { // 加载默认头像

					contentView.setImageViewResource(R.id.notifyIcon, R.drawable.user_icon_default);

				}

			} else { // 判断是 其他 通知消息

				if (notifyIcon != null) { // 加载 网络头像

					contentView.setImageViewBitmap(R.id.notifyIcon, notifyIcon);

					contentView.setInt(R.id.notifyIconFrom, "setBackgroundResource", R.drawable.notification_frame);

				} else { // 加载默认头像

					contentView.setInt(R.id.notifyIconFrom, "setBackgroundResource", R.drawable.ic_launcher);

				}

			}

			Intent intent = new Intent(context, WelcomeActivity.class);

			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

			// For type 6 the receiving activity sees msgType instead, e.g. type 6 with msgType 9
			// puts 9 under "type".
			intent.putExtra("type", type==6?msgType:type);

			// The "from" extra tells WelcomeActivity which screen to route to; types outside 1 to
			// 7 get none.
			switch (type) {

				case 1:

					intent.putExtra("from", "pushNewMessage");

					break;

				case 2:
				case 7:
					if ((object instanceof UserBase)){
						UserBase member= (UserBase) object;
						if (member!=null){
							intent.putExtra("from", "pushUserSpace");
							intent.putExtra("userBase",member);
						}
					}

					break;
				case 3://是跳转链接
					if (object instanceof String) {
						intent.putExtra("from", "pushWapUrl");
						intent.putExtra("url", (String) object);
					}
					break;
				case 4:

					intent.putExtra("from", "pushNewReplyMsg");

					break;

				case 5:

					intent.putExtra("from", "pushNotice");

					if ((object instanceof UserBase)){
						UserBase member= (UserBase) object;
						if (member!=null){
							intent.putExtra("userBase",member);
						}
					}

					break;
				
				case 6://轮询跳转的消息

					// Code 6 opens wapUrl like a type 3 link, and any other code routes to the
					// recall entry. The code is sent either way.
					if (code==6) {
						intent.putExtra("from", "pushWapUrl");
						intent.putExtra("url", wapUrl);
					}else {
						intent.putExtra("from", "pushRecall");
					}
					intent.putExtra("code", code);
					break;
			}

			notification.icon = iconResId; // 顶部状态栏图标

			notification.tickerText = Html.fromHtml(text);

			notification.when = System.currentTimeMillis();

			notification.contentView = contentView;

			// Auto-cancel removes the notification once it is tapped.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			Tools.setAlarmParams(notification);



			if (object instanceof UserBase && type == 1) {

				UserBase memberBase = (UserBase) object;

				int notifyID = 12301 + type;

				try {

					notifyID += Integer.valueOf(memberBase.getId());

				} catch (Exception e) {
				}

			}

			// The request code and the notification ID are both the type. A new push of the same
			// type therefore replaces the earlier notification, and FLAG_UPDATE_CURRENT refreshes
			// that PendingIntent's extras.
			PendingIntent contentIntent = PendingIntent.getActivity(context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT); // 操作

			notification.contentIntent = contentIntent;

			NotificationManager mn = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			YYPreferences pref = YYPreferences.getInstance();

			// A final check of the setting, since an image download may have delayed this call.
			if (pref.isOpenLoopPush()) {

				mn.notify(type, notification);

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

}
