package com.nordeza.gkenglishhear.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter with several row layouts: getItemViewType returns an index into
 * getLayoutId(). Keeps its own copy of the data list.
 */
public abstract class MroeBaseAdapter<T> extends RecyclerView.Adapter<BaseHolder> {

    protected Context mContext;
    private final List<T> mDataList = new ArrayList<>();

    public MroeBaseAdapter(Context context, int typeCount) {
        mContext = context;
    }

    public List<T> getDataList() {
        return mDataList;
    }

    /** Replaces the rows with a copy of list and refreshes. */
    public void setDataList(List<T> list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId()[viewType], parent, false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public abstract int[] getLayoutId();

    public abstract void onBindItemHolder(BaseHolder holder, int position);
}
