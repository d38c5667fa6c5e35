/*
 * Lets list adapters report a tapped item's view and its adapter position.
 */
package com.peltatix.live.home.intf;

import android.view.View;

/**
 * 列表项点击事件
 */
public interface OnRecyclerViewItemClickListener {

    void onRecyclerViewItemClick(View view, int position);
}
