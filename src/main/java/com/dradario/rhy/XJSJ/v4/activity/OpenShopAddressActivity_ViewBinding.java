// Generated code from Butter Knife. Do not modify!
package com.dradario.rhy.XJSJ.v4.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dradario.rhy.XJSJ.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds three views of an OpenShopAddressActivity and routes taps on the iv_openshop_location,
 * label_left and commit_bt views to its one onClick; those three are not stored on the activity.
 */
public class OpenShopAddressActivity_ViewBinding implements Unbinder {
  private OpenShopAddressActivity target;

  /**
   * One field per click source, kept only so unbind can detach each listener.
   */
  private View view2131165896;

  private View view2131165897;

  private View view2131165370;

  @UiThread
  public OpenShopAddressActivity_ViewBinding(OpenShopAddressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenShopAddressActivity_ViewBinding(final OpenShopAddressActivity target, View source) {
    this.target = target;

    View view;
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tvArea'", TextView.class);
    // rlChoiceArea gets no listener from this binding, although it is stored on the activity.
    target.rlChoiceArea = Utils.findRequiredViewAsType(source, R.id.rl_choice_area, "field 'rlChoiceArea'", RelativeLayout.class);
    // The view at tv_openshop_address must be an EditText, the class checked here, or binding
    // throws.
    target.tvOpenshopAddress = Utils.findRequiredViewAsType(source, R.id.tv_openshop_address, "field 'tvOpenshopAddress'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_openshop_location, "method 'onClick'");
    view2131165896 = view;
    // A repeat tap that comes before the previous debounced tap has been handled is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.label_left, "method 'onClick'");
    view2131165897 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // commit_bt is looked up without a cast, so only its id matters, not its view type.
    view = Utils.findRequiredView(source, R.id.commit_bt, "method 'onClick'");
    view2131165370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenShopAddressActivity target = this.target;
    // Throws on a second unbind, since the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvArea = null;
    target.rlChoiceArea = null;
    target.tvOpenshopAddress = null;

    // Each listener captured target, so all three are removed before the references are dropped.
    view2131165896.setOnClickListener(null);
    view2131165896 = null;
    view2131165897.setOnClickListener(null);
    view2131165897 = null;
    view2131165370.setOnClickListener(null);
    view2131165370 = null;
  }
}
