/*
 * Shows a paged list of users found by searching with the current user's matching criteria, plus a
 * collapsible panel for editing the province, age and height ranges. Each server request asks for
 * up to 100 rows. Those rows are cached in listSearch and copied into adapterList ten at a time as
 * the user pulls to load more; another server page is requested only once the cache has been shown
 * in full. Edits go into a working copy of the user's MatcherInfo. Saving uploads it, closes the
 * panel and starts a new search, while closing the panel without saving restores the copy from the
 * user. SayHelloEvent and ChangeMatcherEvent subscriptions are registered in onCreate and removed
 * in onDestroy.
 */
package com.app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.business.YYDataPool;
import com.app.event.ChangeMatcherEvent;
import com.app.event.SayHelloEvent;
import com.app.model.Area;
import com.app.model.IdNamePair;
import com.app.model.Image;
import com.app.model.MatcherInfo;
import com.app.model.Search;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.SayHelloRequest;
import com.app.model.request.SearchUserRequest;
import com.app.model.request.UploadMyInfoRequest;
import com.app.model.response.SayHelloResponse;
import com.app.model.response.SearchUserResponse;
import com.app.model.response.UploadMyInfoResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.activity.MemberSpaceActivity;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.dialog.ChangeResidenceDialog;
import com.app.widget.dialog.MatcherDialog;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.ui.fragment.MyFragment;
import com.yy.util.date.DateUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;
import com.yy.widget.pullrefresh.PullRefreshListView;

import java.util.ArrayList;

/**
 * Acts as its own click listener, HTTP callback and pull-list listener, so onSuccess and onFailure
 * receive both the search responses and the uploadMyInfo response and must branch on the api name.
 */
public class SearchTabFragment extends MyFragment implements View.OnClickListener, NewHttpResponeCallBack,PullRefreshListView.IXListViewListener{

	//记录第一次加载数据
	private boolean isFirstLoad = true;
	
	//根据从服务器获得数据是否为空， 是显示消息  否（则显示数据列表）
	private boolean isHaveData(){
		//说明还没加载数据，可以显示加载数据成功提示
		if(adapter == null || adapter.getCount() == 0){
			// A missing adapter counts as no data, so the failure paths show the full-screen error
			// view instead of a toast.
			return false;
		}
	    return true;
	}

	/**
	 * 搜索与数据列表Fragment联系的接口
	 *
	 */
	public interface ConditionShowTag{
		/**
		 * 当用户设置搜索时，则间接的也是设置数据列表的选中标签
		 * 当用户取消搜索时，则取消数据列表的选中标签
		 * @param showTab
		 */
		public void setConditionShowTag(SearchTabFragment showTab);
	}
	/**
	 * Host activity, cast in onAttach; it is given this fragment when the condition panel finishes
	 * opening and null when it finishes closing.
	 */
	private ConditionShowTag showTag;

	/**
	 * Current user as read from the application; its gender chooses the closing noun of the
	 * summary line, and its matcher is the source the working copy is restored from.
	 */
	private User user;

	private RelativeLayout searchFragmentTopLayout;
	private PullRefreshListView searchList;
	private TextView mySelectedConditions;
	
	private TextView net_error;
	//搜索条件显示按钮
	private ImageView showSearchConditionIcon;

	private YYDataPool yyDataPool;
	
	//搜索条件显示布局
	private LinearLayout searchConditionLayout;
	
	private RelativeLayout area;
	private RelativeLayout age;
	private RelativeLayout height;

	private TextView areaSelect;
	private TextView ageSelect;
	private TextView heightSelect;

	private Button conditionSave;
	/**
	 * True from a tap on save until handleData processes the next search response. While it is
	 * true, closing the panel pushes matcher into the user instead of discarding the edits.
	 */
	private boolean isSearchCondition = false;

	/**
	 * Rows requested per server call; setData2List also multiplies it by the server page number to
	 * decide whether more server pages exist.
	 */
	private int firstDataSize = 100;
	/**
	 * Set to 1 before a new search. initRequestParam sends its current value, and laodData
	 * advances it by one for each ten-row page copied into adapterList.
	 */
	private int pageNum = 1;
	/**
	 * Rows shown per local page; a totalCount at or below this value makes handleData drop earlier
	 * rows before adding the new ones.
	 */
	private int pageSize = 10;

	private YYBaseActivity mContext;

	/**
	 * Set by refreshSearchData and cleared when the response is handled; while set, onResponeStart
	 * skips the loading dialog unless this is the first load.
	 */
	private boolean isRefresh = false;

	/**
	 * Working copy of the user's criteria that the pickers edit and that every search request is
	 * built from; it is replaced by a fresh clone whenever edits are discarded.
	 */
	private MatcherInfo matcher = new MatcherInfo();
	private String matcherHeight;
	private String matcherAge;
	/**
	 * Province preselected in the area picker; built from matcher's area in initView and replaced
	 * by each picker selection.
	 */
	private IdNamePair matcherProvincePair;
	private MatcherDialog matchDialog;

	/**
	 * Last search response, kept so setData2List and laodData can read its totalCount and page
	 * number on later load-more calls.
	 */
	private SearchUserResponse response;

	private MyListAdapter adapter;
	
	/**
	 * True while net_error shows the no-results message; a tap then opens the condition panel
	 * instead of retrying the search.
	 */
	private boolean isSearchNoData = false;

	//记录从服务器拿到的第一次100条数据
	private ArrayList<Search> listSearch = new ArrayList<Search>();

	//每次加载十条数据的集合
	private ArrayList<Search> adapterList = new ArrayList<Search>();

	/**
	 * Root view kept across view recreation so the inflated layout and its state are reused.
	 */
	View view = null;

	private Animation animationEnter;
	private Animation animationOut;

	@Override
	public void onAttach(Activity activity) {
		// The host must implement ConditionShowTag; otherwise this cast throws ClassCastException
		// when the fragment attaches.
		showTag  = (ConditionShowTag)activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YYApplication application = YYApplication.getInstance_2();
		user = application.getCurrentUser();
		if(user != null){
			try {
				// Cloning keeps picker edits away from the user object until they are saved.
				matcher = user.getMatcherInfo().clone();
			} catch (Exception e) {
				// Any exception from cloning falls back to sharing the user's own matcher, so
				// edits then change the user directly.
				matcher = user.getMatcherInfo();
			}
		}
		// Paired with the unregister in onDestroy; both onEventMainThread handlers depend on it.
		EventBusHelper.getDefault().register(this);
	}
	
