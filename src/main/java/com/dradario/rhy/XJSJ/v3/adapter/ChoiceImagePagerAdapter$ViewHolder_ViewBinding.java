/*
 * Connects a ChoiceImagePagerAdapter.ViewHolder to one inflated pager page. The constructor looks
 * up five views by id and stores them in the holder's fields, and unbind clears them again. Each
 * lookup through Utils.findRequiredViewAsType fails with an exception naming the field if the id
 * is absent from the source view or the view has another type.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import com.dradario.rhy.XJSJ.v3.view.ScoreView;

public class ChoiceImagePagerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChoiceImagePagerAdapter.ViewHolder target;

  @UiThread
  public ChoiceImagePagerAdapter$ViewHolder_ViewBinding(ChoiceImagePagerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.secondBg = Utils.findRequiredViewAsType(source, R.id.second_bg, "field 'secondBg'", ImageView.class);
    target.secondHead = Utils.findRequiredViewAsType(source, R.id.second_head, "field 'secondHead'", CircleImageView.class);
    target.tvShopname = Utils.findRequiredViewAsType(source, R.id.tv_shopname, "field 'tvShopname'", TextView.class);
    target.tvClass = Utils.findRequiredViewAsType(source, R.id.tv_class, "field 'tvClass'", TextView.class);
    target.scoreScv = Utils.findRequiredViewAsType(source, R.id.score_scv, "field 'scoreScv'", ScoreView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiceImagePagerAdapter.ViewHolder target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind throws "Bindings
    // already cleared." instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.secondBg = null;
    target.secondHead = null;
    target.tvShopname = null;
    target.tvClass = null;
    target.scoreScv = null;
  }
}
