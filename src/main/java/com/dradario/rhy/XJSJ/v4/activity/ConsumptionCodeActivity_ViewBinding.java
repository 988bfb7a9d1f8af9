// Generated code from Butter Knife. Do not modify!
package com.dradario.rhy.XJSJ.v4.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds four views of a ConsumptionCodeActivity into its fields and clears them again in unbind;
 * no click listeners are attached, so unbinding only drops references.
 */
public class ConsumptionCodeActivity_ViewBinding implements Unbinder {
  private ConsumptionCodeActivity target;

  @UiThread
  public ConsumptionCodeActivity_ViewBinding(ConsumptionCodeActivity target) {
    // The one-argument form searches the window's decor view, so it must run after the activity
    // has set its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConsumptionCodeActivity_ViewBinding(ConsumptionCodeActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source or its view is not of the given class;
    // the quoted text names the field in that error.
    target.ivCodeShoppic = Utils.findRequiredViewAsType(source, R.id.iv_code_shoppic, "field 'ivCodeShoppic'", CircleImageView.class);
    target.tvCodeShopname = Utils.findRequiredViewAsType(source, R.id.tv_code_shopname, "field 'tvCodeShopname'", TextView.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsumptionCodeActivity target = this.target;
    // The first unbind sets target to null, so a second call fails here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCodeShoppic = null;
    target.tvCodeShopname = null;
    target.ivQrCode = null;
    target.tvCode = null;
  }
}
