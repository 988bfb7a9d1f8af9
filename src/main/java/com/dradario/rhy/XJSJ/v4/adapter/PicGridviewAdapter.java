/*
 * Shows pictures in a grid, dimming those with status 2 with a cover. In type "2" (edit mode) a
 * tap toggles a check mark and adds or removes the row's position in positionList, which callers
 * read, replace or clear. Type "1" only shows the pictures.
 */
package com.dradario.rhy.XJSJ.v4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v4.bean.PictureBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PicGridviewAdapter extends BaseListAdapter2<PictureBean> {
    private final Context content;
    private final String type;
    private List<PictureBean> list;
    /**
     * Selected grid positions; it can hold duplicates only if a caller passes them in through
     * setPositionList.
     */
    private List<Integer> positionList = new ArrayList<>();

    public PicGridviewAdapter(Context context, List<PictureBean> list, String type) {
        super(context, list);
        this.content = context;
        this.list = list;
        this.type = type;

    }

    /**
     * Returns the live list itself, not a copy, so changes made by the caller change the
     * selection.
     */
    public List<Integer> getPositionList() {
        return positionList;
    }

    /**
     * Replaces the selection and redraws so every check mark follows the new list.
     */
    public void setPositionList(List<Integer> positionList) {
        this.positionList = positionList;
        notifyDataSetChanged();
    }

    /**
     * Empties the selection in place and redraws, hiding all check marks.
     */
    public void close() {
        positionList.clear();
        notifyDataSetChanged();
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_gv_pic, null);
        }
        ImageView iv_pic_pic = ViewHolder.get(convertView, R.id.iv_pic_pic);
        final ImageView iv_pic_check = ViewHolder.get(convertView, R.id.iv_pic_check);
        LinearLayout ll_cover = ViewHolder.get(convertView, R.id.ll_cover);
        PictureBean bean = list.get(position);
        MyApplication.getInstance().getImageLoader().displayImage(bean.getPic(), iv_pic_pic, MyApplication.option1_1);
        // Only statuses 1 and 2 set the cover; any other status leaves whatever visibility the
        // recycled view had.
        if (bean.getStatus() == 1) {
            ll_cover.setVisibility(View.GONE);
        } else if (bean.getStatus() == 2) {
            ll_cover.setVisibility(View.VISIBLE);
        }
        //type:1代表最外层效果  2代表你再编辑状态，需要显示出来筛选效果
        if (type.equals("1")) {
        } else if (type.equals("2")) {
                // Hides the check first, then shows it only if this position is selected.
                iv_pic_check.setVisibility(View.GONE);
                for (Integer integer : positionList) {
                    // Integer compared with int unboxes, so this compares values, not object
                    // identity.
                    if (integer == position) {
                        iv_pic_check.setVisibility(View.VISIBLE);
                    }
                }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // contains boxes position, and Integer.equals compares values, so a stored 3
                    // matches position 3.
                    if (!positionList.contains(position)) {
                        iv_pic_check.setVisibility(View.VISIBLE);
                        LogUtil.e("slected", position + "");
                        positionList.add(position);
                    } else {
                        iv_pic_check.setVisibility(View.GONE);
                        // Removes this position from the selection.
                        for (Iterator<Integer> iterator = positionList.iterator(); iterator.hasNext(); ) {
                            int i = iterator.next();
                            if (i == position) {
                                iterator.remove();
                            }
                        }
                    }
                }
            });
        }
        return convertView;
    }
}
