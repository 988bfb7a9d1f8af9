/*
 * Binds SearchShopActivity's view fields by looking up each id under a root view and casting the
 * result to the field's type, then clears them again in unbind. The one-argument constructor uses
 * the window's decor view as that root. findRequiredViewAsType fails when an id is missing or has
 * the wrong type, and the field name in the call is used for its message. unbind may run once; a
 * second call throws.
 */
package com.dradario.rhy.XJSJ.v4.activity.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.weiget.FlowLayout;
import com.dradario.rhy.XJSJ.v4.weiget.IconCenterEditText;
import com.dradario.rhy.XJSJ.v4.weiget.NestListView;

public class SearchShopActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and serves as the marker for whether the bindings are
   * still live.
   */
  private SearchShopActivity target;

  @UiThread
  public SearchShopActivity_ViewBinding(SearchShopActivity target) {
    // The decor view is the top of the activity's window, so every id in the set content layout
    // can be found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchShopActivity_ViewBinding(SearchShopActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.searchContent = Utils.findRequiredViewAsType(source, R.id.search_content, "field 'searchContent'", IconCenterEditText.class);
    target.histList = Utils.findRequiredViewAsType(source, R.id.hist_list, "field 'histList'", NestListView.class);
    target.dleteBtn = Utils.findRequiredViewAsType(source, R.id.dlete_btn, "field 'dleteBtn'", TextView.class);
    target.mflowLayout = Utils.findRequiredViewAsType(source, R.id.mflowLayout, "field 'mflowLayout'", FlowLayout.class);
    target.everybodyTitle = Utils.findRequiredViewAsType(source, R.id.everybody_title, "field 'everybodyTitle'", TextView.class);
    target.historyTitle = Utils.findRequiredViewAsType(source, R.id.history_title, "field 'historyTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchShopActivity target = this.target;
    // Clearing target before nulling the fields makes any repeated unbind throw instead of running
    // the clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.searchContent = null;
    target.histList = null;
    target.dleteBtn = null;
    target.mflowLayout = null;
    target.everybodyTitle = null;
    target.historyTitle = null;
  }
}
