/*
 * Row view holder that looks up each child view by id once and caches it in a SparseArray, with
 * shortcuts for setting text and click listeners.
 */
package com.nordeza.gkenglishhear.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of BaseAdapter and MroeBaseAdapter; looked-up views are cached by id.
 */
public class BaseHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        View view = views.get(id);
        // A null result is stored but treated as absent by this check, so an id with no view is
        // searched again on each call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public TextView getTextView(int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return (TextView) getView(id);
    }

    public void setText(int id, String text) {
        getTextView(id).setText(text);
    }

    public void setClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }
}
