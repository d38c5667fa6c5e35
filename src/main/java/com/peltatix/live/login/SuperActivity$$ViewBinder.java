/*
 * Binds SuperActivity's title label and mobile-number field, and attaches debounced click handlers
 * to the back image and the save button. The back image and save button are looked up but not kept
 * in fields. bind must run before the activity reads its fields; unbind nulls only the two fields
 * and leaves the listeners in place.
 */
package com.peltatix.live.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.peltatix.live.R;

public class SuperActivity$$ViewBinder<T extends SuperActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.text_top_title, "field 'mTextTopTitle'");
        target.mTextTopTitle = finder.castView(view, R.id.text_top_title, "field 'mTextTopTitle'");
        view = finder.findRequiredView(source, R.id.edit_input_old_password, "field 'mEditInputMobile'");
        target.mEditInputMobile = finder.castView(view, R.id.edit_input_old_password, "field 'mEditInputMobile'");
        view = finder.findRequiredView(source, R.id.image_top_back, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // back receives the clicked view; save takes no argument.
                target.back(p0);
            }
        });
        // As with the back image, findRequiredView fails if btn_save is missing, reporting "method
        // 'save'" as the dependent member.
        view = finder.findRequiredView(source, R.id.btn_save, "method 'save'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.save();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mTextTopTitle = null;
        target.mEditInputMobile = null;
    }
}
