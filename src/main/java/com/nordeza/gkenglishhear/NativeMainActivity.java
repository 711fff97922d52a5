/*
 * Shows a home screen with one banner image and a two-column grid of eight tiles, each with a
 * title and a drawable. Tapping a tile writes a page address into the static Api.APP_HOME and then
 * starts MainActivity, with no intent extras, so the tile's title alone decides the value that
 * field holds at launch. The last tile launches directly. The others first go through
 * PermissionUtils' storage-and-record request and jump only from its first callback. A second Back
 * press within one second of the first closes the activity.
 */
package com.nordeza.gkenglishhear;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nordeza.common.utils.PermissionUtils;
import com.nordeza.gkenglishhear.pojo.NativeMainBean;
import com.nordeza.gkenglishhear.utils.Api;
import com.nordeza.gkenglishhear.utils.GlideImageLoader;
import com.nordeza.gkenglishhear.utils.UiUtils;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class NativeMainActivity extends BaseActivity {
    private RecyclerviewAdapter mTileAdapter;
    private RecyclerView mGridView;
    private Banner banner;
    /**
     * Holds 0 until the first Back press, so that press always shows the prompt rather than
     * finishing, because the current epoch time is far above 1000.
     */
    private long firstTime;//上次点击返回按钮的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//将状态栏文字颜色更改为黑色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_native_main);

        mGridView = (RecyclerView) findViewById(R.id.gv_view);
        banner = (Banner) findViewById(R.id.banner);
        // The raw List carries an int resource id even though it is built as a String list; the
        // banner gets this single image.
        List list = new ArrayList<String>();
        list.add(R.mipmap.banner_1);
        banner.setImages(list).setImageLoader(new GlideImageLoader()).start();
        // Insertion order is grid order, and each title must match a case label in jump exactly,
        // since both the click branch and jump compare on the title string.
        List mData = new ArrayList<NativeMainBean>();
        mData.add(new NativeMainBean("练习", R.drawable.img1));
        mData.add(new NativeMainBean("布置作业", R.drawable.img2));
        mData.add(new NativeMainBean("模考", R.drawable.img3));
        mData.add(new NativeMainBean("练习记录", R.drawable.img4));
        mData.add(new NativeMainBean("作业记录", R.drawable.img5));
        mData.add(new NativeMainBean("模考记录", R.drawable.img6));
        mData.add(new NativeMainBean("班级列表", R.drawable.img7));
        mData.add(new NativeMainBean("我的", R.drawable.img8));
        mTileAdapter = new RecyclerviewAdapter(NativeMainActivity.this, mData);
        // A span count of 2 lays the eight tiles out as four rows.
        mGridView.setLayoutManager(new GridLayoutManager(this, 2));
        mGridView.setAdapter(mTileAdapter);
    }

    @Override
    public void onBackPressed() {
        // Example: presses at 5000 and 5800 ms differ by 800, which is not above 1000, so the
        // activity finishes; presses at 5000 and 6200 ms prompt again.
        long secondTime = System.currentTimeMillis();
        // 如果两次点击间隔大于1000毫秒，则不退出
        if (secondTime - firstTime > 1000) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UiUtils.makeText("再按一次退出程序", 8);
                }
            });
            // The reference time moves only when prompting, so the one-second window is measured
            // from the latest prompt.
            firstTime = secondTime;
        } else {
            finish();
        }
    }

    public class RecyclerviewAdapter extends RecyclerView.Adapter<RecyclerviewAdapter.ViewHolder> {
        private Context context;
        private List<NativeMainBean> data;

        public RecyclerviewAdapter(Context context, List<NativeMainBean> data) {
            this.context = context;
            this.data = data;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.grid_view_item_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // Only the image is bound here; the title is used for routing but never displayed by
            // this adapter.
            Glide.with(context).load(data.get(position).getImg()).into(holder.img);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This tile bypasses the permission request and sets its address inline before
                    // launching.
                    if (data.get(position).getTitle().equals("我的")) {
                        Intent intent = new Intent(NativeMainActivity.this, MainActivity.class);
                        Api.APP_HOME = "https://kouyu.app.example/my";
                        startActivity(intent);
                    } else {
                        // jump runs only from the first callback; the second callback does
                        // nothing, so no navigation happens on that path.
                        PermissionUtils.INSTANCE.externalStorageAndRecord(NativeMainActivity.this, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                jump(position);
                                return null;
                            }
                        }, () -> null);
                    }
                }
            });
        }

        /**
         * A title that matches no case leaves Api.APP_HOME at whatever value it last held, yet
         * MainActivity is still started.
         */
        private void jump(int position) {
            Intent intent = new Intent(NativeMainActivity.this, MainActivity.class);
            switch (data.get(position).getTitle()) {
                case "练习":
                    Api.APP_HOME = "https://kouyu.app.example/index";
                    break;
                case "布置作业":
                    Api.APP_HOME = "https://kouyu.app.example/work/worklist";
                    break;
                case "模考":
                    Api.APP_HOME = "https://kouyu.app.example/mock";
                    break;
                case "练习记录":
                    Api.APP_HOME = "https://kouyu.app.example/myPracticeLog";
                    break;
                case "作业记录":
                    Api.APP_HOME = "https://kouyu.app.example/work/myworks";
                    break;
                case "模考记录":
                    Api.APP_HOME = "https://kouyu.app.example/mock/record";
                    break;
                case "班级列表":
                    Api.APP_HOME = "https://kouyu.app.example/classlist";
                    break;
                case "我的":
                    Api.APP_HOME = "https://kouyu.app.example/my";
                    break;
            }
            startActivity(intent);
        }

        @Override
        public int getItemCount() {
            // The item count follows the list passed to the constructor, which onCreate fills with
            // eight tiles.
            return data.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView img;

            /**
             * The ImageView is looked up once per holder and reused on every rebind.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                img = itemView.findViewById(R.id.img);
            }
        }

    }

}
