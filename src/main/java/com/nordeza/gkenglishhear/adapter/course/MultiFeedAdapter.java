/*
 * Drives a RecyclerView of a flattened tree of groups. It picks one of three row layouts from each
 * entry's level string and highlights the single row at selectedPosition. The adapter keeps its
 * own list of entries, replaced wholesale by setNewDta, and registers itself as the click listener
 * on every row. Each bind stores the row's position in the view tag, which onClick reads back and
 * passes to the OnItemClickListener.
 */
package com.nordeza.gkenglishhear.adapter.course;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordeza.gkenglishhear.R;
import com.nordeza.gkenglishhear.pojo.course.GroupChildBean;

import java.util.ArrayList;

public class MultiFeedAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private static final String TAG = MultiFeedAdapter.class.getSimpleName();

    public static final int TYPE_TIME = 0;

    public static final int TYPE_FEED = 1;

    public static final int TYPE_THREE = 2;


    /**
     * Filled only through setNewDta. getDatas hands out this same list, so edits made through it
     * need a notify call before they show.
     */
    private ArrayList<GroupChildBean> mGroupChild = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener = null;



    /**
     * -1 means no row is highlighted, since no position matches it.
     */
    private int selectedPosition = -1;

    @Override
    public void onClick(View v) {
        if (null != mOnItemClickListener) {

            // The tag holds the position stored by the latest bind of this view, so a recycled
            // view reports its current row rather than the one it was created for.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());

        }
    }

    public  interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void changePosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
    /**
     * Clears before copying so the adapter shows exactly the given entries, then redraws every
     * row.
     */
    public void setNewDta(ArrayList<GroupChildBean> groupChild) {

        mGroupChild.clear();
        mGroupChild.addAll(groupChild);
        notifyDataSetChanged();
    }
    public  ArrayList<GroupChildBean> getDatas(){

        return mGroupChild;
    }


    /**
     * Level "1" maps to TYPE_TIME and "2" to TYPE_FEED. Any other string, for example "3", falls
     * through to TYPE_THREE. The level must not be null, since equals is called on it.
     */
    public int getItemViewType(int position) {
        GroupChildBean child = mGroupChild.get(position);
        if (child.getLevel().equals("1")) {
            return TYPE_TIME;
        } else if (child.getLevel().equals("2")) {
            return TYPE_FEED;
        }
        return TYPE_THREE;
    }

    public String getTitleName(int position) {
        return mGroupChild.get(position).getName();
    }

    /**
     * Each layout is paired with a holder class that onBindViewHolder checks with instanceof, so
     * view types and holders must stay in step.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TIME) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
            view.setOnClickListener(this);
            return new TimeHolder(view);
        } else if (viewType == TYPE_FEED) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_child, parent, false);
            view.setOnClickListener(this);
            return new FeedHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_three, parent, false);
            view.setOnClickListener(this);
            return new ThreeHolder(view);
        }


    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TimeHolder) {
            TimeHolder timeHolder = (TimeHolder) holder;
            timeHolder.mTvTitle.setText(mGroupChild.get(position).getName());

            // Both the selected and unselected states are applied on every bind, so recycled views
            // do not keep an old highlight.
            if(position==selectedPosition){

                timeHolder.llGroup.setSelected(true);
            }else{
                timeHolder.llGroup.setSelected(false);

            }
            timeHolder.itemView.setTag(position);
        } else if (holder instanceof FeedHolder) {
            FeedHolder feedHolder = (FeedHolder) holder;
            feedHolder.tvChildName.setText(mGroupChild.get(position).getName());

            if(position==selectedPosition){

                feedHolder.llChild.setSelected(true);
                // Child and third-level rows also swap the name colour, while group rows only
                // toggle the selected state of their container.
                feedHolder.tvChildName.setTextColor(Color.parseColor("#1CBAFF"));
            }else{
                feedHolder.llChild.setSelected(false);
                feedHolder.tvChildName.setTextColor(Color.parseColor("#969696"));

            }
            feedHolder.itemView.setTag(position);

        } else if (holder instanceof ThreeHolder) {
            ThreeHolder threeHolder = (ThreeHolder) holder;
            threeHolder.tvChildName.setText(mGroupChild.get(position).getName());

            if(position==selectedPosition){

                threeHolder.llChild.setSelected(true);
                threeHolder.tvChildName.setTextColor(Color.parseColor("#1CBAFF"));
            }else{
                threeHolder.llChild.setSelected(false);
                threeHolder.tvChildName.setTextColor(Color.parseColor("#969696"));

            }
            threeHolder.itemView.setTag(position);

        }
    }

    @Override
    public int getItemCount() {
        return mGroupChild.size();
    }



    public static class TimeHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle;
        RelativeLayout llGroup;

        public TimeHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_group_name);
            llGroup = (RelativeLayout) itemView.findViewById(R.id.ll_group);

        }
    }

    public static class FeedHolder extends RecyclerView.ViewHolder {
        TextView tvChildName;
        RelativeLayout llChild;

        public FeedHolder(View itemView) {
            super(itemView);
            tvChildName = (TextView) itemView.findViewById(R.id.tv_child_name);
            llChild = (RelativeLayout) itemView.findViewById(R.id.ll_child);

        }
    }



    /**
     * Shares the ll_child container id with FeedHolder but reads the name from a different text
     * id, matching its own layout.
     */
    public static class ThreeHolder extends RecyclerView.ViewHolder {
        TextView tvChildName;
        RelativeLayout llChild;


        public ThreeHolder(View itemView) {
            super(itemView);
            tvChildName = (TextView) itemView.findViewById(R.id.tv_three_name);
            llChild = (RelativeLayout) itemView.findViewById(R.id.ll_child);

        }
    }

}
