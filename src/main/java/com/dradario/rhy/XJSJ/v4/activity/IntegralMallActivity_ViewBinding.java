/*
 * Connects IntegralMallActivity's finish_btn to its onClick. The constructor looks the button up
 * under the given root view and attaches a debouncing listener. It keeps the button so that unbind
 * can detach the listener. unbind clears both the target and the listener and may be called only
 * once.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradario.rhy.XJSJ.R;

public class IntegralMallActivity_ViewBinding implements Unbinder {
    private IntegralMallActivity target;

    /**
     * Holds finish_btn so unbind can remove its listener.
     */
    private View view2131690304;

    @UiThread
    public IntegralMallActivity_ViewBinding(IntegralMallActivity target) {
        // With no root given, views are looked up under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IntegralMallActivity_ViewBinding(final IntegralMallActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if the layout has no finish_btn.
        view = Utils.findRequiredView(source, R.id.finish_btn, "method 'onClick'");
        view2131690304 = view;
        // The debouncing listener drops repeat clicks until the first click has been handled on
        // the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;


        view2131690304.setOnClickListener(null);
        view2131690304 = null;

    }
}
