package com.dradario.rhy.XJSJ.v3.util.Baidu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线详情：用时、距离、打车费和每一步的说明（"drive_path"、"drive_result"）
 */
public class DriveRouteDetailActivity extends BaseFragmentActivity {

    @ViewInject(R.id.tv_route_title)
    private TextView tv_route_title;
    @ViewInject(R.id.tv_route_des)
    private TextView tv_route_des;
    @ViewInject(R.id.lv_route_steps)
    private ListView lv_route_steps;

    private List<DriveStep> steps = new ArrayList<DriveStep>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_detail);
        ViewUtils.inject(this);
        initTopBarForLeft("驾车路线详情");
        DrivePath drivePath = getIntent().getParcelableExtra("drive_path");
        DriveRouteResult driveRouteResult = getIntent().getParcelableExtra("drive_result");
        if (drivePath == null) {
            finish();
            return;
        }
        tv_route_title.setText(AMapUtil.getFriendlyTime((int) drivePath.getDuration())
                + "(" + AMapUtil.getFriendlyLength((int) drivePath.getDistance()) + ")");
        if (driveRouteResult != null) {
            tv_route_des.setText("打车约" + (int) driveRouteResult.getTaxiCost() + "元");
        }
        if (drivePath.getSteps() != null) {
            steps.addAll(drivePath.getSteps());
        }
        lv_route_steps.setAdapter(new StepAdapter());
    }

    private class StepAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return steps.size();
        }

        @Override
        public Object getItem(int position) {
            return steps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_route_step, parent, false);
            }
            TextView tv_step_instruction = (TextView) convertView.findViewById(R.id.tv_step_instruction);
            TextView tv_step_distance = (TextView) convertView.findViewById(R.id.tv_step_distance);
            DriveStep step = steps.get(position);
            tv_step_instruction.setText((position + 1) + ". " + step.getInstruction());
            tv_step_distance.setText(AMapUtil.getFriendlyLength((int) step.getDistance()));
            return convertView;
        }
    }
}
