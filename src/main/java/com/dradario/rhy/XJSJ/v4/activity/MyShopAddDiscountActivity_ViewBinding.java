/*
 * Connects MyShopAddDiscountActivity to its layout. The constructor looks up each annotated view
 * by id, casts it and stores it in the matching activity field. The two time rows, the goods row
 * and the commit button each get a DebouncingOnClickListener that forwards to target.onClick.
 * Those four views are kept in fields so that unbind can detach their listeners; unbind also nulls
 * every bound field and throws if it runs a second time.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradario.rhy.XJSJ.R;

public class MyShopAddDiscountActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and checked there as the guard against a second unbind.
   */
  private MyShopAddDiscountActivity target;

  /**
   * Held only so that unbind can remove this view's click listener.
   */
  private View rlInCommodityView;

  private View commitBtView;

  private View rlStartTimeView;

  private View rlEndTimeView;

  @UiThread
  public MyShopAddDiscountActivity_ViewBinding(MyShopAddDiscountActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run for the
    // ids to be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyShopAddDiscountActivity_ViewBinding(final MyShopAddDiscountActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // error names the field.
    target.tvDiscountName = Utils.findRequiredViewAsType(source, R.id.tv_discount_name, "field 'tvDiscountName'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    target.etNewActivitypice = Utils.findRequiredViewAsType(source, R.id.et_new_activitypice, "field 'etNewActivitypice'", EditText.class);
    target.rlNewActivitypice = Utils.findRequiredViewAsType(source, R.id.rl_new_activitypice, "field 'rlNewActivitypice'", RelativeLayout.class);
    // Bound as a plain View, with no cast.
    target.v1 = Utils.findRequiredView(source, R.id.v1, "field 'v1'");
    View view;
    // The description names both the field and the click method, so a missing view reports which
    // binding needed it.
    view = Utils.findRequiredView(source, R.id.rl_in_commodity, "field 'rlInCommodity' and method 'onClick'");
    target.rlInCommodity = Utils.castView(view, R.id.rl_in_commodity, "field 'rlInCommodity'", RelativeLayout.class);
    rlInCommodityView = view;
    // ButterKnife's debouncing listener ignores clicks that arrive before it re-enables itself on
    // the main thread, so a fast double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rl_zhe = Utils.findRequiredViewAsType(source, R.id.rl_zhe, "field 'rl_zhe'", RelativeLayout.class);
    target.tv_zhe = Utils.findRequiredViewAsType(source, R.id.tv_zhe, "field 'tv_zhe'", TextView.class);
    target.ll_activity = Utils.findRequiredViewAsType(source, R.id.ll_activity, "field 'll_activity'", LinearLayout.class);
    target.rl_n_or_n = Utils.findRequiredViewAsType(source, R.id.rl_n_or_n, "field 'rl_n_or_n'", RelativeLayout.class);
    target.ed_norn = Utils.findRequiredViewAsType(source, R.id.ed_norn, "field 'ed_norn'", EditText.class);
    target.ed_norn2 = Utils.findRequiredViewAsType(source, R.id.ed_norn2, "field 'ed_norn2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.commit_bt, "field 'commit_bt' and method 'onClick'");
    target.commit_bt = Utils.castView(view, R.id.commit_bt, "field 'commit_bt'", Button.class);
    commitBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The time rows have no field in the activity; they are looked up only to attach the click
    // handler.
    view = Utils.findRequiredView(source, R.id.rl_start_time, "method 'onClick'");
    rlStartTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_end_time, "method 'onClick'");
    rlEndTimeView = view;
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
    MyShopAddDiscountActivity target = this.target;
    // A second call throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the activity holding no references to its views after unbinding.
    target.tvDiscountName = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.etNewActivitypice = null;
    target.rlNewActivitypice = null;
    target.v1 = null;
    target.rlInCommodity = null;
    target.rl_zhe = null;
    target.tv_zhe = null;
    target.ll_activity = null;
    target.rl_n_or_n = null;
    target.ed_norn = null;
    target.ed_norn2 = null;
    target.commit_bt = null;

    // Removing each listener drops the anonymous class that holds target, so the views no longer
    // keep the activity reachable.
    rlInCommodityView.setOnClickListener(null);
    rlInCommodityView = null;
    commitBtView.setOnClickListener(null);
    commitBtView = null;
    rlStartTimeView.setOnClickListener(null);
    rlStartTimeView = null;
    rlEndTimeView.setOnClickListener(null);
    rlEndTimeView = null;
  }
}
