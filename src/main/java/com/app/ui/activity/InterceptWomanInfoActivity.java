/*
 * Runs a step-by-step profile wizard that asks the current user only for the profile fields that
 * are still empty: nickname, job, height, income, hobby and character. At creation it queues the
 * resource id of each missing step, adds a say-hello page when the "isLogin" extra is false, shows
 * that many step indicators and displays the first step. Each step's fragment reports its answer
 * through the listener methods, which store it in one shared upload request, and asks for the next
 * step through replaceFragment, which pops the queue and advances the highlighted indicator. The
 * request is sent when the answers run out, when back is pressed, or when the say-hello tag
 * arrives in a login flow. A successful reply replaces the application's current user.
 */
package com.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.business.YYDataPool;
import com.app.listener.InterceptWomanInfoListener;
import com.app.model.IdNamePair;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.UploadMyInfoRequest;
import com.app.model.response.UploadMyInfoResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.fragment.Ask4InfoContentSayHellos;
import com.app.ui.fragment.InterceptWomanInfoFragment1;
import com.app.ui.fragment.InterceptWomanInfoFragment2;
import com.app.ui.fragment.InterceptWomanInfoFragment3;
import com.app.ui.fragment.InterceptWomanInfoFragment4;
import com.app.ui.fragment.InterceptWomanInfoFragment5;
import com.app.ui.fragment.InterceptWomanInfoFragment6;
import com.app.util.Tools;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.net.NewHttpResponeCallBack;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Hosts the wizard and also acts as the HTTP callback for the upload and as the listener its step
 * fragments call back into.
 */
@SuppressLint("ResourceAsColor")
public class InterceptWomanInfoActivity extends YYBaseActivity implements NewHttpResponeCallBack,InterceptWomanInfoListener{
	
