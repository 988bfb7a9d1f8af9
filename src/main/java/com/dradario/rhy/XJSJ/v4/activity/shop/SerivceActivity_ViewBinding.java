// Generated code from Butter Knife. Do not modify!
package com.dradario.rhy.XJSJ.v4.activity.shop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dradario.rhy.XJSJ.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds SerivceActivity's back icon, header image, name text and intro text, and clears them on
 * unbind; no listeners are attached here.
 */
public class SerivceActivity_ViewBinding implements Unbinder {
  private SerivceActivity target;

  @UiThread
  public SerivceActivity_ViewBinding(SerivceActivity target) {
    // Searches from the window's decor view, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SerivceActivity_ViewBinding(SerivceActivity target, View source) {
    this.target = target;

    // Each lookup throws if the ID is absent or the view has a different type.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", ImageView.class);
    target.names = Utils.findRequiredViewAsType(source, R.id.names, "field 'names'", TextView.class);
    target.intro = Utils.findRequiredViewAsType(source, R.id.intro, "field 'intro'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SerivceActivity target = this.target;
    // Calling unbind a second time throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null and must not be used.
    target.back = null;
    target.header = null;
    target.names = null;
    target.intro = null;
  }
}
