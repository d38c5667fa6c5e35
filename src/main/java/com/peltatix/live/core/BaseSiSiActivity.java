/*
 * Gives each activity that extends it a toast showing the message for 2000 ms with the app's toast
 * animation.
 */
package com.peltatix.live.core;

import com.peltatix.live.R;
import com.peltatix.live.utils.ToastHelper;
import com.smart.androidutils.activity.BaseActivity;

/**
 * Activity基类
 *
 */
public abstract class BaseSiSiActivity extends BaseActivity {
    @Override
    public void toast(String msg) {
        ToastHelper.makeText(this, msg, 2000).setAnimation(R.style.Animation_Toast).show();
    }
}
