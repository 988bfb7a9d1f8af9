package com.dradario.rhy.XJSJ.v4.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;

/**
 * Binds DeleteGroupMemberActivity's member list and delete text, and sends the delete tap to onClick; unbind clears them.
 */
public class DeleteGroupMemberActivity_ViewBinding implements Unbinder {
  private DeleteGroupMemberActivity target;

  private View viewTvDelete;

  @UiThread
  public DeleteGroupMemberActivity_ViewBinding(DeleteGroupMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeleteGroupMemberActivity_ViewBinding(final DeleteGroupMemberActivity target, View source) {
    this.target = target;

    View view;
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListViewForScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onClick'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    viewTvDelete = view;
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
    DeleteGroupMemberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;
    target.tvDelete = null;

    viewTvDelete.setOnClickListener(null);
    viewTvDelete = null;
  }
}
