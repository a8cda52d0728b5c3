/*
 * A channel editor view with two 4-column grids: the user's channels, held in names, and other
 * channels, held in editNames. A done button toggles edit mode, which enables long-press dragging
 * and is passed on to both adapters. In edit mode, tapping moves a channel between the two grids.
 * Outside edit mode, tapping one of the user's channels reports it to the listener and hides the
 * view. A drag reorders names by swapping entries and then notifies the adapter. hideView reports
 * the current names list when the view closes.
 */
package com.solbevex.news;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.solbevex.news.model.NewsChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewsChannelEdit extends FrameLayout {
    /**
     * Backs the user's channel grid; drag reordering swaps entries here, and hideView passes this
     * list to the listener.
     */
    private List<NewsChannel> names = new ArrayList<>();
    /**
     * Backs the recommend grid.
     */
    private List<NewsChannel> editNames = new ArrayList<>();

    private ChannelTouchCallback callback;
    private RecyclerView rvMyChannel;
    private NewsChannelAdapter adapterMyChannel;
    private RecyclerView rvRecommendChannel;
    private NewsRecommendChannelAdapter adapterRecommendChannel;
    private OnChannelViewListener onChannelViewListener;

    public NewsChannelEdit(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewsChannelEdit(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NewsChannelEdit(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public NewsChannelEdit(@NonNull Context context, List<NewsChannel> mNewsChannelList, List<NewsChannel> mNewsChannelListAll) {
        super(context);
        // A null or empty argument leaves the field as its initial empty list.
        if (mNewsChannelList != null && mNewsChannelList.size() > 0) {
            names.clear();
            names.addAll(mNewsChannelList);
        }
        if (mNewsChannelListAll != null && mNewsChannelListAll.size() > 0) {
            editNames.clear();
            editNames.addAll(mNewsChannelListAll);
        }

        // init must run after the copies because it builds both adapters from names and editNames.
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.news_channel_edit, this);

        TextView tvDone = view.findViewById(R.id.tv_done);
        View rootView = view.findViewById(R.id.fl_root);

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode is read back from the callback's long-press flag. Leaving edit mode
                // also closes the view and reports names.
                if (isEditmode()) {
                    setEditmode(false);
                    tvDone.setText("编辑");
                    hideView();
                } else {
                    setEditmode(true);
                    tvDone.setText("完成");
                }
            }
        });
        // Tapping the root closes the view but does not change edit mode, so the mode is still set
        // if the view is shown again.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView();
            }
        });

        // The callback must exist before setEditmode or isEditmode is called. Its flag starts
        // false, so dragging stays off until edit mode is turned on.
        callback = new ChannelTouchCallback();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        rvMyChannel = view.findViewById(R.id.rv_my_chanel);
        rvMyChannel.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapterMyChannel = new NewsChannelAdapter(R.layout.news_channel_title, names);
        rvMyChannel.setAdapter(adapterMyChannel);
        // Only the user's channel grid gets the touch helper, so the recommend grid cannot be
        // dragged.
        itemTouchHelper.attachToRecyclerView(rvMyChannel);

        rvRecommendChannel = view.findViewById(R.id.rv_recommend);
        rvRecommendChannel.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapterRecommendChannel = new NewsRecommendChannelAdapter(R.layout.news_channel_title, editNames);
        rvRecommendChannel.setAdapter(adapterRecommendChannel);


        initListener();
    }

    public void hideView() {
        setVisibility(View.GONE);
        if (onChannelViewListener != null) {
            onChannelViewListener.onViewClose(names);
        }
    }

    private void initListener() {
        adapterMyChannel.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.e("88888888", "====>:" + position);
                // Outside edit mode the view is hidden with setVisibility rather than hideView, so
                // onViewClose is not called on this path.
                if (!adapterMyChannel.isEditMode()) {
                    if (onChannelViewListener != null) {
                        NewsChannel item = adapterMyChannel.getItem(position);
                        onChannelViewListener.onSelectedChannel(item);
                    }

                    setVisibility(View.GONE);
                } else {
                    // The item is fetched before remove so that the position still points at it;
                    // it is then appended to the end of the recommend list.
                    NewsChannel item = adapterMyChannel.getItem(position);
                    adapterRecommendChannel.addData(item);
                    adapterMyChannel.remove(position);
                }
            }
        });
        adapterMyChannel.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Log.e("88888888", "====>:" + position);
                // Only the delete icon acts; clicks on other child views are ignored.
                if (view.getId() == R.id.iv_delete) {
                    NewsChannel item = adapterMyChannel.getItem(position);
                    adapterRecommendChannel.addData(item);
                    adapterMyChannel.remove(position);
                }
            }
        });
        adapterRecommendChannel.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Recommend taps do nothing outside edit mode; in edit mode the channel is
                // appended to the end of the user's channels.
                if (!isEditmode()) {
                    return;
                }
                NewsChannel mChannel = adapterRecommendChannel.getItem(position);
                adapterRecommendChannel.remove(position);
                adapterMyChannel.addData(mChannel);
            }
        });
    }

    class ChannelTouchCallback extends ItemTouchHelper.Callback {
        /**
         * Defaults to false, which keeps dragging disabled.
         */
        private boolean isLongpressEnable;

        public void setLongpressEnable(boolean longpressEnable) {
            isLongpressEnable = longpressEnable;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            int dragFlags;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // The grid check has to come first because GridLayoutManager extends
            // LinearLayoutManager and would otherwise match the list branch.
            if (layoutManager instanceof GridLayoutManager) {
                // GridView的拖拽效果是上下左右式的
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else if (layoutManager instanceof LinearLayoutManager) {
                // ListView的拖拽效果是上下式的
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else {
                // Any other layout manager disallows dragging.
                dragFlags = 0;
            }
            // Swipe flags are 0, so swiping is disabled and onSwiped is never triggered.
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                              @NonNull RecyclerView.ViewHolder target) {
            // 获取两个ViewHolder的position
            int fromPosition = source.getAdapterPosition();
            // Adjacent swaps shift the items between the two positions by one. Moving from 1 to 3
            // in [A,B,C,D] swaps (1,2) and then (2,3), giving [A,C,D,B].
            int toPosition = target.getAdapterPosition();
            // 更新数据集和Adapter
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(names, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(names, i, i - 1);
                }
            }
            // A single move notification matches the shifted list and animates the dragged item.
            adapterMyChannel.notifyItemMoved(fromPosition, toPosition);
            // Returning true accepts the move, so the helper keeps tracking the drag from the new
            // position.
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return isLongpressEnable;
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            // viewHolder is null when the state becomes idle, so it is only dereferenced when a
            // drag starts.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.findViewById(R.id.rl_content).setSelected(true);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // clearView runs when the drag ends. It clears the highlight and then rebinds every
            // item after the series of moves.
            viewHolder.itemView.findViewById(R.id.rl_content).setSelected(false);
            adapterMyChannel.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the drag flag and both adapters' edit mode in step.
     */
    public void setEditmode(boolean editmode) {
        callback.setLongpressEnable(editmode);
        adapterMyChannel.setEditMode(editmode);
        adapterRecommendChannel.setEditMode(editmode);
    }

    public boolean isEditmode() {
        // The callback's long-press flag is the only record of edit mode.
        return callback.isLongPressDragEnabled();
    }

    public void setOnChannelViewListener(OnChannelViewListener mOnChannelViewListener) {
        this.onChannelViewListener = mOnChannelViewListener;
    }

    /**
     * onSelectedChannel fires for a tap outside edit mode; onViewClose fires from hideView with
     * the current names list.
     */
    public interface OnChannelViewListener {
        void onSelectedChannel(NewsChannel mChannel);

        void onViewClose(List<NewsChannel> mChannels);
    }
}
