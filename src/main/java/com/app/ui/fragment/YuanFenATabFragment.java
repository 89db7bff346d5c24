/*
 * Shows a paged list of matched members, three per row, under a rotating advert banner, with
 * pull-to-refresh, load-more and a greet button per member. Network pages are requested 90 entries
 * at a time and go into the application's cache, replacing it for page 1 and appending after that.
 * Rows are then read back by local page number and reach the adapter only through the
 * "localYuanfen" branch of onSuccess. Flags set before each request and read in the callbacks
 * decide whether the loading dialog shows, whether the list is cleared and when the dialog closes.
 * A province check can prompt the user to switch the search area.
 */
package com.app.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.business.YYDataPool;
import com.app.event.ChangeMatcherEvent;
import com.app.event.RefreshYuanFenAdvertEvent;
import com.app.event.SayHelloEvent;
import com.app.event.UploadUserImageEvent;
import com.app.model.AdapterModeMember;
import com.app.model.Advert;
import com.app.model.Area;
import com.app.model.IdNamePair;
import com.app.model.Image;
import com.app.model.MatcherInfo;
import com.app.model.PayUrlCfg;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.Yuanfen;
import com.app.model.request.GetYuanfenRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.request.UploadMyInfoRequest;
import com.app.model.response.CheckPositionResponse;
import com.app.model.response.GetAdvertResponse;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.GetYuanfenResponse;
import com.app.model.response.SayHelloResponse;
import com.app.model.response.UploadMyInfoResponse;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MemberSpaceActivity;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.util.cache.FileCache;
import com.app.util.cache.YYPreferences;
import com.app.widget.UploadUserImage;
import com.app.widget.dialog.CommonDiaLog;
import com.app.widget.dialog.ManUploadPortrait;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.ui.fragment.MyFragment;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;
import com.yy.widget.pullrefresh.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述：缘分A tab fragment
 */
