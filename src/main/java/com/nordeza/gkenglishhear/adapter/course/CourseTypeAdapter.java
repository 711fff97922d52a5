/*
 * Shows a row of type labels in which one position is marked selected, drawn bold and darker. Taps
 * on a label are forwarded through the child-click listener. changePosition stores the new
 * position and redraws all rows, while setSelectePosition only stores it, so the screen changes
 * only on the next bind.
 */
package com.nordeza.gkenglishhear.adapter.course;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordeza.gkenglishhear.R;

import java.util.List;

/**
 * 类型选择适配器，选中时请调用 changePosition（）
 */
public class CourseTypeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Defaults to 0, so the first label is selected before any tap.
     */
    private int selectePosition = 0;

    public CourseTypeAdapter(List<String> data) {
        super(R.layout.item_course_type, data);
    }

    public int getSelectePosition() {
        return selectePosition;
    }

    public void setSelectePosition(int selectePosition) {
        this.selectePosition = selectePosition;
    }
    //点中之后调用这个方法
    public void changePosition(int position){
        selectePosition =position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
       helper.setText(R.id.tv_subject_type,item);


        // Setting the selected state as well as colour and typeface lets selector backgrounds
        // follow the choice. The else branch resets all three for recycled views.
        if(helper.getLayoutPosition() == selectePosition){

            helper.getView(R.id.tv_subject_type).setSelected(true);
            ((TextView)helper.getView(R.id.tv_subject_type)).setTextColor(mContext.getResources().getColor(R.color.c_0));
            ((TextView)helper.getView(R.id.tv_subject_type)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        }else{
            helper.getView(R.id.tv_subject_type).setSelected(false);
            ((TextView)helper.getView(R.id.tv_subject_type)).setTextColor(mContext.getResources().getColor(R.color.c_969696));
            ((TextView)helper.getView(R.id.tv_subject_type)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        }
        helper.addOnClickListener(R.id.tv_subject_type);
    }
}
