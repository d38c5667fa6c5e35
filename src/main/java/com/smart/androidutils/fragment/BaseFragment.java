/*
 * Gives fragments a short toast built from the host activity, so call it only while the fragment
 * is attached.
 */
package com.smart.androidutils.fragment;

import android.app.Fragment;
import android.widget.Toast;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    public void toast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
