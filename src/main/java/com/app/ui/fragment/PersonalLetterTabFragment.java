/*
 * Shows three child pages (letters, recent contacts, notices) in a ViewPager under a row of tab
 * views and keeps the highlighted tab, the current page and bus events in step. Tab clicks and
 * ChangePersanolLetterTabEvent both move the pager, and the pager's page-selected callback is the
 * one place that updates the highlight.
 */
package com.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.R;
import com.app.event.ChangePersanolLetterTabEvent;
import com.app.util.EventBusHelper;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.ui.fragment.MyFragment;

/**
 * The mailbox tab: pages for letters, recent contacts and notices under a row of page titles.
 * ChangePersanolLetterTabEvent.tabIndex counts the pages from 1 (1 = letters).
 */
public class PersonalLetterTabFragment extends MyFragment {

    private ViewPager pager;
    private LinearLayout tabLayout;
    private Fragment[] pages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is registered from onCreate to onDestroy, which outlives its view, so the
        // event handler checks that pager exists.
        EventBusHelper.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_letter_tab_layout, container, false);
        ActionBarFragment actionBarFragment = (ActionBarFragment) getChildFragmentManager()
                .findFragmentById(R.id.message_tab_action_bar_fragment);
        actionBarFragment.setTitleName(R.string.str_tab_letter_box_text);

        pages = new Fragment[] {new PersonalLetterListFragment(), new RecentlyContactFragment(),
                new NotificationFragment()};
        pager = (ViewPager) view.findViewById(R.id.pager);
        // With three pages the limit is 2, so every page stays created while off screen.
        pager.setOffscreenPageLimit(pages.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page changes from a swipe, a tab click or a bus event all arrive here.
                selectTab(position);
            }
        });

        tabLayout = (LinearLayout) view.findViewById(R.id.layout_top);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            // Copied to a final local so each listener keeps its own index, and child i of
            // layout_top opens page i.
            final int index = i;
            tabLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
        }
        // The pager starts on page 0 without calling onPageSelected, so the first tab is
        // highlighted here.
        selectTab(0);
        return view;
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            // Only the child at position is selected, so a position past the children leaves none
            // selected.
            tabLayout.getChildAt(i).setSelected(i == position);
        }
    }

    /** Shown again: the current page is told it is visible too. */
    @Override
    protected void onVisible(boolean isInit) {
        // isInit is false on a later showing, and pager is null before the first onCreateView.
        if (!isInit && pager != null) {
            Fragment page = pages[pager.getCurrentItem()];
            // A page in pages may not be attached to the child fragment manager, and only an
            // attached page gets the hint.
            if (page.isAdded()) {
                page.setUserVisibleHint(true);
            }
        }
    }

    public void onEventMainThread(ChangePersanolLetterTabEvent event) {
        // tabIndex counts from 1, so 3 selects page index 2. An index of 0, one past pages.length,
        // or isChange false is ignored.
        if (event.isChange && pager != null && event.tabIndex >= 1 && event.tabIndex <= pages.length) {
            pager.setCurrentItem(event.tabIndex - 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.getDefault().unregister(this);
    }
}
