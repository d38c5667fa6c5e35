/*
 * Fragment base whose toast uses the host activity as its context, which getActivity() returns
 * only while the fragment is attached.
 */
package com.peltatix.live.core;

import com.peltatix.live.R;
import com.peltatix.live.utils.ToastHelper;
import com.smart.androidutils.fragment.BaseFragment;

/**
 * Fragment基类
 *
 */
public abstract class BaseSiSiFragment extends BaseFragment {

    @Override
    public void toast(String msg) {
        ToastHelper.makeText(getActivity(), msg, 2000).setAnimation(R.style.Animation_Toast).show();
    }
}
