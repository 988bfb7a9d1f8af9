/*
 * Binds MyFriendListActivity's three view fields to the views with matching ids, and clears them
 * again on unbind. The one-argument constructor searches the activity's decor view. unbind may run
 * only once: a second call finds target null and throws IllegalStateException.
 */
package com.dradario.rhy.XJSJ.v4.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradario.rhy.XJSJ.R;
import com.hyphenate.easeui.widget.CircleImageView;

public class MyFriendListActivity_ViewBinding implements Unbinder {
  private MyFriendListActivity target;

  @UiThread
  public MyFriendListActivity_ViewBinding(MyFriendListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFriendListActivity_ViewBinding(MyFriendListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or holds a different view type, and the description
    // string names the field in that error.
    target.frImge = Utils.findRequiredViewAsType(source, R.id.fr_imge, "field 'frImge'", CircleImageView.class);
    target.grImge = Utils.findRequiredViewAsType(source, R.id.gr_imge, "field 'grImge'", CircleImageView.class);
    target.friendList = Utils.findRequiredViewAsType(source, R.id.friend_list, "field 'friendList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFriendListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind is caught by the check above.
    this.target = null;

    target.frImge = null;
    target.grImge = null;
    target.friendList = null;
  }
}
