/*
 * Wires row taps to a listener: each bind sets a click listener on the row's itemView. On a tap,
 * that listener looks up the row's adapter position and passes it, with the tapped view, to the
 * listener given to setOnItemListener.
 */
package com.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.ui.adapter.viewholder.listener.ItemListener;

/**
 * A RecyclerView adapter whose rows report taps to the ItemListener; subclasses call
 * super.onBindViewHolder to get this.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ItemListener itemListener;

    public void setOnItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not taken from the bind argument, because rows
                // can move after binding. A tap is dropped when the position is NO_POSITION or no
                // listener is set.
                int position = holder.getAdapterPosition();
                if (itemListener != null && position != RecyclerView.NO_POSITION) {
                    itemListener.onItemClick(v, position);
                }
            }
        });
    }
}
