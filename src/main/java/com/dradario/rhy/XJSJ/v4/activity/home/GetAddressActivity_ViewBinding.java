/*
 * Binds GetAddressActivity's seven view fields. The constructor finds each id in a source view,
 * which is the window's decor view by default, and assigns it with a type check. unbind sets them
 * all back to null. unbind works only once: a second call throws IllegalStateException because the
 * target reference is already gone.
 */
package com.dradario.rhy.XJSJ.v4.activity.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.view.NavigationIndext;

public class GetAddressActivity_ViewBinding implements Unbinder {
    private GetAddressActivity target;

    @UiThread
    public GetAddressActivity_ViewBinding(GetAddressActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GetAddressActivity_ViewBinding(GetAddressActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type, and
        // the quoted field name is used in that error.
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.chooseCity = Utils.findRequiredViewAsType(source, R.id.choose_city, "field 'chooseCity'", TextView.class);
        target.chooseAerea = Utils.findRequiredViewAsType(source, R.id.choose_aerea, "field 'chooseAerea'", TextView.class);
        target.nowAddress = Utils.findRequiredViewAsType(source, R.id.now_address, "field 'nowAddress'", TextView.class);
        target.cityLists = Utils.findRequiredViewAsType(source, R.id.city_lists, "field 'cityLists'", ListView.class);
        target.index = Utils.findRequiredViewAsType(source, R.id.index, "field 'index'", NavigationIndext.class);
        target.centerTxt = Utils.findRequiredViewAsType(source, R.id.center_txt, "field 'centerTxt'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GetAddressActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before the fields are cleared, so a repeated unbind hits the check
        // above.
        this.target = null;

        target.back = null;
        target.chooseCity = null;
        target.chooseAerea = null;
        target.nowAddress = null;
        target.cityLists = null;
        target.index = null;
        target.centerTxt = null;
    }
}
