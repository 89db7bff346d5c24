/*
 * Hosts a row of tabs built by creatTab from TabMode entries, and shows one child fragment at a
 * time in the content area. showTabIndex hides the current fragment and shows the new one, adding
 * it under the tag "tab_" plus its tab id on first use. It then checks only that tab's button and
 * reports the change to the IFocusChangeListener. mTabModes, mFragments, mButtons and mBadges are
 * parallel lists indexed by tab position. creatTab must run after onCreateView, because it fills
 * mTabsLayout.
 */
package com.yy.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.yy.R;
import com.yy.model.TabMode;
import com.yy.ui.fragment.MyFragment;

import java.util.ArrayList;

/**
 * The home tab host: a content area above a bar of tabs, each with an icon, a name and an unread
 * badge. Each tab's fragment is added the first time it is shown and hidden while another shows.
 */
public class TabFragment extends Fragment {

    public interface IFocusChangeListener {
        void OnFocusChange(int currentTabId, int tabIndex);
    }

    /**
     * The tag ties a fragment to its tab id, so creatTab can find it again in the child fragment
     * manager after recreation.
     */
    private static final String TAG_PREFIX = "tab_";

    private LinearLayout mTabsLayout;
    /**
     * Replaced by the caller's list itself in creatTab, so later changes to that list show up
     * here.
     */
    private ArrayList<TabMode> mTabModes = new ArrayList<TabMode>();
    private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private final ArrayList<RadioButton> mButtons = new ArrayList<RadioButton>();
    private final ArrayList<TextView> mBadges = new ArrayList<TextView>();
    /**
     * -1 means no tab is shown; getCurrentTabId then returns -1 and getCurrentFragment returns
     * null.
     */
    private int mCurrentIndex = -1;
    private IFocusChangeListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_layout, container, false);
        mTabsLayout = (LinearLayout) view.findViewById(R.id.tabs_rg);
        return view;
    }

    /** Builds the tabs and shows the one marked selected (else the first). */
    public void creatTab(FragmentActivity activity, ArrayList<TabMode> listTabModes, IFocusChangeListener listener) {
        mTabModes = listTabModes;
        mListener = listener;
        // Clearing everything lets creatTab be called again to rebuild from scratch. Resetting the
        // index to -1 keeps showTabIndex from skipping the selected tab as already shown.
        mFragments.clear();
        mButtons.clear();
        mBadges.clear();
        mCurrentIndex = -1;
        mTabsLayout.removeAllViews();

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        LayoutInflater inflater = LayoutInflater.from(activity);
        int selected = 0;
        for (int i = 0; i < listTabModes.size(); i++) {
            TabMode mode = listTabModes.get(i);
            Fragment fragment = mode.getFragment();
            // After recreation the old fragment may still be attached under its tag. A MyFragment
            // whose isSaveState is true is reused; any other is removed, and the TabMode's own
            // fragment takes its place.
            Fragment restored = fm.findFragmentByTag(TAG_PREFIX + mode.getTabId());
            if (restored != null) {
                if (restored instanceof MyFragment && ((MyFragment) restored).isSaveState()) {
                    fragment = restored;
                } else {
                    ft.remove(restored);
                }
            }
            mFragments.add(fragment);
            // A reused fragment is hidden, so only the tab picked by showTabIndex becomes visible.
            if (restored != null && fragment == restored) {
                ft.hide(restored);
            }

            View item = inflater.inflate(R.layout.tab_item_layout, mTabsLayout, false);
            item.setTag(R.id.tab_index, i);
            item.setTag(R.id.tab_mode_obj, mode);
            RadioButton button = (RadioButton) item.findViewById(R.id.tab_rb);
            button.setText(mode.getTabName());
            button.setCompoundDrawablesWithIntrinsicBounds(0, mode.getDrawableId(), 0, 0);
            button.setTextColor(getResources().getColorStateList(mode.getTextColorId()));
            final int index = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTabIndex(index);
                }
            });
            mButtons.add(button);
            mBadges.add(addBadge((FrameLayout) item));
            mTabsLayout.addView(item);
            // If several tabs are marked selected, the last one wins; if none is, tab 0 is shown.
            if (mode.isSelected()) {
                selected = i;
            }
        }
        // Committed first, so the removals and hides are queued before showTabIndex's own
        // transaction.
        ft.commitAllowingStateLoss();
        // With an empty list no tab is shown and mCurrentIndex stays -1.
        if (!mTabModes.isEmpty()) {
            showTabIndex(selected);
        }
    }

    private TextView addBadge(FrameLayout item) {
        TextView badge = new TextView(item.getContext());
        badge.setTextColor(getResources().getColor(R.color.new_msg_num_text_color));
        badge.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.icon_num_text_size));
        badge.setGravity(Gravity.CENTER);
        badge.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.tab_un_read_margin);
        item.addView(badge, lp);
        return badge;
    }

    private void showTabIndex(int index) {
        if (index < 0 || index >= mTabModes.size()) {
            return;
        }
        // Selecting the shown tab again only re-checks its button, with no transaction and no
        // listener call.
        if (index == mCurrentIndex) {
            mButtons.get(index).setChecked(true);
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (mCurrentIndex >= 0) {
            Fragment old = mFragments.get(mCurrentIndex);
            ft.hide(old);
            // Visibility hints are flipped alongside hide and show, so fragments that read
            // getUserVisibleHint know which one is in front.
            old.setUserVisibleHint(false);
        }
        Fragment fragment = mFragments.get(index);
        // A fragment is added the first time it is shown (unless it was reused after recreation)
        // and only shown after that, so its state survives tab switches.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.tab_content_pager, fragment, TAG_PREFIX + mTabModes.get(index).getTabId());
        }
        fragment.setUserVisibleHint(true);
        ft.commitAllowingStateLoss();
        mCurrentIndex = index;
        // Each button sits in its own item layout, so checking one and unchecking the rest is done
        // here by hand.
        for (int i = 0; i < mButtons.size(); i++) {
            mButtons.get(i).setChecked(i == index);
        }
        if (mListener != null) {
            mListener.OnFocusChange(mTabModes.get(index).getTabId(), index);
        }
    }

    /**
     * Switches to the first tab with this id; an unknown id is ignored.
     */
    public void setShowTab(int tabId) {
        for (int i = 0; i < mTabModes.size(); i++) {
            if (mTabModes.get(i).getTabId() == tabId) {
                showTabIndex(i);
                return;
            }
        }
    }

    public int getCurrentTabId() {
        return mCurrentIndex < 0 ? -1 : mTabModes.get(mCurrentIndex).getTabId();
    }

    /** The shown tab's fragment, or null when it is not a MyFragment. */
    public MyFragment getCurrentFragment() {
        if (mCurrentIndex < 0) {
            return null;
        }
        Fragment fragment = mFragments.get(mCurrentIndex);
        return fragment instanceof MyFragment ? (MyFragment) fragment : null;
    }

    /** Shows the unread count on the tab's badge; 0 or less hides it. */
    public void showMessageNum(int tabId, int num) {
        for (int i = 0; i < mTabModes.size(); i++) {
            if (mTabModes.get(i).getTabId() != tabId) {
                continue;
            }
            TextView badge = mBadges.get(i);
            if (num <= 0) {
                badge.setVisibility(View.GONE);
            } else {
                // For example, 5 shows "5" on the small background, 42 shows "42" on the big one,
                // and 150 shows "99+" on the big one.
                badge.setText(num > 99 ? "99+" : String.valueOf(num));
                badge.setBackgroundResource(num < 10 ? R.drawable.tab_msg_num_bg : R.drawable.tab_msg_num_big_bg);
                badge.setVisibility(View.VISIBLE);
            }
            return;
        }
    }

    public int getTabLayoutHeight() {
        // The height is 0 until the layout has been measured, so the default dimension is used
        // until then.
        if (mTabsLayout != null && mTabsLayout.getHeight() > 0) {
            return mTabsLayout.getHeight();
        }
        return getResources().getDimensionPixelSize(R.dimen.tab_layout_default_height);
    }
}
