/*
 * Shows one advertisement, passed in the launching Intent under "putAddicBean", as a full-screen
 * image with a close button and, only for beans whose forceView is 1, an opt-out checkbox row.
 * initData reads the saved closed-ad list from SPUtils and finishes at once when there is no bean
 * or no image URL. Tapping the image opens the bean's link in WebActivity, going through
 * LoginActivity first when the bean needs login and no user id is stored; onActivityResult then
 * carries on from there. Every exit goes through killMyself, and whether the bean joins the closed
 * list depends on forceView and the checkbox state kept in isCancel.
 */
package com.nordeza.gkenglishhear;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.nordeza.gkenglishhear.pojo.AdDicBean;
import com.nordeza.gkenglishhear.utils.SPUtils;
import com.nordeza.gkenglishhear.utils.ScreenUtils;

import java.util.List;

/**
 * 广告弹窗
 */
public class AddicDialogActivity extends BaseActivity implements View.OnClickListener {

    public String pageName = "广告弹框页";
    private ImageView iv_gone, iv_img, iv_close;
    private LinearLayout ll_img;
    private CheckBox cb_no;
    /**
     * Closed-ad list loaded in initData; each path that records the ad appends to it and then
     * writes the whole list back with putClossAddicList.
     */
    private List<AdDicBean> adDicBeanList;
    private Dialog dialog;
    private RelativeLayout rl_cb;

    /**
     * Mirrors the checkbox on each click; it matters only for beans with forceView 1, where it
     * decides whether closing or opening the ad records it.
     */
    private boolean isCancel;
    private AdDicBean adDicBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_dilaog);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }


        initView();
        initData();
    }


    public void initView() {
        iv_gone = (ImageView) findViewById(R.id.iv_gone);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        ll_img = (LinearLayout) findViewById(R.id.ll_img);
        cb_no = (CheckBox) findViewById(R.id.cb_no);
        rl_cb = (RelativeLayout) findViewById(R.id.rl_cb);

        iv_img.setOnClickListener(this);
        cb_no.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    private void initData() {
        adDicBeanList = SPUtils.getInstance(this).getAddicCloseList();
        if (getIntent().getExtras() != null) {
            adDicBean = getIntent().getExtras().getParcelable("putAddicBean");
            if (adDicBean != null) {
                // Only forced ads get the opt-out row; for other ads every close records the ad
                // anyway, so there is no choice to offer.
                if (adDicBean.getForceView() == 1) {
                    rl_cb.setVisibility(View.VISIBLE);
                } else {
                    rl_cb.setVisibility(View.GONE);
                }
            }

        }
        LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) iv_img.getLayoutParams();
        // Both sides scale from screen height alone, so the image keeps one shape on every device:
        // a 2000 px tall screen gives width (int)899.55 = 899 and height (int)959.52 = 959.
        pp.width = (int) (ScreenUtils.getScreenHeight(this) * 0.4497751124437781);
        pp.height = (int) (ScreenUtils.getScreenHeight(this) * 0.47976011994003);

        iv_img.setLayoutParams(pp);
        // With no bean or no image URL there is nothing to show, so the page finishes before the
        // user can act on it.
        if (adDicBean != null && adDicBean.getImg() != null) {
            Glide.with(this).load(adDicBean.getImg()).into(iv_img);
        } else {
            killMyself();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_no:
                if (cb_no.isChecked()) {
                    isCancel = true;
                } else {
                    isCancel = false;
                }
                break;
            case R.id.iv_close:

                if (adDicBean != null) {
                    // forceView 0 adds the ad to the saved list on every close; forceView 1 adds
                    // it only when isCancel is true.
                    if (adDicBean.getForceView() == 0) {
                        adDicBeanList.add(adDicBean);
                        SPUtils.getInstance(this).putClossAddicList(adDicBeanList);
                    } else {
                        if (isCancel) {
                            adDicBeanList.add(adDicBean);
                            SPUtils.getInstance(this).putClossAddicList(adDicBeanList);
                        }
                    }
                    closeAd(1);
                }
                // Also runs when adDicBean is null, so the close button always ends the page.
                killMyself();
                break;
            case R.id.iv_img:
                if (adDicBean != null) {
                    if (adDicBean.getNeedLogin() == 1) {
                        // An empty stored user id sends the user to LoginActivity with request
                        // code 666; the branch then breaks out, skipping killMyself, so this page
                        // stays alive to receive the result.
                        if (SPUtils.getInstance(this).getUserId().equals("")) {
                            Intent intent = new Intent(this, LoginActivity.class);
                            WEApplication.getInstance().activityClear();
                            startActivityForResult(intent, 666);
                        } else {
                            Intent intent = new Intent(this, WebActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", adDicBean.getLink());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            if (adDicBean.getForceView() == 0) {
                                adDicBeanList.add(adDicBean);
                                SPUtils.getInstance(this).putClossAddicList(adDicBeanList);
                            } else {
                                if (isCancel) {
                                    adDicBeanList.add(adDicBean);
                                    SPUtils.getInstance(this).putClossAddicList(adDicBeanList);
                                }
                            }
                            // Records the id of the ad just opened under "addicId".
                            SPUtils.getInstance(this).put("addicId", adDicBean.getId());
                            closeAd(0);
                            killMyself();
                        }
                        // the login result is handled in onActivityResult
                        break;
                    } else {
                        // Only links containing "http" open WebActivity and update the closed
                        // list; any other link skips both and falls through to closeAd and
                        // killMyself, so the tap just dismisses the ad.
                        if (adDicBean.getLink().contains("http")) {
                            Intent intent = new Intent(this, WebActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", adDicBean.getLink());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            SPUtils.getInstance(this).put("addicId", adDicBean.getId());
                            if (adDicBean.getForceView() == 0) {
                                adDicBeanList.add(adDicBean);
                                SPUtils.getInstance(this).putClossAddicList(adDicBeanList);
                            } else {
                                if (isCancel) {
                                    adDicBeanList.add(adDicBean);
                                    SPUtils.getInstance(this).putClossAddicList(adDicBeanList);
                                }
                            }


                        }
                        closeAd(0);

                    }
                }
                killMyself();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login or any other request code leaves the ad on screen, so the user can
        // still tap or close it.
        if (resultCode == RESULT_OK && requestCode == 666) {
            if (adDicBean != null) {
                Intent intent = new Intent(this, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", adDicBean.getLink());
                intent.putExtras(bundle);
                startActivity(intent);
                if (adDicBean.getForceView() == 0) {
                    adDicBeanList.add(adDicBean);
                    SPUtils.getInstance(this).putClossAddicList(adDicBeanList);
                } else {
                    if (isCancel) {
                        adDicBeanList.add(adDicBean);
                        SPUtils.getInstance(this).putClossAddicList(adDicBeanList);
                    }
                }
                closeAd(0);
            }
            killMyself();
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches return true, so every key, Back included, is consumed and the page can
        // only be left through its own buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return true;
    }

    public void killMyself() {
        // Runs after any write-back on each path; the null checks let a second call skip the
        // cleanup and still finish.
        if (adDicBeanList != null) {
            adDicBeanList.clear();
            adDicBeanList = null;
        }
        if (adDicBean != null) {
            adDicBean = null;
        }
        finish();
    }

    public void closeAd(int type) {
    }


}
