// Generated code from Butter Knife. Do not modify!
package com.dradario.rhy.XJSJ.v4.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dradario.rhy.XJSJ.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the shop-name input and the tvZu and tvLei texts of an OpenShopCreateActivity, and routes
 * taps on the rl_choice_zu and rl_choice_lei rows and commit_bt to its one onClick.
 */
public class OpenShopCreateActivity_ViewBinding implements Unbinder {
  private OpenShopCreateActivity target;

  /**
   * Each field holds one click source, which the activity does not store, so unbind can still
   * detach its listener.
   */
  private View view2131165901;

  private View view2131165902;

  private View view2131165370;

  @UiThread
  public OpenShopCreateActivity_ViewBinding(OpenShopCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenShopCreateActivity_ViewBinding(final OpenShopCreateActivity target, View source) {
    this.target = target;

    View view;
    // These three are activity fields with no listener; each lookup throws if its id is missing or
    // the class does not match.
    target.etOpenshopName = Utils.findRequiredViewAsType(source, R.id.et_openshop_name, "field 'etOpenshopName'", EditText.class);
    target.tvZu = Utils.findRequiredViewAsType(source, R.id.tv_zu, "field 'tvZu'", TextView.class);
    target.tvLei = Utils.findRequiredViewAsType(source, R.id.tv_lei, "field 'tvLei'", TextView.class);
    // The rows are looked up without a cast, since only their clicks are wired.
    view = Utils.findRequiredView(source, R.id.rl_choice_zu, "method 'onClick'");
    view2131165901 = view;
    // Taps arriving within the debounce hold-off are dropped, so onClick runs once for a quick
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_choice_lei, "method 'onClick'");
    view2131165902 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    OpenShopCreateActivity target = this.target;
    // A second unbind throws, as target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etOpenshopName = null;
    target.tvZu = null;
    target.tvLei = null;

    // Removing each listener releases its captured target; the fields are nulled after.
    view2131165901.setOnClickListener(null);
    view2131165901 = null;
    view2131165902.setOnClickListener(null);
    view2131165902 = null;
    view2131165370.setOnClickListener(null);
    view2131165370 = null;
  }
}
