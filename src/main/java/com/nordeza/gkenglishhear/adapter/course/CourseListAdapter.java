/*
 * Binds course summaries to list rows. Each row loads its cover picture with Glide, shows the
 * course name, and shows the view count followed by a fixed suffix. It then sets a price label
 * from the power and marked price fields, and registers the row container so taps reach the
 * adapter's child-click listener.
 */
package com.nordeza.gkenglishhear.adapter.course;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordeza.gkenglishhear.R;
import com.nordeza.gkenglishhear.pojo.course.CourseDataBean;

import java.util.List;

/**
 * 课程列表适配器
 */
public class CourseListAdapter extends BaseQuickAdapter<CourseDataBean.DataBean, BaseViewHolder> {
    public CourseListAdapter(List<CourseDataBean.DataBean> data) {
        super(R.layout.item_course_list, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, CourseDataBean.DataBean item) {
        ImageView ivImg = helper.getView(R.id.item_iv);
        Glide.with(mContext).load(item.getTitle_pic()).placeholder(R.mipmap.nordeza).into(ivImg);
        helper.setText(R.id.item_title,  item.getName());
        helper.setText(R.id.item_num, item.getViews()+"人学过");
        // A power of 1 keeps the price view visible but blanks its text. Otherwise, a marked price
        // equal to the string "0" shows the free label, and any other value, including null, hides
        // the view.
        if(1==item.getPower()){
            helper.getView(R.id.item_price).setVisibility(View.VISIBLE);
            helper.setText(R.id.item_price,"");
        }else{
            if("0".equals(item.getMarked_price())){
                helper.getView(R.id.item_price).setVisibility(View.VISIBLE);
                helper.setText(R.id.item_price, "免费");
            }else {
                helper.getView(R.id.item_price).setVisibility(View.GONE);
            }

        }
        helper.addOnClickListener(R.id.rl_item);
    }
}
