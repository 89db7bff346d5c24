/*
 * A callback that receives a tapped row's view and its adapter position.
 */
package com.app.ui.adapter.viewholder.listener;

import android.view.View;

public interface ItemListener {
    void onItemClick(View view, int position);
}
