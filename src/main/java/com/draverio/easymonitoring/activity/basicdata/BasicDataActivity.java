/*
 * Shows the basic data screen: it only sets the layout and the title, and all other behaviour is
 * inherited from BaseActivity.
 */
package com.draverio.easymonitoring.activity.basicdata;

import android.os.Bundle;

import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.activity.BaseActivity;

/**
 * 基础数据
 */
public class BasicDataActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_data);
        setTitle("基础数据");
    }
}
