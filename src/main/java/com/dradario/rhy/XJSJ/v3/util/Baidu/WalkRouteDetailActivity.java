/*
 * Shows one walking path from the intent and closes when it is missing; the description line
 * counts the path's steps.
 */
package com.dradario.rhy.XJSJ.v3.util.Baidu;

import android.os.Bundle;

import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

/**
 * 步行路线详情：用时、距离和每一步的说明（"walk_path"）
 */
public class WalkRouteDetailActivity extends RouteDetailActivity<WalkStep> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBarForLeft("步行路线详情");
        WalkPath walkPath = getIntent().getParcelableExtra("walk_path");
        if (walkPath == null) {
            finish();
            return;
        }
        showRoute(walkPath, walkPath.getSteps());
        // This must come after showRoute, since steps is empty until that call fills it; a path
        // without steps reads 共0段.
        tv_route_des.setText("步行，共" + steps.size() + "段");
    }

    @Override
    protected String getInstruction(WalkStep step) {
        return step.getInstruction();
    }

    @Override
    protected float getDistance(WalkStep step) {
        return step.getDistance();
    }
}
