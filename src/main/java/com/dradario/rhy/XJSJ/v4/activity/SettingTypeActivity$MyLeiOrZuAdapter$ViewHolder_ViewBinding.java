/*
 * Butter Knife binding for the list-row holder in SettingTypeActivity's adapter. The constructor
 * finds three required views in the inflated row by id and writes them into the holder's fields,
 * and unbind drops them again, so a binding must exist before those fields are read.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradario.rhy.XJSJ.R;

public class SettingTypeActivity$MyLeiOrZuAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SettingTypeActivity.MyLeiOrZuAdapter.ViewHolder target;

  @UiThread
  public SettingTypeActivity$MyLeiOrZuAdapter$ViewHolder_ViewBinding(SettingTypeActivity.MyLeiOrZuAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvItemLei = Utils.findRequiredViewAsType(source, R.id.tv_item_lei, "field 'tvItemLei'", TextView.class);
    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'ivSelect'", ImageView.class);
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingTypeActivity.MyLeiOrZuAdapter.ViewHolder target = this.target;
    // A second unbind call finds the target already nulled and throws, so each binding is released
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemLei = null;
    target.ivSelect = null;
    target.ll = null;
  }
}