	@Override
	public boolean isSaveState() 
	{
		return false;
	}

	//接收打招呼事件传来的位置，取得当前集合
	public void onEventMainThread(SayHelloEvent event){
		
		if(adapter == null){
			return;
		}
		if(event == null){
			return;
		}
		
		// The list position from the event is shifted down by one to index adapterList; positions
		// outside 0..count-1 are ignored.
		int pos = event.getPosition() - 1;

		if(pos > -1 && pos < adapter.getCount()){
			Search search = adapter.getItem(pos);
			if(event.isSayHello()){
				// Only a successful greeting sets the flag; an event with isSayHello false leaves
				// the row as it was but still redraws the list.
				search.setIsSayHello(1);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * 接收更改搜索条件的通知
	 * @param event
	 */
	public void onEventMainThread(ChangeMatcherEvent event){
		
		YYApplication application = YYApplication.getInstance_2();
		user = application.getCurrentUser();
		if(user != null){
			try {
				// Re-reads the criteria from the user so the panel and summary match what was last
				// saved or changed elsewhere.
				matcher = user.getMatcherInfo().clone();
			} catch (CloneNotSupportedException e) {
				matcher = user.getMatcherInfo();
			}
		}

		// Refreshes the panel labels first and then the summary line, both from the reloaded
		// matcher.
		initConditions();
		initSelectedConditions();
		//加载数据(保存条件后的搜索仍在进行时不再重复刷新)
		if(!isSearchCondition){
			onRefresh();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mContext = (YYBaseActivity) getActivity();
		yyDataPool = YYDataPool.getInstance(mContext);
		
		
		// Inflating only once means a fragment whose view is recreated returns the same hierarchy.
		if(view == null){
			view = inflater.inflate(R.layout.search_fragment_layout, container, false);
		}

		// The retained view may still belong to the previous container; it has to be detached
		// before it is returned, because a view can have only one parent.
		ViewGroup parent = (ViewGroup) view.getParent();
        if(parent != null){
        	parent.removeView(view);
        }
        
		initActionBar(view);

		initView(view);
		
		initAnimation();
		
		return view;
	}
	
	private void initAnimation(){
		//搜索条件布局的显示与隐藏动画
		animationEnter = AnimationUtils.loadAnimation(getActivity(), R.anim.search_condition_layout_in);
    	animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.search_condition_layout_out);
		
    	animationEnter.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@SuppressLint("NewApi")
			@Override
			public void onAnimationEnd(Animation animation) {
				// Labels are refreshed when the panel finishes opening so they show the current
				// matcher, and the host is then told the panel is open.
				initConditions();
				setIconBackground(R.drawable.search_fragment_top_arrow_up, showSearchConditionIcon);
				showTag.setConditionShowTag(SearchTabFragment.this);
			}
		});
		animationOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@SuppressLint("NewApi")
			@Override
			public void onAnimationEnd(Animation animation) {
				if (searchConditionLayout != null) {
					searchConditionLayout.setVisibility(View.GONE);
				}
				setIconBackground(R.drawable.search_fragment_top_arrow_down, showSearchConditionIcon);
				// The host learns the panel is closed before the criteria are settled below.
				showTag.setConditionShowTag(null);
				//说明不是搜索条件更改，所以有可能改过(只要不是搜索条件，用户就有权限设置搜索条件)
				YYApplication application = YYApplication.getInstance_2();
				user = application.getCurrentUser();
				if(user != null){
					// Closing without saving discards picker edits by re-cloning the user's
					// matcher and rebuilding the summary line.
					if(!isSearchCondition){
						try {
							matcher = user.getMatcherInfo().clone();
						} catch (CloneNotSupportedException e) {
							matcher = user.getMatcherInfo();
						}
						initSelectedConditions();
					}else{
						try {
							// After a save, a clone of the working copy is stored on the user so
							// later picker edits do not reach it before the next save.
							user.setMatcherInfo(matcher.clone());
						} catch (CloneNotSupportedException e) {
							user.setMatcherInfo(matcher);
						}
						
						// This fragment is also registered, so its own ChangeMatcherEvent handler
						// runs. It skips onRefresh while isSearchCondition is still true, which is
						// the case when the save's search response has not arrived yet.
						EventBusHelper.getDefault().post(new ChangeMatcherEvent(true));
					}
				}
			}
		});
	}

	@SuppressLint("NewApi")
	private void setIconBackground(int resId, View icon) {
		if (icon != null && mContext != null) {
			// View.setBackground exists only from API 16, so older devices use the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16) {
				icon.setBackgroundDrawable(mContext.getResources().getDrawable(resId));
			} else {
				icon.setBackground(mContext.getResources().getDrawable(resId));
			}
		}
	}

	private void initView(View view){
		
		// Starts empty and takes the province from matcher when an area is set, so the area picker
		// opens on the current choice.
		matcherProvincePair = new IdNamePair();
		
		if(matcher != null){
			Area matcherNative = matcher.getArea();
			if(matcherNative != null){
				matcherProvincePair.setName(matcherNative.getProvinceName());
				matcherProvincePair.setId(String.valueOf(matcherNative.getProvinceId()));
			}
		}
		net_error = (TextView) view.findViewById(R.id.search_fragment_net_error_tv);
		net_error.setOnClickListener(this);
		
		// A new adapter is made on every view creation; it reads adapterList, which the fragment
		// keeps between views.
		adapter = new MyListAdapter();
		searchFragmentTopLayout = (RelativeLayout) view.findViewById(R.id.search_fragment_top_condition);
		searchList = (PullRefreshListView) view.findViewById(R.id.search_fragment_layout_result);

		mySelectedConditions = (TextView) view.findViewById(R.id.search_fragment_top_selected_condition);
		showSearchConditionIcon = (ImageView) view.findViewById(R.id.search_fragment_top_show_condition_icon);

		//搜索条件
		searchConditionLayout = (LinearLayout) view.findViewById(R.id.search_fragment_condition);

		area = (RelativeLayout) view.findViewById(R.id.search_condition_area);
		age = (RelativeLayout) view.findViewById(R.id.search_condition_age);
		height = (RelativeLayout) view.findViewById(R.id.search_condition_height);


		areaSelect = (TextView) view.findViewById(R.id.search_condition_area_select);
		ageSelect = (TextView) view.findViewById(R.id.search_condition_age_select);
		heightSelect = (TextView) view.findViewById(R.id.search_condition_height_select);

		conditionSave = (Button) view.findViewById(R.id.search_fragment_condition_save_btn);

		area.setOnClickListener(this);
		age.setOnClickListener(this);
		height.setOnClickListener(this);
		conditionSave.setOnClickListener(this);
		searchFragmentTopLayout.setOnClickListener(this);
		searchConditionLayout.setOnClickListener(this);

		// Must come after the label views are found above, because both methods write into them.
		initConditions();
		//第一次初始化显示条件
		initSelectedConditions();

		initListview();
	}

	//用户已经设置完成搜索条件，显示在条件选择的那一行，i.e. 我想找一个 某省的 20-30岁的 女生
	private void initSelectedConditions() 
	{
		//用户选择了搜索条件，设置显示的标签标志

		StringBuilder selectedConditions = new StringBuilder();
		
		selectedConditions.append("我想找一个");

		// A province id of 0 means no area filter, and the area part is left out of the sentence.
		if(matcher != null && matcher.getArea() != null && matcher.getArea().getProvinceId() != 0){
			String area = "";
			int provinceId = matcher.getArea().getProvinceId();
			if(provinceId != 0){

				ArrayList<IdNamePair> listProvince = yyDataPool.getProvinces();

				if(listProvince != null){
					// Linear lookup that matches the numeric id against the string ids from the
					// data pool; when nothing matches, only the connector is appended.
					for(int i = 0 ;  i < listProvince.size(); i++){
						IdNamePair provincePair = listProvince.get(i);
						if(String.valueOf(provinceId).equals(provincePair.getId())){
							area = provincePair.getName();
							break;
						}
					}
				}
			}

			selectedConditions.append(area).append("的");
		}


		// The age range is appended only when both bounds are non-zero. A zero minimum adds the
		// generic phrase instead, and a non-zero minimum with a zero maximum adds nothing.
		if(matcher != null && !StringUtils.isEmpty(matcher.getMinAge()+"") && !"0".equals(matcher.getMinAge()+"")){
			if(!StringUtils.isEmpty(matcher.getMaxAge()+"") && !"0".equals(matcher.getMaxAge()+"")){
				String age = matcher.getMinAge()+"-"+matcher.getMaxAge()+"岁";
				selectedConditions.append(age).append("的");
			}
		}else{
			selectedConditions.append("有缘的");
		}
		
		
		// Gender 0 appends 女生; any other gender, or no current user, appends 男生.
		if(user != null && user.getGender() == 0){
			selectedConditions.append("女生");
		}else{
			selectedConditions.append("男生");
		}

		mySelectedConditions.setText(selectedConditions.toString());
	}

	/**
	 * 初始化用户已经选择的搜索条件
	 */
	private void initConditions(){
		if(matcher != null){
			//初始化地区
			if(matcher.getArea() != null && matcher.getArea().getProvinceId() != 0){
				String area = "";
				int provinceId = matcher.getArea().getProvinceId();
				if(provinceId != 0){

					ArrayList<IdNamePair> listProvince = yyDataPool.getProvinces();

					if(listProvince != null){
						for(int i = 0 ;  i < listProvince.size(); i++){
							IdNamePair provincePair = listProvince.get(i);
							if(String.valueOf(provinceId).equals(provincePair.getId())){
								area = provincePair.getName();
								break;
							}
						}
					}
				}
				areaSelect.setText(area);

			}else{
				areaSelect.setText("不限制");
			}
			
			
			// Either bound being empty or "0" shows 不限制; for example min 20 and max 30 show
			// 20-30岁.
			if(StringUtils.isEmpty(matcher.getMinAge()+"") || StringUtils.isEmpty(matcher.getMaxAge()+"")){
				ageSelect.setText("不限制");
			}else{
				if("0".equals(matcher.getMinAge()+"") || "0".equals(matcher.getMaxAge()+"")){
					ageSelect.setText("不限制");
				}else{
					
					ageSelect.setText(matcher.getMinAge()+"-"+matcher.getMaxAge()+"岁");
				}
			}
			
			if(StringUtils.isEmpty(matcher.getMinHeight()+"") || StringUtils.isEmpty(matcher.getMaxHeight()+"")){
				heightSelect.setText("不限制");
			}else{
				if("0".equals(matcher.getMinHeight()+"") || "0".equals(matcher.getMaxHeight()+"")){
					heightSelect.setText("不限制");
				}else{

					// Heights use a tilde and 厘米, for example 160~175厘米.
					heightSelect.setText(matcher.getMinHeight()+"~" + matcher.getMaxHeight() + "厘米");
				}
			}
		}
	}

	
	private void initListview()
	{
		// Load-more stays off until laodData finds rows beyond the current page.
		searchList.setPullRefreshEnable(true);
		searchList.setAdapter(adapter);
		searchList.setPullLoadEnable(false);
		searchList.setPullLoadFooterView(false);
		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

				Adapter apt = parent.getAdapter();

				// Uses the list's own adapter for the lookup; a position with no Search behind it
				// returns null and is skipped.
				Search searchBean = (Search) apt.getItem(pos);

				if(searchBean != null){

					UserBase userBase = searchBean.getUserBase();
					// Copies the row's greeting flag onto the UserBase before it is passed to the
					// profile screen.
					if(searchBean.getIsSayHello() == 1){
						userBase.setSayHello(true);
					}else{
						userBase.setSayHello(false);
					}
					Intent intent = new Intent(mContext, MemberSpaceActivity.class);
					// The SayHelloEvent handler subtracts one from this position to find the row
					// to update.
					intent.putExtra("position", pos);
					intent.putExtra("userBase", userBase);
					startActivity(intent);
				}
			}
		});

		searchList.setXListViewListener(this);
	}

	
	
	private void loadDataFromLocal(){
		setData2List();
	}
	
	
	/**
	 * Closes both the pull header and the load-more footer and stamps the refresh time, whichever
	 * of them started the load.
	 */
	private void onLoadFinish(){
		searchList.stopRefresh();
		searchList.stopLoadMore();
		searchList.setRefreshTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm"));
	}
	
	/**
	 * Resets to page 1 and marks the call as a refresh, so handleData clears both lists when the
	 * response arrives.
	 */
	private void refreshSearchData() {
		pageNum = 1;
		isRefresh = true;
		loadDataFromServer();
	}
	
	/**
	 * 向服务器请求第pageNum页数据，每次请求的数据量由firstDataSize来控制
	 */
	private void loadDataFromServer(){
		
		// The response is delivered to this fragment's onResponeStart, onSuccess or onFailure.
		RequestApiData.getInstance().searchUser(initRequestParam(), SearchUserResponse.class, this);
	}
	
	private SearchUserRequest initRequestParam(){
		
		// Sends the current criteria, the current pageNum, and firstDataSize as the page size.
		SearchUserRequest search = new SearchUserRequest(matcher, pageNum, firstDataSize);
		
		return search;
	}
	
	private void initActionBar(View view){
		ActionBarFragment actionBarFragment  = (ActionBarFragment)getChildFragmentManager().findFragmentById(R.id.search_action_bar_fragment);
		actionBarFragment.setTitleName(R.string.search_fragment_actionbar_title);
		actionBarFragment.setRightBtnImage(R.drawable.btn_refresh_selector, new ActionBarFragment.IActionBarRightBtnOnClickListener() {

			@Override
			public void onClick(View view) {
				// The dialog is shown here because refreshSearchData sets isRefresh, which stops
				// onResponeStart from showing it.
				mContext.showLoadingDialog("获取搜索信息中...");
				//搜索数据，按照pageNum和pageSize控制，
				refreshSearchData();
			}
		});
	}

	@Override
	protected void onVisible(boolean isInit) 
	{
		// Only the first visible-with-init call starts a search; later loads come from
		// pull-refresh, the refresh button, retries or a save.
		if(isInit && isFirstLoad){
			//加载数据
			loadDataFromServer();
		}
		if(!isInit){
			// Being shown without init closes the condition panel the same way the back key does.
			onBackPressed();
		}
	}
	private MatcherDialog.OnCompleteListener onCompletMatcher = new MatcherDialog.OnCompleteListener()
	{
		@Override
		public void onComplete(String tag, Object object1, Object object2)
		{
			if ("change_height_range".equals(tag))
			{
				// Joins the two picker values as "min~max" and splits them back into two parts
				// before parsing; for example 160 and 175 give "160~175", min 160 and max 175.
				matcherHeight = object1 + "~" + object2;
				heightSelect.setText(StringUtils.isEmpty(matcherHeight) ? "不限制" : matcherHeight + "厘米");
				String[] height = matcherHeight.split("~");
				if (height.length == 2)
				{
					// Integer.valueOf never returns null, so the parsed value is always stored.
					matcher.setMinHeight(Integer.valueOf(height[0]) == null ? null : Integer.valueOf(height[0]));
					matcher.setMaxHeight(Integer.valueOf(height[1]) == null ? null : Integer.valueOf(height[1]));
				}
				initSelectedConditions();
			} 
			else if ("change_age_range".equals(tag))
			{
				// Same join and split as for height; the age label is set afterwards as "min~max"
				// with no unit.
				matcherAge = object1 + "~" + object2;
				String[] age = matcherAge.split("~");
				if (age.length == 2)
				{
					matcher.setMinAge(Integer.valueOf(age[0]) == null ? null : Integer.valueOf(age[0]));
					matcher.setMaxAge(Integer.valueOf(age[1]) == null ? null : Integer.valueOf(age[1]));
				}
				ageSelect.setText(StringUtils.isEmpty(matcherAge) ? "不限制" : matcherAge); 
				initSelectedConditions();
			}
		}
	};

	@Override
	public void onClick(View v) {

		// Dispatches on the view id for the top bar, the three condition rows, the save button and
		// the error text.
		if(R.id.search_fragment_top_condition == v.getId()){
			//显示或者隐藏搜索条件
			net_error.setVisibility(View.GONE);
			showConditionLayout();
		}else if(R.id.search_condition_area == v.getId()){
			//显示地区
			showAreaPicker();
		}else if(R.id.search_condition_age == v.getId()){
			//显示年龄
			showAgePicker();
		}else if(R.id.search_condition_height == v.getId()){
			//显示身高
			showHeightPicker();
		}else if(R.id.search_fragment_condition_save_btn == v.getId()){

			//向服务器发送更改的条件(根据反馈的信息再做更改)

			UploadMyInfoRequest uploadMyInfoRequest = new UploadMyInfoRequest();
			
			// Sends the working copy to the server; the reply is handled in handleData, where the
			// returned user becomes the current user.
			uploadMyInfoRequest.setMatcherInfo(matcher );
			
			RequestApiData.getInstance().uploadMyInfo(uploadMyInfoRequest, UploadMyInfoResponse.class, this);
			
			User user = YYApplication.getInstance_2().getCurrentUser();
			
			if(user != null){
				// Stores the same matcher instance on the user at once, so the summary and later
				// restores see the saved criteria before the upload reply arrives.
				user.setMatcherInfo(matcher);
			}
			
			// Scrolls back to the top so the new results start from the first row.
			searchList.setSelection(0);
			
			saveCondition();
			
		}else if(R.id.search_fragment_net_error_tv == v.getId()){
			
			// In the no-results state a tap opens the panel for new criteria and restores the
			// margins onSuccess added; in the error state it retries the search.
			if(isSearchNoData){
				
				isSearchNoData = !isSearchNoData;
				net_error.setVisibility(View.GONE);
				showConditionLayout();
				// Zero margins undo the quarter-screen offsets set in onSuccess.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) net_error.getLayoutParams();
				if (params == null) {
		    		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		    	}
		    	params.topMargin = 0;
		    	params.bottomMargin = 0;
		    	net_error.setLayoutParams(params);
				
			}else{
				refreshSearchData();
			}
		}
	}

	private void saveCondition()
	{
		// The flag must be set before the panel closes so the close animation copies matcher to
		// the user, and so handleData clears the old rows.
		isSearchCondition = true;
		initConditions();
		// Starts the out animation only if the panel is visible; the search below is sent without
		// waiting for it.
		closeConditionLayout();
		//搜索数据，按照pageNum和pageSize控制，
		//从第一页开始搜索
		pageNum = 1;
		// Page 1 with the new criteria; this goes through onResponeStart, which shows the loading
		// dialog because isRefresh is false.
		loadDataFromServer();
	}

	private void showAreaPicker()
	{
		// Opens with the current province preselected; the completion listener is set after show.
		ChangeResidenceDialog fragmentChange = ChangeResidenceDialog.newInstance("change_matcher_home_range", matcherProvincePair, null);
		fragmentChange.show(getActivity().getSupportFragmentManager(), "dialog");
		fragmentChange.setOnCompleteListener(new ChangeResidenceDialog.OnCompleteListener()
		{
			@Override
			public void onComplete(Object provincePair, Object cityPair, Object areaPair)
			{
				if (provincePair != null && provincePair instanceof IdNamePair)
				{
					matcherProvincePair = (IdNamePair) provincePair;
					if (matcherProvincePair != null)
					{
						Area matcherNative = new Area();
						matcherNative.setProvinceName(matcherProvincePair.getName());
						// The picker's province id is stored as a string and parsed here; the name
						// is copied too, so the area label needs no lookup.
						matcherNative.setProvinceId(Integer.valueOf(matcherProvincePair.getId()));

						// Only the province is used as the area filter, so city and district are
						// reset to 0 and empty.
						matcherNative.setCityId(0);
						matcherNative.setCityName("");
						matcherNative.setAreaId(0);
						matcherNative.setAreaName("");

						matcher.setArea(matcherNative);
						
						areaSelect.setText(StringUtils.isEmpty(matcherProvincePair.getName()) ? "不限制" : matcherProvincePair.getName());
						
						initSelectedConditions();
					}
				}
			}
		});
	}

	private void showAgePicker()
	{
		// Passes the current bounds as strings, or empty strings when there is no matcher; the
		// result arrives in onCompletMatcher with the age tag.
		matchDialog = MatcherDialog.newInstance("change_age_range", matcher != null ? String.valueOf(matcher.getMinAge()) : "", matcher != null ? String.valueOf(matcher.getMaxAge()) : "");
		matchDialog.show(getActivity().getSupportFragmentManager(), "dialog");
		matchDialog.setOnCompleteListener(onCompletMatcher);
	}

	private void showHeightPicker()
	{
		matchDialog = MatcherDialog.newInstance("change_height_range", matcher != null ? String.valueOf(matcher.getMinHeight()) : "", matcher != null ? String.valueOf(matcher.getMaxHeight()) : "");
		matchDialog.show(getActivity().getSupportFragmentManager(), "dialog");
		matchDialog.setOnCompleteListener(onCompletMatcher);
	}
	
	private void showConditionLayout(){
		
		if(searchConditionLayout != null){
			
			// A GONE panel is made visible before its enter animation starts. A visible panel
			// stays visible until the out animation ends and its listener sets it to GONE.
			if(searchConditionLayout.getVisibility() == View.GONE){
				
				searchConditionLayout.setVisibility(View.VISIBLE);
				searchConditionLayout.startAnimation(animationEnter);
			}else{
				searchConditionLayout.startAnimation(animationOut);
			}
		}
	}

	/**
	 * 关闭搜索条件
	 */
	public  void closeConditionLayout(){
		// Does nothing when the panel is already hidden, so calling it from back handling and from
		// saves has no extra effect.
		if(searchConditionLayout != null && searchConditionLayout.getVisibility() == View.VISIBLE){
			searchConditionLayout.startAnimation(animationOut);
		}
	}
	
	
	@Override
	public void onResponeStart(String apiName) {
		// Only search requests show the loading dialog, and only when the request is not a refresh
		// or when this is the first load.
		if("/search/searchUser".equals(apiName)){
			//如果是刷新请求，不弹加载对话框
			if(!isRefresh){
				mContext.showLoadingDialog("获取搜索信息中...");
			}
			//当页面是第一次加载时，弹对话框
			if(isFirstLoad){
				mContext.showLoadingDialog("获取搜索信息中...");
			}
		}
	}

	private void setOnBackCancelListener(final String apiName) {
		// Attaches a back-key handler to the activity's loading dialog; it cancels the pending
		// request only when the api name is the search endpoint.
		LoadingDialog loadingDialog = mContext.getLoadingDialog();
		if (loadingDialog != null) {
			loadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {

				@Override
				public void onBackCancel(DialogInterface dialog) {
					if ("/search/searchUser".equals(apiName)) {
						RequestApiData.getInstance().removeAsyncTask(SearchTabFragment.this, apiName);
					}
				}
			});
		}
	}

	@Override
	public void onLoading(String apiName, long count, long current) {}

	@Override
	public void onSuccess(String apiName, Object object) {
		// Data is bound first, then the dialog is dismissed, and only then is the empty-list check
		// done, so the check sees the new rows.
		handleData(apiName, object);
		mContext.dismissLoadingDialog();
		
		//加载数据显示成功或失败后，首次加载数据已经完成
		isFirstLoad = false;
		
		//加载数据。如果服务器返回为空，则提示修改搜索条件
		if(adapter == null ||adapter.getCount() < 1){
			// An empty list after any successful response shows the no-results message and turns
			// off load-more.
			net_error.setText("没有找到符合要求的人，点击修改搜索条件。");
			int screenHeight = YYPreferences.getInstance_2().getScreenHeight();
			
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) net_error.getLayoutParams();
			if (params == null) {
	    		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	    	}
	    	// Each margin is a quarter of the stored screen height; for example, 1920 px gives 480
	    	// px above and 480 px below, which centres the message.
	    	int tempH = screenHeight / 4; 
	    	params.topMargin = tempH;
	    	params.bottomMargin = tempH;
	    	net_error.setLayoutParams(params);
	    	
			net_error.setVisibility(View.VISIBLE);
			
			// Marks the message as no-results so tapping it opens the criteria panel instead of
			// searching again.
			isSearchNoData = true;
			
			searchList.setPullLoadEnable(false);
			searchList.setPullLoadFooterView(false);
		}
	}

	@Override
	public void onFailure(String apiName, Throwable error, int errorNo, String strMsg) {
		if("/search/searchUser".equals(apiName)){
			
			// With rows already on screen, a failure only shows a toast; otherwise the list and
			// top bar are hidden and the full-screen error invites a retry.
			if(isHaveData()){
                Tools.showToast("加载失败");
			}else{
				searchList.setVisibility(View.GONE);
				searchFragmentTopLayout.setVisibility(View.GONE);
				net_error.setText(R.string.net_error_click);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) net_error.getLayoutParams();
				if (params == null) {
		    		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		    	}
				
				// Cleared so that a tap on the error text retries the search instead of opening
				// the panel.
				isSearchNoData = false;
				
		    	params.topMargin = 0;
		    	params.bottomMargin = 0;
		    	net_error.setLayoutParams(params);
				net_error.setVisibility(View.VISIBLE);
			}
			
			mContext.dismissLoadingDialog();
		}
	}
	
	private void handleData(String apiName, Object object){
		// A null search result follows the same toast-or-error split as onFailure, and
		// onLoadFinish runs either way.
		if("/search/searchUser".equals(apiName)){
			if(object == null){
				if(isHaveData()){
					Tools.showToast("加载失败");
				}else{
					searchList.setVisibility(View.GONE);
					searchFragmentTopLayout.setVisibility(View.GONE);
					net_error.setVisibility(View.VISIBLE);
				}
			}else{
				if(object instanceof SearchUserResponse){
					searchList.setVisibility(View.VISIBLE);
					searchFragmentTopLayout.setVisibility(View.VISIBLE);
					net_error.setVisibility(View.GONE);

					response = (SearchUserResponse) object;
					
					// A refresh or a saved search replaces the old results, so both caches are
					// emptied and both flags reset before the new rows are added.
					if(isRefresh || isSearchCondition){
						listSearch.clear();
						adapterList.clear();
						isRefresh = false;
						isSearchCondition = false;
						adapter.notifyDataSetChanged();
					}
					
					ArrayList<Search> searchs = response.getListSearch();
					
					// When every match fits in one local page, for example totalCount 7, earlier
					// rows are dropped so the new response replaces them instead of being
					// appended.
					if(response.getTotalCount() <= pageSize){
						listSearch.clear();
						adapterList.clear();
					}

					if(searchs != null){
						// New server rows are appended to the cache; setData2List decides how many
						// of them reach the screen.
						listSearch.addAll(searchs);
					}
					
					// Copies the next ten cached rows, or the remaining ones, into the adapter.
					setData2List();
				}
			}
			// Runs for every search response, including null ones, so the pull header and footer
			// always stop.
			onLoadFinish();
			
		}else if("/setting/uploadMyInfo".equals(apiName)){
			// The server's copy of the user, returned after the criteria upload, replaces the
			// application's current user.
			if(object != null && object instanceof UploadMyInfoResponse){
				
				UploadMyInfoResponse response = (UploadMyInfoResponse) object;
				
				if(response != null){
					User user = response.getUser();
					
					YYApplication application = YYApplication.getInstance_2();
					
					application.setCurrentUser(user);
				}
			}
		}
	}
	
	/**
     * 将服务器请求到的100条数据，按照pageSize分页显示
     */
    private void setData2List() {

    	try {
    		
			// Reads the paging state from the last response; any exception here, such as a missing
			// response, is caught and printed so a load-more does nothing.
			int totalCount = response.getTotalCount();
			// This local value is the server page of the last response and is separate from the
			// field pageNum that laodData uses.
			int pageNum = response.getPageNum();
		
			// For example, totalCount 250 on server page 1 means 250 > 100, so more server rows
			// exist; once all 100 cached rows are shown, page 2 is requested.
			if (totalCount > firstDataSize * pageNum) {
				if(adapterList.size() >= listSearch.size()){
					pageNum += 1;
					SearchUserRequest request = new SearchUserRequest(matcher, pageNum, firstDataSize);
					RequestApiData.getInstance().searchUser(request, SearchUserResponse.class, this);
					// Load-more is switched off while the next server page is fetched; its
					// response comes back through handleData and setData2List.
					searchList.setPullLoadEnable(false);
					searchList.setPullLoadFooterView(false);
				}else{
					laodData();
				}
			}else{
				laodData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    private void laodData(){
    	// Copies the next pageSize rows of listSearch into adapterList, using the field pageNum as
    	// the one-based local page.
    	if (listSearch != null && listSearch.size() > 0) {

            // 判断listSearch和adapterList的大小
            if (listSearch.size() > pageSize * pageNum) 
            {
                // 应该加载从pageSize * (pageNum - 1)开始到pageSize * pageNum结束
                adapterList.addAll(listSearch.subList(pageSize * (pageNum - 1),pageSize * pageNum));
                //扩展
                searchList.setPullLoadEnable(true);
                // For example, with 100 cached rows at page 1, rows 0–9 are added and the footer
                // stays on because 100 > 10.
                searchList.setPullLoadFooterView(true);
                // Moves to the next local page; the second call then copies rows 10–19.
                pageNum += 1;
            } else
            {
                // 加载从剩余的数据，这时n < pageSize
            	if(adapterList.size() >= pageSize){
            		// Counts cached rows not yet shown; a negative count means the adapter holds
            		// more than the cache, and nothing is added.
            		int position = listSearch.size() - adapterList.size();
            		
            		if(position < 0){
            			return;
            		}
            		
            		// A positive remainder is turned back into a start index; for example, 25
            		// cached and 20 shown gives 5, then 25 − 5 = 20, so rows 20–24 are added.
            		if(position > 0){
            			position = listSearch.size()  - position;
            		}
            		
                	adapterList.addAll(listSearch.subList(position,listSearch.size()));
                }else{
                	// With fewer than one page shown, the whole cache is added at once.
                	adapterList.addAll(listSearch);
                }
                // Load-more turns off once the adapter holds totalCount rows or more, and turns
                // back on when rows remain on the server.
                if(response != null && adapter.getCount() >= response.getTotalCount())
                {
                	searchList.setPullLoadEnable(false);
                    searchList.setPullLoadFooterView(false);
                } 
                else
                {
                    searchList.setPullLoadEnable(true);
                    searchList.setPullLoadFooterView(true);
                }
            }
            // Redraws the list once after rows have been added in either branch.
            adapter.notifyDataSetChanged();
        }
    }

	@Override
	public void onBackPressed() {
		// Back closes the panel, and the error text comes back if the list is empty, since opening
		// the panel from the top bar hid it.
		super.onBackPressed();
		//关闭搜索条件
		closeConditionLayout();
		if(adapter == null ||adapter.getCount() < 1){
			net_error.setVisibility(View.VISIBLE);
		}
	}


	private class MyListAdapter extends BaseAdapter{
		/**
		 * Placeholder avatar decoded once per adapter and shown while each row's photo loads.
		 */
		private Bitmap defaultBitmap = null;

		public MyListAdapter() 
		{
			if(mContext != null){
				defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.user_icon_default);
			}
		}
			
		@Override
		public int getCount() {
			// Row count is the number of rows copied into adapterList, not the size of the server
			// cache.
			return adapterList != null ? adapterList.size() : 0 ;
		}

		@Override
		public Search getItem(int pos) {
			return adapterList != null ? adapterList.get(pos) : null;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			//没有可复用的视图时初始化
			ViewHolder holder ;

			// Inflates a row and caches its child views in a ViewHolder; recycled rows reuse the
			// holder from the tag.
			if(null == convertView){

				convertView = View.inflate(getActivity(), R.layout.search_list_item, null);

				holder = new ViewHolder();

				holder.userHeadPhoto = (ImageView)convertView.findViewById(R.id.search_list_item_user_headphoto);
				holder.userNickName = (TextView)convertView.findViewById(R.id.search_list_item_user_nickname);
				holder.vipIcon = (ImageView)convertView.findViewById(R.id.search_list_item_user_vip);
				holder.userAge = (TextView)convertView.findViewById(R.id.search_list_item_user_age);
				holder.userArea = (TextView)convertView.findViewById(R.id.search_list_item_user_area);
				holder.userPhotos = (TextView)convertView.findViewById(R.id.search_list_item_user_photos);
				holder.userHeight = (TextView)convertView.findViewById(R.id.search_list_item_user_height);
				holder.userIncome = (TextView)convertView.findViewById(R.id.search_list_item_user_income);
				holder.userHobby = (TextView)convertView.findViewById(R.id.search_list_item_user_hobby);
				holder.userCharacter = (TextView)convertView.findViewById(R.id.search_list_item_user_chracter);
				holder.helloBtn = (ImageView)convertView.findViewById(R.id.search_list_item_user_hello);

				convertView.setTag(holder);

			}
			else{

				holder = (ViewHolder) convertView.getTag();
			}
			
			bindData(holder, pos);
			return convertView;
		}

		private void bindData(ViewHolder holder, int pos){
			// Every bound field is set on both the shown and the hidden path, because recycled
			// rows keep values from the row they last showed.
			Search search = (Search)getItem(pos);
			if(search != null){
				//用户的头像，用户的年龄，用户的地区，用户的 VIP标签，用户的相册数，用户的身高  ，用户的收入水平 ，用户的兴趣爱好 ，用户的个性
				UserBase userBase = search.getUserBase();

				if(userBase != null){
					//设置用户头像
					setUserHeadPhoto(holder.userHeadPhoto, pos);
					//设置用户昵称
					String nickName = userBase.getNickName();
					holder.userNickName.setText(StringUtils.isEmpty(nickName) ? "" : nickName);
					//设置用户Vip标记 , 如果位置小于5，则显示 VIP标签，否则看search对象的isRecUser是否为1
					if(pos < 5){
						// The first five positions always show the VIP icon; later rows show it
						// only when isRecUser is 1.
						holder.vipIcon.setVisibility(View.VISIBLE);
					}else{
						if(search.getIsRecUser() == 1){
							holder.vipIcon.setVisibility(View.VISIBLE);
						}else{
							holder.vipIcon.setVisibility(View.INVISIBLE);
						}
					}
					//设置用户年龄
					String age = userBase.getAge()+"岁";
					holder.userAge.setText(age);
					//设置用户地区(在模型里面单独设置为Area对象)
					Area areaObj = userBase.getArea();
					if(areaObj != null){
						String area = areaObj.getProvinceName();
						holder.userArea.setText(StringUtils.isEmpty(area) ? "" : area);
					}
					//设置相册
					int photos = search.getImgCount();
					// The photo count is hidden when zero or less, but the text is written either
					// way.
					if(photos <= 0){
						holder.userPhotos.setVisibility(View.GONE);
					}else{
						holder.userPhotos.setVisibility(View.VISIBLE);
					}
					holder.userPhotos.setText(photos+"");
					//设置身高
					String height = userBase.getHeight();
					// A height that is empty or "0" hides the label; otherwise it is shown with a
					// cm suffix.
					if(StringUtils.isEmpty(height)){
						holder.userHeight.setVisibility(View.GONE);
					}else{
						if("0".equals(height)){
							holder.userHeight.setVisibility(View.GONE);
						}else{
							holder.userHeight.setVisibility(View.VISIBLE);
							holder.userHeight.setText(height+"cm");
						}
					}
					//设置收入
					String incomeId = userBase.getIncome();
					// Resolves the income id to a display name from the data pool's getShouru
					// list; an empty result hides the label.
					String income = yyDataPool.getKvsName(yyDataPool.getShouru(), incomeId);
					if(StringUtils.isEmpty(income)){
						holder.userIncome.setVisibility(View.GONE);
					}else{
						holder.userIncome.setVisibility(View.VISIBLE);
						holder.userIncome.setText(income);
					}
					//爱好与个性
					bindLable(holder, pos);
					//向TA打招呼
					bindHelloBtn(holder, pos);
					
					sayHello(holder, pos);
					
				}
			}
		}
		
		/**
		 * Greeted rows get the pressed background and a non-clickable button; a flag of 0 restores
		 * the default background and click.
		 */
		private void bindHelloBtn(ViewHolder holder, int pos) 
		{
			Search search = (Search)getItem(pos);
			if(search != null){
				int isHello = search.getIsSayHello();
				// Values other than 0 and 1 leave the button as the recycled view last had it.
				if(isHello == 1){
					setIconBackground(R.drawable.list_item_user_btn_bg_press, holder.helloBtn);
					holder.helloBtn.setClickable(false);
				}else if(isHello == 0){
					setIconBackground(R.drawable.list_item_user_btn_bg_default, holder.helloBtn);
					holder.helloBtn.setClickable(true);
				}
			}
		}
		
		/**
		 * The first label fills the hobby slot and the second fills the character slot; an empty
		 * or missing list hides both as INVISIBLE, which keeps their space.
		 */
		private void bindLable(ViewHolder holder, int pos) 
		{
			Search search = (Search)getItem(pos);
			if(search != null){
				ArrayList<String> list = search.getListLabel();
				if(list != null && list.size() > 0){
					String hobby = list.get(0);
					if(StringUtils.isEmpty(hobby)){
						holder.userHobby.setVisibility(View.GONE);
					}else{
						holder.userHobby.setText(hobby);
						holder.userHobby.setVisibility(View.VISIBLE);
					}
					
					if(list.size() > 1){
						String character = list.get(1);
						if(StringUtils.isEmpty(character)){
							holder.userCharacter.setVisibility(View.GONE);
						}else{
							holder.userCharacter.setText(character);
							holder.userCharacter.setVisibility(View.VISIBLE);
						}
					}else{
						holder.userCharacter.setVisibility(View.GONE);
					}
				}else{
					holder.userHobby.setVisibility(View.INVISIBLE);
					holder.userCharacter.setVisibility(View.INVISIBLE);
				}
			}
		}
		
		/**
		 * Shows the default bitmap first so a recycled row does not show the previous user's photo
		 * while the thumbnail loads.
		 */
		private void setUserHeadPhoto(ImageView imageView, int pos) {
			Search search = (Search)getItem(pos);
			if(search != null){
				UserBase userBase = search.getUserBase();
				if(userBase != null){
					if(defaultBitmap != null){
						imageView.setImageBitmap(defaultBitmap);
					}
					Image image = userBase.getImage();
					if(image != null){
						int w = imageView.getLayoutParams().width;

						int h = imageView.getLayoutParams().height;

						String url = image.getThumbnailUrl();
						if(!StringUtils.isEmpty(url)){
							// The URL is stored as the view's tag before the load, and the
							// requested size is taken from the view's layout params.
							imageView.setTag(url);
							YYApplication.getInstance_2().getImageLoader()
									.get(url, VolleyUtil.getImageListener(imageView), w, h, true);
						}
					}
				}
			}
		}

		class ViewHolder{
			ImageView userHeadPhoto;
			TextView userNickName;
			ImageView vipIcon;
			TextView userAge;
			TextView userArea;
			TextView userPhotos;
			TextView userHeight;
			TextView userIncome;
			TextView userHobby;
			TextView userCharacter;
			ImageView helloBtn;
		}

		/**
		 * A new click listener is set on every bind so the button always greets the user of the
		 * row it is currently showing.
		 */
		private void sayHello(ViewHolder holder, final int position) {
			final Search search = (Search) getItem(position);
			if(search != null){
				UserBase userBase = search.getUserBase();
				if(userBase != null){
					final String userId = userBase.getId();
					holder.helloBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!StringUtils.isEmpty(userId)){
								// The request has its own callback, so these replies do not go
								// through the fragment's search handlers.
								RequestApiData.getInstance().sayHello(new SayHelloRequest(userId, 2), SayHelloResponse.class, new NewHttpResponeCallBack() {
									
									@Override
									public void onSuccess(String apiName, Object object) 
									{
										if("/msg/sayHello".equals(apiName)){
											if(object instanceof SayHelloResponse){
												
												SayHelloResponse apiSayHello = (SayHelloResponse)object;
												// The position is checked against the current count
												// because the list may have been cleared or
												// shortened while the request ran.
												if(position < MyListAdapter.this.getCount()){
													if(apiSayHello.getIsSucceed() == 1){
														search.setIsSayHello(1);
													}else{
														search.setIsSayHello(0);
													}
												}
												adapter.notifyDataSetChanged();
											}
											
											// Replaces the loading dialog with a completion
											// message whenever a reply for the greeting endpoint
											// arrives, whatever the result.
											mContext.onCompleteLoadingDialog(mContext.getResources().getString(R.string.str_sayed_hello_message),
							                		mContext.getResources().getDrawable(R.drawable.say_hello_completed));
										}
									}
									
									@Override
									public void onResponeStart(String apiName) {
										
										if("/msg/sayHello".equals(apiName)){
											// Shows a greeting progress dialog and then attaches
											// the back-cancel handler.
											mContext.showLoadingDialog("打招呼中...");
										}
										
										setOnBackCancelListener(apiName);
									}
									
									@Override
									public void onLoading(String apiName, long count, long current) {}
									
									@Override
									public void onFailure(String apiName, Throwable t, int errorNo,	String strMsg) {
										// On failure the row is marked not greeted, the list is
										// redrawn, and the dialog is dismissed.
										if("/msg/sayHello".equals(apiName)){
											
											search.setIsSayHello(0);
											adapter.notifyDataSetChanged();
											
											mContext.dismissLoadingDialog();
										}
									}
								});
							}
						}
					});
				}
			}
		}
	}
	
	
	@Override
	public void onRefresh() {
		// Taps within 1000 ms are ignored and the header closed. The refresh is posted to the main
		// thread's queue instead of run inline.
		if (Tools.isFastDoubleClick(1000L)) {
			searchList.stopRefresh();
			return;
		}
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshSearchData();
			}
		}, 1);

	}
	
	@Override
	public void onLoadMore() {
		// Load-more within one second of the last tap is ignored without closing the footer.
		if(Tools.isFastDoubleClick(1000L)){
			return;
		}
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Pages from the local cache first; setData2List goes to the server only when the
				// cache has been shown in full.
				loadDataFromLocal();
			}
		}, 1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels this fragment's pending requests so no callback reaches a destroyed fragment,
		// then removes the event registration made in onCreate.
		RequestApiData.getInstance().cancelAllTask(this);
		EventBusHelper.getDefault().unregister(this);
	}
}
