/*
 * Renders promoted goods from an org.json array: first picture, shop name, item name, sold and
 * remaining counts, sale price and a struck-through original price. Binding runs inside one try
 * block because org.json getters throw JSONException for a missing key instead of returning a
 * default. The buy button opens GoodDetailActivity with the item's "goodsId" as the "goodId" extra
 * and a "type" of 1.
 */
package com.dradario.rhy.XJSJ.v4.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.activity.GoodDetailActivity;
import com.dradario.rhy.XJSJ.v4.base.ListViewHolder;
import com.hyphenate.easeui.utils.glide.GlideImgManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroomGoodsAdapter extends BaseAdapter {
    private JSONArray getArray;
    private Context mContext;

    public GroomGoodsAdapter(JSONArray toArray, Context context) {
        this.getArray = toArray;
        this.mContext = context;
        // Calls length() on the array, so a null array throws here; getCount also relies on a
        // non-null array.
        Log.e("length", "" + getArray.length());
    }

    @Override
    public int getCount() {
        return getArray.length();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(mContext, convertView, parent,
                R.layout.listitem_activitygood, position);
        ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
        TextView tv_shopname = (TextView) holder.getView(R.id.tv_shopname);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_yiqiang = (TextView) holder.getView(R.id.tv_yiqiang);
        TextView tv_remainder = (TextView) holder.getView(R.id.tv_remainder);
        TextView tv_price = (TextView) holder.getView(R.id.tv_price);
        TextView tv_originalprice = (TextView) holder.getView(R.id.tv_originalprice);
        TextView btn_buy = (TextView) holder.getView(R.id.btn_buy);
        // A missing key or an empty "pics" array stops binding at that point. The texts are then
        // cleared and the buy listener is removed.
        try {
            final JSONObject parmsJson = getArray.getJSONObject(position);
            // The image is loaded before any text is set, so a missing picture leaves every text
            // of the row blanked even when the other fields exist.
            GlideImgManager.glideLoader(mContext, parmsJson.getJSONArray("pics").getJSONObject(0).getString("picUrl"), R.mipmap.deault_deatils3,
                    R.mipmap.deault_deatils3, iv_img);
            JSONObject shopJson = parmsJson.getJSONObject("shop");
            Log.e("shopJson", "" + shopJson);
            // org.json getString turns numbers into text, so a value of 12 gives "已抢12份" (12
            // taken); the remainder line reads the same way with "剩余" (left).
            tv_yiqiang.setText("已抢" + parmsJson.getString("salesSalesNum") + "份");
            tv_remainder.setText("剩余" + parmsJson.getString("salesInventory") + "份");
            tv_price.setText(parmsJson.getString("eprice") + "");
            tv_originalprice.setText("￥" + parmsJson.getString("price"));
            tv_shopname.setText(shopJson.getString("name"));
            tv_name.setText(parmsJson.getString("name"));
            //设置中划线
            tv_originalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            btn_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // "goodsId" is read only at click time; if it is absent the exception is
                        // printed and nothing opens.
                        mContext.startActivity(new Intent(mContext, GoodDetailActivity.class).putExtra("goodId",parmsJson.getString("goodsId")).putExtra("type",1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // The image view is not reset here, so a recycled view can keep the picture of the row
            // it showed before.
            tv_shopname.setText("");
            tv_name.setText("");
            tv_yiqiang.setText("");
            tv_remainder.setText("");
            tv_price.setText("");
            tv_originalprice.setText("");
            // Removing the listener stops a recycled view from opening the goods of the row it
            // showed before.
            btn_buy.setOnClickListener(null);
        }
        return holder.getConvertView();
    }
}
