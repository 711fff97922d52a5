package com.nordeza.gkenglishhear;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 引导页: a welcome screen whose button opens LoginActivity with "from"="guide", so Back from
 * the login screen comes here again.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        btn_start = findViewById(R.id.btn_start);
        btn_start.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("from", "guide");
                startActivity(intent);
                finish();
                break;
        }
    }
}