	/**
	 * Set only when the say-hello page is about to be shown, so that the next intiActonBar call
	 * switches the action bar title.
	 */
	private boolean mIsShowBatchSayHelloFragment  = false;
	private static final int FRAGMENT_TAG_ONE = 1;
	private static final int FRAGMENT_TAG_TWO = 2;
	private static final int FRAGMENT_TAG_THREE = 3;
	private static final int FRAGMENT_TAG_FOUR = 4;
	private static final int FRAGMENT_TAG_FIVE = 5;
	private static final int FRAGMENT_TAG_SIX = 6;
	/**
	 * Begun in addFragment and committed in initFragmentLayout, so initFragmentLayout must only
	 * run after addFragment has started a new transaction.
	 */
	private FragmentTransaction fragmentTransaction;
	User user = new User();
	/**
	 * Queue of steps still to show, in a fixed order; it holds view ids for field steps and a
	 * layout id for the say-hello page, and the ids are told apart by comparing them with those
	 * resources.
	 */
	ArrayList<Integer> fragmentIds = new ArrayList<Integer>();
	/**
	 * Indicator positions 1..n that are not yet marked done; replaceFragment removes the head to
	 * mark that position complete.
	 */
	ArrayList<Integer> iconIds = new ArrayList<Integer>();
	/**
	 * Collects every answer across steps so that a single upload sends them together.
	 */
	UploadMyInfoRequest uploadMyInfoRequest = new UploadMyInfoRequest();
	private TextView stepIcon1,stepIcon2,stepIcon3,stepIcon4,stepIcon5,stepIcon6;
	private ImageView stepLine1,stepLine2,stepLine3,stepLine4,stepLine5;
	private View mStepView;
	/**
	 * True when the wizard follows a login; it decides whether the say-hello page is queued and
	 * when the upload happens.
	 */
	private boolean mIsLogin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The action bar fragment and the step views must exist before intiActonBar and initView
		// look them up, so the content view is set first.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interceptwomaninfo_activity);
		mIsLogin = getIntent().getBooleanExtra("isLogin", false);
		intiActonBar();
		initView();
	}

	private void initView() {
		stepIcon1 = (TextView) findViewById(R.id.intercepterwomaninfo_step_1);
		stepIcon2 = (TextView) findViewById(R.id.intercepterwomaninfo_step_2);
		stepIcon3 = (TextView) findViewById(R.id.intercepterwomaninfo_step_3);
		stepIcon4 = (TextView) findViewById(R.id.intercepterwomaninfo_step_4);
		stepIcon5 = (TextView) findViewById(R.id.intercepterwomaninfo_step_5);
		stepIcon6 = (TextView) findViewById(R.id.intercepterwomaninfo_step_6);
		stepLine1 = (ImageView) findViewById(R.id.interceptwomaninfo_next_1);
		stepLine2 = (ImageView) findViewById(R.id.interceptwomaninfo_next_2);
		stepLine3 = (ImageView) findViewById(R.id.interceptwomaninfo_next_3);
		stepLine4 = (ImageView) findViewById(R.id.interceptwomaninfo_next_4);
		stepLine5 = (ImageView) findViewById(R.id.interceptwomaninfo_next_5);
		mStepView = findViewById(R.id.interceptwomaninfo_steps_view);
		initInterceptWomanInfoSteps(YYApplication.getInstance_2().getCurrentUser());
	}

	/**
	 * Shows the fragment for one queued id; the say-hello id also refreshes the title and hides
	 * the step indicator row, and any other id shows nothing.
	 */
	private void addFragment(int tag) {
		UmsAgent.onCBtn(mContext, "listItemClick");
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
    	if (R.id.intercepterwomaninfo_step_1 == tag) {
    		initFragmentLayout(tag, new InterceptWomanInfoFragment1());
		} else if(R.id.intercepterwomaninfo_step_2 == tag){
    		initFragmentLayout(tag, new InterceptWomanInfoFragment2());
		}else if(R.id.intercepterwomaninfo_step_3 == tag){
    		initFragmentLayout(tag, new InterceptWomanInfoFragment3());
		}else if(R.id.intercepterwomaninfo_step_4 == tag){
    		initFragmentLayout(tag, new InterceptWomanInfoFragment4());
		}else if(R.id.intercepterwomaninfo_step_5 == tag){
    		initFragmentLayout(tag, new InterceptWomanInfoFragment5());
		}else if(R.id.intercepterwomaninfo_step_6 == tag){
    		initFragmentLayout(tag, new InterceptWomanInfoFragment6());
		}else if(R.layout.ask_4_info_content_sayhello == tag){
			intiActonBar();
			mStepView.setVisibility(View.GONE);
			initFragmentLayout(tag, new Ask4InfoContentSayHellos());
		}
	}

	/**
	 * Builds the queue in fixed order from the user's empty fields. Example: a user who lacks only
	 * job and hobby, outside a login flow, gets [step_2, step_5, say-hello], three visible
	 * indicators, and Fragment2 shown first. A null user leaves the screen empty.
	 */
	private void initInterceptWomanInfoSteps(User user) {
		if (user != null) {
			if (Tools.isEmptyNickName(user)) {
				fragmentIds.add(R.id.intercepterwomaninfo_step_1);
			}
			if (Tools.isEmptyWork(user)) {
				fragmentIds.add(R.id.intercepterwomaninfo_step_2);
			}

			if (Tools.isEmptyHeight(user)) {
				fragmentIds.add(R.id.intercepterwomaninfo_step_3);
			}
			if (Tools.isEmptyIncome(user)) {
				fragmentIds.add(R.id.intercepterwomaninfo_step_4);
			}
			if (Tools.isEmptyHobby(user)) {
				fragmentIds.add(R.id.intercepterwomaninfo_step_5);
			}
			if (Tools.isEmptyCharacter(user)) {
				fragmentIds.add(R.id.intercepterwomaninfo_step_6);
			}
			if ((!mIsLogin)) {
				fragmentIds.add(R.layout.ask_4_info_content_sayhello);
			}
			// Indicators must be set up from the full queue size before initStepsFragment removes
			// its first entry.
			initStepsIcon();
			initStepsFragment();
		}
	}
	
	private void initStepsIcon() {
		// Indicators are numbered by position in the queue, not by field, so the say-hello entry
		// also takes a position; positions above 6 match no switch case and show nothing.
		for (int i = 1; i <= fragmentIds.size(); i++) {
			initInterceptStepsTitleIconVisible(i);
			iconIds.add(i);
		}		
	}

	/**
	 * Removes the head before showing it, so fragmentIds.size() afterwards counts only the steps
	 * still to come; upLoadUserInfoBySteps relies on that count. On an empty queue nothing
	 * happens.
	 */
	private void initStepsFragment() {
		if (fragmentIds.size() > 0) {
			addFragment(fragmentIds.remove(0));
		}

	}

	/**
	 * The animations apply only to operations added after setCustomAnimations, so they are set
	 * before replace. Replace drops the previous step's fragment from the container.
	 */
	private void initFragmentLayout(int tag, Fragment fragment) {
		fragmentTransaction.setCustomAnimations(R.anim.intercepterwomaninfo_fragment_in_right,
				R.anim.intercepterwomaninfo_fragment_out_lift);
		fragmentTransaction.replace(R.id.interceptwomaninfo_fragment_container, fragment).commit();
	}
	
	/**
	 * Position n reveals indicator n and, from position 2 up, the connecting line to the one
	 * before it.
	 */
	private void initInterceptStepsTitleIconVisible(int step) {
    	switch (step) {
		case 1:
			setIcon1BgVisible();
			break;
		case 2:
			setIcon2BgVisible();
			break;
		case 3:
			setIcon3BgVisible();
			break;
		case 4:
			setIcon4BgVisible();
			break;
		case 5:
			setIcon5BgVisible();
			break;
		case 6:
			setIcon6BgVisible();
			break;
		default:
			break;
		}
	}
	
	 /**
	  * Marking position n done gives it the filled style, turns the line before it (if any) to its
	  * focus style, and shows position n+1 as current; position 6 has no successor to mark.
	  */
	 private void initInterceptStepsTitleIcon(int step) {
    	switch (step) {
		case 1:
			setIcon1Bg();
			break;
		case 2:
			setIcon2Bg();
			break;
		case 3:
			setIcon3Bg();
			break;
		case 4:
			setIcon4Bg();
			break;
		case 5:
			setIcon5Bg();
			break;	
		case 6:
			setIcon6Bg();
			break;	
		default:
			break;
		}
	}
	 
	 private void setIcon1Bg() {
		 stepIcon1.setBackgroundResource(R.drawable.intercept_woman_info_step_bg_focus);
		 stepIcon1.setTextColor(getResources().getColor(R.color.white));
		 stepIcon2.setBackgroundResource(R.drawable.intercept_woman_info_step_bg_focus_current);
		 stepIcon2.setTextColor(getResources().getColor(R.color.login_action_area_regist_btn_text_color));		
	}
	 
	 private void setIcon2Bg() {
		 stepLine1.setBackgroundResource(R.drawable.intercept_woman_info_step_next_focus);
		 stepIcon2.setBackgroundResource(R.drawable.intercept_woman_info_step_bg_focus);
		 stepIcon2.setTextColor(getResources().getColor(R.color.white));
		 stepIcon3.setBackgroundResource(R.drawable.intercept_woman_info_step_bg_focus_current);
		 stepIcon3.setTextColor(getResources().getColor(R.color.login_action_area_regist_btn_text_color));
	}
	 
	private void setIcon3Bg() {
		stepLine2.setBackgroundResource(R.drawable.intercept_woman_info_step_next_focus);
		stepIcon3.setBackgroundResource(R.drawable.intercept_woman_info_step_bg_focus);
		stepIcon3.setTextColor(getResources().getColor(R.color.white));
		stepIcon4.setBackgroundResource(R.drawable.intercept_woman_info_step_bg_focus_current);
		stepIcon4.setTextColor(getResources().getColor(R.color.login_action_area_regist_btn_text_color));
	}
	
	private void setIcon4Bg() {
		stepLine3.setBackgroundResource(R.drawable.intercept_woman_info_step_next_focus);
		stepIcon4.setBackgroundResource(R.drawable.intercept_woman_info_step_bg_focus);
		stepIcon4.setTextColor(getResources().getColor(R.color.white));
		stepIcon5.setBackgroundResource(R.drawable.intercept_woman_info_step_bg_focus_current);
		stepIcon5.setTextColor(getResources().getColor(R.color.login_action_area_regist_btn_text_color));
	}
	
	private void setIcon5Bg() {
		stepLine4.setBackgroundResource(R.drawable.intercept_woman_info_step_next_focus);
		stepIcon5.setBackgroundResource(R.drawable.intercept_woman_info_step_bg_focus);
		stepIcon5.setTextColor(getResources().getColor(R.color.white));
		stepIcon6.setBackgroundResource(R.drawable.intercept_woman_info_step_bg_focus_current);
		stepIcon6.setTextColor(getResources().getColor(R.color.login_action_area_regist_btn_text_color));
	}
	
	private void setIcon6Bg() {
		stepLine5.setBackgroundResource(R.drawable.intercept_woman_info_step_next_focus);
		stepIcon6.setBackgroundResource(R.drawable.intercept_woman_info_step_bg_focus);
		stepIcon6.setTextColor(getResources().getColor(R.color.white));
	}
	
	
	private void setIcon1BgVisible() {
		 stepIcon1.setVisibility(View.VISIBLE);	
	}
	 
	private void setIcon2BgVisible() {
		stepIcon2.setVisibility(View.VISIBLE);
		stepLine1.setVisibility(View.VISIBLE);
	}
	 
	private void setIcon3BgVisible() {
		stepIcon3.setVisibility(View.VISIBLE);
		stepLine2.setVisibility(View.VISIBLE);
	}
	
	private void setIcon4BgVisible() {
		stepIcon4.setVisibility(View.VISIBLE);
		stepLine3.setVisibility(View.VISIBLE);
	}
	
	private void setIcon5BgVisible() {
		stepIcon5.setVisibility(View.VISIBLE);
		stepLine4.setVisibility(View.VISIBLE);
	}
	
	private void setIcon6BgVisible() {
		stepIcon6.setVisibility(View.VISIBLE);
		stepLine5.setVisibility(View.VISIBLE);
	}
	private void intiActonBar() {
		ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(
				R.id.action_bar_fragment);
		// This is true only on the second call, made from addFragment for the say-hello page.
		if(mIsShowBatchSayHelloFragment ){
			actionBarFragment.setTitleName(getResources().getString(R.string.str_pk_bar_title));
		}else{
			actionBarFragment.setTitleName(getResources().getString(R.string.intercept_woman_info_title));
		}
	}

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After a login flow with gender 1, this opens PKActivity when recommended members exist.
		// Otherwise it opens RedNServiceActivity only when getIsShowService() is 1. A configuration
		// change (a rotation) destroys it only to build it again, so it opens nothing then.
		if (mIsLogin && !isChangingConfigurations()) {
			//登录成功后
			YYApplication application = YYApplication.getInstance_2();
			if (application != null) {
				User user = application.getCurrentUser();
				if (user != null && user.getGender() == 1) {
					ArrayList<UserBase> listMember = application.getListRecommendMember();
					if (listMember != null && listMember.size() > 0) {
						Intent it = new Intent(mContext, PKActivity.class);
						startActivity(it);
					} else if (application.getIsShowService() == 1){
						Intent it = new Intent(mContext, RedNServiceActivity.class);
						startActivity(it);
					}
				}
			}
		}
	}
	@Override
	public void onResponeStart(String apiName) {
			}

			@Override
			public void onLoading(String apiName, long total, long loaded) {
			}

			@Override
			public void onSuccess(String apiName, Object obj) {
				// Only an upload reply that carries a user replaces the cached current user;
				// failures and other replies change nothing.
				if (obj instanceof UploadMyInfoResponse && ((UploadMyInfoResponse) obj).getUser() != null) {
					YYApplication.getInstance_2().setCurrentUser(((UploadMyInfoResponse) obj).getUser());
				}
			}

			@Override
			public void onFailure(String apiName, Throwable error, int errorNo, String strMsg) {
			}

			/**
			 * Say-hello tag: outside a login flow it shows that page with the new title; after
			 * login it uploads and closes instead. Any other tag moves to the next queued step and
			 * marks the oldest unmarked indicator done.
			 */
			@Override
			public void replaceFragment(int tag) {
				if (R.layout.ask_4_info_content_sayhello == tag) {
					if (!mIsLogin) {
						mIsShowBatchSayHelloFragment = true;
						addFragment(tag);
					}else{
						upLoadUserInfo();
						finish();
					}
				}else{
					initStepsFragment();
					if (iconIds.size() > 0) {
						initInterceptStepsTitleIcon(iconIds.remove(0));
					}
				}

			}

			@Override
			public void upLoadUserInfo() {
				// Sends whatever has been collected so far; fields that no step set are left as
				// the request object holds them.
				RequestApiData.getInstance().uploadMyInfo(uploadMyInfoRequest, UploadMyInfoResponse.class, this);
				
			}
			/**
			 * Reads the queue after the current step was removed from it. Example: outside login,
			 * [step_1, say-hello] becomes [say-hello] once step 1 is shown, so size 1 means the
			 * last field was just answered. After login, [step_1] becomes [] and size 0 triggers
			 * the upload and finish.
			 */
			public void upLoadUserInfoBySteps() {
				if (!mIsLogin) {
					if (fragmentIds.size() == 1) {
						upLoadUserInfo();
					}
				}else{
					if (fragmentIds.size() == 0) {
						upLoadUserInfo();
						finish();
					}
				}	
			}

			@Override
			public void setNickName(String name) {
				uploadMyInfoRequest.setNickName(name);
				upLoadUserInfoBySteps();
			}

			@Override
			public void setJob(String name) {
				uploadMyInfoRequest.setWork(convertJob2Id(name));
				upLoadUserInfoBySteps();
			}
			/**
			 * Returns the numeric id whose name equals the chosen job, or 0 when the list is
			 * missing, empty or has no match. job must not be null, and a non-numeric id makes
			 * parseInt throw.
			 */
			private int convertJob2Id(String job){
				int id = 0;
				ArrayList<IdNamePair> listJob = YYDataPool.getInstance(this).getWork();
				if(listJob == null || listJob.size() == 0){
					return 0;
				}
				for(IdNamePair idName : listJob){
					if(job.equals(idName.getName())){
						id = Integer.parseInt(idName.getId());
						break;
					}
				}
				return id;
			}


			@Override
			public void setStature(String stature) {
				// The display name is first turned into an option id, then that id, as a string,
				// is turned into the height value the request stores; no match passes "0".
				uploadMyInfoRequest.setHeight(YYDataPool.getInstance(this).convertId2Height(convertStature2Id(stature)+""));
				upLoadUserInfoBySteps();
			}
			
			private int convertStature2Id(String stautre){
				int id = 0;
				ArrayList<IdNamePair> listName = YYDataPool.getInstance(this).getHeight();
				if(listName == null || listName.size() == 0){
					return 0;
				}
				for(IdNamePair idName : listName){
					if(stautre.equals(idName.getName())){
						id = Integer.parseInt(idName.getId());
						break;
					}
				}
				return id;
			}

			@Override
			public void setIncome(String income) {
				uploadMyInfoRequest.setIncome(convertIncome2Id(income));
				upLoadUserInfoBySteps();
			}
			/**
			 * Same lookup as for jobs, over the income options; returns 0 when nothing matches.
			 */
			private int convertIncome2Id(String income){
				int id = 0;
				ArrayList<IdNamePair> listName = YYDataPool.getInstance(this).getShouru();
				if(listName == null || listName.size() == 0){
					return 0;
				}
				for(IdNamePair idName : listName){
					if(income.equals(idName.getName())){
						id = Integer.parseInt(idName.getId());
						break;
					}
				}
				return id;
			}

			@Override
			public void setHobby(String hobby) {
				uploadMyInfoRequest.setListHobby(convertHobby2Id(hobby));
				upLoadUserInfoBySteps();
			}
			
			/**
			 * Returns null when the hobby option list is missing or empty; otherwise returns a
			 * list holding the first matching id, or an empty list if no name matches.
			 */
			private ArrayList<Integer> convertHobby2Id(String hobby){
				ArrayList<Integer> id = null;
				ArrayList<IdNamePair> listName = YYDataPool.getInstance(this).getInterset();
				if(listName == null || listName.size() == 0){
					return id;
				}else{
					id = new ArrayList<Integer>();
				}
				for(IdNamePair idName : listName){
					if(hobby.equals(idName.getName())){
						id.add(Integer.parseInt(idName.getId()));
						break;
					}
				}
				return id;
			}

			@Override
			public void setCharacter(String character) {
				uploadMyInfoRequest.setListDisposition(converCharacter2Id(character));
				upLoadUserInfoBySteps();
			}
			
			/**
			 * Same as the hobby lookup, over the character options.
			 */
			private ArrayList<Integer> converCharacter2Id(String character){
				ArrayList<Integer> id = null;
				ArrayList<IdNamePair> listName = YYDataPool.getInstance(this).getCharacter();
				if(listName == null || listName.size() == 0){
					return id;
				}else{
					id = new ArrayList<Integer>();
				}
				for(IdNamePair idName : listName){
					if(character.equals(idName.getName())){
						id.add(Integer.parseInt(idName.getId()));
						break;
					}
				}
				return id;
			}
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Leaving with back still uploads the answers gathered so far before closing.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					upLoadUserInfo();
					finish();
				}
				return false;
			}

			
}
