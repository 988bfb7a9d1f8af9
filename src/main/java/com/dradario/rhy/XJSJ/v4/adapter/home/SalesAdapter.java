/*
 * Lists a shop's sales promotions from a fastjson array as one text line each: the promotion's
 * "name" with a small icon chosen by its "status" code. Codes 1 and 4 share one icon, 2 and 5
 * another, 3 and 6 a third; the inline remarks call them reduction, discount and gift.
 */
package com.dradario.rhy.XJSJ.v4.adapter.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.base.ListViewHolder;

public class SalesAdapter extends BaseAdapter {
    private Context mContext;
    private JSONArray getArray;

    public SalesAdapter(Context context, JSONArray getArray) {
        this.mContext = context;
        this.getArray = getArray;
    }

    @Override
    public int getCount() {
        return getArray == null ? 0 : getArray.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the row's JSON.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(mContext, convertView, parent,
                R.layout.ad_sales, position);
        TextView tag_intro = (TextView) holder.getView(R.id.tag_intro);
        JSONObject parmsJson = getArray.getJSONObject(position);
        // getIntValue gives 0 for a missing "status", which matches no branch. Any unmatched code
        // sets neither icon nor text, so a recycled view keeps the previous row's content.
        if (parmsJson.getIntValue("status") == 1 || parmsJson.getIntValue("status") == 4) { //减
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.img_jian2x);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without bounds the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tag_intro.setCompoundDrawables(drawable, null, null, null);
            tag_intro.setText(parmsJson.getString("name"));
        } else if (parmsJson.getIntValue("status") == 2 || parmsJson.getIntValue("status") == 5) { //折扣
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.img_te2x);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tag_intro.setCompoundDrawables(drawable, null, null, null);
            tag_intro.setText(parmsJson.getString("name"));
        } else if (parmsJson.getIntValue("status") == 3 || parmsJson.getIntValue("status") == 6) { //赠
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_zeng2x);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tag_intro.setCompoundDrawables(drawable, null, null, null);
            tag_intro.setText(parmsJson.getString("name"));
        }
        return holder.getConvertView();
    }
}
