/*
 * Shows each textbook's cover with an image height derived from the screen width. The picture is
 * loaded through Glide with a fallback image. When the item reports it has no version picture, an
 * overlay with the book name is shown on top. Taps on the item container are delivered through the
 * adapter's child-click listener.
 */
package com.nordeza.gkenglishhear.adapter.course;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordeza.gkenglishhear.R;
import com.nordeza.gkenglishhear.pojo.course.VersionCourseBean;
import com.nordeza.gkenglishhear.utils.UiUtils;

import java.util.List;

/**
 * 教材版本适配器
 */
public class CourseTextbookVersionAdapter extends BaseQuickAdapter<VersionCourseBean.VersionCourse.CourseDetail, BaseViewHolder> {
    public CourseTextbookVersionAdapter(List<VersionCourseBean.VersionCourse.CourseDetail> data) {
        super(R.layout.item_course_sync_textbook, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, VersionCourseBean.VersionCourse.CourseDetail item) {

        ImageView imageView = helper.getView(R.id.tv_city);
        TextView tvGrade = helper.getView(R.id.tv_tag_grade);
        FrameLayout flNoVersionImage = helper.getView(R.id.city_no_image_fr);

        //获取屏幕宽度
        int with = UiUtils.getScreenWidth();

        //设置图片高度
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is three quarters of the screen width minus 160 dp. With a 1080 px screen and
        // dip2px(160) returning 480, it is (1080 - 480) * 3 / 4 = 450 px. Multiplying before
        // dividing keeps integer division from losing more.
        layoutParams.height = (with-UiUtils.dip2px(160))*3/4;
        imageView.setLayoutParams(layoutParams);


        Glide.with(mContext)
                .setDefaultRequestOptions(new RequestOptions().centerCrop().error(R.mipmap.nordeza).placeholder(R.mipmap.nordeza).fitCenter())
                .load(item.getVersion_pic())
                .into(imageView);

        // The overlay's visibility is set in both branches, so a recycled row does not keep a
        // stale overlay. The name is written only when the overlay shows.
        if (!(item.isLackVersionPic())) {

            flNoVersionImage.setVisibility(View.GONE);

        } else {

            flNoVersionImage.setVisibility(View.VISIBLE);
            tvGrade.setText(item.getName());

        }
        helper.addOnClickListener(R.id.item_city);
    }
}
