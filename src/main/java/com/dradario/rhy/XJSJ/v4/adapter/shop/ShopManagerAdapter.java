/*
 * Renders a menu of shop management entries from JSON records, each with a "name" and a 1-based
 * "imge" index. The index picks an icon from one of four drawable arrays, chosen by the type fixed
 * at construction (0–3). Three arrays hold nine icons and differ only in the fourth entry. The
 * type-1 array omits that entry and holds eight. Tapping an entry passes its position and name to
 * the OnItemCallbackListener, if one is set.
 */
package com.dradario.rhy.XJSJ.v4.adapter.shop;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.base.ListViewHolder;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallbackListener;

public class ShopManagerAdapter extends BaseAdapter {
    private Context mContext;
    private JSONArray getArray;
    private OnItemCallbackListener clickListener;
    /**
     * Selects the icon array. A value outside 0–3 sets no icon, so a recycled row keeps whatever
     * image it last showed.
     */
    private int mType;
    /**
     * Nine icons, so "imge" must be 1–9 for type 0.
     */
    private int[] tradImgeList = new int[]{R.drawable.icon_dpsz2x, R.drawable.icon_ddgl2x, R.drawable.icon_fwry2x,
            R.drawable.icon_wlsz3x, R.drawable.icon_yxgl2x, R.drawable.icon_tpgl2x, R.drawable.yldp2x,
            R.drawable.icon_wtgl2x, R.drawable.icon_tous222x};
    /**
     * Only eight icons, so "imge" must be 1–8 here. The same index names a different icon from the
     * fourth position on than in the other arrays.
     */
    private int[] doorImgeList = new int[]{R.drawable.icon_dpsz2x, R.drawable.icon_ddgl2x, R.drawable.icon_fwry2x,
            R.drawable.icon_yxgl2x, R.drawable.icon_tpgl2x, R.drawable.yldp2x,
            R.drawable.icon_wtgl2x, R.drawable.icon_tous222x};
    /**
     * Same as the type-0 list except for the fourth icon.
     */
    private int[] deliveryImgeList = new int[]{R.drawable.icon_dpsz2x, R.drawable.icon_ddgl2x, R.drawable.icon_fwry2x,
            R.drawable.icon_wsfsz2x, R.drawable.icon_yxgl2x, R.drawable.icon_tpgl2x, R.drawable.yldp2x,
            R.drawable.icon_wtgl2x, R.drawable.icon_tous222x};
    /**
     * Also matches the type-0 list apart from the fourth icon.
     */
    private int[] arrivalImgeList = new int[]{R.drawable.icon_dpsz2x, R.drawable.icon_ddgl2x, R.drawable.icon_fwry2x,
            R.drawable.icon_smxh22x, R.drawable.icon_yxgl2x, R.drawable.icon_tpgl2x, R.drawable.yldp2x,
            R.drawable.icon_wtgl2x, R.drawable.icon_tous222x};

    public ShopManagerAdapter(Context mContext, JSONArray getArray, int type) {
        this.mContext = mContext;
        this.getArray = getArray;
        this.mType = type;
    }

    public void setCallbackListener(OnItemCallbackListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        return getArray == null ? 0 : getArray.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object or id. The click callback identifies an entry by position and
        // name.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(mContext, convertView, parent, R.layout.ad_shop_manager, position);
        ImageView tagImge = (ImageView) holder.getView(R.id.tag_imge);
        TextView tagName = (TextView) holder.getView(R.id.tag_name);
        RelativeLayout shopItemLayout = (RelativeLayout) holder.getView(R.id.shop_item_layout);
        // Safe to index here because getCount returns 0 for a null array, so getView is not
        // called.
        final JSONObject parmsJson = getArray.getJSONObject(position);
        // "imge" is a 1-based index into the icon list for the current shop type
        if (mType == 0) {
            // Converts the 1-based index to 0-based: "imge" 3 gives index 2, the third icon. A
            // missing "imge" reads as 0, giving -1, which throws ArrayIndexOutOfBoundsException.
            // So does any value beyond the array length.
            int imgeUrls = tradImgeList[parmsJson.getIntValue("imge") - 1];
            tagImge.setImageResource(imgeUrls);
        } else if (mType == 1) {
            int imgeUrls = doorImgeList[parmsJson.getIntValue("imge") - 1];
            tagImge.setImageResource(imgeUrls);
        } else if (mType == 2) {
            int imgeUrls = deliveryImgeList[parmsJson.getIntValue("imge") - 1];
            tagImge.setImageResource(imgeUrls);

        } else if (mType == 3) {
            Log.e("mType", parmsJson.getIntValue("imge") + "");
            int imgeUrls = arrivalImgeList[parmsJson.getIntValue("imge") - 1];
            tagImge.setImageResource(imgeUrls);
        }
        tagName.setText(parmsJson.getString("name"));
        // Captures this row's position and record, so the name sent is read from the record at tap
        // time.
        shopItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.getCallbackInfo(position, parmsJson.getString("name"));
                }
            }
        });
        return holder.getConvertView();
    }
}
