// Generated code from Butter Knife. Do not modify!
package com.dradario.rhy.XJSJ.v4.activity.shop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dradario.rhy.XJSJ.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds GoodsStorageActivity's back icon, search text and RecyclerView from the layout and clears
 * them on unbind; no listeners are set here.
 */
public class GoodsStorageActivity_ViewBinding implements Unbinder {
  private GoodsStorageActivity target;

  @UiThread
  public GoodsStorageActivity_ViewBinding(GoodsStorageActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodsStorageActivity_ViewBinding(GoodsStorageActivity target, View source) {
    this.target = target;

    // Throws if an ID is missing or the view is not of the declared type.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", TextView.class);
    target.recyList = Utils.findRequiredViewAsType(source, R.id.recy_list, "field 'recyList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsStorageActivity target = this.target;
    // Guards against a second unbind by throwing once target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity's view fields are null.
    target.back = null;
    target.search = null;
    target.recyList = null;
  }
}
