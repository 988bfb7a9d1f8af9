/*
 * Connects the shop manager screen's layout views to the fields of a ShopManagerNewActivity and
 * later disconnects them, through the ButterKnife Unbinder contract. The constructor looks up each
 * view by id in a source view tree, checks its type, and stores it in the activity. For 32 of the
 * views it also keeps a private reference and attaches a debounced click listener that forwards to
 * the activity's single onClick method. unbind then clears every activity field, removes those 32
 * listeners and drops the references, so it must follow the constructor and may run only once.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import com.dradario.rhy.XJSJ.v3.view.NoticeView;
import com.dradario.rhy.XJSJ.v4.weiget.NestGridView;

/**
 * Holds the bound activity plus one reference per clickable view. These references are needed
 * because unbind must reach the same View objects again to remove their listeners, and the
 * activity's own fields have already been nulled by the time that happens.
 */
public class ShopManagerNewActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind call. unbind uses its null state as the sign
   * that the bindings have already been cleared.
   */
  private ShopManagerNewActivity target;

  /**
   * Each field below holds one view that got a click listener in the constructor. unbind reads it
   * once, removes the listener and sets it to null.
   */
  private View view2131690680;

  private View view2131690674;

  private View view2131690684;

  private View view2131690685;

  private View view2131690686;

  private View view2131690688;

  private View view2131690690;

  private View view2131690691;

  private View view2131690693;

  private View view2131690694;

  private View view2131690695;

  private View view2131690698;

  private View view2131690699;

  private View view2131690700;

  private View view2131690702;

  private View view2131690703;

  private View view2131690704;

  private View view2131690706;

  private View view2131690707;

  private View view2131690708;

  private View view2131690710;

  private View view2131690711;

  private View view2131690712;

  private View view2131690714;

  private View view2131690715;

  private View view2131690716;

  private View view2131690718;

  private View view2131690719;

  private View view2131690720;

  private View view2131690722;

  private View view2131690723;

  private View view2131690724;

  /**
   * Binds against the activity's whole window by passing its decor view as the lookup root, so the
   * activity's content layout has to be set before this runs; otherwise the required lookups below
   * fail.
   */
  @UiThread
  public ShopManagerNewActivity_ViewBinding(ShopManagerNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Stores the target first, then resolves every view in a fixed sequence. Any id missing from
   * source, or a view of the wrong class, makes ButterKnife throw, so one bad lookup fails the
   * whole binding rather than leaving a field null.
   */
  @UiThread
  public ShopManagerNewActivity_ViewBinding(final ShopManagerNewActivity target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view: it carries the found view from the lookup
    // into the cast, the saved reference and the listener registration.
    View view;
    // The quoted description is used only in the exception message when the id is absent or the
    // view is not a CircleImageView.
    target.ivShopPic = Utils.findRequiredViewAsType(source, R.id.iv_shop_pic, "field 'ivShopPic'", CircleImageView.class);
    target.tvShopmanagerShopname = Utils.findRequiredViewAsType(source, R.id.tv_shopmanager_shopname, "field 'tvShopmanagerShopname'", TextView.class);
    target.tvShopmanagerShopaddress = Utils.findRequiredViewAsType(source, R.id.tv_shopmanager_shopaddress, "field 'tvShopmanagerShopaddress'", TextView.class);
    target.tvDaySales = Utils.findRequiredViewAsType(source, R.id.tv_day_sales, "field 'tvDaySales'", TextView.class);
    // tvPrompt is typed as the project's NoticeView, so the view with this id in the layout has to
    // be that class or a subclass, or the cast check throws.
    target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tvPrompt'", NoticeView.class);
    // Clickable views are looked up in two steps instead of with findRequiredViewAsType: the
    // untyped lookup gives a plain View that the listener needs, and castView then narrows it to
    // LinearLayout for the activity field.
    view = Utils.findRequiredView(source, R.id.auth_lv, "field 'auth' and method 'onClick'");
    target.auth = Utils.castView(view, R.id.auth_lv, "field 'auth'", LinearLayout.class);
    // Keeping this reference is what lets unbind remove the listener later, because target.auth is
    // set to null before listeners are cleared.
    view2131690680 = view;
    // DebouncingOnClickListener passes a click to doClick only when ButterKnife's debounce allows
    // it, so fast repeated taps do not all reach onClick. Each clickable view in this constructor
    // gets its own instance with the same body.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls this same method and passes the tapped view as p0. Telling
        // the views apart is left to onClick, for example by p0's id.
        target.onClick(p0);
      }
    });
    // Unlike the other clickable views this one is a RelativeLayout, so changing its layout
    // element to another class would make the cast throw.
    view = Utils.findRequiredView(source, R.id.rl_shopmanager_setting, "field 'rlshopmanagersetting' and method 'onClick'");
    target.rlshopmanagersetting = Utils.castView(view, R.id.rl_shopmanager_setting, "field 'rlshopmanagersetting'", RelativeLayout.class);
    view2131690674 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These eight LinearLayouts are bound as fields only, with no listener, so the activity can
    // change them but taps on them are not sent to onClick.
    target.ll_shangmen_er = Utils.findRequiredViewAsType(source, R.id.ll_shangmen_er, "field 'll_shangmen_er'", LinearLayout.class);
    target.ll_shangmen_san = Utils.findRequiredViewAsType(source, R.id.ll_shangmen_san, "field 'll_shangmen_san'", LinearLayout.class);
    target.ll_daodian_er = Utils.findRequiredViewAsType(source, R.id.ll_daodian_er, "field 'll_daodian_er'", LinearLayout.class);
    target.ll_daodian_san = Utils.findRequiredViewAsType(source, R.id.ll_daodian_san, "field 'll_daodian_san'", LinearLayout.class);
    target.ll_jishi_er = Utils.findRequiredViewAsType(source, R.id.ll_jishi_er, "field 'll_jishi_er'", LinearLayout.class);
    target.ll_jishi_san = Utils.findRequiredViewAsType(source, R.id.ll_jishi_san, "field 'll_jishi_san'", LinearLayout.class);
    target.ll_dianshang_er = Utils.findRequiredViewAsType(source, R.id.ll_dianshang_er, "field 'll_dianshang_er'", LinearLayout.class);
    target.ll_dianshang_san = Utils.findRequiredViewAsType(source, R.id.ll_dianshang_san, "field 'll_dianshang_san'", LinearLayout.class);
    target.ivShopmanagerSetting = Utils.findRequiredViewAsType(source, R.id.iv_shopmanager_setting, "field 'ivShopmanagerSetting'", ImageView.class);
    // From here on the binding pattern repeats: a required lookup, a cast to LinearLayout, the
    // reference saved in its own field, then a listener that forwards to onClick.
    view = Utils.findRequiredView(source, R.id.ll_shop_manager, "field 'llShopManager' and method 'onClick'");
    target.llShopManager = Utils.castView(view, R.id.ll_shop_manager, "field 'llShopManager'", LinearLayout.class);
    view2131690684 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop_order, "field 'llShopOrder' and method 'onClick'");
    target.llShopOrder = Utils.castView(view, R.id.ll_shop_order, "field 'llShopOrder'", LinearLayout.class);
    view2131690685 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop_serpenson, "field 'llShopSerpenson' and method 'onClick'");
    target.llShopSerpenson = Utils.castView(view, R.id.ll_shop_serpenson, "field 'llShopSerpenson'", LinearLayout.class);
    view2131690686 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // imageView6 is a plain ImageView field with no click handling, bound between two clickable
    // rows.
    target.imageView6 = Utils.findRequiredViewAsType(source, R.id.imageView6, "field 'imageView6'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_shop_marketing, "field 'llShopMarketing' and method 'onClick'");
    target.llShopMarketing = Utils.castView(view, R.id.ll_shop_marketing, "field 'llShopMarketing'", LinearLayout.class);
    view2131690688 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop_picture, "field 'llShopPicture' and method 'onClick'");
    target.llShopPicture = Utils.castView(view, R.id.ll_shop_picture, "field 'llShopPicture'", LinearLayout.class);
    view2131690690 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop_see, "field 'llShopSee' and method 'onClick'");
    target.llShopSee = Utils.castView(view, R.id.ll_shop_see, "field 'llShopSee'", LinearLayout.class);
    view2131690691 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop_power, "field 'llShopPower' and method 'onClick'");
    target.llShopPower = Utils.castView(view, R.id.ll_shop_power, "field 'llShopPower'", LinearLayout.class);
    view2131690693 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop_register, "field 'llShopRegister' and method 'onClick'");
    target.llShopRegister = Utils.castView(view, R.id.ll_shop_register, "field 'llShopRegister'", LinearLayout.class);
    view2131690694 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop_complaint, "field 'llShopComplaint' and method 'onClick'");
    target.llShopComplaint = Utils.castView(view, R.id.ll_shop_complaint, "field 'llShopComplaint'", LinearLayout.class);
    view2131690695 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // llShopLogsetting is bound without a listener, while llShopLogsetting4 further down does get
    // one, so only taps on the latter reach onClick.
    target.llShopLogsetting = Utils.findRequiredViewAsType(source, R.id.ll_shop_logsetting, "field 'llShopLogsetting'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_shop_scan, "field 'llShopScan' and method 'onClick'");
    target.llShopScan = Utils.castView(view, R.id.ll_shop_scan, "field 'llShopScan'", LinearLayout.class);
    view2131690698 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop_takefoodcost, "field 'llShopTakefoodcost' and method 'onClick'");
    target.llShopTakefoodcost = Utils.castView(view, R.id.ll_shop_takefoodcost, "field 'llShopTakefoodcost'", LinearLayout.class);
    view2131690699 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop_takefood, "field 'llShopTakefood' and method 'onClick'");
    target.llShopTakefood = Utils.castView(view, R.id.ll_shop_takefood, "field 'llShopTakefood'", LinearLayout.class);
    view2131690700 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The views with suffixes 2, 3 and 4 are bound exactly like the unsuffixed ones, each with its
    // own id, field and saved reference; a new clickable view needs all four parts plus the
    // matching clear-out in unbind.
    view = Utils.findRequiredView(source, R.id.ll_shop_scan2, "field 'llShopScan2' and method 'onClick'");
    target.llShopScan2 = Utils.castView(view, R.id.ll_shop_scan2, "field 'llShopScan2'", LinearLayout.class);
    view2131690702 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop_marketing2, "field 'llShopMarketing2' and method 'onClick'");
    target.llShopMarketing2 = Utils.castView(view, R.id.ll_shop_marketing2, "field 'llShopMarketing2'", LinearLayout.class);
    view2131690703 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop_picture2, "field 'llShopPicture2' and method 'onClick'");
    target.llShopPicture2 = Utils.castView(view, R.id.ll_shop_picture2, "field 'llShopPicture2'", LinearLayout.class);
    view2131690704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop_see2, "field 'llShopSee2' and method 'onClick'");
    target.llShopSee2 = Utils.castView(view, R.id.ll_shop_see2, "field 'llShopSee2'", LinearLayout.class);
    view2131690706 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop_power2, "field 'llShopPower2' and method 'onClick'");
    target.llShopPower2 = Utils.castView(view, R.id.ll_shop_power2, "field 'llShopPower2'", LinearLayout.class);
    view2131690707 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop_complaint2, "field 'llShopComplaint2' and method 'onClick'");
    target.llShopComplaint2 = Utils.castView(view, R.id.ll_shop_complaint2, "field 'llShopComplaint2'", LinearLayout.class);
    view2131690708 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop_takefoodcost2, "field 'llShopTakefoodcost2' and method 'onClick'");
    target.llShopTakefoodcost2 = Utils.castView(view, R.id.ll_shop_takefoodcost2, "field 'llShopTakefoodcost2'", LinearLayout.class);
    view2131690710 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Note that the view fields are not declared in the same sequence as they are assigned: the
    // auth view is stored in view2131690680 before rlshopmanagersetting is stored in
    // view2131690674, so when editing, match fields to views by the assignment lines, not by field
    // position.
    view = Utils.findRequiredView(source, R.id.ll_shop_marketing3, "field 'llShopMarketing3' and method 'onClick'");
    target.llShopMarketing3 = Utils.castView(view, R.id.ll_shop_marketing3, "field 'llShopMarketing3'", LinearLayout.class);
    view2131690711 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop_picture3, "field 'llShopPicture3' and method 'onClick'");
    target.llShopPicture3 = Utils.castView(view, R.id.ll_shop_picture3, "field 'llShopPicture3'", LinearLayout.class);
    view2131690712 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop_see3, "field 'llShopSee3' and method 'onClick'");
    target.llShopSee3 = Utils.castView(view, R.id.ll_shop_see3, "field 'llShopSee3'", LinearLayout.class);
    view2131690714 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop_power3, "field 'llShopPower3' and method 'onClick'");
    target.llShopPower3 = Utils.castView(view, R.id.ll_shop_power3, "field 'llShopPower3'", LinearLayout.class);
    view2131690715 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop_complaint3, "field 'llShopComplaint3' and method 'onClick'");
    target.llShopComplaint3 = Utils.castView(view, R.id.ll_shop_complaint3, "field 'llShopComplaint3'", LinearLayout.class);
    view2131690716 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Its saved reference goes into view2131690718, which unbind clears later along with the
    // others.
    view = Utils.findRequiredView(source, R.id.ll_shop_logsetting4, "field 'llShopLogsetting4' and method 'onClick'");
    target.llShopLogsetting4 = Utils.castView(view, R.id.ll_shop_logsetting4, "field 'llShopLogsetting4'", LinearLayout.class);
    view2131690718 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each row in the 4 group follows the same binding pattern as the groups above it.
    view = Utils.findRequiredView(source, R.id.ll_shop_marketing4, "field 'llShopMarketing4' and method 'onClick'");
    target.llShopMarketing4 = Utils.castView(view, R.id.ll_shop_marketing4, "field 'llShopMarketing4'", LinearLayout.class);
    view2131690719 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop_picture4, "field 'llShopPicture4' and method 'onClick'");
    target.llShopPicture4 = Utils.castView(view, R.id.ll_shop_picture4, "field 'llShopPicture4'", LinearLayout.class);
    view2131690720 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop_see4, "field 'llShopSee4' and method 'onClick'");
    target.llShopSee4 = Utils.castView(view, R.id.ll_shop_see4, "field 'llShopSee4'", LinearLayout.class);
    view2131690722 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop_power4, "field 'llShopPower4' and method 'onClick'");
    target.llShopPower4 = Utils.castView(view, R.id.ll_shop_power4, "field 'llShopPower4'", LinearLayout.class);
    view2131690723 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop_complaint4, "field 'llShopComplaint4' and method 'onClick'");
    target.llShopComplaint4 = Utils.castView(view, R.id.ll_shop_complaint4, "field 'llShopComplaint4'", LinearLayout.class);
    view2131690724 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last three bindings are plain typed lookups without listeners, so back, shopLayout and
    // shopGrid stay fields only, and any tap handling on them would have to be set up outside this
    // class.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.shopLayout = Utils.findRequiredViewAsType(source, R.id.shop_layout, "field 'shopLayout'", LinearLayout.class);
    // shopGrid uses the project's NestGridView type, and the cast check requires the layout
    // element with this id to be that class.
    target.shopGrid = Utils.findRequiredViewAsType(source, R.id.shop_grid, "field 'shopGrid'", NestGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading the field into a local lets the method clear this.target at once and still have the
    // activity to null its fields.
    ShopManagerNewActivity target = this.target;
    // A second unbind call finds target already null and throws, so callers have to make sure
    // unbind runs only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so that even if a later step throws, this binding is already
    // marked as cleared.
    this.target = null;

    // All 51 activity fields set in the constructor are nulled, both clickable and display-only
    // ones, so the activity no longer holds any of these views.
    target.ivShopPic = null;
    target.tvShopmanagerShopname = null;
    target.tvShopmanagerShopaddress = null;
    target.tvDaySales = null;
    target.tvPrompt = null;
    target.auth = null;
    target.rlshopmanagersetting = null;
    target.ll_shangmen_er = null;
    target.ll_shangmen_san = null;
    target.ll_daodian_er = null;
    target.ll_daodian_san = null;
    target.ll_jishi_er = null;
    target.ll_jishi_san = null;
    target.ll_dianshang_er = null;
    target.ll_dianshang_san = null;
    target.ivShopmanagerSetting = null;
    target.llShopManager = null;
    target.llShopOrder = null;
    target.llShopSerpenson = null;
    target.imageView6 = null;
    target.llShopMarketing = null;
    target.llShopPicture = null;
    target.llShopSee = null;
    target.llShopPower = null;
    target.llShopRegister = null;
    target.llShopComplaint = null;
    target.llShopLogsetting = null;
    target.llShopScan = null;
    target.llShopTakefoodcost = null;
    target.llShopTakefood = null;
    target.llShopScan2 = null;
    target.llShopMarketing2 = null;
    target.llShopPicture2 = null;
    target.llShopSee2 = null;
    target.llShopPower2 = null;
    target.llShopComplaint2 = null;
    target.llShopTakefoodcost2 = null;
    target.llShopMarketing3 = null;
    target.llShopPicture3 = null;
    target.llShopSee3 = null;
    target.llShopPower3 = null;
    target.llShopComplaint3 = null;
    target.llShopLogsetting4 = null;
    target.llShopMarketing4 = null;
    target.llShopPicture4 = null;
    target.llShopSee4 = null;
    target.llShopPower4 = null;
    target.llShopComplaint4 = null;
    // The display-only fields bound last in the constructor are cleared here as well, keeping this
    // list equal to the constructor's set of assignments.
    target.back = null;
    target.shopLayout = null;
    target.shopGrid = null;

    // Each saved clickable view has its listener removed first and its reference dropped second;
    // the listener must go while the reference is still set, or the view could not be reached.
    view2131690680.setOnClickListener(null);
    // Dropping the reference also means the binding itself no longer holds on to the view.
    view2131690680 = null;
    view2131690674.setOnClickListener(null);
    view2131690674 = null;
    view2131690684.setOnClickListener(null);
    view2131690684 = null;
    view2131690685.setOnClickListener(null);
    view2131690685 = null;
    view2131690686.setOnClickListener(null);
    view2131690686 = null;
    view2131690688.setOnClickListener(null);
    view2131690688 = null;
    view2131690690.setOnClickListener(null);
    view2131690690 = null;
    view2131690691.setOnClickListener(null);
    view2131690691 = null;
    view2131690693.setOnClickListener(null);
    view2131690693 = null;
    view2131690694.setOnClickListener(null);
    view2131690694 = null;
    view2131690695.setOnClickListener(null);
    view2131690695 = null;
    view2131690698.setOnClickListener(null);
    view2131690698 = null;
    view2131690699.setOnClickListener(null);
    view2131690699 = null;
    view2131690700.setOnClickListener(null);
    view2131690700 = null;
    view2131690702.setOnClickListener(null);
    view2131690702 = null;
    view2131690703.setOnClickListener(null);
    view2131690703 = null;
    view2131690704.setOnClickListener(null);
    view2131690704 = null;
    view2131690706.setOnClickListener(null);
    view2131690706 = null;
    view2131690707.setOnClickListener(null);
    view2131690707 = null;
    view2131690708.setOnClickListener(null);
    view2131690708 = null;
    view2131690710.setOnClickListener(null);
    view2131690710 = null;
    view2131690711.setOnClickListener(null);
    view2131690711 = null;
    view2131690712.setOnClickListener(null);
    view2131690712 = null;
    view2131690714.setOnClickListener(null);
    view2131690714 = null;
    view2131690715.setOnClickListener(null);
    view2131690715 = null;
    view2131690716.setOnClickListener(null);
    view2131690716 = null;
    view2131690718.setOnClickListener(null);
    view2131690718 = null;
    view2131690719.setOnClickListener(null);
    view2131690719 = null;
    view2131690720.setOnClickListener(null);
    view2131690720 = null;
    view2131690722.setOnClickListener(null);
    view2131690722 = null;
    view2131690723.setOnClickListener(null);
    view2131690723 = null;
    // The last of the 32 saved views; every field declared at the top of the class is cleared once
    // by the end of this method.
    view2131690724.setOnClickListener(null);
    view2131690724 = null;
  }
}
