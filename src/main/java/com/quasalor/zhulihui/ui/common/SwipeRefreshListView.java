/*
 * Wraps a vertical RecyclerView in a pull-to-refresh layout and appends a footer row that reports
 * paging state. Pulling down resets the footer and calls the refresh listener. Scrolling until the
 * footer is visible, while moving toward the end, switches the footer to loading and calls the
 * more listener. The caller supplies the item layout id and the bind listeners, feeds rows through
 * the adapter's data methods, then ends each cycle with setStopRefreshLoading or
 * setLoadMoreComplete. The adapter's load state is shared by the scroll listener, the refresh
 * handler and the footer binding.
 */
package com.quasalor.zhulihui.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quasalor.zhulihui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SwipeRefreshListView extends SwipeRefreshLayout {
    private RecyclerView mListView;
    private RecyclerView_Adapter adapter;
    OnRefreshListener refreshListener;
    OnMoreListener moreListener;
    OnBindDataToViewListener binddata;
    OnBindViewActionListener onBindViewActionListener;
    /**
     * When false, the end state hides the whole footer instead of showing the end message.
     */
    boolean isShowEndTip = true;

    public void setShowEndTip( boolean isshow){
        isShowEndTip = isshow;
    }
    public RecyclerView_Adapter getAdapter(){
        return adapter;
    }

    public SwipeRefreshListView(Context context) {
        this(context, null);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeColors(Color.parseColor("#FA3C3F"));
        // The list is created in code and added to fill this layout, so no list is taken from XML.
        mListView = new RecyclerView(context);
        addView(mListView, new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mListView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        adapter = new RecyclerView_Adapter(getContext());
        mListView.setAdapter(adapter);
        // Paging is driven by this listener, which casts the layout manager to
        // LinearLayoutManager, so only that type or a subclass such as GridLayoutManager can be
        // used.
        mListView.addOnScrollListener(monScrollListener);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to LOADING_COMPLETE also clears LOADING_END, so a list that had
                // reached its end can page again after a refresh; without it the scroll listener
                // would keep returning early.
                adapter.setLoadState(adapter.LOADING_COMPLETE);
                if(refreshListener!=null){
                    refreshListener.onRefresh();
                }
            }
        });




            adapter.notifyDataSetChanged();


    }
    /**
     * Either listener may be null; both handlers check before calling.
     */
    public void setOnRefreshAndMoreListener(OnRefreshListener listener, OnMoreListener onMoreListener){
        moreListener = onMoreListener;
        refreshListener = listener;
    }
    public void setOnBindDataToViewListener(OnBindDataToViewListener onBindData){
        binddata = onBindData;
    }
    public void onBindViewActionListener(OnBindViewActionListener onBindActionListener){
        onBindViewActionListener = onBindActionListener;
    }
    /**
     * Must name a real layout resource before the first item view is created, since
     * onCreateViewHolder inflates it for every non-footer row.
     */
    int itemViewLayoutId = 0;
    public void setItemViewLayoutId(int id){
        itemViewLayoutId = id;
    }
    /**
     * Text for the end footer; null or empty keeps the text already in the footer layout.
     */
    String buttomDesc = "";
    public void setButtomDesc(String desc){
        buttomDesc = desc;
    }



    //上拉加载更多，如果有更多数据，则执行onMore
    EndlessRecyclerOnScrollListener monScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore() {
            // This guard drops repeated triggers while a request is pending, so onMore runs once
            // per page until setLoadMoreComplete or a refresh changes the state.
            if (adapter.getLoadState() == adapter.LOADING) {
                return;
            }
            adapter.setLoadState(adapter.LOADING);
            // Posting with zero delay defers onMore to a later pass of the main message queue
            // instead of running it inside the scroll callback.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(moreListener!=null){
                        moreListener.onMore();
                    }

                }
            },0);

        }
    };
    public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

        boolean showTapup = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            // The check runs only when scrolling stops, and never once the state is LOADING_END.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (adapter.getLoadState() == adapter.LOADING_END) {
                    return;
                }
                int lastVisibleItemPosition = layoutManager
                        .findLastVisibleItemPosition();
                // This is the footer's position: with 10 rows the count is 11 and the footer sits
                // at 10, so loading starts only when the footer is the last visible item.
                int itemTotal = layoutManager.getItemCount() - 1;
                if (lastVisibleItemPosition == itemTotal) {

                        // Needs the latest scroll step to have moved toward the end, so a list
                        // whose footer shows without scrolling, or one last dragged back up, does
                        // not page.
                        if (isSlidingUpward) {
                            // 加载更多
                            onLoadMore();
                    }

                }
            }
        }

        private boolean isSlidingUpward = false;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Positive dy means the content moved toward its end; only the latest event's
            // direction is kept for the idle check.
            isSlidingUpward = dy > 0;
        }

        /**
         * Called when scrolling stops with the footer last visible after movement toward the end.
         */
        public abstract void onLoadMore();
    }

    public class MoreItem{

    }


    /**
     * Stops only the pull spinner; the footer state is left to setLoadMoreComplete.
     */
    public void setStopRefreshLoading(){
        if(isRefreshing()){
            setRefreshing(false);
        }
    }

    /**
     * Stores the state and rebinds the footer, which shows it.
     */
    public void setLoadMoreComplete(boolean isEnd){
        if(isEnd){
            adapter.setLoadState(adapter.LOADING_END);
        }else{
            adapter.setLoadState(adapter.LOADING_COMPLETE);
        }
    }

    public  class RecyclerView_Adapter extends RecyclerView.Adapter {

        /**
         * Holds the rows only; the footer is not stored here but counted as one extra position
         * after them.
         */
        private List mDatas = new ArrayList<>();
        private final int TYPE_ITEM = 1;
        private final int TYPE_FOOTER = 2;
        public final int TIPUPLOADING = 0;
        public final int LOADING = 1;
        public final int LOADING_COMPLETE = 2;
        public final int LOADING_END = 3;
        /**
         * Starts at LOADING_COMPLETE, which shows a footer with hidden spinner and text.
         */
        private int loadState = 2;
        public LayoutInflater mInflater;
        private Context mContext;

        public RecyclerView_Adapter(Context context) {
            this.mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        public void setLoadState(int loadState) {
            this.loadState = loadState;
            // The footer is rebound, so it shows the new state at once.
            notifyItemChanged(getItemCount() - 1);
        }

        public int getLoadState() {
            return loadState;
        }

        /**
         * Replaces all rows with the elements of the given list; a null argument makes addAll
         * throw.
         */
        public void setDataList(List mDatas_t) {
            if (mDatas.size() > 0) {
                mDatas.clear();
            }
            mDatas.addAll(mDatas_t);
            notifyDataSetChanged();
        }

        /**
         * Appends the next page after the existing rows, then redraws every position.
         */
        public void addDataList(List mDatas_t) {
            mDatas.addAll(mDatas.size(), mDatas_t);
            notifyDataSetChanged();
        }

        public void removeDataList() {
            if (mDatas != null) {
                mDatas.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * Negative positions are ignored and a position past the row count makes List.add throw;
         * only the inserted row is animated and the footer shifts down by one.
         */
        public void insertData(int position, Object o) {
            if (position >= 0 && mDatas != null) {
                mDatas.add(position, o);
                notifyItemInserted(position);
            }
        }

        /**
         * Same bounds rule as insertData: negative is ignored, a position past the last row
         * throws.
         */
        public void deleteData(int position) {
            if (position >= 0 && mDatas != null) {
                mDatas.remove(position);
                notifyItemRemoved(position);
            }
        }

        @Override
        public int getItemCount() {
            // One extra position for the footer, so an empty list still shows it.
            return mDatas.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is always the footer: with 3 rows the count is 4 and position 3 is
            // the footer.
            if (position + 1 == getItemCount()) {
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {

            if (viewType == TYPE_FOOTER) {
                View view = mInflater.inflate(
                        R.layout.layout_refresh_footer,parent,false);

                return new FootViewHolder(view);
            }
            // Every non-footer row uses the single layout set through setItemViewLayoutId.
            View view = mInflater.inflate(itemViewLayoutId,parent,false);

            return new ViewHolder_ItemViews(view);
        }



        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder,final int position) {
            if (holder instanceof FootViewHolder) {
                FootViewHolder holder1 = (FootViewHolder) holder;
                // LOADING shows spinner and text, TIPUPLOADING only the text, LOADING_COMPLETE
                // hides both, and LOADING_END shows the end block or hides everything depending on
                // isShowEndTip.
                if (loadState == LOADING) {
                    holder1.pbLoading.setVisibility(View.VISIBLE);
                    holder1.tvLoading.setVisibility(View.VISIBLE);
                    holder1.llEnd.setVisibility(View.GONE);
                    holder1.tvLoading.setText("正在加载...");
                } else if (loadState == TIPUPLOADING) {
                    holder1.pbLoading.setVisibility(View.GONE);
                    holder1.tvLoading.setVisibility(View.VISIBLE);
                    holder1.tvLoading.setText("松开获取更多...");
                    holder1.llEnd.setVisibility(View.GONE);
                } else if (loadState == LOADING_COMPLETE) {
                    // INVISIBLE rather than GONE keeps the spinner and text taking up space in the
                    // footer between pages.
                    holder1.pbLoading.setVisibility(View.INVISIBLE);
                    holder1.tvLoading.setVisibility(View.INVISIBLE);
                    holder1.llEnd.setVisibility(View.GONE);
                } else if (loadState == LOADING_END) {
                    if(isShowEndTip){

                        holder1.pbLoading.setVisibility(View.GONE);
                        holder1.tvLoading.setVisibility(View.GONE);
                        holder1.llEnd.setVisibility(View.VISIBLE);
                        if(buttomDesc!= null && buttomDesc.length()>0) {
                            TextView bottomdes = (TextView) holder1.llEnd.findViewById(R.id.tv_bottom_des);
                            bottomdes.setText(buttomDesc);
                        }
                    }else{
                        holder1.pbLoading.setVisibility(View.GONE);
                        holder1.tvLoading.setVisibility(View.GONE);
                        holder1.llEnd.setVisibility(View.GONE);
                    }
                }
            } else if (holder instanceof ViewHolder_ItemViews) {
                // Both callbacks get the same holder and row object, so data binding and action
                // wiring can be set independently; rows are looked up by position, which is always
                // below the row count here.
                if(binddata != null) {
                    binddata.onBindDataToView( (ViewHolder_ItemViews) holder, mDatas.get(position));
                }
                if(onBindViewActionListener != null){
                    onBindViewActionListener.onBindViewActionListener( (ViewHolder_ItemViews) holder, mDatas.get(position));
                }
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

            // For a grid, the footer is made to span every column while each row takes one; the
            // check uses whichever layout manager is set when the adapter is attached.
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if(layoutManager instanceof GridLayoutManager){
                final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (getItemViewType(position) == TYPE_FOOTER) {
                            return gridManager.getSpanCount();
                        }
                        return 1;
                    }
                });
            }

        }

        class FootViewHolder extends RecyclerView.ViewHolder {
            ProgressBar pbLoading;
            TextView tvLoading;
            LinearLayout llEnd;

            FootViewHolder(View itemView) {
                super(itemView);
                pbLoading = (ProgressBar) itemView
                        .findViewById(R.id.pb_loading);
                tvLoading = (TextView) itemView.findViewById(R.id.tv_loading);
                llEnd = (LinearLayout) itemView.findViewById(R.id.ll_end);
            }
        }
    }

    public class ViewHolder_ItemViews extends RecyclerView.ViewHolder{
        /**
         * Keeps the inflated row view so bind listeners can find its children.
         */
        View itemview;
        public ViewHolder_ItemViews(View itemView) {
            super(itemView);
            itemview =itemView;
        }
    }
    public interface OnBindDataToViewListener{
        public void onBindDataToView(ViewHolder_ItemViews itemViews, Object data);

    }
    public interface OnBindViewActionListener{
        public void onBindViewActionListener(ViewHolder_ItemViews itemViews, Object data);

    }
    public interface OnMoreListener {
        public void onMore();

    }
}
