/*
 * Shows a cell for each JSON image record ("picUrl"), plus one trailing add cell, so the count is
 * the array size plus one. The cell whose position equals the array size shows the add icon. Every
 * other cell loads its picture and shows a delete button, and only position 0 also shows the
 * title. Taps are reported through callbackListener with a code: 0 for the add cell, 1 for an
 * existing image, 2 for delete. updateData swaps in a new array and type code, then refreshes.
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
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallbackSlectedImgeListener;
import com.dradario.rhy.XJSJ.v4.utils.glide.GlideImgManager;

public class EditImgeAdapter extends BaseAdapter {
    private Context mContext;
    private JSONArray getArray;
    private int type=0;
    // 点击事件
    private OnItemCallbackSlectedImgeListener callbackListener;
    // 设置事件
    public void setCallBackListener(OnItemCallbackSlectedImgeListener listener){
        this.callbackListener=listener;
    };
    public EditImgeAdapter(Context mContext, JSONArray getArray) {
        this.mContext = mContext;
        this.getArray = getArray;
    }
    @Override
    public int getCount() {
        // A null array yields no cells at all, while an empty array still yields the single add
        // cell. For example, 3 images give 4 cells: positions 0–2 are images and position 3 is the
        // add cell.
        return getArray==null?0: getArray.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Items carry no object or id. Cells are identified only by the position passed to the
        // callback.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Replaces the array and type together. notifyDataSetChanged then rebinds every visible cell
     * against the new size, so the add cell moves to the new end.
     */
    public void updateData(JSONArray updateArray,int code){
        this.type=code;
        this.getArray=updateArray;
        //刷新数据
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(mContext, convertView, parent, R.layout.ad_edit_imge, position);
        ImageView showImge = (ImageView) holder.getView(R.id.show_imge);
        ImageView imgeDelete=(ImageView)holder.getView(R.id.imge_delete);
        TextView imgeTitle=(TextView)holder.getView(R.id.imge_title);
        RelativeLayout imgeLayout=(RelativeLayout)holder.getView(R.id.imge_layout);
        // Both type branches below bind identically, so the cells look the same whatever code
        // updateData stored.
        Log.e("getView", getArray+"");
        // The add cell hides the delete and title views in every type, so a recycled cell does
        // not keep them visible.
        if(type==0){
            if(getArray.size()==position){
                GlideImgManager.glideLoader(mContext, "", R.mipmap.discover_add3,
                        R.mipmap.discover_add3, showImge);
                imgeDelete.setVisibility(View.GONE);
                imgeTitle.setVisibility(View.GONE);
            }else {
                // The first image is the only one with its title visible. Later images show the
                // delete button alone.
                if(position==0){
                    imgeDelete.setVisibility(View.VISIBLE);
                    imgeTitle.setVisibility(View.VISIBLE);
                }else {
                    imgeDelete.setVisibility(View.VISIBLE);
                    imgeTitle.setVisibility(View.GONE);
                }
                JSONObject parmsJson=getArray.getJSONObject(position);
                GlideImgManager.glideLoader(mContext,parmsJson.getString("picUrl") , R.mipmap.empty_photo1_1,
                        R.mipmap.empty_photo1_1, showImge);
            }
        }else {
            if(getArray.size()==position){
                GlideImgManager.glideLoader(mContext, "", R.mipmap.discover_add3,
                        R.mipmap.discover_add3, showImge);
                imgeDelete.setVisibility(View.GONE);
                imgeTitle.setVisibility(View.GONE);
            }else {
                if(position==0){
                    imgeDelete.setVisibility(View.VISIBLE);
                    imgeTitle.setVisibility(View.VISIBLE);
                }else {
                    imgeDelete.setVisibility(View.VISIBLE);
                    imgeTitle.setVisibility(View.GONE);
                }

                JSONObject parmsJson=getArray.getJSONObject(position);
                GlideImgManager.glideLoader(mContext,parmsJson.getString("picUrl") , R.mipmap.empty_photo1_1,
                        R.mipmap.empty_photo1_1, showImge);
            }
        }
        // A fresh listener replaces the recycled one on each bind. Visibility is checked at click
        // time, so the add cell, whose delete view is hidden, never reports code 2.
        imgeDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imgeDelete.getVisibility()==View.VISIBLE){
                if(callbackListener!=null) {
                    callbackListener.getSlectedCallbackInfo(2, position, "");
                }
                }
            }
        });

        // Position is compared with the array size at click time. Tapping the add cell reports 0,
        // and tapping any image reports 1 with its index.
        imgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("onClick",getArray.size()+"--------------"+position);

                if(getArray.size()==0&&position==1){
                    if(callbackListener!=null) {
                        callbackListener.getSlectedCallbackInfo(0, position, "");
                    }
                }
                if(getArray.size()==position){
                    if(callbackListener!=null) {
                        callbackListener.getSlectedCallbackInfo(0, position, "");
                    }
                }
                else {
                    if(callbackListener!=null) {
                        callbackListener.getSlectedCallbackInfo(1, position, "");
                    }
                }
            }
        });


        return holder.getConvertView();
    }
}
