/*
 * Renders textbook version names as a selectable list. The row at clickPosition is drawn in a
 * darker colour and a larger size, and taps on a name go through the adapter's child-click
 * listener. Callers move the highlight with setClickPosition.
 */
package com.nordeza.gkenglishhear.adapter.course;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordeza.gkenglishhear.R;
import com.nordeza.gkenglishhear.pojo.course.VersionCourseBean;

import java.util.List;

/**
 * 版本列表适配器
 */
public class CourseTextbookAdapter extends BaseQuickAdapter<VersionCourseBean.VersionCourse, BaseViewHolder> {
        /**
         * Starts at 0, so the first row is highlighted until a caller picks another.
         */
        private int clickPosition;

    public int getClickPosition() {
        return clickPosition;
    }

    /**
     * Redraws every row, so the old highlight is cleared and the new one applied.
     */
    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
        notifyDataSetChanged();
    }

    public CourseTextbookAdapter(List<VersionCourseBean.VersionCourse> data) {
        super(R.layout.item_course_sync, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, VersionCourseBean.VersionCourse item) {

        helper.setText(R.id.tv_province, item.getName());

        TextView textView = helper.getView(R.id.tv_province);

        // Both branches set colour and size, so a recycled view never keeps the other state's
        // look.
        if(helper.getLayoutPosition() == clickPosition){
            textView.setTextColor(mContext.getResources().getColor(R.color.c_595959));
            textView.setTextSize(14);
        }else{
            textView.setTextColor(mContext.getResources().getColor(R.color.c_969696));
            textView.setTextSize(12);
        }

        helper.addOnClickListener(R.id.tv_province);
    }
}
