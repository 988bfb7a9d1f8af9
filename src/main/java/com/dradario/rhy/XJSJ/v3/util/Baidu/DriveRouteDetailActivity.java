/*
 * Shows one driving path passed in the intent. The base class fills the time, distance and steps,
 * while this class adds the taxi fare line and reads each DriveStep.
 */
package com.dradario.rhy.XJSJ.v3.util.Baidu;

import android.os.Bundle;

import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;

/**
 * 驾车路线详情：用时、距离、打车费和每一步的说明（"drive_path"、"drive_result"）
 */
public class DriveRouteDetailActivity extends RouteDetailActivity<DriveStep> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBarForLeft("驾车路线详情");
        DrivePath drivePath = getIntent().getParcelableExtra("drive_path");
        DriveRouteResult driveRouteResult = getIntent().getParcelableExtra("drive_result");
        // Without a path there is nothing to show, so the screen closes; a missing result only
        // leaves the fare line unset.
        if (drivePath == null) {
            finish();
            return;
        }
        if (driveRouteResult != null) {
            tv_route_des.setText("打车约" + (int) driveRouteResult.getTaxiCost() + "元");
        }
        showRoute(drivePath, drivePath.getSteps());
    }

    @Override
    protected String getInstruction(DriveStep step) {
        return step.getInstruction();
    }

    @Override
    protected float getDistance(DriveStep step) {
        return step.getDistance();
    }
}
