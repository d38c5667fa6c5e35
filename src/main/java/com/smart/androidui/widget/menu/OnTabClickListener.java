package com.smart.androidui.widget.menu;

import android.view.View;

/**
 * Told by BottomTabMenu which tab was tapped.
 */
public interface OnTabClickListener {

    void onTabClick(View view, int position);
}
