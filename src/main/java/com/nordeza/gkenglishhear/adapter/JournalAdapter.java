/*
 * Binds a private copy of JournalBean records to item_journal rows, showing each name and its
 * formatted time. Entries of type 2 map to view type 0; any other type maps to view type 1, whose
 * rows are dimmed when created. Because the two kinds have separate view types, RecyclerView never
 * recycles a dimmed holder into a full-opacity row. Taps go to the click listener with the row's
 * adapter position at the moment of the tap.
 */
package com.nordeza.gkenglishhear.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordeza.gkenglishhear.R;
import com.nordeza.gkenglishhear.pojo.JournalBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the scan history: the scanned address and the time of the scan. Only pages (type 2)
 * can be opened; other entries are view type 1 and shown greyed.
 */
public class JournalAdapter extends RecyclerView.Adapter<JournalAdapter.JournalHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context mContext;
    private final List<JournalBean> mData = new ArrayList<>();
    /**
     * Fixed Chinese locale with a 24-hour pattern, for example 2024-01-05 14:30 style output.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private OnItemClickListener onItemClickListener;

    public JournalAdapter(Context context) {
        mContext = context;
    }

    /** Shows a copy of list, so the caller may change its own list afterwards. */
    public void setNewDta(List<JournalBean> list) {
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** 0 = a page that can be opened, 1 = cannot be opened. */
    @Override
    public int getItemViewType(int position) {
        return mData.get(position).type == 2 ? 0 : 1;
    }

    @Override
    public JournalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_journal, parent, false);
        if (viewType == 1) {
            // Dimming at creation is enough because view type 1 holders only ever show type-1
            // rows; binding never resets alpha.
            view.setAlpha(0.4f);
        }
        return new JournalHolder(view);
    }

    @Override
    public void onBindViewHolder(final JournalHolder holder, int position) {
        JournalBean bean = mData.get(position);
        holder.name.setText(bean.name);
        // bean.time is read as milliseconds since the epoch and formatted in the device's default
        // time zone.
        holder.time.setText(format.format(new Date(bean.time)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at tap time rather than captured at bind, so it stays
                    // correct after rows move; it is NO_POSITION (-1) if the row has just been
                    // removed.
                    onItemClickListener.onItemClick(v, holder.getBindingAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the two text views once per holder, so binding only sets their text.
     */
    public static class JournalHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView time;

        JournalHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.journal_name);
            time = (TextView) itemView.findViewById(R.id.journal_time);
        }
    }
}
