/*
 * Builds rows for a list of HuodongBean activities, inflating a fresh row on every getView call.
 * Each row picks a displayed price from the three people/price points by comparing them with
 * getPeopleCount, and draws a TuanGouLineLayout from those points. Ongoing activities get a
 * per-position TimeCount countdown kept in timers, so binding a position again cancels its earlier
 * countdown. When tag is 1, the tier price is replaced by getMyPrice and the price label changes.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.bean.HuodongBean;
import com.dradario.rhy.XJSJ.v3.bean.TuanGouPoint;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.StringUtils;
import com.dradario.rhy.XJSJ.v3.view.TuanGouLineLayout;

import java.util.ArrayList;

public class HuoDongListAdapter extends BaseAdapter {
    private Context context;
    private  ArrayList<HuodongBean> pasts;
    private LayoutInflater inflater;

    private int tag;

    /**
     * Keyed by list position, holding at most one running countdown per position.
     */
    private SparseArray<TimeCount> timers = new SparseArray<>();

    public HuoDongListAdapter(Context context, ArrayList<HuodongBean> pasts,int tag) {
        super();
        this.context = context;
        this.tag = tag;
        this.pasts = pasts;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return pasts.size();
    }

    @Override
    public Object getItem(int position) {
        return pasts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HuodongBean bean = pasts.get(position);
        // convertView is ignored, so every call builds a new row and each countdown writes into
        // its own row's TextView.
        View view = inflater.inflate(R.layout.item_huodonglist, null);
        ImageView hd_head_img_iv = (ImageView) view.findViewById(R.id.hd_head_img_iv);

        TextView hd_name_tv = (TextView) view.findViewById(R.id.hd_name_tv);
        TextView hd_small_summary_tv = (TextView) view.findViewById(R.id.hd_small_summary_tv);
        TextView hd_joincount_tv = (TextView) view.findViewById(R.id.hd_joincount_tv);

        TextView hd_status_tv = (TextView) view.findViewById(R.id.hd_status_tv);
        TextView hd_lefttime_tv = (TextView) view.findViewById(R.id.hd_lefttime_tv);
        TextView hd_notify_left_tv = (TextView) view.findViewById(R.id.hd_notify_left_tv);

        TextView hd_tuan_price_tv = (TextView) view.findViewById(R.id.hd_tuan_price_tv);
        TextView price_desc_tv = (TextView) view.findViewById(R.id.price_desc_tv);
        LinearLayout add_tuangou_ll = (LinearLayout) view.findViewById(R.id.add_tuangou_ll);

        //显示图片
        MyApplication.getInstance().getImageLoader().displayImage(bean.getPicS(), hd_head_img_iv, MyApplication.option1_1);


        // With points at 10, 20 and 50 people, a count of 10 or 15 shows point 1's price, 20 shows
        // point 2's, and 50 or more shows point 3's; a count between point 1 and point 2 still
        // uses point 1's price.
        if(bean.getPeopleCount()<=bean.getPoint1People()){

            hd_tuan_price_tv.setText(" " + bean.getPoint1Price());
        } else if(bean.getPeopleCount()<bean.getPoint2People())
        {

            hd_tuan_price_tv.setText(" " + bean.getPoint1Price());
        }  else if (bean.getPeopleCount()<bean.getPoint3People()) {

            hd_tuan_price_tv.setText(" " + bean.getPoint2Price());
        } else if(bean.getPeopleCount()>=bean.getPoint3People()) {

            hd_tuan_price_tv.setText(" " + bean.getPoint3Price());
        }
        hd_name_tv.setText("名称:" + bean.getName());
        hd_small_summary_tv.setText("简介 :" + bean.getSummary());
        hd_joincount_tv.setText(Html.fromHtml("已购买数: <big><font color='#333333' >"+bean.getPeopleCount()+"</font></big>"));
        add_tuangou_ll.removeAllViews();
        ArrayList<TuanGouPoint> points = new ArrayList<>();
        points.add(new TuanGouPoint(bean.getPoint1People(),bean.getPoint1Price()));
        points.add(new TuanGouPoint(bean.getPoint2People(),bean.getPoint2Price()));
        points.add(new TuanGouPoint(bean.getPoint3People(),bean.getPoint3Price()));
        TuanGouLineLayout layout = new TuanGouLineLayout(context,points,bean.getPeopleCount());
        add_tuangou_ll.addView(layout);
        /**
         正在进行和结束的区别
         如果是正在进行状态那么显示倒计时 否则显示已结束还有结束时间
         */

        TimeCount oldTimer = timers.get(position);
        // Cancelling before the status check also stops the countdown of a row whose activity has
        // ended since it was last bound.
        if (oldTimer != null) {
            oldTimer.cancel();
            timers.remove(position);
        }
        // Ongoing means getEtimer parses as milliseconds later than now; otherwise the ended
        // branch checks getEtime, and if that does not return 2 the status views keep their layout
        // defaults.
        if(getHuoDongStatusInt(bean.getEtimer())==1) {
            hd_status_tv.setText("进行中");
            hd_status_tv.setTextColor(context.getResources().getColor(R.color.text_red));
            hd_notify_left_tv.setText("剩余时间");
            // Counts down from the time left until etimer, ticking once per second. The previous
            // timer for this position is cancelled when the row is bound again.
            TimeCount timer = new TimeCount(Long.valueOf(bean.getEtimer()) - System.currentTimeMillis(), 1000, hd_lefttime_tv);
            timers.put(position, timer);
            timer.start();
        } else if(getHuoDongStatusInt(bean.getEtime())==2 ) {//正常结束
            hd_status_tv.setText("已结束");
            hd_status_tv.setTextColor(context.getResources().getColor(R.color.text_grey));
            hd_notify_left_tv.setText("结束时间");
            hd_notify_left_tv.setTextColor(context.getResources().getColor(R.color.text_grey));
            // The raw getEtime string is shown as it is, with no formatting.
            hd_lefttime_tv.setText(bean.getEtime());
        }

        // With tag 1 the tier price chosen above is overwritten by the user's own price.
        if(tag==1){
            price_desc_tv.setText("我的参团价:\u00A5");
            hd_tuan_price_tv.setText(bean.getMyPrice()+"");
        } else {
            price_desc_tv.setText("最后参团价:\u00A5");
        }
        return view;
    }
    /**
     * onFinish does nothing, so when the countdown runs out the text from the last tick stays on
     * screen.
     */
    class TimeCount extends CountDownTimer {
        TextView hd_lefttime_tv;
        public TimeCount(long millisInFuture, long countDownInterval, TextView hd_lefttime_tv) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
            this.hd_lefttime_tv = hd_lefttime_tv;
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // For 90061000 ms, 90061 s gives day 1, hour 1 (3661 / 3600), minute 1 and second 1,
            // so the branch with the day prefix is used.
            long day = (millisUntilFinished / 1000) / (24 * 60 * 60);//单位天
            long hour = (millisUntilFinished / 1000) % (24 * 60 * 60) / (60 * 60);//单位时
            long mins = (millisUntilFinished / 1000) % (60 * 60) / 60;//单位分
            long seds = (millisUntilFinished / 1000) % 60;//单位秒
            if (day == 0) {
                hd_lefttime_tv.setText(StringUtils.add0ToNO(hour) + ":" + StringUtils.add0ToNO(mins)
                        + ":" + StringUtils.add0ToNO(seds));
            } else {
                hd_lefttime_tv.setText(day + "天" + StringUtils.add0ToNO(hour) + ":"
                        + StringUtils.add0ToNO(mins) + ":" + StringUtils.add0ToNO(seds));
            }
        }
    }

    public String getHuoDongStatus(String endtime) {
        String s = "已结束";//结束时间大于当前时间就是显示活动正在进行中
        try {
            long endtime_l = Long.valueOf(endtime);
            long curtime = System.currentTimeMillis();
            LogUtil.e("endtime" + endtime_l);
            LogUtil.e("curtime" + curtime);
            if (endtime_l > curtime) {
                s = "进行中";
            }
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Returns 1 when endtime parses as milliseconds later than now, otherwise 2; a null or
     * unparseable string throws inside the try and also gives 2.
     */
    public int getHuoDongStatusInt(String endtime) {
        int s = 2;//结束时间大于当前时间就是活动正在进行中
        try {
            long endtime_l = Long.valueOf(endtime);
            long curtime = System.currentTimeMillis();
            if (endtime_l > curtime) {
                s = 1;
            }

        } catch (Exception e) {
        }
        return s;
    }
}
