/*
 * Adapter over the BusPath list of a bus route result. It shows one row per path, with duration
 * and distance in the title and walking distance and fare below, all formatted by AMapUtil.
 */
package com.dradario.rhy.XJSJ.v3.util.Baidu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.dradario.rhy.XJSJ.R;

import java.util.List;

/**
 * 公交路线规划结果列表：每行一条方案，显示用时、总距离、步行距离和票价
 */
public class BusResultListAdapter extends BaseAdapter {

    private Context mContext;
    private List<BusPath> mBusPathList;

    public BusResultListAdapter(Context context, BusRouteResult busRouteResult) {
        this.mContext = context;
        // The list is taken as it comes from the result; a null list shows as zero rows through
        // getCount.
        this.mBusPathList = busRouteResult.getPaths();
    }

    @Override
    public int getCount() {
        return mBusPathList == null ? 0 : mBusPathList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBusPathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a view is inflated only when convertView is null, and its two
        // TextViews are cached in a ViewHolder tag so later rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bus_result, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_bus_title);
            holder.des = (TextView) convertView.findViewById(R.id.tv_bus_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BusPath path = mBusPathList.get(position);
        // Values are cast to int before formatting, so fractions are dropped: a fare of 3.5 shows
        // as 3元. The plan number is position plus one.
        holder.title.setText("方案" + (position + 1) + "  " + AMapUtil.getFriendlyTime((int) path.getDuration())
                + "(" + AMapUtil.getFriendlyLength((int) path.getDistance()) + ")");
        holder.des.setText("步行" + AMapUtil.getFriendlyLength((int) path.getWalkDistance())
                + "  票价" + (int) path.getCost() + "元");
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView des;
    }
}
