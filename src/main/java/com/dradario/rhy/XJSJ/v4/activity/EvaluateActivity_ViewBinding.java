/*
 * Connects EvaluateActivity's annotated fields and its finish-button handler to the inflated
 * layout, and later detaches them. The one-argument constructor searches the activity's decor
 * view, so it only works after setContentView. Each field lookup requires the view to exist with
 * the expected type. unbind nulls every field, removes the click listener and may run only once.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.view.ScoreView;
import com.dradario.rhy.XJSJ.v4.weiget.NestListView;

public class EvaluateActivity_ViewBinding implements Unbinder {
    private EvaluateActivity target;

    /**
     * Keeps the finish button so that unbind can remove its listener.
     */
    private View view2131690079;

    @UiThread
    public EvaluateActivity_ViewBinding(EvaluateActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EvaluateActivity_ViewBinding(final EvaluateActivity target, View source) {
        this.target = target;

        target.ivEvaluateShoppic = Utils.findRequiredViewAsType(source, R.id.iv_evaluate_shoppic, "field 'ivEvaluateShoppic'", ImageView.class);
        target.tvEvaluateShopname = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_shopname, "field 'tvEvaluateShopname'", TextView.class);
        target.svQuality = Utils.findRequiredViewAsType(source, R.id.sv_quality, "field 'svQuality'", ScoreView.class);
        target.svSpeed = Utils.findRequiredViewAsType(source, R.id.sv_speed, "field 'svSpeed'", ScoreView.class);
        target.svService = Utils.findRequiredViewAsType(source, R.id.sv_service, "field 'svService'", ScoreView.class);
        target.svAttitude = Utils.findRequiredViewAsType(source, R.id.sv_attitude, "field 'svAttitude'", ScoreView.class);
        target.etEvaluate = Utils.findRequiredViewAsType(source, R.id.et_evaluate, "field 'etEvaluate'", EditText.class);
        target.commentGoodsList = Utils.findRequiredViewAsType(source, R.id.comment_goods_list, "field 'commentGoodsList'", NestListView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_finish, "method 'onClick'");
        view2131690079 = view;
        // DebouncingOnClickListener drops a click that follows too quickly after one already
        // handled, so a double tap does not call onClick twice.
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
        EvaluateActivity target = this.target;
        // A second unbind throws instead of doing nothing, since the first call set target to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivEvaluateShoppic = null;
        target.tvEvaluateShopname = null;
        target.svQuality = null;
        target.svSpeed = null;
        target.svService = null;
        target.svAttitude = null;
        target.etEvaluate = null;
        target.commentGoodsList = null;

        view2131690079.setOnClickListener(null);
        view2131690079 = null;
    }
}
