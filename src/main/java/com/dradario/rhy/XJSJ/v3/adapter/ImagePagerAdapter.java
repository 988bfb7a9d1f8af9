/*
 * Shows a row of ad images as pages and opens the shop detail screen when a page's image is
 * tapped. Each page is a single ImageView whose ViewHolder is stored as its own tag, so a view
 * handed back for reuse is rebound in place instead of rebuilt. When infinite looping is switched
 * on, the pager reports a huge page count and every page position is wrapped back into the ad list
 * by taking it modulo the list size.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.bean.AdBean;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.view.salvage.RecyclingPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ImagePagerAdapter extends RecyclingPagerAdapter {
    
            private Context context;
            private ArrayList<AdBean> ads;
            /**
             * Captured once in the constructor, so later additions to or removals from the ads
             * list do not change getCount or the wrap-around.
             */
            private int size;
            private boolean isInfiniteLoop;
            
            private static class ViewHolder{
            	ImageView imageView;
            }
            
            public ImagePagerAdapter(Context context, ArrayList<AdBean> ads){
                this.context = context;
                this.ads = ads;
                this.size = ads.size();
                isInfiniteLoop = false;
            }

            /**
             * With looping on, the pager sees Integer.MAX_VALUE pages so the user can keep swiping
             * in one direction; otherwise it sees exactly size pages.
             */
            @Override
            public int getCount() {
                // Infinite loop
                return isInfiniteLoop ? Integer.MAX_VALUE : size ;
            }

            /**
             * get really position
             * 
             * @param position
             * @return
             */
            private int getPosition(int position) {
                // Example with 3 ads and looping on: position 7 gives 7 % 3 = 1, the second ad;
                // with looping off the position is used unchanged.
                return isInfiniteLoop ? position % size : position;
            }
            
            @Override
            public View getView(final int position, View view, ViewGroup container) {
            	// Indexes the list with the position wrapped by getPosition, so looped positions
            	// map back into the list.
            	final AdBean bean  = ads.get(getPosition(position));
            	ViewHolder holder = null;
                // A null view means there is nothing to reuse, so a new ImageView is built and its
                // holder is tagged onto it; a reused view is always one this method returned, so
                // its tag is a ViewHolder.
                if (view == null) {
                	holder = new ViewHolder();
                    ImageView imageView = new ImageView(context);
                    holder.imageView = imageView;
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                
                // A missing, empty or literal "null" picture path shows the bundled placeholder
                // rather than starting a load.
                if(bean.getPicpath()==null || bean.getPicpath().equals("") || bean.getPicpath().equals("null")){
                	holder.imageView.setImageResource(R.drawable.bg_pyq042x);//默认图片
                }else{
                	MyApplication.getInstance().getImageLoader();
					ImageLoader.getInstance().displayImage(bean.getPicpath(), holder.imageView,MyApplication.option1_2);
                }
                // The listener is set again on every bind because it captures this position's
                // bean; a reused view would otherwise open the previous ad's shop.
                holder.imageView.setOnClickListener(new View.OnClickListener(){
        			
        			@Override
        			public void onClick(View v) {
        				Log.e("onClick", bean.getShopTypeId()+"_______" + bean.getShopId());
        				PublicUtils.startActivity2ShopDetail(context, bean.getShopTypeId(), bean.getShopId());
        			}
        		});
                
                return holder.imageView;
            }

            public boolean isInfiniteLoop() {
                return isInfiniteLoop;
            }

            /**
             * Returns this so the flag can be set in the same expression as the constructor call.
             */
            public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
                this.isInfiniteLoop = isInfiniteLoop;
                return this;
            }
        }
