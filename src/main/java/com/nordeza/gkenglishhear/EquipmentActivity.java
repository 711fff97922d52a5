/*
 * Lists the devices signed in to the current account, fetched from the server with the stored auth
 * token and user id. onCreate shows the loading state, issues the request and then creates the
 * adapter. The response callback switches LoadingLayout to success, empty or error and hands the
 * device list to the adapter. The reload listener set in showLoadingLayout repeats that
 * loading-and-request cycle.
 */
package com.nordeza.gkenglishhear;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.nordeza.gkenglishhear.adapter.BaseAdapter;
import com.nordeza.gkenglishhear.adapter.BaseHolder;
import com.nordeza.gkenglishhear.pojo.EquipmentBean;
import com.nordeza.gkenglishhear.utils.GsonUtils;
import com.nordeza.gkenglishhear.utils.RequestCenter;
import com.nordeza.gkenglishhear.utils.SPUtils;
import com.nordeza.gkenglishhear.utils.UiUtils;
import com.nordeza.gkenglishhear.view.LoadingLayout;

import org.xutils.common.util.LogUtil;

/**
 * 登陆设备
 */
public class EquipmentActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private BaseAdapter<EquipmentBean.Data.DevicesBean> adapter;
    private LoadingLayout loadingLayout;
    private RecyclerView recycler_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }


        initViews();

        // The request is issued before initAdapter runs, so the success callback relies on adapter
        // being assigned by the time the response arrives.
        showLoadingLayout();
        getDevices();
        initAdapter();

    }

    public void initViews() {

        iv_back = findViewById(R.id.iv_back);

        loadingLayout = findViewById(R.id.loading);

        recycler_view = findViewById(R.id.recycler_view);
        iv_back.setOnClickListener(this);
        UiUtils.configRecycleView(recycler_view, new LinearLayoutManager(this));

    }


    private void initAdapter() {
        adapter = new BaseAdapter<EquipmentBean.Data.DevicesBean>(this) {
            @Override
            public void onBindItemHolder(BaseHolder holder, int position) {
                // Each row reads its device from the adapter's own data list; appending "" turns
                // last_login_time into text whatever its type.
                EquipmentBean.Data.DevicesBean bean = adapter.getDataList().get(position);
                holder.setText(R.id.item_tv_title, bean.dev_name);
                holder.setText(R.id.item_tv_model, bean.phone_model);
                holder.setText(R.id.item_tv_time, bean.last_login_time + "");
                holder.setText(R.id.item_tv_version, bean.system_version);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_equipment;
            }
        };

        recycler_view.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                killMyself();
                break;
        }
    }


    public void killMyself() {
        finish();
    }


    //=========================================================================================================网络请求页面状态====================================
    public void showLoadingLayout() {
        // Status 4 is what this method shows while loading; the reload listener is set again on
        // every call.
        loadingLayout.setStatus(4);
        //=====================================================================================================监听重新加载数据
        loadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // A reload goes back through this method, so the view shows status 4 again before
                // the new request starts.
                showLoadingLayout();
                getDevices();
            }
        });
    }


    /**
     * The show*Layout helpers each pass one status to LoadingLayout: 1 here, 2 plus the message
     * for errors, 3 for no network and 0 for success; each skips the call if the view was not
     * found.
     */
    public void showEmptyLayout() {
        if (loadingLayout != null) {
            loadingLayout.setStatus(1);
        }
    }

    public void showErrorLayout(String wrongMsg) {
        if (loadingLayout != null) {
            loadingLayout.setStatus(2);
            loadingLayout.setErrorText(wrongMsg);
        }
    }

    public void showNoNetworkLayout() {
        if (loadingLayout != null) {
            loadingLayout.setStatus(3);
        }
    }

    public void showSuccessLayout() {
        if (loadingLayout != null) {
            loadingLayout.setStatus(0);
        }
    }
    //=========================================================================================================网络请求页面状态====================================

    public void getDevices() {

        // The stored auth token and user id are passed to the request after the listener.
        RequestCenter.requestCommonEquipmentMsg(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                LogUtil.i("hahhahha==" + responseObj.toString());
                EquipmentBean equipmentBean = GsonUtils.toObject(responseObj.toString(), EquipmentBean.class);
                // Anything other than status 200 with a non-empty device list, including a null
                // parse result, shows the empty layout, not the error one.
                if (equipmentBean != null && equipmentBean.status == 200 && equipmentBean.data != null && equipmentBean.data.devices != null && equipmentBean.data.devices.size() > 0) {
                    showSuccessLayout();
                    adapter.setDataList(equipmentBean.data.devices);
                } else {
                    showEmptyLayout();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                LogUtil.i("hahhahha==" + reasonObj.toString());
                // The failure object's string form becomes the error text.
                showErrorLayout(reasonObj.toString());
            }
        }, SPUtils.getInstance(this).getAuth_token(), SPUtils.getInstance(this).getUserId());
    }
}
