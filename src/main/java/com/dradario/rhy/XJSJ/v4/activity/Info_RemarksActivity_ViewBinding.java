package com.dradario.rhy.XJSJ.v4.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradario.rhy.XJSJ.R;

/**
 * Binds Info_RemarksActivity's remark field and sends the save tap to onClick; unbind clears them.
 */
public class Info_RemarksActivity_ViewBinding implements Unbinder {
  private Info_RemarksActivity target;

  private View viewBtnSave;

  @UiThread
  public Info_RemarksActivity_ViewBinding(Info_RemarksActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Info_RemarksActivity_ViewBinding(final Info_RemarksActivity target, View source) {
    this.target = target;

    View view;
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
    viewBtnSave = view;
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
    Info_RemarksActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etRemark = null;

    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
  }
}
