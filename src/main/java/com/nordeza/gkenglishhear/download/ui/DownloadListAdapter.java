/*
 * Binds each row of a download list to one DownloadData item and keeps the row in step with that
 * item's download. On every bind the row is reset to the bare name with empty size and percentage
 * and an empty bar. A fresh callback is then registered with the DownloadManger singleton, and the
 * five buttons are wired to the external DownloadActionListener. The holder's view tag records
 * which item the row currently shows, so events for an item whose row has since been reused are
 * dropped. Button clicks call the action listener directly, so setActionListener has to be called
 * before the user can press any button.
 */
package com.nordeza.gkenglishhear.download.ui;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.nordeza.gkenglishhear.R;
import com.nordeza.gkenglishhear.adapter.BaseAdapter;
import com.nordeza.gkenglishhear.adapter.BaseHolder;
import com.nordeza.gkenglishhear.download.Utils.Utils;
import com.nordeza.gkenglishhear.download.callback.DownloadCallback;
import com.nordeza.gkenglishhear.download.data.DownloadData;
import com.nordeza.gkenglishhear.download.download.DownloadManger;

import java.io.File;

public class DownloadListAdapter extends BaseAdapter<DownloadData> {
    /**
     * The five user actions a row can request; the adapter only forwards the item and leaves the
     * download work to the implementer.
     */
    public interface DownloadActionListener{
        void start(DownloadData data);
        void pause(DownloadData data);
        void resume(DownloadData data);
        void cancel(DownloadData data);
        void restart(DownloadData data);
    }
    /**
     * Set from outside and read on every click; it is not checked for null.
     */
    private  DownloadActionListener actionListener;

    public void setActionListener(DownloadActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public DownloadListAdapter(Context context) {
        super(context);
    }
    /**
     * Registers a new callback for this item on every bind, so manager events update the holder it
     * was last bound to, while that holder still shows this item (its tag). The name label doubles
     * as the status line, with the current state appended after the name.
     */
    private void setListener(final BaseHolder holder, final DownloadData downloadData) {
        holder.itemView.setTag(downloadData);
        DownloadManger.getInstance(mContext).setOnDownloadCallback(downloadData, new DownloadCallback() {
            @Override
            public void onStart(long currentSize, long totalSize, float progress) {
                // The check uses reference identity, so an item that is equal but is a different
                // object does not match the tag and leaves the row unchanged.
                if (holder.itemView.getTag() != downloadData) return;
                holder.setText(R.id.name, downloadData.getName() + mContext.getString(R.string.in_preparation));
            }

            @Override
            public void onProgress(long currentSize, long totalSize, float progress) {
                if (holder.itemView.getTag() != downloadData) return;
                holder.setText(R.id.name, downloadData.getName() + mContext.getString(R.string.downloads));
                // Shows the bytes received against the total as two formatted sizes joined by a
                // slash.
                holder.setText(R.id.download_size, Utils.formatSize(currentSize) + "/" + Utils.formatSize(totalSize));
                // The float is appended unrounded, so 42.5 shows as "42.5%" while the progress bar
                // below is cast to int and gets 42.
                holder.setText(R.id.percentage, progress + "%");
                ((ProgressBar)holder.getView(R.id.progress_bar)).setProgress((int)progress);
            }

            @Override
            public void onPause() {
                if (holder.itemView.getTag() != downloadData) return;
                holder.setText(R.id.name, downloadData.getName() + mContext.getString(R.string.suspended));
            }

            @Override
            public void onCancel() {
                if (holder.itemView.getTag() != downloadData) return;
                holder.setText(R.id.name, downloadData.getName() + mContext.getString(R.string.cancelled));
            }

            @Override
            public void onFinish(File file) {
                if (holder.itemView.getTag() != downloadData) return;
                holder.setText(R.id.name, downloadData.getName() + mContext.getString(R.string.completed));
            }

            @Override
            public void onWait() {
                if (holder.itemView.getTag() != downloadData) return;
                holder.setText(R.id.name, downloadData.getName() + mContext.getString(R.string.waiting));
            }

            @Override
            public void onError(String error) {
                if (holder.itemView.getTag() != downloadData) return;
                holder.setText(R.id.name, downloadData.getName() + mContext.getString(R.string.error));
            }
        });
    }
    @Override
    public void onBindItemHolder(BaseHolder holder, final int position) {
        // The item is looked up by position when the row is bound, and the callback and tag below
        // are tied to that object.
        DownloadData data = getDataList().get(position);
        // The row shows this item's name and no progress until its callback reports.
        holder.setText(R.id.name, data.getName());
        holder.setText(R.id.download_size, "");
        holder.setText(R.id.percentage, "");
        ((ProgressBar)holder.getView(R.id.progress_bar)).setProgress(0);
        // Registered after the reset so that later manager events overwrite the blank row rather
        // than being cleared by it.
        setListener(holder,data);
        holder.getView(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click reads the list again at the position captured at bind time, so it
                // acts on whatever item sits at that index when the button is pressed.
                actionListener.start(getDataList().get(position));
            }
        });
        holder.getView(R.id.pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.pause(getDataList().get(position));
            }
        });
        holder.getView(R.id.resume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.resume(getDataList().get(position));
            }
        });
        holder.getView(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.cancel(getDataList().get(position));
            }
        });

        holder.getView(R.id.restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.restart(getDataList().get(position));
            }
        });
    }

    @Override
    public int getLayoutId() {
        // The layout must contain the name, download_size, percentage, progress_bar, start, pause,
        // resume, cancel and restart views that the bind code looks up.
        return R.layout.item_download_layout;
    }
}
