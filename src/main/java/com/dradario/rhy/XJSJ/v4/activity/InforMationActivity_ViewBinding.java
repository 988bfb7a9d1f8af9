package com.dradario.rhy.XJSJ.v4.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradario.rhy.XJSJ.R;

/**
 * Binds InforMationActivity's card views and picture grid, and sends the remark, message, add, name and picture taps to onClick; unbind clears them.
 */
public class InforMationActivity_ViewBinding implements Unbinder {
  private InforMationActivity target;

  private View viewFlSettingRemerk;

  private View viewBtnSendMessage;

  private View viewBtnAddDelete;

  private View viewTvInforName;

  private View viewIvInforPic;

  @UiThread
  public InforMationActivity_ViewBinding(InforMationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InforMationActivity_ViewBinding(final InforMationActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_infor_pic, "field 'ivInforPic' and method 'onClick'");
    target.ivInforPic = Utils.castView(view, R.id.iv_infor_pic, "field 'ivInforPic'", ImageView.class);
    viewIvInforPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_infor_name, "field 'tvInforName' and method 'onClick'");
    target.tvInforName = Utils.castView(view, R.id.tv_infor_name, "field 'tvInforName'", TextView.class);
    viewTvInforName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvInforNickname = Utils.findRequiredViewAsType(source, R.id.tv_infor_nickname, "field 'tvInforNickname'", TextView.class);
    target.ivIv1 = Utils.findRequiredViewAsType(source, R.id.iv_iv1, "field 'ivIv1'", ImageView.class);
    target.ivIv2 = Utils.findRequiredViewAsType(source, R.id.iv_iv2, "field 'ivIv2'", ImageView.class);
    target.ivIv3 = Utils.findRequiredViewAsType(source, R.id.iv_iv3, "field 'ivIv3'", ImageView.class);
    target.picLayout = Utils.findRequiredViewAsType(source, R.id.pic_layout, "field 'picLayout'", RelativeLayout.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.showGride = Utils.findRequiredViewAsType(source, R.id.show_gride, "field 'showGride'", GridView.class);
    view = Utils.findRequiredView(source, R.id.fl_setting_remerk, "method 'onClick'");
    viewFlSettingRemerk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send_message, "method 'onClick'");
    viewBtnSendMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_delete, "method 'onClick'");
    viewBtnAddDelete = view;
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
    InforMationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivInforPic = null;
    target.tvInforName = null;
    target.tvInforNickname = null;
    target.ivIv1 = null;
    target.ivIv2 = null;
    target.ivIv3 = null;
    target.picLayout = null;
    target.tv = null;
    target.showGride = null;

    viewFlSettingRemerk.setOnClickListener(null);
    viewFlSettingRemerk = null;
    viewBtnSendMessage.setOnClickListener(null);
    viewBtnSendMessage = null;
    viewBtnAddDelete.setOnClickListener(null);
    viewBtnAddDelete = null;
    viewTvInforName.setOnClickListener(null);
    viewTvInforName = null;
    viewIvInforPic.setOnClickListener(null);
    viewIvInforPic = null;
  }
}
