/*
 * Drives a grid of goods pictures. Each cell shows a picture from a url or from raw image bytes,
 * together with a delete button. The first cell also shows a main label. When the shared isAdded
 * flag is on, the last cell becomes an add button instead of a picture. A delete tap does not
 * change the list itself: it posts message 3 to the handler given at construction, with the
 * picture bean as obj and the position as arg1, so the owner can update the list.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.bean.GoodsPicBean;
import com.dradario.rhy.XJSJ.v3.util.BitmapUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

public class RHYDragGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private Handler mHandler;
    private LayoutInflater inflater = null;
    /**
     * Held by reference, so changes the owner makes become visible after a notifyDataSetChanged.
     */
    private List<GoodsPicBean> goodsPicBeans;

    /**
     * Static, so the add-button flag is shared by every instance of this adapter, not held per
     * grid.
     */
    private static Boolean isAdded = false;

    public RHYDragGridViewAdapter(Context context, List list, Handler handler) {
        goodsPicBeans = list;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mHandler = handler;
    }

    @Override
    public int getCount() {
        return goodsPicBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsPicBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Boolean getIsAdded() {
        return isAdded;
    }

    public void setIsAdded(Boolean isAdded) {
        RHYDragGridViewAdapter.isAdded = isAdded;
    }

    /**
     * A single holder field that each getView call reassigns, either to a new holder or to the one
     * tagged on the recycled view.
     */
    ViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        final GoodsPicBean goodsPicBean = (GoodsPicBean) getItem(position);
        // The five child views are looked up once per inflated cell and kept in the tag; recycled
        // cells reuse them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.slidedown_ll, null);

            holder.add_iv = (ImageView) convertView.findViewById(R.id.add_iv);
            holder.delete_iv = (ImageView) convertView.findViewById(R.id.slide_delete_iv);
            holder.img_iv = (ImageView) convertView.findViewById(R.id.slide_down);
            holder.content_fl = (FrameLayout) convertView.findViewById(R.id.content_fl);
            holder.main_label_ll = (LinearLayout) convertView.findViewById(R.id.main_label_ll);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first cell shows the main label.
        if (position == 0) {
            holder.main_label_ll.setVisibility(View.VISIBLE);
        } else {
            holder.main_label_ll.setVisibility(View.GONE);
        }

        // 最后一项作为“添加”按钮
        if (isAdded && position == goodsPicBeans.size() - 1) {
            holder.content_fl.setVisibility(View.GONE);
            holder.add_iv.setVisibility(View.VISIBLE);
        } else {
            holder.content_fl.setVisibility(View.VISIBLE);
            holder.add_iv.setVisibility(View.GONE);

            // A non-empty url takes precedence; the raw bytes are used only when the url is empty.
            if (!TextUtils.isEmpty(goodsPicBean.getGoodsPicUlr())) {
                MyApplication.getInstance().getImageLoader().displayImage(goodsPicBean.getGoodsPicUlr(), holder.img_iv, MyApplication.getInstance().option1_1);
            } else {
                if (goodsPicBean.getGoodsFileBitmap() != null) {

                    InputStream stream = new ByteArrayInputStream(goodsPicBean.getGoodsFileBitmap());
                    // The bytes are scaled against the 210 and 200 limits before display, and a
                    // failed decode shows an empty cell.
                    Bitmap bitmap = BitmapUtil.scaleReferToHeight(stream, 210, 200);
                    if (bitmap == null) {
                        holder.img_iv.setImageBitmap(null);
                    } else {
                        holder.img_iv.setImageBitmap(bitmap);
                        try {
                            stream.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }

            // The bean and position are stored on the delete view itself, so the click handler
            // reads them from v and not from the holder field.
            holder.delete_iv.setTag(goodsPicBean);
            holder.delete_iv.setId(position);
            holder.delete_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Message code 3 is how the owner's handler recognises a delete request.
                    Message msg = mHandler.obtainMessage(3);
                    msg.obj = v.getTag();
                    msg.arg1 = v.getId();
                    mHandler.sendMessage(msg);
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        ImageView add_iv;
        ImageView delete_iv;
        ImageView img_iv;
        FrameLayout content_fl;
        LinearLayout main_label_ll;
    }
}
