package com.yy.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wbtech.ums.UmsAgent;

/**
 * Base of the tab and page fragments: onVisible is called each time the fragment is shown to the
 * user (TabFragment or a pager sets the user-visible hint), with true the first time.
 */
public abstract class MyFragment extends Fragment {

    /**
     * Set in onActivityCreated and cleared in onDestroyView. A pager can set the visible hint
     * before the view exists, and dispatch waits for this flag.
     */
    private boolean isViewReady = false;
    private boolean isFirstVisible = true;

    /**
     * Whether a copy of this fragment restored by the system is kept; when false the host drops
     * the restored copy and shows a new one.
     */
    public boolean isSaveState() {
        return true;
    }

    protected void onVisible(boolean isInit) {
    }

    /** Back was pressed while this fragment is the current page. */
    public void onBackPressed() {
    }

    /** Whether showing this fragment is recorded as the current page for analytics. */
    protected boolean isTrace() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewReady = true;
        // This picks up a hint that was set while the view was not ready yet.
        if (getUserVisibleHint()) {
            dispatchVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewReady = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint of false never dispatches anything, and no callback reports hiding.
        if (isVisibleToUser && isViewReady) {
            dispatchVisible();
        }
    }

    private void dispatchVisible() {
        // This flag is never reset, so a view rebuilt on the same instance after onDestroyView
        // gets false.
        boolean isInit = isFirstVisible;
        isFirstVisible = false;
        if (isTrace()) {
            UmsAgent.currentPage = getClass().getSimpleName();
        }
        onVisible(isInit);
    }
}
