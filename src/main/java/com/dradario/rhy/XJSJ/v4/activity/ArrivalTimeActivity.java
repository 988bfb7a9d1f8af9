/*
 * Shows a strip of seven day tabs starting today and a list of fixed arrival slots, and lets the
 * user pick a day and a slot. onCreate binds a TimeAdapter to timeList, then initData labels the
 * tabs and fills timeList from arr. Tapping a tab stores its day in date and highlights only that
 * tab. Tapping a slot stores it in selectorTime, updates the check marks, returns date plus
 * selectorTime as the arrTime result and closes the screen. The confim_back branch instead
 * requires both values before it leaves.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v4.adapter.TimeAdapter;
import com.dradario.rhy.XJSJ.v4.bean.arrTimeBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 预计到达时间界面
 */
public class ArrivalTimeActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Built from arr in the same order by initData, so a list position is also an index into arr,
	 * which onItemClick relies on.
	 */
	ArrayList<arrTimeBean> timeList = new ArrayList<arrTimeBean>();
	/**
	 * The first entry means "arrive as soon as possible"; the rest are quarter-hour slots.
	 */
	String[] arr = { "尽快到达", "14:45", "15:00", "15:15", "15:30", "15:45",
			"16:00", "16:15", "16:30", "16:45", "17:00", "17:15", "17:30" };
	TimeAdapter adapter;

	/**
	 * Captured once when the instance is created, so every tab label and date is an offset from
	 * this moment rather than from when the tab is tapped.
	 */
	long time = System.currentTimeMillis();
	/**
	 * Together with selectorTime, this is concatenated into the returned string; an empty value
	 * means nothing has been chosen yet.
	 */
	String date = "";
	String selectorTime = "";

	@ViewInject(R.id.rl_week1)
	private RelativeLayout rl_week1;
	@ViewInject(R.id.rl_week2)
	private RelativeLayout rl_week2;
	@ViewInject(R.id.rl_week3)
	private RelativeLayout rl_week3;
	@ViewInject(R.id.rl_week4)
	private RelativeLayout rl_week4;
	@ViewInject(R.id.rl_week5)
	private RelativeLayout rl_week5;
	@ViewInject(R.id.rl_week6)
	private RelativeLayout rl_week6;
	@ViewInject(R.id.rl_week7)
	private RelativeLayout rl_week7;
	@ViewInject(R.id.tv_week1)
	private TextView tv_week1;
	@ViewInject(R.id.tv_week2)
	private TextView tv_week2;
	@ViewInject(R.id.tv_week3)
	private TextView tv_week3;
	@ViewInject(R.id.tv_week4)
	private TextView tv_week4;
	@ViewInject(R.id.tv_week5)
	private TextView tv_week5;
	@ViewInject(R.id.tv_week6)
	private TextView tv_week6;
	@ViewInject(R.id.tv_week7)
	private TextView tv_week7;
	@ViewInject(R.id.arrtime_lv)
	private ListView arrtime_lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arrivaltime);
		ViewUtils.inject(this);
		// The adapter is given the same timeList instance, so later changes to the beans appear
		// after notifyDataSetChanged.
		adapter = new TimeAdapter(this, timeList);
		arrtime_lv.setAdapter(adapter);
		arrtime_lv.setOnItemClickListener(this);
		initData();
	}

	private void initData() {
		tv_week1.setText("今日" + weekDay(0));
		// Each tab adds whole days in milliseconds: 24*60*60*1000 is 86,400,000, and the trailing
		// l makes the arithmetic long; the seventh tab adds 6 days, or 518,400,000.
		tv_week2.setText(nowTime(time + 24 * 60 * 60 * 1000l) + weekDay(1));
		tv_week3.setText(nowTime(time + 2 * 24 * 60 * 60 * 1000l) + weekDay(2));
		tv_week4.setText(nowTime(time + 3 * 24 * 60 * 60 * 1000l) + weekDay(3));
		tv_week5.setText(nowTime(time + 4 * 24 * 60 * 60 * 1000l) + weekDay(4));
		tv_week6.setText(nowTime(time + 5 * 24 * 60 * 60 * 1000l) + weekDay(5));
		tv_week7.setText(nowTime(time + 6 * 24 * 60 * 60 * 1000l) + weekDay(6));
		for (int i = 0; i < arr.length; i++) {
			arrTimeBean arrTimeBean = new arrTimeBean();
			arrTimeBean.setTime(arr[i]);
			arrTimeBean.setCheck(false);
			timeList.add(arrTimeBean);
		}
		adapter.notifyDataSetChanged();
		// Until a tab is tapped, date holds the first tab's label ("今日" plus a weekday) rather
		// than the MM月dd日 text that tab clicks produce, and the first tab is drawn as selected.
		date = tv_week1.getText() + "";
		rl_week1.setBackgroundColor(Color.WHITE);
	}

	@OnClick({ R.id.rl_week1, R.id.rl_week2, R.id.rl_week3, R.id.rl_week4,
			R.id.rl_week5, R.id.rl_week6, R.id.rl_week7, R.id.confim_back })
	public void onClick(View v) {
		// Every tab case follows the same pattern: set date for its day offset, paint its own tab
		// white and paint the other six with bg2, so only one tab is highlighted.
		switch (v.getId()) {
		case R.id.rl_week1:
			date = nowTime(time) + "";
			rl_week1.setBackgroundColor(Color.WHITE);
			rl_week2.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week3.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week4.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week5.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week6.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week7.setBackgroundColor(getResources().getColor(R.color.bg2));
			break;
		case R.id.rl_week2:
			date = nowTime(time + 24 * 60 * 60 * 1000l) + "";
			rl_week2.setBackgroundColor(Color.WHITE);
			rl_week1.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week3.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week4.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week5.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week6.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week7.setBackgroundColor(getResources().getColor(R.color.bg2));
			break;
		case R.id.rl_week3:
			date = nowTime(time + 2 * 24 * 60 * 60 * 1000l) + "";
			rl_week3.setBackgroundColor(Color.WHITE);
			rl_week2.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week1.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week4.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week5.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week6.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week7.setBackgroundColor(getResources().getColor(R.color.bg2));
			break;
		case R.id.rl_week4:
			date = nowTime(time + 3 * 24 * 60 * 60 * 1000l) + "";
			rl_week4.setBackgroundColor(Color.WHITE);
			rl_week2.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week3.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week1.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week5.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week6.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week7.setBackgroundColor(getResources().getColor(R.color.bg2));
			break;
		case R.id.rl_week5:
			date = nowTime(time + 4 * 24 * 60 * 60 * 1000l) + "";
			rl_week5.setBackgroundColor(Color.WHITE);
			rl_week2.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week3.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week4.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week1.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week6.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week7.setBackgroundColor(getResources().getColor(R.color.bg2));
			break;
		case R.id.rl_week6:
			date = nowTime(time + 5 * 24 * 60 * 60 * 1000l) + "";
			rl_week6.setBackgroundColor(Color.WHITE);
			rl_week2.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week3.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week4.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week5.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week1.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week7.setBackgroundColor(getResources().getColor(R.color.bg2));
			break;
		case R.id.rl_week7:
			date = nowTime(time + 6 * 24 * 60 * 60 * 1000l) + "";
			rl_week7.setBackgroundColor(Color.WHITE);
			rl_week2.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week3.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week4.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week5.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week6.setBackgroundColor(getResources().getColor(R.color.bg2));
			rl_week1.setBackgroundColor(getResources().getColor(R.color.bg2));
			break;
		case R.id.confim_back:
			// Both a day and a slot must have been chosen; otherwise a toast asks for a date and a
			// time.
			if (!date.equals("") && !selectorTime.equals("")) {
				Intent intent = new Intent();
				intent.putExtra("time", date + "" + selectorTime);
				startActivityForResult(intent, -1);
				finish();
			} else {
				Toast.makeText(this, "请选择日期和时间", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Formats the millisecond value in the device's default time zone as a two-digit month and day
	 * followed by 月 and 日.
	 */
	private String nowTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		// 获取到的时间
		String date = format.format(time);
		return date;
	}

	/**
	 * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives an index into
	 * weekDays; adding the offset modulo 7 wraps past Saturday. For example, on a Friday w2 is 5,
	 * and week 3 gives (3+5)%7 = 1, which is 周一.
	 */
	private String weekDay(int week) {
		String w = "";
		String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar cal = Calendar.getInstance(); // 获得一个日历
		int w2 = cal.get(Calendar.DAY_OF_WEEK) - 1; // 指示一个星期中的某天。
		if (w2 < 0)
			w2 = 0;
		w = weekDays[(week + w2) % 7];
		return w;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectorTime = arr[position];
		// Tapping a checked slot unchecks it; tapping any other slot checks it and clears every
		// other slot, so at most one is checked.
		if (timeList.get(position).isCheck() == true) {
			timeList.get(position).setCheck(false);
			adapter.notifyDataSetChanged();
		} else {
			timeList.get(position).setCheck(true);
			for (int i = 0; i < timeList.size(); i++) {
				if (i != position) {
					timeList.get(i).setCheck(false);
				}
			}
			adapter.notifyDataSetChanged();
		}

		// Whichever way the toggle went, the result is set under arrTime with the tapped slot and
		// the screen closes, so a single tap finishes the selection.
		Intent intent = new Intent();
		intent.putExtra("arrTime", date + selectorTime);
		setResult(RESULT_OK, intent);
		finish();
	}

}
