/*
 * A RecyclerView that creates and installs its own adapter, so a screen only sets an item layout
 * id, hands in a list and supplies binding callbacks. Every row is inflated from itemViewLayoutId
 * into a ViewHolder_ItemViews, and each bind passes the holder and its list element first to the
 * data listener, then to the action listener. Because the adapter is an inner class, it reads the
 * layout id and the listeners from the outer view at each create or bind. They can be set after
 * construction but must be in place before rows appear. getAdapter returns the concrete adapter so
 * callers reach its list methods.
 */
package com.quasalor.zhulihui.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ListView extends RecyclerView {

    public class ViewHolder_ItemViews extends RecyclerView.ViewHolder {
        View itemview;

        public ViewHolder_ItemViews(View itemView) {
            super(itemView);
            itemview = itemView;
        }

    }

    /**
     * Uses a single view type, so the viewType argument is ignored when holders are created.
     */
    public class Adapter_Object extends RecyclerView.Adapter {
        private final int TYPE_ITEM = 1; //普通Item View
        private Context mContext;
        public LayoutInflater mInflater;
        private List mDatas = new ArrayList();


        public Adapter_Object(Context context) {
            this.mContext = context;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemViewType(int position) {
            return TYPE_ITEM;
        }

        /**
         * Clears the previous list and then keeps the given list object itself, not a copy, so a
         * list passed earlier is emptied and later changes made through this adapter show up in
         * the caller's list.
         */
        public void setDataList(List datas) {
            if (mDatas != null) {
                mDatas.clear();
            }
            this.mDatas = datas;
            notifyDataSetChanged();
        }

        public void removeDataList() {
            if (mDatas != null) {
                mDatas.clear();
            }
            notifyDataSetChanged();
        }

        /**
         * head is an insertion index from 0 to the current size, or -1 to append: with [a, b],
         * adding [x] at head 1 gives [a, x, b].
         */
        public void addDataList(List datas, int head) {
            if (mDatas != null) {

                if (head != -1) {
                    mDatas.addAll(head, datas);
                } else {
                    mDatas.addAll(mDatas.size(), datas);
                }
            } else {
                // Reached only after setDataList(null); the given list is then adopted as it is.
                mDatas = datas;
            }
            notifyDataSetChanged();
        }

        /**
         * Clears like removeDataList, but notifies only when a list exists.
         */
        public void deleteAllData() {
            if (mDatas != null) {
                mDatas.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * Negative positions are ignored, and a position above the size throws from List.add;
         * notifyItemInserted refreshes only that row.
         */
        public void addData(int position, Object data) {
            if (position < 0)
                return;
            if (mDatas != null) {
                mDatas.add(position, data);
                notifyItemInserted(position);
            }
        }

        public void deleteData(int position) {
            if (position < 0)
                return;
            if (mDatas != null) {
                // position is an int, so this removes by index rather than by value.
                mDatas.remove(position);
                notifyItemRemoved(position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;

            // itemViewLayoutId must name a real layout before the first row is created, because
            // the default 0 names none.
            view = mInflater.inflate(itemViewLayoutId, parent, false);
            return new ViewHolder_ItemViews(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The cast always holds because onCreateViewHolder creates only ViewHolder_ItemViews,
            // and both listeners receive the same element.
            if (binddata != null) {
                binddata.onBindDataToView((ViewHolder_ItemViews) holder, mDatas.get(position));
            }
            if (onBindViewActionListener != null) {
                onBindViewActionListener.onBindViewActionListener((ViewHolder_ItemViews) holder, mDatas.get(position));
            }

        }

        @Override
        public int getItemCount() {
            // A null list, left by setDataList(null), shows as zero rows.
            if (mDatas != null)
                return mDatas.size();
            return 0;
        }
    }

    OnBindDataToViewListener binddata;
    OnBindViewActionListener onBindViewActionListener;

    public interface OnBindDataToViewListener {
        public void onBindDataToView(ViewHolder_ItemViews holder, Object data);
    }

    public void setOnBindDataToViewListener(OnBindDataToViewListener onBindDataToViewListener) {
        this.binddata = onBindDataToViewListener;
    }


    public interface OnBindViewActionListener {
        public void onBindViewActionListener(ViewHolder_ItemViews holder, Object data);
    }

    public void onBindViewActionListener(OnBindViewActionListener onBindViewActionListener) {
        this.onBindViewActionListener = onBindViewActionListener;
    }

    int itemViewLayoutId = 0;

    public void setItemViewLayoutId(int id) {
        this.itemViewLayoutId = id;
    }

    public ListView(Context context) {
        this(context, null);
    }

    private Adapter_Object adapter = null;

    /**
     * Both constructors end here; no LayoutManager is set, so the user of this view supplies one
     * before rows can appear.
     */
    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new Adapter_Object(getContext());
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The covariant return lets callers use setDataList and the other list methods without a cast.
     */
    @Override
    public Adapter_Object getAdapter() {
        return adapter;
    }
}
