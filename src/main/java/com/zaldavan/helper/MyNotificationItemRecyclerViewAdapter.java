/*
 * Shows notification items in a RecyclerView, one row per item with its title. Opened items are
 * drawn at half opacity. Tapping a row passes that row's item to the listener given at
 * construction. The list is held by reference, so after changing it the caller must use the
 * adapter's notify methods for the rows to update.
 */
package com.zaldavan.helper;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.ucakbiletcomapp.NotificationListActivity;
import com.zaldavan.ucakbiletcomapp.R;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link NotificationItem} and makes a call to the
 * specified {@link NotificationListActivity.OnItemClickListener}.
 */
public class MyNotificationItemRecyclerViewAdapter extends RecyclerView.Adapter<MyNotificationItemRecyclerViewAdapter.ViewHolder> {

    private final List<NotificationItem> mValues;
    private final NotificationListActivity.OnItemClickListener mListener;

    public MyNotificationItemRecyclerViewAdapter(List<NotificationItem> items,
                                                 NotificationListActivity.OnItemClickListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_notificationitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder is reused across positions, so mItem is reassigned on every bind; the click
        // listener reads holder.mItem when tapped and therefore reports the item bound most
        // recently.
        holder.mItem = mValues.get(position);
        holder.mContentView.setText(mValues.get(position).getTitle());
        // Açılmış bildirimler soluk gösterilir
        holder.mView.setAlpha(holder.mItem.isOpened()?0.5f:1f);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps are ignored.
                if (null != mListener) {
                    // Notify the listener that an item has been selected.
                    mListener.onClick(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's size at each call, so it reflects the list as it is at
        // that moment.
        return mValues.size();
    }

    /**
     * mItem is not final because the same holder is rebound to different items as rows scroll.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mContentView;
        public NotificationItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mContentView = view.findViewById(android.support.design.R.id.content);
        }

        /**
         * Adds the row's displayed text to the default description, for logging.
         */
        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
