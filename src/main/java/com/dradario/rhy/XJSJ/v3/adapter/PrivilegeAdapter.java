/*
 * Shows the user's opened functions as a list of rows, each made of an icon, a display name and an
 * unread-count badge. The constructor copies the given items into the adapter's own list, so later
 * changes to the caller's list are not seen. getView looks up each item's name in FunctionBean's
 * icon map and name map, and reads its unread count.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.bean.FunctionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 已开通的权限的Adapter
 */
public class PrivilegeAdapter extends BaseAdapter {

    /**
     * The adapter's own copy of the items; getCount, getItem and getView all read this list.
     */
    private List<FunctionBean> privilegeBeans = new ArrayList<>();

    private Context mContext;

    public PrivilegeAdapter(Context context, List<FunctionBean> list) {
        mContext = context;
        privilegeBeans.addAll(list);
    }

    @Override
    public int getCount() {
        return privilegeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return privilegeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call; the convertView passed in is not reused.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.view_privilege_item, null);
        ImageView privilegeIcon = (ImageView) convertView.findViewById(R.id.privilege_icon);
        TextView privilegeName = (TextView) convertView.findViewById(R.id.privilege_name);
        TextView bridgeView = (TextView) convertView.findViewById(R.id.bridge_view);
        FunctionBean functionBean = privilegeBeans.get(position);
        // The icon is set only when the map has a positive resource id for this name; otherwise
        // the layout's default image stays.
        if (FunctionBean.PRIVILEGE_ICON_MAP.get(functionBean.getName()) != null && FunctionBean
                .PRIVILEGE_ICON_MAP.get(functionBean.getName()) > 0) {
            privilegeIcon.setImageResource(FunctionBean.PRIVILEGE_ICON_MAP.get(functionBean
                    .getName()));
        }
        String functionName = FunctionBean.PRIVILEGE_MAP.get(functionBean.getName());
        // An empty or missing display name leaves the layout's default text in place.
        if (!TextUtils.isEmpty(functionName)) {
            privilegeName.setText(functionName);
        }
        // A count of 3 shows the badge with "3"; zero or a negative count hides the badge and
        // frees its space.
        if (functionBean.getUnReadMessage() > 0) {
            bridgeView.setVisibility(View.VISIBLE);
            bridgeView.setText(String.valueOf(functionBean.getUnReadMessage()));
        } else {
            bridgeView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
