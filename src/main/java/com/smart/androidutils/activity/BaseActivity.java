/*
 * Base activity whose subclasses only supply a layout id. onCreate sets that layout and then binds
 * the annotated views, so bound fields are ready once super.onCreate returns. isActive follows
 * resume and pause.
 */
package com.smart.androidutils.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import butterknife.ButterKnife;

/**
 * Activity基类：设置布局并绑定控件
 */
public abstract class BaseActivity extends Activity {

    /**
     * True while the activity is in the foreground.
     */
    protected boolean isActive = false;

    public abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before binding, because binding looks the views up in it.
        setContentView(getLayoutResource());
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
