/*
 * Base adapter that wraps the caller's list without copying it, inflates the layout that
 * getItemLayoutId picks for each view type, and passes the holder, type, item and position to
 * convert.
 */
package com.nordeza.gkenglishhear.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a given list; subclasses name the row layout per view type and fill
 * each row in convert.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseVH> {

    /**
     * The caller's own list: changes to it show only after a notify call, and a null list counts
     * as zero rows.
     */
    protected List<T> mData;

    public BaseRecyclerAdapter(List<T> data) {
        mData = data;
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract void convert(BaseVH holder, int viewType, T data, int position);

    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseVH(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseVH holder, int position) {
        // getItemViewType returns 0 unless a subclass overrides it, so by default getItemLayoutId
        // and convert receive type 0.
        convert(holder, getItemViewType(position), mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class BaseVH extends BaseHolder {

        public BaseVH(View itemView) {
            super(itemView);
        }
    }
}