public class YuanFenATabFragment extends MyFragment implements
		NewHttpResponeCallBack, PullRefreshListView.IXListViewListener {
	private PullRefreshListView mListView;
	private YFMemberAdapter adapter;
	/**
	 * 1-based page number read back from the application's cache. Load-more advances it and every
	 * refresh resets it to 1, apart from the network page counter loadPageNum.
	 */
	private int index = 1;
	private View view;
	private HomeActivity mContext;

	/**
	 * Search area sent with every member request. It is chosen by getYFArea and replaced when the
	 * user accepts a detected province change.
	 */
	private Area mArea = null;
	/**
	 * Banner that shows the current advert and opens it on click. It is hidden when advert loading
	 * fails or returns nothing.
	 */
	private View mAdverTiseIv;
	/**
	 * Divider shown or hidden together with the banner.
	 */
	private View adDividView;
	/**
	 * Set by refreshYuanFenData so that the next bound local page replaces the list instead of
	 * appending to it and runs the portrait prompt check. It is cleared once that page is bound.
	 */
	private boolean isRefresh = false;
	/**
	 * When true, a starting member request shows the loading dialog and its response arranges for
	 * the dialog to close. It is reset on response, failure or back-cancel; onVisible's parameter
	 * has the same name, hence this.isInit there.
	 */
	private boolean isInit = false;

	/**
	 * Tells the next local bind to dismiss the loading dialog. It is set from isInit, by a refresh
	 * bind, or by the retry tap.
	 */
	private boolean isCloseDialog = false;
	/**
	 * 统计加载页码
	 */
	private int loadPageNum = 0;
	/**
	 * False while a network page request is in flight or a load-more is being served. onLoadMore
	 * does nothing until it is true again.
	 */
	private boolean isLoadNetDataCompleted = true;
	/**
	 * Pending match-criteria change received from the event bus. It is applied and cleared the
	 * next time the fragment becomes visible again.
	 */
	private ChangeMatcherEvent matcherEvent;

	/** 缘分（相遇）ListView第一个可见项的位置 */
	private int scrollPos = -1;
	/** 缘分（相遇）ListView第一个可见项距离顶部的距离 */
	private int scrollTop = -1;
	/**
	 * Set in onDestroy so that delayed runnables posted earlier skip their refresh.
	 */
	private boolean isOnDestroy = false;
	/** 是否已自动开始刷新 */
	private boolean isStartAutoRefresh = false;

	/**
	 * Adverts from the last successful advert response. The rotation runnable re-reads this list
	 * on every tick.
	 */
	private ArrayList<Advert> mListAdv;

	/**
	 * Returns the pending match change, or null once onVisible has applied it.
	 */
	public ChangeMatcherEvent getMatcherEvent() {
		return matcherEvent;
	}

	/** 缘分推荐广告位 */
	private Advert advert;

	/**
	 * Created in init on the main thread. It runs the advert rotation and the deferred refresh.
	 */
	private Handler mHandler;

	/**
	 * Current advert rotation task. It is removed and nulled when the fragment is hidden or
	 * stopped, and before a new advert list replaces it.
	 */
	private Runnable mRunnable;

	/**
	 * Seconds between advert switches as given by the response; multiplied by 1000 for the handler
	 * delay.
	 */
	private long mAdverInterval;

	/**
	 * Index into mListAdv of the advert on screen. It is kept across advert reloads and wraps to 0
	 * once it passes the end of a shorter list.
	 */
	private int mIndex;

	/**
	 * Tappable error text shown in place of the list when a member load fails with nothing on
	 * screen. Tapping it retries a full refresh.
	 */
	private TextView net_error;

	/**
	 * Page size sent with every network member request.
	 */
	public static final int initSize = 90;

	/**
	 * The host must be a HomeActivity or the cast fails. Every dialog, tab and web view call below
	 * goes through mContext.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = (HomeActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field and reused when the view is recreated, so the list,
		// adapter and banner state survive.
		if (view == null) {
			view = inflater.inflate(R.layout.yuanfen_layout, container, false);
		}
		// 判断当前的View 是否有父布局
		ViewGroup p = (ViewGroup) view.getParent();
		// A reused view may still be attached to its previous container. Android refuses to add a
		// view that already has a parent, so it is detached first.
		if (p != null) {
			p.removeView(view);
		}
		adDividView = view.findViewById(R.id.divid);
		return view;
	}

	@Override
	public boolean isSaveState() {
		return false;
	}

	/**
	 * 
	 * 页面可见时的回调，isInit为true表示第一次创建
	 * 
	 */
	@Override
	protected void onVisible(boolean isInit) {
		// The first call builds the whole screen. Later calls either apply a pending match change
		// or just reload adverts, whose rotation was stopped when the fragment was hidden.
		if (isInit) {
			onInitCreated();
		} else {
			// A changed match criterion may change the area, so the area is recomputed and page 1
			// is reloaded. The cancelled-location flag is cleared so that province prompts can
			// appear again.
			if (matcherEvent != null && matcherEvent.getIsChange()) {
				mArea = getYFArea();
				mContext.showLoadingDialog("获取缘分信息中...");
				refreshYuanFenData();
				YYApplication.getInstance_2().setChangeLocationCancal(false);
				matcherEvent = null;
				// Sets the field, not the parameter, so the response closes the loading dialog
				// shown above.
				this.isInit = true;
			} else {
				loadAdvertise();
			}
		}
		// The flag is set by an UploadUserImageEvent; the upload prompt is closed once this tab is
		// shown again.
		if (mIsStartFroResult) {
			mIsStartFroResult = false;
			if (null != userImage) {
				userImage.close();
			}
		}
	}

	/**
	 * 监听碎片消失(隐藏)
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only the advert rotation stops here; the next onVisible call restarts it through
		// loadAdvertise.
		if (!isVisibleToUser && (mRunnable != null)) {
			mHandler.removeCallbacks(mRunnable);
			mRunnable = null;
		}
	}

	/**
	 * 第一次创建的回调
	 */
	public void onInitCreated() {
		// The action bar is a child fragment of the inflated layout. Its refresh button empties
		// the list at once and, with isInit set, reloads page 1 behind the loading dialog.
		final ActionBarFragment actionBarFragment = (ActionBarFragment) getChildFragmentManager()
				.findFragmentById(R.id.yf_action_bar_fragment);
		actionBarFragment.setTitleName(mContext.getResources().getString(
				R.string.str_yuan_fen));
		actionBarFragment.setRightBtnImage(R.drawable.btn_refresh_selector,
				new ActionBarFragment.IActionBarRightBtnOnClickListener() {
					@Override
					public void onClick(View view) {
						if (adapter != null) {
							UmsAgent.onCBtn(mContext,
									"btnRefresh");
							adapter.clearData();
							adapter.notifyDataSetChanged();
							if (mListView != null) {
								mListView.setPullLoadEnable(false);
								isInit = true;
								refreshYuanFenData();
							}
						}
						mListView.setPullRefreshEnable(true);
					}
				});
		// The area must be known before any member request, because loadYuanFenData sends it.
		mArea = getYFArea();
		YYApplication application = YYApplication.getInstance_2();
		// init creates the list view and adapter that the callbacks below write into, so it runs
		// before any load or cache read.
		init();
		GetYuanfenResponse apiGetYuanfen = application.getApiGetYuanfen();
		if (LogUtils.DEBUG) {
			LogUtils.e("onSuccess bind data apiGetYuanfen " + apiGetYuanfen);
		}
		// With no cached response, page 1 is fetched from the network; otherwise the cached rows
		// are shown first.
		if (apiGetYuanfen == null) {
			loadYuanFenData(initSize);
			loadAdvertise();
			if (LogUtils.DEBUG) {
				LogUtils.d("onActivityCreated callBack ==initSize===>"
						+ initSize);
			}
		} else {
			loadYuanfenCache();
		}
		// Registration lets onEventMainThread receive greet, match, advert and upload events, and
		// onDestroy undoes it. The province check that follows answers in onSuccess under
		// /setting/checkPosition.
		EventBusHelper.getDefault().register(this);

		// 检查省份
		RequestApiData.getInstance().checkPosition(CheckPositionResponse.class,
				this);
	}

	/**
	 * Requests the advert list on first show without cache, on refresh, on re-show and on
	 * RefreshYuanFenAdvertEvent. The answer arrives under /search/getAdvert.
	 */
	private void loadAdvertise() {
		if (LogUtils.DEBUG) {
			// Element 1 of a fresh stack trace is this method's caller, so the debug log names
			// where the advert load came from.
			StackTraceElement[] tmpStaTraEle = new Throwable().getStackTrace();
			String flag = tmpStaTraEle[1].getFileName() + "->"
					+ tmpStaTraEle[1].getMethodName() + "->"
					+ tmpStaTraEle[1].getLineNumber() + ":";
			String output = String.format("[%s] %s", flag, "getAdvert "
					+ "loadAdvertise");
			LogUtils.w(output);
		}
		RequestApiData.getInstance().getAdvert(GetAdvertResponse.class, this);
	}

	private void loadYuanfenCache() {
		YYApplication application = YYApplication.getInstance_2();
		final GetYuanfenResponse apiGetYuanfen = application.getApiGetYuanfen();
		if (null != apiGetYuanfen) {
			// Cache reads always restart from local page 1.
			index = 1;
			application
					.getYuanfen(
							index,
							new YYApplication.ILocalData<ArrayList<AdapterModeMember>>() {
								@Override
								public void onResult(
										ArrayList<AdapterModeMember> t) {
									// A missing or empty page 1 falls back to a fresh network
									// load, as if nothing were cached.
									if (null != t && t.size() > 0) {
										onSuccess("localYuanfen", t);
										// When the cached response is flagged as local data, its
										// rows show at once. After 1.5 seconds the list's
										// pull-refresh then starts, with the cache save time in
										// its header, unless the fragment was destroyed meanwhile.
										// Otherwise only the adverts are reloaded.
										if (apiGetYuanfen.isLocalData()
												&& null != mListView) {
											// 本地缓存数据延迟刷新
											new Handler().postDelayed(
													new Runnable() {
														public void run() {
															if (!isOnDestroy) {
																isStartAutoRefresh = true;
																mListView
																		.startRefresh(FileCache
																				.getYuanFenSaveTime(mContext));
															}
														}
													}, 1500);
										} else {
											loadAdvertise();
										}
									} else {
										loadYuanFenData(initSize);
										loadAdvertise();
									}
								}
							});
		}
	}

	/**
	 * Requests the next network page. loadPageNum is bumped first, so after a refresh leaves it at
	 * 0 the request asks for page 1. onFailure steps it back, so a retry asks for the same page.
	 */
	private void loadYuanFenData(int size) {
		if (LogUtils.DEBUG) {
			StackTraceElement[] tmpStaTraEle = new Throwable().getStackTrace();
			String flag = tmpStaTraEle[1].getFileName() + "->"
					+ tmpStaTraEle[1].getMethodName() + "->"
					+ tmpStaTraEle[1].getLineNumber() + ":";
			String output = String.format("[%s] %s", flag, "loadYuanFenData:"
					+ loadPageNum);
			LogUtils.v(output);
		}
		// Blocks onLoadMore until a local bind or a failure sets it back.
		isLoadNetDataCompleted = false;
		loadPageNum++;
		RequestApiData
				.getInstance()
				.getYuanfen(
						new GetYuanfenRequest(mArea, loadPageNum, size),
						GetYuanfenResponse.class, false, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// If loadYuanfenCache started the automatic refresh, its header is closed when the
		// fragment resumes.
		if (isStartAutoRefresh && mListView != null) {
			mListView.closeHeader();
			isStartAutoRefresh = false;
		}
		if (mIsStartFroResult) {
			mIsStartFroResult = false;
			if (null != userImage) {
				userImage.close();
			}

		}
		// Page timing for analytics, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the advert rotation so that no tick runs while the fragment is stopped.
		if (mRunnable != null) {
			mHandler.removeCallbacks(mRunnable);
			mRunnable = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Checked by the delayed runnables in loadYuanfenCache and onRefresh.
		isOnDestroy = true;
		// Pending requests for this callback are cancelled so that no response arrives after
		// destruction.
		RequestApiData.getInstance().cancelAllTask(this);
		EventBusHelper.getDefault().unregister(this);
	}

	private void init() {
		// Handler bound to the main thread, since every runnable it runs touches views.
		mHandler = new Handler();

		mListView = (PullRefreshListView) view
				.findViewById(R.id.yuanfen_list_view);
		// 设置下拉刷新
		mListView.setPullRefreshEnable(true);
		// 设置上拉加载更多
		mListView.setPullLoadEnable(false);
		// 设置监听器
		mListView.setXListViewListener(this);
		// 设置刷新时间
		mListView.setRefreshTime(DateUtils
				.getNowDateFormat("yyyy-MM-dd HH:mm"));
		// When scrolling stops, the first visible position and its child's top offset are stored.
		// The offset is updated only while the adapter has rows.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					scrollPos = mListView.getFirstVisiblePosition();
					if (adapter != null && adapter.getCount() > 0) {
						View v = mListView.getChildAt(0);
						scrollTop = (v == null) ? 0 : v.getTop();
					}
					if (LogUtils.DEBUG) {
						LogUtils.e("scrollPos === " + scrollPos
								+ " scrollTop === " + scrollTop);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// The adapter survives view recreation; only its cell size is recomputed.
		if (adapter == null) {
			adapter = new YFMemberAdapter();
		}
		YYPreferences preferences = YYPreferences.getInstance_2();
		float defaultItemWidth = mContext.getResources().getDimension(
				R.dimen.yf_item_width);
		float defaultItemHeight = mContext.getResources().getDimension(
				R.dimen.yf_item_height);
		float itemPadding = mContext.getResources().getDimension(
				R.dimen.yf_item_padding);// 单个member item之间间隔
		float listViewPadding = mContext.getResources().getDimension(
				R.dimen.yf_list_view_padding);
		// Three cells share a row: the screen width minus both list paddings and four cell gaps,
		// divided by 3. Example: width 1080, list padding 10 and cell padding 5 give (1080 - 20 -
		// 20) / 3 = 346.67 px.
		float newItemWidth = (preferences.getScreenWidth() - 2
				* listViewPadding - 4 * itemPadding) / 3;

		// Height grows by the same number of pixels as the width, not in proportion. Example: a
		// default of 147 x 183 with the width 346.67 gives an offset of 199.67 and a height of
		// 382.67, rounded to 347 x 383.
		float offset = newItemWidth - defaultItemWidth;
		float newItemHeight = defaultItemHeight + offset;

		// 设置adapter会员项目的宽高
		adapter.setItemWidthHeight(Math.round(newItemWidth),
				Math.round(newItemHeight));
		// The size is set before the adapter is attached, so the first rows are inflated at the
		// computed size.
		mListView.setAdapter(adapter);

		mAdverTiseIv = view.findViewById(R.id.yuanfen_advertise_iv);
		// Each click acts on whichever advert the rotation last stored in the field advert.
		mAdverTiseIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmsAgent.onCBtn(getActivity(),
						"advertisementIconClick");
				Advert.Tool.execAdvert(advert, ((HomeActivity) getActivity()));
			}
		});

		net_error = (TextView) view
				.findViewById(R.id.search_fragment_net_error_tv);
		// Retry from the error view shows the dialog and reloads page 1. The refresh bind then
		// closes the dialog.
		net_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isCloseDialog = true;
				mContext.showLoadingDialog("获取缘分信息中...");
				refreshYuanFenData();
			}
		});
		// Runs after the views exist, because it looks up the upload widget in the inflated
		// layout.
		showUpLoadUserImage();
	}

	/**
	 * Asks whether to switch the search area to areaTemp. The first message names the member's
	 * current province and the second names the new one. The dialog appears only while the yuanfen
	 * tab is current.
	 */
	public void locationChanged(final Area areaTemp) {
		final String diaLogTitle = mContext.getResources().getString(
				R.string.setting_userinfo_youyuan_hint);
		String messageUp = mContext.getResources().getString(
				R.string.str_location_changed_tips);
		String provinceName = "";
		int provinceId = 0;
		Area area = getMemberArea();
		if (area != null) {
			provinceName = area.getProvinceName();
			provinceId = area.getProvinceId();
			LogUtils.d("getMathcerInfoArea() ======provinceName=== "
					+ provinceName);
		}
		// Fallback when only the id is known. Ids in the province list are strings, so the int is
		// compared by its decimal text; for example, 11 matches "11".
		if (StringUtils.isEmpty(provinceName)) {
			if (provinceId > 0) {
				ArrayList<IdNamePair> provinces = YYDataPool.getInstance(
						mContext).getProvinces();
				if (provinces != null && provinces.size() > 0) {
					for (IdNamePair idNamePair : provinces) {
						if (!StringUtils.isEmpty(idNamePair.getId())
								&& idNamePair.getId().equals(
										String.valueOf(provinceId))) {
							provinceName = idNamePair.getName();
							LogUtils.d("for() ======provinceName=== "
									+ provinceName);
							break;
						}
					}
				}
			}
		}
		// With no name found, the first message is shown without a province.
		if (!StringUtils.isEmpty(provinceName)) {
			messageUp += "\" " + provinceName + " \"";
		}

		String messageDwon = mContext.getResources().getString(
				R.string.str_location_changed_is_ok);
		provinceName = areaTemp.getProvinceName();
		messageDwon += "\" " + provinceName + " \"";
		// OK uploads the new area, makes it the search area and reloads page 1 behind the loading
		// dialog. Cancel marks the change as refused, so later position checks stay quiet.
		final CommonDiaLog commonDiaLog = CommonDiaLog.newInstance(1,
				new String[] { diaLogTitle, messageUp, messageDwon },
				new CommonDiaLog.DialogListener() {
					@Override
					public void onClickOk() {
						mContext.showLoadingDialog("获取缘分信息中...");
						isInit = true;
						uploadMyInfo(areaTemp);
						mArea = areaTemp;
						refreshYuanFenData();
					}

					@Override
					public void onClickCancal() {
						YYApplication.getInstance_2().setChangeLocationCancal(
								true);
					}
				});
		// The prompt is shown only on the yuanfen tab; elsewhere the change is just logged.
		if (mContext.getCurrentTabId() == HomeActivity.HOME_TAB_YUANFEN) {
			if ((null != mContext) && (!mContext.isFinishing())) {
				commonDiaLog.show(mContext.getSupportFragmentManager(), "dialog");
			}
		} else {
			if (LogUtils.DEBUG) {
				LogUtils.w("非缘分tab不显示位置更改提示框");
			}
		}
	}

	/**
	 * Updates the in-memory current user's area before the upload, so getYFArea sees the new
	 * province at once when no match area is set. The reply is handled under
	 * /setting/uploadMyInfo.
	 */
	private void uploadMyInfo(Area areaTemp) {
		UploadMyInfoRequest request = new UploadMyInfoRequest();
		YYApplication application = YYApplication.getInstance_2();
		if (null != application) {
			User user = application.getCurrentUser();
			if (null != user) {
				user.setArea(areaTemp);
			}
		}
		request.setArea(areaTemp);
		RequestApiData.getInstance().uploadMyInfo(request,
				UploadMyInfoResponse.class, this);
	}

	@Override
	public void onResponeStart(String apiName) {
		if (isAdded()) {
			if ("/search/getYuanfen".equals(apiName)) {
				// The dialog is shown only for loads marked by isInit; plain load-more runs
				// without it.
				if (isInit) {
					mContext.showLoadingDialog("获取缘分信息中...");
				}
				// The back-cancel listener is installed for every member request, whether or not
				// the dialog was shown here.
				setOnBackCancelListener(apiName);
			}
		}
	}

	/**
	 * Pressing back on the loading dialog asks RequestApiData to remove the pending member or
	 * greet task for this fragment and api name. A dropped member load also clears isInit.
	 */
	private void setOnBackCancelListener(final String apiName) {
		LoadingDialog loadingDialog = mContext.getLoadingDialog();
		if (loadingDialog != null) {
			loadingDialog
					.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {
						@Override
						public void onBackCancel(DialogInterface dialog) {
							if ("/search/getYuanfen".equals(apiName)
									|| "/msg/sayHello".equals(apiName)) {
								if ("/search/getYuanfen".equals(apiName)) {
									if (isInit) {
										isInit = false;
									}
								}
								RequestApiData.getInstance().removeAsyncTask(
										YuanFenATabFragment.this, apiName);
							}
						}
					});
		}
	}

	@Override
	public void onLoading(String apiName, long count, long current) {
	}

	/**
	 * Dispatches by api name. Member pages are cached and then re-read locally, which calls back
	 * into this method as "localYuanfen"; that branch is the only place rows reach the adapter.
	 */
	@Override
	public void onSuccess(String apiName, Object object) {
		if (LogUtils.DEBUG) {
			LogUtils.e("onSuccess bind data apiName " + apiName + ", object "
					+ object);
			LogUtils.d("缘分页面加载 apiName ====  " + apiName);
		}
		if ("/search/getYuanfen".equals(apiName)) {

			YYApplication application = YYApplication.getInstance_2();
			// A null result only shows a toast when rows are on screen. With an empty list, the
			// error view replaces the list.
			if (object == null) {
				if (isHaveData()) {
					Tools.showToast("获取缘分数据失败！");
				} else {
					mListView.setVisibility(View.GONE);
					net_error.setVisibility(View.VISIBLE);
				}
			} else {
				if (object instanceof GetYuanfenResponse) {
					mListView.setVisibility(View.VISIBLE);
					net_error.setVisibility(View.GONE);
					// A load that showed the dialog gets it closed by the bind that follows.
					if (isInit) {
						isCloseDialog = true;
						isInit = false;
					} else {
						isCloseDialog = false;
					}
					GetYuanfenResponse apiGetYuanfen = (GetYuanfenResponse) object;

					// Page 1 replaces the whole cache and later pages append their groups.
					// Example: after a refresh loadPageNum is 1, so the old cached rows are
					// dropped.
					if (loadPageNum == 1) {
						// 重新缓存会员列表
						application.clearApiGetYuanfenCache();
						application.setApiGetYuanfen(apiGetYuanfen);
					} else {
						application.addApiGetYuanfen(apiGetYuanfen
								.getListGroup());
					}
					// Reads local page index from the updated cache and binds it through the
					// localYuanfen branch. Example: if local page 4 was empty on load-more, the
					// next network page is appended and page 4 is read again.
					application
							.getYuanfen(
									index,
									new YYApplication.ILocalData<ArrayList<AdapterModeMember>>() {
										@Override
										public void onResult(
												ArrayList<AdapterModeMember> t) {
											onSuccess("localYuanfen", t);
										}
									});
				}
			}
		} else if (("localYuanfen").equals(apiName)) {
			// 加载更多网络请求数据
			if (object == null || object instanceof ArrayList<?>) {
				// Every bind re-enables load-more, which init turned off until the first data
				// arrived.
				mListView.setPullLoadEnable(true);// 设置上拉加载更多
				if (LogUtils.DEBUG) {
					LogUtils.e("onSuccess bind data adapter " + adapter);
				}
				// Only a refresh bind runs the first-use portrait prompt check.
				if (isRefresh) {
					showManUploadPortraitDialog();
				}
				if (adapter != null) {
					// A refresh replaces the list. The old rows are cleared before the new page is
					// appended, and the dialog is marked for closing.
					if (isRefresh) {
						adapter.clearData();
						isRefresh = false;
						isCloseDialog = true;
					}
					@SuppressWarnings("unchecked")
					ArrayList<AdapterModeMember> arrayList = (ArrayList<AdapterModeMember>) object;
					// An empty page appends nothing, but the headers below are still reset and the
					// in-flight flag cleared.
					if (arrayList == null || arrayList.size() <= 0) {
						// 加载更多没有更多数据
					} else {
						// 加载更多有更多数据后的逻辑
						adapter.setData(arrayList);
						adapter.notifyDataSetChanged();
					}
				}
			}

			// Stops both the refresh and load-more indicators and stamps the refresh time,
			// whatever the bind did.
			onLoad();
			if (isCloseDialog) {
				isCloseDialog = false;
				mContext.dismissLoadingDialog();
			}
			// Reopens onLoadMore after a successful network load or load-more.
			isLoadNetDataCompleted = true;
		} else if ("/search/getAdvert".equals(apiName)) {
			if (mAdverTiseIv != null) {
				if (object instanceof GetAdvertResponse) {
					GetAdvertResponse response = (GetAdvertResponse) object;
					mListAdv = response.getListAdv();
					mAdverInterval = response.getInterval();

					// The old rotation is cancelled before the list is replaced, so the previous
					// chain of ticks stops.
					if (mRunnable != null) {
						mHandler.removeCallbacks(mRunnable);
						mRunnable = null;
					}

					if (mListAdv != null) {
						final int size = mListAdv.size();
						if (size > 0) {
							// Each tick moves to the next advert, wrapping to 0, and binds it.
							// When there is more than one advert, it reposts itself after
							// mAdverInterval seconds. Example: size 3 with mIndex 0 shows 1, 2, 0,
							// 1; size 1 shows advert 0 once with no repost.
							mRunnable = new Runnable() {
								@SuppressWarnings("deprecation")
								@Override
								public void run() {
									int size = mListAdv.size();
									if (mIndex < (size - 1)) {
										mIndex++;
									} else {
										mIndex = 0;
									}

									if (mIndex < size) {
										advert = mListAdv.get(mIndex);
										Advert.Tool.bindAdView(advert, mAdverTiseIv,
												(int) mContext
														.getResources()
														.getDimension(
																R.dimen.yf_advertise_img_height));

										if (size > 1) {
											mHandler.postDelayed(mRunnable,
													mAdverInterval * 1000);
										}
									}
								}
							};
							// The first tick runs on the next main loop pass, so with mIndex 0 the
							// second advert appears first.
							mHandler.post(mRunnable);

							// 显示广告区域
							adDividView.setVisibility(View.VISIBLE);
						} else {
							// An empty list, a null list or a response of the wrong type hides the
							// banner and its divider.
							mAdverTiseIv.setVisibility(View.GONE);
							adDividView.setVisibility(View.GONE);
						}
					} else {
						mAdverTiseIv.setVisibility(View.GONE);
						adDividView.setVisibility(View.GONE);
					}
				} else {
					mAdverTiseIv.setVisibility(View.GONE);
					adDividView.setVisibility(View.GONE);
				}
			}
		} else if ("/setting/uploadMyInfo".equals(apiName)) {
			if (object instanceof UploadMyInfoResponse) {
				LogUtils.d("上传资料成功");
				UploadMyInfoResponse response = (UploadMyInfoResponse) object;
				// The server message is shown only when isSucceed is 0; the dialog closes either
				// way.
				if (response.getIsSucceed() == 0) {
					Tools.showToast(response.getMsg());
				}
				mContext.dismissLoadingDialog();
			}
		} else if ("/setting/checkPosition".equals(apiName)) {
			if (object instanceof CheckPositionResponse) {
				CheckPositionResponse response = (CheckPositionResponse) object;
				Area areaTemp = response.getArea();
				if (areaTemp != null) {
					YYApplication application = YYApplication.getInstance_2();
					// A prompt is raised only if the user has not refused a change, a search area
					// exists, and the reported province id is positive and different. Example:
					// search province 11 and reported 31 prompt; reported 0 is ignored.
					if (!application.isChangeLocationCancal()) {
						int id = areaTemp.getProvinceId();
						if (mArea != null) {
							if (id != mArea.getProvinceId() && id > 0) {
								locationChanged(areaTemp);
							}
						}

					}
				}
			}
		}
	}

	/**
	 * 展示第一次使用时的男用户上传头像弹框
	 */
	private void showManUploadPortraitDialog() {
		// Requires a current user with no image or no usable thumbnail, gender 0,
		// getIsShowUploadImg equal to 1, and the yuanfen tab as the current tab.
		YYApplication application = YYApplication.getInstance_2();
		if (null != application) {
			User user = application.getCurrentUser();
			if (null != user) {
				Image image = user.getImage();
				// 男用户第一次进入判断没有头像
				if ((null == image || !Tools.hasPortrait(image.getThumbnailUrl()))
						&& (user.getGender() == 0)
						&& (application.getIsShowUploadImg() == 1)) {
					if (mContext.getCurrentTabId() == HomeActivity.HOME_TAB_YUANFEN) {
						ManUploadPortrait.newInstance().show(
								getFragmentManager(), mContext);
					}
				}
			}
		}
	}

	/**
	 * Mirrors onSuccess for failed requests. Every failure except the advert one closes the
	 * loading dialog at the end.
	 */
	@Override
	public void onFailure(String apiName, Throwable t, int errorNo,
			String strMsg) {
		if ("/search/getYuanfen".equals(apiName)) {

			// A load marked by isInit just clears the mark; otherwise the failure is reported to
			// the list as a failed load-more.
			if (isInit) {
				isInit = false;
			} else {
				mListView.loadMoreFailed();
			}
			// On local page 1 the refresh header is stopped as well.
			if (index == 1) {
				// 刷新完毕
				mListView.stopRefresh();
			}

			// With rows on screen, the server message or a generic text is shown as a toast. With
			// no rows, the error view replaces the list.
			if (isHaveData()) {
				if (!StringUtils.isEmpty(strMsg)) {
					Tools.showToast(strMsg);
				} else {
					Tools.showToast("获取缘分数据失败！"
							+ (LogUtils.DEBUG ? ("：" + strMsg) : ""));
				}
			} else {
				LogUtils.i("Test", "LOAD_ERROR");
				mListView.setVisibility(View.GONE);
				net_error.setVisibility(View.VISIBLE);
			}
			// Undoes the increment from loadYuanFenData, so the next request asks for the same
			// network page.
			loadPageNum--;
			isLoadNetDataCompleted = true;
		} else if ("/search/getAdvert".equals(apiName)) {
			if (mAdverTiseIv != null) {
				mAdverTiseIv.setVisibility(View.GONE);
			}
		} else if ("/setting/uploadMyInfo".equals(apiName)) {
			LogUtils.d("上传资料失败");
			mContext.dismissLoadingDialog();
		}
		// The upload branch has already dismissed the dialog; this call also covers the member
		// load.
		if (!"/search/getAdvert".equals(apiName)) {
			mContext.dismissLoadingDialog();
		}

	}

	/**
	 * True when the adapter exists and holds at least one row.
	 */
	private boolean isHaveData() {
		boolean isHaveData = false;
		if ((adapter != null) && (adapter.getCount() != 0)) {
			isHaveData = true;
		}
		return isHaveData;
	}

	/**
	 * Opens url in the in-app web view under the VIP upgrade title.
	 */
	public void startAdvertisePage(String url) {
		mContext.showWebViewActivity(url,
				getString(R.string.str_title_update_vip));
	}

	/**
	 * Called after every local bind.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtils
				.getNowDateFormat("yyyy-MM-dd HH:mm"));
	}

	@Override
	public void onRefresh() {
		// Refreshes within one second of the last are dropped and the header closed; the posted
		// runnable checks isOnDestroy before loading.
		if (!Tools.isFastDoubleClick(1000)) {
			// The 1 ms post moves the refresh to a later main-loop pass instead of running it
			// inside the list's callback.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isOnDestroy) {
						refreshYuanFenData();
					}
				}
			}, 1);
		} else {
			mListView.stopRefresh();
		}
	}

	/**
	 * Event-bus entry point, delivered on the main thread.
	 */
	public void onEventMainThread(Object object) {
		if (object instanceof SayHelloEvent) {
			SayHelloEvent sayHelloEvent = (SayHelloEvent) object;
			// Only the member last opened from this list is updated. onClickMember is set on an
			// item tap, so a greeting sent from that member's page shows here when the ids match.
			if ((null != onClickMember)
					&& (onClickMember.getId().equals(sayHelloEvent.getUserId()))) {
				onClickMember.setSayHello(true);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		} else if (object instanceof ChangeMatcherEvent) {
			// The event is only stored here; onVisible applies it on the next return to this
			// fragment.
			matcherEvent = (ChangeMatcherEvent) object;
		} else if (object instanceof RefreshYuanFenAdvertEvent) {
			loadAdvertise();
		} else if (object instanceof UploadUserImageEvent) {
			UploadUserImageEvent event = (UploadUserImageEvent) object;
			// A false upload flag never clears a pending true one.
			if (event.isUpload()) {
				mIsStartFroResult = event.isUpload();
			}
		}
	}

	/**
	 * Restarts paging at local page 1 and network counter 0. The request then asks for page 1, the
	 * cache is replaced, and the next bind clears the list. Adverts are reloaded as well.
	 */
	private void refreshYuanFenData() {
		index = 1;
		isRefresh = true;
		loadPageNum = 0;
		loadYuanFenData(initSize);
		loadAdvertise();
	}

	@Override
	public void onLoadMore() {
		LogUtils.e("isLoadNetDataCompleted ====onLoadMore()====== "
				+ isLoadNetDataCompleted + " >>>>>>>>>> index ==== " + index);
		// Ignored within 500 ms of the last call or while a page is still loading.
		if (!Tools.isFastDoubleClick(500) && isLoadNetDataCompleted) {
			// Moves to the next local page first. An empty cached page falls through to the next
			// network page, whose response re-reads this same index.
			index++;
			isLoadNetDataCompleted = false;
			YYApplication application = YYApplication.getInstance_2();

			application
					.getYuanfen(
							index,
							new YYApplication.ILocalData<ArrayList<AdapterModeMember>>() {
								@Override
								public void onResult(
										ArrayList<AdapterModeMember> t) {
									if (t != null && t.size() > 0) {
										onSuccess("localYuanfen", t);
									} else {
										loadYuanFenData(initSize);
									}
								}
							});
		}
	}

	/**
	 * Prefers the area from the user's match criteria and falls back to the profile area when that
	 * is missing or its province id is 0. The result is null when there is no current user.
	 */
	public static Area getYFArea() {
		Area area = getMathcerInfoArea();
		if (area == null || area.getProvinceId() == 0) {
			area = getMemberArea();
		}
		return area;
	}

	/**
	 * Null unless a current user with match info and a match area exists.
	 */
	private static Area getMathcerInfoArea() {
		YYApplication application = YYApplication.getInstance_2();
		User currentMember = application.getCurrentUser();
		Area area = null;
		if (currentMember != null) {
			MatcherInfo matcherInfo = currentMember.getMatcherInfo();
			if (matcherInfo != null) {
				Area matcherInfoArea = matcherInfo.getArea();
				if (matcherInfoArea != null) {
					area = matcherInfoArea;
				}
			}
		}
		return area;
	}

	/**
	 * Null when there is no current user.
	 */
	private static Area getMemberArea() {
		YYApplication application = YYApplication.getInstance_2();
		User currentMember = application.getCurrentUser();
		Area area = null;
		if (currentMember != null) {
			area = currentMember.getArea();
		}
		return area;
	}

	/**
	 * Links the upload-portrait widget to the activity, hides it and calls getTimerTask on it. It
	 * then passes this fragment to the host through the getYuanFenFragment callback.
	 */
	private void showUpLoadUserImage() {
		userImage = (UploadUserImage) view
				.findViewById(R.id.popup_upload_image_view);
		userImage.setYybase(mContext);
		userImage.setVisibility(View.GONE);
		userImage.getTimerTask();
		
		showTag.getFragment(this);
	}

	public UploadUserImage getUserImage() {
		return userImage;
	}
	
	/**
	 * Set by an UploadUserImageEvent. The next onVisible or onResume closes the upload widget and
	 * clears the flag.
	 */
	private boolean mIsStartFroResult;
	public UploadUserImage userImage;
	/**
	 * The host activity, cast in onAttach.
	 */
	private getYuanFenFragment showTag;

	/**
	 * Callback the host activity implements to receive this fragment once its views are set up.
	 */
	public interface getYuanFenFragment {
		public void getFragment(YuanFenATabFragment mFragment);
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The cast runs before the superclass call, so a host that does not implement
		// getYuanFenFragment fails with ClassCastException on attach.
		showTag = (getYuanFenFragment) activity;
		super.onAttach(activity);
	}

	/**
	 * 描述：缘分会员列表适配器
	 */
	private class YFMemberAdapter extends BaseAdapter implements
			View.OnClickListener {

		/**
		 * One entry per list row; each row holds up to three members keyed memberMode1 to
		 * memberMode3.
		 */
		private ArrayList<AdapterModeMember> listMembers = new ArrayList<AdapterModeMember>();
		private LayoutInflater inflater;
		/**
		 * Three row layouts. TYPE_0 has three regular cells; TYPE_1 and TYPE_2 have two regular
		 * cells plus a larger VIP cell, in different layouts.
		 */
		private final int VIEW_TYPE = 3;
		private final int TYPE_0 = 0;
		private final int TYPE_1 = 1;
		private final int TYPE_2 = 2;

		/**
		 * Cell size in pixels from setItemWidthHeight. While it is 0, the layout sizes are left
		 * untouched.
		 */
		private int mItemWidth = 0;
		private int mItemHeight = 0;

		/**
		 * Drawables are loaded lazily; each stays null until the fragment is added and, once set,
		 * is never replaced.
		 */
		private Drawable vipSayHelloDefaultDrawable = null;
		private Drawable vipSayHelloFocusedDrawable = null;
		private Drawable sayHelloDefaultDrawable = null;
		private Drawable sayHelloFocusedDrawable = null;
		private Drawable itemDefaultDrawable = null;
		private Drawable vipItemDefaultDrawable = null;

		/**
		 * Loads the six drawables only when the fragment is added; setData fills any still missing
		 * on a later call.
		 */
		public YFMemberAdapter() {
			inflater = LayoutInflater.from(mContext);
			if (isAdded()) {
				if (vipSayHelloDefaultDrawable == null) {
					vipSayHelloDefaultDrawable = mContext.getResources()
							.getDrawable(R.drawable.yf_say_hello_icon);
				}
				if (vipSayHelloFocusedDrawable == null) {
					vipSayHelloFocusedDrawable = mContext.getResources()
							.getDrawable(R.drawable.yf_say_hello_focused_icon);
				}
				if (sayHelloDefaultDrawable == null) {
					sayHelloDefaultDrawable = mContext.getResources()
							.getDrawable(R.drawable.yf_say_hello_icon);
				}
				if (sayHelloFocusedDrawable == null) {
					sayHelloFocusedDrawable = mContext.getResources()
							.getDrawable(R.drawable.yf_say_hello_focused_icon);
				}
				if (itemDefaultDrawable == null) {
					itemDefaultDrawable = mContext.getResources().getDrawable(
							R.drawable.yuanfen_a_default_item);
				}
				if (vipItemDefaultDrawable == null) {
					vipItemDefaultDrawable = mContext.getResources()
							.getDrawable(R.drawable.yuanfen_a_vip_default_item);
				}
			}
		}

		/**
		 * Appends rows after the same lazy drawable load, so an adapter built before attachment
		 * gets its drawables here. Drawables the constructor already set are kept.
		 */
		private void setData(ArrayList<AdapterModeMember> list) {
			if (isAdded()) {
				if (vipSayHelloDefaultDrawable == null) {
					vipSayHelloDefaultDrawable = mContext.getResources()
							.getDrawable(R.drawable.yf_vip_say_hello_icon);
				}
				if (vipSayHelloFocusedDrawable == null) {
					vipSayHelloFocusedDrawable = mContext.getResources()
							.getDrawable(
									R.drawable.yf_vip_say_hello_focused_icon);
				}
				if (sayHelloDefaultDrawable == null) {
					sayHelloDefaultDrawable = mContext.getResources()
							.getDrawable(R.drawable.yf_say_hello_icon);
				}
				if (sayHelloFocusedDrawable == null) {
					sayHelloFocusedDrawable = mContext.getResources()
							.getDrawable(R.drawable.yf_say_hello_focused_icon);
				}
				if (itemDefaultDrawable == null) {
					itemDefaultDrawable = mContext.getResources().getDrawable(
							R.drawable.yuanfen_a_default_item);
				}
				if (vipItemDefaultDrawable == null) {
					vipItemDefaultDrawable = mContext.getResources()
							.getDrawable(R.drawable.yuanfen_a_vip_default_item);
				}
			}
			// Rows are appended, never merged, so callers clear first when a refresh replaces the
			// list.
			listMembers.addAll(list);
		}

		/**
		 * The list redraws only after notifyDataSetChanged.
		 */
		private void clearData() {
			listMembers.clear();
		}

		@Override
		public int getCount() {
			return listMembers != null ? listMembers.size() : 0;
		}

		/**
		 * Returns null for positions past the end.
		 */
		@Override
		public Object getItem(int location) {
			return listMembers != null && location < getCount() ? listMembers
					.get(location) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Maps the row's mode: 2 gives TYPE_2, 1 gives TYPE_1 and anything else gives TYPE_0.
		 * getViewTypeCount must stay 3 so that each returned type is below it, as the list's view
		 * recycler requires.
		 */
		@Override
		public int getItemViewType(int position) {
			AdapterModeMember adapterModeMember = (AdapterModeMember) getItem(position);
			return adapterModeMember.getAdapterModeType() == 2 ? TYPE_2
					: adapterModeMember.getAdapterModeType() == 1 ? TYPE_1
							: TYPE_0;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE;
		}

		/**
		 * Picks a layout and holder by row type and inflates only when no recycled view is given.
		 * It then binds each member cell, tagging it with its row position and map key.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final AdapterModeMember adapterModeMember = (AdapterModeMember) getItem(position);

			if (adapterModeMember != null) {
				// 判断是否显示vip
				int viewType = getItemViewType(position);
				if (viewType == TYPE_0) {
					final ViewHolder1 holder;
					// New rows get their cells sized once here; recycled rows reuse the holder
					// stored in the view's tag.
					if (convertView == null) {
						holder = new ViewHolder1();
						convertView = inflater.inflate(
								R.layout.yuanfen_list_item_mode1, null);
						holder.memberItemLayout1 = (LinearLayout) convertView
								.findViewById(R.id.yf_item_layout);
						holder.btnSayHello1 = (ImageView) convertView
								.findViewById(R.id.yf_say_hello);
						holder.memberItemLayout2 = (LinearLayout) convertView
								.findViewById(R.id.yf_item_layout2);
						holder.btnSayHello2 = (ImageView) convertView
								.findViewById(R.id.yf_say_hello2);
						holder.memberItemLayout3 = (LinearLayout) convertView
								.findViewById(R.id.yf_item_layout3);
						holder.btnSayHello3 = (ImageView) convertView
								.findViewById(R.id.yf_say_hello3);
						setLayoutParams(
								holder.memberItemLayout1.getLayoutParams(),
								holder.memberItemLayout2.getLayoutParams(),
								holder.memberItemLayout3.getLayoutParams());
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder1) convertView.getTag();
					}
					// For this row type, a recycled row inflated before the cell size changed is
					// resized here.
					if (holder.memberItemLayout1.getLayoutParams().width != mItemWidth) {
						setLayoutParams(
								holder.memberItemLayout1.getLayoutParams(),
								holder.memberItemLayout2.getLayoutParams(),
								holder.memberItemLayout3.getLayoutParams());
					}
					final Yuanfen member1;
					final Yuanfen member2;
					final Yuanfen member3;
					HashMap<String, Yuanfen> memberMap = adapterModeMember
							.getItemMap();
					if (memberMap != null) {
						member1 = memberMap.get("memberMode1");
						member2 = memberMap.get("memberMode2");
						member3 = memberMap.get("memberMode3");
						holder.memberItemLayout1.setTag(R.id.member_position,
								Integer.valueOf(position));
						holder.memberItemLayout1.setTag(R.id.member_map_key,
								"memberMode1");
						bindDefaultItem(holder.memberItemLayout1,
								holder.btnSayHello1, member1);
						holder.memberItemLayout2.setTag(R.id.member_position,
								Integer.valueOf(position));
						holder.memberItemLayout2.setTag(R.id.member_map_key,
								"memberMode2");
						bindDefaultItem(holder.memberItemLayout2,
								holder.btnSayHello2, member2);
						holder.memberItemLayout3.setTag(R.id.member_position,
								Integer.valueOf(position));
						holder.memberItemLayout3.setTag(R.id.member_map_key,
								"memberMode3");
						bindDefaultItem(holder.memberItemLayout3,
								holder.btnSayHello3, member3);
					}

				} else if (viewType == TYPE_1) {
					final ViewHolder2 holder;
					if (convertView == null) {
						holder = new ViewHolder2();
						convertView = inflater.inflate(
								R.layout.yuanfen_list_item_mode2, null);
						holder.memberItemLayout1 = (LinearLayout) convertView
								.findViewById(R.id.yf_item_layout);
						holder.btnSayHello1 = (ImageView) convertView
								.findViewById(R.id.yf_say_hello);
						holder.memberItemLayout2 = (LinearLayout) convertView
								.findViewById(R.id.yf_item_layout2);
						holder.btnSayHello2 = (ImageView) convertView
								.findViewById(R.id.yf_say_hello2);
						holder.vipMemberItemLayout = (RelativeLayout) convertView
								.findViewById(R.id.yf_item_layout3);
						// The VIP cell gets the larger size. The two regular cells are sized by
						// the call below, with null filling the unused first slot.
						setVipLayoutParams(holder.vipMemberItemLayout
								.getLayoutParams());
						holder.vipBtnSayHello = (ImageView) convertView
								.findViewById(R.id.vip_yf_say_hello3);
						holder.vipUserName = (TextView) convertView
								.findViewById(R.id.yf_user_name);
						holder.vipUserAge = (TextView) convertView
								.findViewById(R.id.yf_user_age);
						holder.vipUserHeight = (TextView) convertView
								.findViewById(R.id.yf_user_height);
						holder.vipUserDistance = (TextView) convertView
								.findViewById(R.id.yf_user_distance);
						holder.vipIcon = (ImageView) convertView
								.findViewById(R.id.vip_img);
						setLayoutParams(null,
								holder.memberItemLayout1.getLayoutParams(),
								holder.memberItemLayout2.getLayoutParams());
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder2) convertView.getTag();
					}
					// The VIP badge opens the membership purchase page at the configured pay URL.
					// Nothing happens if the config or pay settings are missing.
					holder.vipIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							YYApplication application = YYApplication
									.getInstance_2();
							if (application != null) {
								GetConfigInfoResponse configInfo = application
										.getConfigInfo();
								if (configInfo != null) {
									PayUrlCfg otherConfig = configInfo
											.getPayUrlCfg();
									if (otherConfig != null) {
										mContext.showWebViewActivity(
												otherConfig.getUserStateUrl(),
												"购买会员");
									}
								}
							}
						}
					});

					final Yuanfen member1;
					final Yuanfen member2;
					final Yuanfen member3;
					HashMap<String, Yuanfen> memberMap = adapterModeMember
							.getItemMap();
					if (memberMap != null) {
						member1 = memberMap.get("memberMode1");
						member2 = memberMap.get("memberMode2");
						member3 = memberMap.get("memberMode3");
						// The first member flagged with isRecUser == 1, checked in the order 1, 2,
						// 3, takes the VIP cell. The other two fill the regular cells in their
						// original order; for example, if member 2 is flagged, the cells show 2
						// large, then 1 and 3.
						if (member1.getIsRecUser() == 1) {
							holder.vipMemberItemLayout.setTag(
									R.id.member_position,
									Integer.valueOf(position));
							holder.vipMemberItemLayout.setTag(
									R.id.member_map_key, "memberMode1");
							bindVipItem(holder.vipMemberItemLayout,
									holder.vipUserName, holder.vipBtnSayHello,
									holder.vipUserAge, holder.vipUserHeight,
									holder.vipUserDistance, member1);

							holder.memberItemLayout1.setTag(
									R.id.member_position,
									Integer.valueOf(position));
							holder.memberItemLayout1.setTag(
									R.id.member_map_key, "memberMode2");
							bindDefaultItem(holder.memberItemLayout1,
									holder.btnSayHello1, member2);
							holder.memberItemLayout2.setTag(
									R.id.member_position,
									Integer.valueOf(position));
							holder.memberItemLayout2.setTag(
									R.id.member_map_key, "memberMode3");
							bindDefaultItem(holder.memberItemLayout2,
									holder.btnSayHello2, member3);

						} else if (member2 != null && member2.getIsRecUser() == 1) {
							holder.vipMemberItemLayout.setTag(
									R.id.member_position,
									Integer.valueOf(position));
							holder.vipMemberItemLayout.setTag(
									R.id.member_map_key, "memberMode2");
							bindVipItem(holder.vipMemberItemLayout,
									holder.vipUserName, holder.vipBtnSayHello,
									holder.vipUserAge, holder.vipUserHeight,
									holder.vipUserDistance, member2);

							holder.memberItemLayout1.setTag(
									R.id.member_position,
									Integer.valueOf(position));
							holder.memberItemLayout1.setTag(
									R.id.member_map_key, "memberMode1");
							bindDefaultItem(holder.memberItemLayout1,
									holder.btnSayHello1, member1);
							holder.memberItemLayout2.setTag(
									R.id.member_position,
									Integer.valueOf(position));
							holder.memberItemLayout2.setTag(
									R.id.member_map_key, "memberMode3");
							bindDefaultItem(holder.memberItemLayout2,
									holder.btnSayHello2, member3);
						} else if (member3 != null && member3.getIsRecUser() == 1) {
							holder.vipMemberItemLayout.setTag(
									R.id.member_position,
									Integer.valueOf(position));
							holder.vipMemberItemLayout.setTag(
									R.id.member_map_key, "memberMode3");
							bindVipItem(holder.vipMemberItemLayout,
									holder.vipUserName, holder.vipBtnSayHello,
									holder.vipUserAge, holder.vipUserHeight,
									holder.vipUserDistance, member3);

							holder.memberItemLayout1.setTag(
									R.id.member_position,
									Integer.valueOf(position));
							holder.memberItemLayout1.setTag(
									R.id.member_map_key, "memberMode1");
							bindDefaultItem(holder.memberItemLayout1,
									holder.btnSayHello1, member1);
							holder.memberItemLayout2.setTag(
									R.id.member_position,
									Integer.valueOf(position));
							holder.memberItemLayout2.setTag(
									R.id.member_map_key, "memberMode2");
							bindDefaultItem(holder.memberItemLayout2,
									holder.btnSayHello2, member2);

						}
					}
				} else if (viewType == TYPE_2) {
					// Binds like TYPE_1 but from the third layout, where the VIP cell is
					// yf_item_layout and the regular cells are yf_item_layout2 and
					// yf_item_layout3.
					final ViewHolder3 holder;
					if (convertView == null) {
						holder = new ViewHolder3();
						convertView = inflater.inflate(
								R.layout.yuanfen_list_item_mode3, null);
						holder.memberItemLayout1 = (LinearLayout) convertView
								.findViewById(R.id.yf_item_layout2);
						holder.btnSayHello1 = (ImageView) convertView
								.findViewById(R.id.yf_say_hello2);
						holder.memberItemLayout2 = (LinearLayout) convertView
								.findViewById(R.id.yf_item_layout3);
						holder.btnSayHello2 = (ImageView) convertView
								.findViewById(R.id.yf_say_hello3);
						setLayoutParams(null,
								holder.memberItemLayout1.getLayoutParams(),
								holder.memberItemLayout2.getLayoutParams());
						holder.vipBtnSayHello = (ImageView) convertView
								.findViewById(R.id.vip_yf_say_hello);
						holder.vipMemberItemLayout = (RelativeLayout) convertView
								.findViewById(R.id.yf_item_layout);
						setVipLayoutParams(holder.vipMemberItemLayout
								.getLayoutParams());
						holder.vipUserName = (TextView) convertView
								.findViewById(R.id.yf_user_name);
						holder.vipUserAge = (TextView) convertView
								.findViewById(R.id.yf_user_age);
						holder.vipUserHeight = (TextView) convertView
								.findViewById(R.id.yf_user_height);
						holder.vipUserDistance = (TextView) convertView
								.findViewById(R.id.yf_user_distance);
						holder.vipIcon = (ImageView) convertView
								.findViewById(R.id.vip_img);
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder3) convertView.getTag();
					}
					// Same purchase-page link as TYPE_1, plus an analytics click.
					holder.vipIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UmsAgent.onCBtn(mContext,
									"vipRechargeClick");
							YYApplication application = YYApplication
									.getInstance_2();
							if (application != null) {
								GetConfigInfoResponse configInfo = application
										.getConfigInfo();
								if (configInfo != null) {
									PayUrlCfg otherConfig = configInfo
											.getPayUrlCfg();
									if (otherConfig != null) {
										mContext.showWebViewActivity(
												otherConfig.getUserStateUrl(),
												"购买会员");
									}
								}
							}
						}
					});
					final Yuanfen member1;
					final Yuanfen member2;
					final Yuanfen member3;
					HashMap<String, Yuanfen> memberMap = adapterModeMember
							.getItemMap();
					if (memberMap != null) {
						member1 = memberMap.get("memberMode1");
						member2 = memberMap.get("memberMode2");
						member3 = memberMap.get("memberMode3");
						// Same VIP selection order as TYPE_1.
						if (member1.getIsRecUser() == 1) {
							holder.vipMemberItemLayout.setTag(
									R.id.member_position,
									Integer.valueOf(position));
							holder.vipMemberItemLayout.setTag(
									R.id.member_map_key, "memberMode1");
							bindVipItem(holder.vipMemberItemLayout,
									holder.vipUserName, holder.vipBtnSayHello,
									holder.vipUserAge, holder.vipUserHeight,
									holder.vipUserDistance, member1);

							holder.memberItemLayout1.setTag(
									R.id.member_position,
									Integer.valueOf(position));
							holder.memberItemLayout1.setTag(
									R.id.member_map_key, "memberMode2");
							bindDefaultItem(holder.memberItemLayout1,
									holder.btnSayHello1, member2);
							holder.memberItemLayout2.setTag(
									R.id.member_position,
									Integer.valueOf(position));
							holder.memberItemLayout2.setTag(
									R.id.member_map_key, "memberMode3");
							bindDefaultItem(holder.memberItemLayout2,
									holder.btnSayHello2, member3);

						} else if (member2 != null && member2.getIsRecUser() == 1) {
							holder.vipMemberItemLayout.setTag(
									R.id.member_position,
									Integer.valueOf(position));
							holder.vipMemberItemLayout.setTag(
									R.id.member_map_key, "memberMode2");
							bindVipItem(holder.vipMemberItemLayout,
									holder.vipUserName, holder.vipBtnSayHello,
									holder.vipUserAge, holder.vipUserHeight,
									holder.vipUserDistance, member2);

							holder.memberItemLayout1.setTag(
									R.id.member_position,
									Integer.valueOf(position));
							holder.memberItemLayout1.setTag(
									R.id.member_map_key, "memberMode1");
							bindDefaultItem(holder.memberItemLayout1,
									holder.btnSayHello1, member1);
							holder.memberItemLayout2.setTag(
									R.id.member_position,
									Integer.valueOf(position));
							holder.memberItemLayout2.setTag(
									R.id.member_map_key, "memberMode3");
							bindDefaultItem(holder.memberItemLayout2,
									holder.btnSayHello2, member3);
						} else if (member3 != null && member3.getIsRecUser() == 1) {
							holder.vipMemberItemLayout.setTag(
									R.id.member_position,
									Integer.valueOf(position));
							holder.vipMemberItemLayout.setTag(
									R.id.member_map_key, "memberMode3");
							bindVipItem(holder.vipMemberItemLayout,
									holder.vipUserName, holder.vipBtnSayHello,
									holder.vipUserAge, holder.vipUserHeight,
									holder.vipUserDistance, member3);

							holder.memberItemLayout1.setTag(
									R.id.member_position,
									Integer.valueOf(position));
							holder.memberItemLayout1.setTag(
									R.id.member_map_key, "memberMode1");
							bindDefaultItem(holder.memberItemLayout1,
									holder.btnSayHello1, member1);
							holder.memberItemLayout2.setTag(
									R.id.member_position,
									Integer.valueOf(position));
							holder.memberItemLayout2.setTag(
									R.id.member_map_key, "memberMode2");
							bindDefaultItem(holder.memberItemLayout2,
									holder.btnSayHello2, member2);

						}
					}
				}

			}

			return convertView;
		}

		/**
		 * Fills one regular cell with its background, thumbnail, greet icon state and click
		 * handling. The thumbnail is requested only for a non-empty URL that is not one of the two
		 * default portrait files, at the cell's layout size.
		 */
		private void bindDefaultItem(LinearLayout memberItem,
				final ImageView sayHello, Yuanfen member) {
			// A short last row leaves its empty cells blank.
			if (member == null) {
				memberItem.setVisibility(View.INVISIBLE);
				return;
			}
			memberItem.setVisibility(View.VISIBLE);
			memberItem.setBackgroundDrawable(itemDefaultDrawable);
			UserBase member1 = member.getUserBase();
			if (member1 != null) {
				Image image = member1.getImage();
				if (image != null) {
					String imageUrl = image.getThumbnailUrl();
					memberItem.setTag(imageUrl);
					if (!StringUtils.isEmpty(imageUrl)
							&& !imageUrl.endsWith("girl122.png")
							&& !imageUrl.endsWith("man122.png")) {
						int maxW = 0;
						int maxH = 0;
						// A cell may have no layout params. The resulting exception is caught and
						// the size stays 0.
						try {
							maxW = memberItem.getLayoutParams().width;
							maxH = memberItem.getLayoutParams().height;
						} catch (Exception e) {
							e.printStackTrace();
						}
						// An unknown size falls back to the default dimensions, or to 147 x 183 px
						// when the fragment is not added.
						if (maxH == 0 || maxW == 0) {
							if (isAdded()) {
								maxW = (int) mContext.getResources()
										.getDimension(R.dimen.yf_item_width);
							} else {
								maxW = 147;
							}
							if (isAdded()) {
								maxH = (int) mContext.getResources()
										.getDimension(R.dimen.yf_item_height);
							} else {
								maxH = 183;
							}
						}
						if (LogUtils.DEBUG) {
							LogUtils.d("bindDefaultItem imageLoader.get = maxW "
									+ maxW + ", maxH " + maxH);
						}
						YYApplication.getInstance_2()
								.getImageLoader()
								.get(imageUrl,
										VolleyUtil.getImageListener(memberItem,
												false), maxW, maxH, true, 12.0F);
					}
				}
				// The greet icon reflects the member's greeted flag, which onClick and
				// SayHelloEvent update.
				if (member1.isSayHello()) {
					sayHello.setImageDrawable(sayHelloFocusedDrawable);
				} else {
					sayHello.setImageDrawable(sayHelloDefaultDrawable);
				}
				// The adapter's onClick reads the member back from this tag.
				sayHello.setTag(member1);
				sayHello.setOnClickListener(this);

				// A keyed tag, so it does not overwrite the URL held in the plain tag.
				memberItem.setTag(R.id.member_obj, member1);
				memberItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UserBase member = (UserBase) v
								.getTag(R.id.member_obj);
						Intent intent = new Intent(mContext,
								MemberSpaceActivity.class);
						// Remembered so that a greeting sent from the member's page can be
						// mirrored in this list.
						onClickMember = member;
						intent.putExtra("userBase", member);
						startActivity(intent);
						UmsAgent.onCBtn(
								YYApplication.getInstance_2(),
								"yfToUserInfo");
					}
				});
			}
		}

		/**
		 * Fills the VIP cell with the full image rather than the thumbnail, the greet icon and the
		 * name, using a fallback text when it is empty. It also shows age and height when known
		 * and sets a click that opens the member's page.
		 */
		private void bindVipItem(RelativeLayout memberItem,
				TextView userName, ImageView vipSayHello, TextView userAge,
				TextView userHeight, TextView userDistance, Yuanfen member) {
			memberItem.setBackgroundDrawable(vipItemDefaultDrawable);
			UserBase member1 = member.getUserBase();
			if (member1 != null) {
				Image image = member1.getImage();
				if (image != null) {
					String imageUrl = image.getImageUrl();
					memberItem.setTag(imageUrl);
					if (!StringUtils.isEmpty(imageUrl)) {
						int maxW = 0;
						int maxH = 0;
						try {
							// The measured size is 0 before the first layout pass; a fixed 451 x
							// 548 px is then requested.
							maxW = memberItem.getWidth();
							maxH = memberItem.getHeight();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (maxH == 0 || maxW == 0) {
							maxW = 451;
							maxH = 548;
						}
						if (LogUtils.DEBUG) {
							LogUtils.d("bindVipItem imageLoader.get = maxW "
									+ maxW + ", maxH " + maxH);
						}
						YYApplication.getInstance_2()
								.getImageLoader()
								.get(imageUrl,
										VolleyUtil.getImageListener(memberItem),
										maxW, maxH, true, 15.0F);
					}
				}
				if (member1.isSayHello()) {
					vipSayHello.setImageDrawable(vipSayHelloFocusedDrawable);
				} else {
					vipSayHello.setImageDrawable(vipSayHelloDefaultDrawable);
				}
				String nickName = member1.getNickName();
				if (!StringUtils.isEmpty(nickName)) {
					userName.setText(nickName);
				} else {
					userName.setText("有缘人");
				}

				vipSayHello.setTag(member1);
				vipSayHello.setOnClickListener(this);
				int age = member1.getAge();
				// getString needs the fragment to be added. An age of 0 or less leaves the text as
				// it was.
				if (age > 0 && isAdded()) {
					String ageFormat = getString(R.string.str_age_unit_format);
					userAge.setText(String.format(ageFormat, age));
				}
				String height = member1.getHeight();
				// Height arrives as a string; empty or "0" counts as unknown.
				if (!StringUtils.isEmpty(height) && !"0".equals(height)
						&& isAdded()) {
					String heightFormat = getString(R.string.str_height_unit_format);
					userHeight.setText(String.format(heightFormat, height));
				}

				memberItem.setTag(R.id.member_obj, member1);
				memberItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UserBase member = (UserBase) v
								.getTag(R.id.member_obj);
						Intent intent = new Intent(mContext,
								MemberSpaceActivity.class);
						onClickMember = member;
						intent.putExtra("userBase", member);
						startActivity(intent);
						UmsAgent.onCBtn(
								YYApplication.getInstance_2(),
								"yfToUserInfo");
					}
				});
			}
		}

		/**
		 * 
		 * 设置LayoutParams
		 * 
		 * @param params1
		 * @param params2
		 * @param params3
		 */
		private void setLayoutParams(ViewGroup.LayoutParams params1, ViewGroup.LayoutParams params2,
				ViewGroup.LayoutParams params3) {
			// Applies the computed cell size to up to three params, skipping null ones. Nothing
			// changes until setItemWidthHeight has given non-zero values.
			if (mItemWidth != 0 && mItemHeight != 0) {
				if (params1 != null) {
					params1.width = mItemWidth;
					params1.height = mItemHeight;
					LogUtils.d("params1.width == " + params1.width);
				}
				if (params2 != null) {
					params2.width = mItemWidth;
					params2.height = mItemHeight;
					LogUtils.d("params2.width == " + params2.width);
				}
				if (params3 != null) {
					params3.width = mItemWidth;
					params3.height = mItemHeight;
					LogUtils.d("params3.width == " + params3.width);
				}
			}
		}

		/**
		 * 
		 * Vip 设置LayoutParams
		 * 
		 * @param params
		 */
		private void setVipLayoutParams(ViewGroup.LayoutParams params) {
			// Example: a cell width of 347, cell padding of 5 px and 6 dp = 18 px at density 3
			// give 694 + 20 + 18 = 732 wide. The height is then 732 + 732*3/11 = 732 + 199 = 931,
			// the division truncating 199.6.
			if (mItemWidth != 0 && mItemHeight != 0 && params != null) {
				// vip宽度为两个普通项加上间隔
				params.width = 2
						* mItemWidth
						+ (int) (mContext.getResources().getDimension(
								R.dimen.yf_item_padding) * 4) + dipToPixels(6);
				// 高度为宽度再加上宽度的3/11
				params.height = params.width + params.width * 3 / 11;

				LogUtils.d("params.width == " + params.width + " ===setVipLayoutParams==>> params.height ==== " + params.height);
			}
		}

		/**
		 * Converts dp to px with the display density and truncates; 6 dp at density 2.75 gives
		 * 16.5, then 16.
		 */
		private int dipToPixels(int dip) {
			Resources r = getResources();
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					dip, r.getDisplayMetrics());
			return (int) px;
		}

		/**
		 * Must be called before rows are inflated to size them on creation; getView resizes older
		 * rows only for TYPE_0.
		 */
		public void setItemWidthHeight(int width, int height) {
			this.mItemWidth = width;
			this.mItemHeight = height;
		}

		/**
		 * Greet button handler for both cell kinds. A member already greeted only gets a toast;
		 * otherwise a greet request is sent and the member's flag follows the reply.
		 */
		@Override
		public void onClick(View v) {
			UmsAgent.onCBtn(mContext,
					"sayHello");
			final Object tag = v.getTag();
			if (tag != null && tag instanceof UserBase) {
				final UserBase member = (UserBase) tag;
				// member is the UserBase object held in the cell's tag, so after the notify its
				// flag shows in every cell bound to it.
				if (!member.isSayHello()) {
					final String memberId = member.getId();
					RequestApiData
							.getInstance()
							.sayHello(new SayHelloRequest(memberId, 1),
									SayHelloResponse.class,
									new NewHttpResponeCallBack() {
										@Override
										public void onSuccess(String apiName,
												Object object) {
											if ("/msg/sayHello".equals(apiName)) {
												if (object instanceof SayHelloResponse) {
													SayHelloResponse apiSayHello = (SayHelloResponse) object;
													if (LogUtils.DEBUG) {
														LogUtils.e("打招呼是否成功："
																+ apiSayHello
																		.getIsSucceed());
													}
													// isSucceed 1 marks the member as greeted; any other
													// value clears the flag.
													if (apiSayHello
															.getIsSucceed() == 1) {
														member.setSayHello(true);
													} else {
														member.setSayHello(false);
													}
													YFMemberAdapter.this.notifyDataSetChanged();
												}
											}
											// After every success callback, whatever the reply
											// held, onCompleteLoadingDialog is called with the
											// greeted message and icon.
											mContext.onCompleteLoadingDialog(
													mContext.getResources()
															.getString(
																	R.string.str_sayed_hello_message),
													mContext.getResources()
															.getDrawable(
																	R.drawable.say_hello_completed));
										}

										@Override
										public void onResponeStart(
												String apiName) {
											// The greet request shows its own loading dialog and
											// installs the back-cancel listener.
											if (isAdded()) {
												if ("/msg/sayHello"
														.equals(apiName)) {
													mContext.showLoadingDialog("打招呼中...");
												}
												setOnBackCancelListener(apiName);
											}
										}

										@Override
										public void onLoading(String apiName,
												long count, long current) {
										}

										@Override
										public void onFailure(
												String apiName,
												Throwable throwable,
												int errorNo, String strMsg) {
											// A failure clears the flag, refreshes the rows and
											// closes the dialog, then shows the server message if
											// there is one.
											if ("/msg/sayHello".equals(apiName)) {
												member.setSayHello(false);
												YFMemberAdapter.this.notifyDataSetChanged();
												mContext.dismissLoadingDialog();
												if (!StringUtils
														.isEmpty(strMsg)) {
													Tools.showToast(strMsg);
												}
											}
										}
									});
				} else {
					Tools.showToast("已打招呼");
				}
			}
		}

		/**
		 * Cached views of a TYPE_0 row: three regular cells with their greet buttons.
		 */
		public class ViewHolder1 {
			private LinearLayout memberItemLayout1;
			private ImageView btnSayHello1;

			private LinearLayout memberItemLayout2;
			private ImageView btnSayHello2;

			private LinearLayout memberItemLayout3;
			private ImageView btnSayHello3;
		}

		/**
		 * Cached views of a TYPE_1 row: two regular cells plus the VIP cell's detail views and
		 * badge.
		 */
		public class ViewHolder2 {
			private LinearLayout memberItemLayout1;
			private ImageView btnSayHello1;

			private LinearLayout memberItemLayout2;
			private ImageView btnSayHello2;

			private RelativeLayout vipMemberItemLayout;
			private TextView vipUserName;
			private TextView vipUserAge;
			private TextView vipUserHeight;
			private TextView vipUserDistance;
			private ImageView vipBtnSayHello;
			private ImageView vipIcon;
		}

		/**
		 * Same fields as ViewHolder2, filled from the TYPE_2 layout's ids.
		 */
		public class ViewHolder3 {
			private LinearLayout memberItemLayout1;
			private ImageView btnSayHello1;

			private LinearLayout memberItemLayout2;
			private ImageView btnSayHello2;

			private RelativeLayout vipMemberItemLayout;
			private TextView vipUserName;
			private TextView vipUserAge;
			private TextView vipUserHeight;
			private TextView vipUserDistance;
			private ImageView vipBtnSayHello;
			private ImageView vipIcon;
		}
	}

	/**
	 * Last member opened from either cell kind; onEventMainThread reads it to mirror greetings.
	 */
	private UserBase onClickMember = null;

}
