package com.dradario.rhy.XJSJ.v3.util.Baidu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线详情：用时、距离和每一步的说明（"walk_path"）
 */
public class WalkRouteDetailActivity extends BaseFragmentActivity {

    @ViewInject(R.id.tv_route_title)
    private TextView tv_route_title;
    @ViewInject(R.id.tv_route_des)
    private TextView tv_route_des;
    @ViewInject(R.id.lv_route_steps)
    private ListView lv_route_steps;

    private List<WalkStep> steps = new ArrayList<WalkStep>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_detail);
        ViewUtils.inject(this);
        initTopBarForLeft("步行路线详情");
        WalkPath walkPath = getIntent().getParcelableExtra("walk_path");
        if (walkPath == null) {
            finish();
            return;
        }
        tv_route_title.setText(AMapUtil.getFriendlyTime((int) walkPath.getDuration())
                + "(" + AMapUtil.getFriendlyLength((int) walkPath.getDistance()) + ")");
        if (walkPath.getSteps() != null) {
            steps.addAll(walkPath.getSteps());
        }
        tv_route_des.setText("步行，共" + steps.size() + "段");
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
            WalkStep step = steps.get(position);
            tv_step_instruction.setText((position + 1) + ". " + step.getInstruction());
            tv_step_distance.setText(AMapUtil.getFriendlyLength((int) step.getDistance()));
            return convertView;
        }
    }
}
