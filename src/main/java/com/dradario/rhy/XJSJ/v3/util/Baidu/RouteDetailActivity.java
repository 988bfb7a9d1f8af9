/*
 * Base screen for route details. onCreate binds the views; a subclass then calls showRoute with a
 * path and its steps, and the inner adapter renders each step through the subclass's
 * getInstruction and getDistance. steps is the list that showRoute and the adapter share.
 */
package com.dradario.rhy.XJSJ.v3.util.Baidu;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.Path;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线详情（驾车、步行）的共同部分：用时、距离、一行说明和每一步的说明；
 * 子类读出路线后调 showRoute，并给出每一步的说明和距离
 */
abstract class RouteDetailActivity<S> extends BaseFragmentActivity {

    @ViewInject(R.id.tv_route_title)
    private TextView tv_route_title;
    @ViewInject(R.id.tv_route_des)
    protected TextView tv_route_des;
    @ViewInject(R.id.lv_route_steps)
    private ListView lv_route_steps;

    /**
     * Filled only by showRoute, and each call appends to it, so its size means something only
     * after that call.
     */
    protected final List<S> steps = new ArrayList<S>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_detail);
        // Injection fills the @ViewInject fields from the layout just set, so it must follow
        // setContentView, and subclasses may touch tv_route_des only after super.onCreate returns.
        ViewUtils.inject(this);
    }

    protected void showRoute(Path path, List<S> pathSteps) {
        tv_route_title.setText(AMapUtil.getFriendlyTime((int) path.getDuration())
                + "(" + AMapUtil.getFriendlyLength((int) path.getDistance()) + ")");
        // A null step list leaves steps empty and the list shows no rows, while the title still
        // shows.
        if (pathSteps != null) {
            steps.addAll(pathSteps);
        }
        lv_route_steps.setAdapter(new StepAdapter());
    }

    protected abstract String getInstruction(S step);

    protected abstract float getDistance(S step);

    private class StepAdapter extends BaseArrayListAdapter {

        StepAdapter() {
            super(RouteDetailActivity.this, steps);
        }

        @Override
        public int getContentView() {
            return R.layout.item_route_step;
        }

        @Override
        public void onInitView(View view, int position) {
            TextView tv_step_instruction = get(view, R.id.tv_step_instruction);
            TextView tv_step_distance = get(view, R.id.tv_step_distance);
            S step = steps.get(position);
            tv_step_instruction.setText((position + 1) + ". " + getInstruction(step));
            tv_step_distance.setText(AMapUtil.getFriendlyLength((int) getDistance(step)));
        }
    }
}
