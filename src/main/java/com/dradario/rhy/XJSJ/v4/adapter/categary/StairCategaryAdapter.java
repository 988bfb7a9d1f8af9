/*
 * Lists first-level categories from an org.json JSONArray and paints the selected row red and the
 * others black. mCount maps each position to a selected flag, and row 0 is selected at
 * construction. On a tap the element's key count becomes the type. A type of 2 reads
 * goodsCategoryId and any other type reads salesId, and type, name and id go to the listener. Only
 * the tapped position is then marked and the list redrawn.
 */
package com.dradario.rhy.XJSJ.v4.adapter.categary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.base.ListViewHolder;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallbackEditCategoryListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StairCategaryAdapter extends BaseAdapter {

    /**
     * 页面传入的数据
     */
    private JSONArray getArray;
    /**
     * 定义上下文对象
     */
    private Context mContext;
    /**
     * Holds the key count of the object tapped last and is reused across taps rather than reset.
     */
    private int type = 0;
    private int code = 0;
    private String typeId = "";
    private String nameStr = "";

    private OnItemCallbackEditCategoryListener clickListener;

    //记录选中的position
    private Map<Integer , Boolean> mCount;

    public StairCategaryAdapter(JSONArray toArray, Context mContext) {
        this.getArray = toArray;
        this.mContext = mContext;
        // initData calls getArray.length(), so the constructor needs a non-null array even though
        // getCount tolerates null.
        mCount = new HashMap<>();
        initData();
    }

    private void initData(){
        // For a three-element array this fills {0: true, 1: false, 2: false}, so the first row
        // starts highlighted.
        for (int a = 0; a < getArray.length(); a++) {
            if (a == 0){
                mCount.put(a,true);
            }else{
                mCount.put(a,false);
            }
        }
    }

    @Override
    public int getCount() {
        return getArray == null ? 0 : getArray.length();
    }

    public void setCallBackInfoListener(OnItemCallbackEditCategoryListener listener) {
        this.clickListener = listener;
    }

    @Override
    public Object getItem(int position) {
        // Position serves as both the item and the id, since the data lives in getArray.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(mContext, convertView, parent, R.layout.ad_stair_categary, position);
        final TextView stairTitle = holder.getView(R.id.stair_title);

        // Unboxes the flag stored for this position; every index of the array given at
        // construction has an entry from initData.
        if(!mCount.get(position)){
            stairTitle.setTextColor(mContext.getResources().getColor(R.color.black));
        }else{
            stairTitle.setTextColor(mContext.getResources().getColor(R.color.red));
        }

        try {
            JSONObject parmJsons = getArray.getJSONObject(position);
            stairTitle.setText(parmJsons.getString("name"));
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject parmJsons = getArray.getJSONObject(position);
                        // length() counts the object's keys, e.g. {name, goodsCategoryId} gives 2
                        // and reads goodsCategoryId, while an object with three keys reads
                        // salesId.
                        type = parmJsons.length();
                        nameStr = parmJsons.optString("name");
                        if (clickListener != null) {
                            if (type == 2) {
                                typeId = parmJsons.getString("goodsCategoryId");
                            } else {
                                typeId = parmJsons.getString("salesId");
                            }
                            // The listener receives the type as well, so it can tell which kind of
                            // id it was given.
                            clickListener.getSlectedCallbackInfo(type, nameStr, typeId);
                        }
                        // Loops up to mCount's size, which was set from the array at construction,
                        // clearing every flag and setting only the tapped one. The redraw then
                        // paints one red row.
                        for(int i=0;i<mCount.size();i++){
                            if(i == position){
                                mCount.put(i,true);
                            }else{
                                mCount.put(i,false);
                            }
                        }
                        notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            // Any failure reading this row's JSON leaves its title unset and its click listener
            // not attached for this bind.
            e.printStackTrace();
        }

        return holder.getConvertView();
    }
}
