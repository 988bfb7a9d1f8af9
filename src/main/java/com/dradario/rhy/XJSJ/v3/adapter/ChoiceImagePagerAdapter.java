/*
 * Supplies view pager pages from a JSONArray of shop objects. Each page shows a blurred background
 * picture, a round head image, the shop name, class name and score, and opens shop details on tap.
 * RecyclingPagerAdapter calls getView with a reused page view when one exists, and the page's
 * ViewHolder rides along as the view's tag. The page count is the array length captured in the
 * constructor, because the infinite-loop flag is set false there and never changed in this file.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import com.dradario.rhy.XJSJ.v3.view.ScoreView;
import com.dradario.rhy.XJSJ.v3.view.salvage.RecyclingPagerAdapter;
import com.dradario.rhy.XJSJ.v4.utils.FastBlur;
import com.nostra13.universalimageloader.core.ImageLoader;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceImagePagerAdapter extends RecyclingPagerAdapter {
    private Context context;
    private int size;
    private boolean isInfiniteLoop;
    /**
     * Shop objects are read by index in getView. Their length is copied into size once, so entries
     * added to the array later do not change getCount.
     */
    private JSONArray getArrary;
    private Matrix matrix;

    public ChoiceImagePagerAdapter(Context context, JSONArray toArray) {
        this.context = context;
        this.getArrary = toArray;
        this.size = getArrary.length();
        isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        // With looping on, the count would be Integer.MAX_VALUE so the pager can keep scrolling.
        // With it off, the count is exactly size pages, for example 5 for a five-element array.
        return isInfiniteLoop ? Integer.MAX_VALUE : size;
    }

    /**
     * get really position
     *
     * @param position
     * @return
     */
    private int getPosition(int position) {
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        // A null view means no recycled page is available: inflate the layout, bind a new holder
        // and keep it as the tag. Otherwise reuse the holder saved on the recycled view.
        if (view == null) {
            view = View.inflate(context, R.layout.item_vp_choice, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            // getJSONObject throws JSONException when the entry is not an object, and the catch
            // then returns the page as it was. The field reads use opt methods, so a missing key
            // gives "" or 0 instead of throwing.
            final JSONObject parmsJson = getArrary.getJSONObject(position);
            // Glide fades the picture in over 1000 ms and blurs it with BlurTransformation (radius
            // 23, sampling 4) to form the backdrop. The same URL is then shown unblurred in the
            // round head image.
            Glide.with(context).load(parmsJson.optString("pic")).
                    crossFade(1000).bitmapTransform(new BlurTransformation(context, 23, 4))
                    .into(holder.secondBg);
            MyApplication.getInstance().getImageLoader();
            ImageLoader.getInstance().
                    displayImage(parmsJson.optString("pic"), holder.secondHead, MyApplication.option1_2);
            holder.tvShopname.setText(parmsJson.optString("name"));
            holder.tvClass.setText(parmsJson.optString("shopClassName"));
            holder.scoreScv.setCurrentScore(parmsJson.optInt("score"));

            // The listener is replaced on every bind, so a recycled page opens the shop of its
            // current entry rather than the one it showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PublicUtils.startActivity2ShopDetail(context, parmsJson.optString("shopTypeId"), parmsJson.optString("shopId"));

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    class ViewHolder {
        @BindView(R.id.second_bg)
        ImageView secondBg;
        @BindView(R.id.second_head)
        CircleImageView secondHead;
        @BindView(R.id.tv_shopname)
        TextView tvShopname;
        @BindView(R.id.tv_class)
        TextView tvClass;
        @BindView(R.id.score_scv)
        ScoreView scoreScv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        private void blur(Bitmap bkg, View view) {
            long startMs = System.currentTimeMillis();

            float radius = 2;
            float scaleFactor = 8;

            Bitmap overlay = Bitmap.createBitmap((int) (720 / scaleFactor), (int) (420 / scaleFactor), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(overlay);
            canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
            canvas.scale(1 / scaleFactor, 1 / scaleFactor);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);

            canvas.drawBitmap(bkg, 0, 0, paint);

            overlay = FastBlur.doBlur(overlay, (int) radius, true);
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageBitmap(overlay);
            } else {
                view.setBackground(new BitmapDrawable(context.getResources(), overlay));
            }
            System.out.println(System.currentTimeMillis() - startMs + "ms");
        }

    }

    /**
     * Reports the looping flag that getCount uses to choose between Integer.MAX_VALUE and size.
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;

    }

}
