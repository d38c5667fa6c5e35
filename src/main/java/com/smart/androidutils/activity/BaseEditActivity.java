/*
 * Hides the soft keyboard when a touch ends outside a focused EditText. On ACTION_UP it asks
 * isShouldHideKeyboard, which also clears the field's focus, and then dispatches normally. Other
 * actions go to the window first and reach onTouchEvent only if the window leaves them unconsumed.
 */
package com.smart.androidutils.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.smart.androidutils.utils.DensityUtils;

/**
 * 继承此Activity，点击空余位置，自动隐藏软键盘
 *
 */
public abstract class BaseEditActivity extends BaseActivity {

    /**
     * 点击空余位置是否隐藏键盘
     */
    private boolean hide = true;

    public void setKeyboardHide(boolean hide) {
        this.hide = hide;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handle = true;
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            // Short-circuit: with hide false, isShouldHideKeyboard is not called, so focus is not
            // cleared either.
            if (hide && isShouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here, because isShouldHideKeyboard returns true only for a
                    // non-null EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            handle = super.dispatchTouchEvent(ev);
        } else {
            if (getWindow().superDispatchTouchEvent(ev)) {
                handle = true;
            } else {
                handle = onTouchEvent(ev);
            }
        }
        return handle;
    }

    public boolean isShouldHideKeyboard(View v, MotionEvent event) {
        boolean shouldHide = false;
        if (v != null && (v instanceof EditText)) {
            // 若不为编辑框，则不隐藏键盘
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // 获取屏幕宽度
            int screenWidth = DensityUtils.screenWidth(this);
            // The hit area runs from the field's left edge to the screen width, and the
            // comparisons are strict. For a field at left 100, top 300, height 80, a tap at (900,
            // 340) keeps the keyboard, but a tap at y = 300 hides it.
            if (event.getX() > left && event.getX() < screenWidth && event.getY() > top
                    && event.getY() < bottom) {
                // 若点击区域，在键盘编辑框内，则不隐藏
                shouldHide = false;
            } else {
                // 隐藏键盘
                ((EditText) v).clearFocus();
                shouldHide = true;
            }
        }
        return shouldHide;
    }
}
