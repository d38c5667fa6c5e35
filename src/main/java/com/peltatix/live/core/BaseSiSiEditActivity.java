/*
 * Gives edit activities the same toast as the plain activity base: the message shows for 2000 ms
 * with the toast animation style.
 */
package com.peltatix.live.core;

import com.peltatix.live.R;
import com.peltatix.live.utils.ToastHelper;
import com.smart.androidutils.activity.BaseEditActivity;

public abstract class BaseSiSiEditActivity extends BaseEditActivity {
    @Override
    public void toast(String msg) {
        ToastHelper.makeText(this, msg, 2000).setAnimation(R.style.Animation_Toast).show();
    }
}
