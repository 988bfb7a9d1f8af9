/*
 * Shows a dialog with five wheels (year, month, day, hour, minute) and reports the chosen moment
 * as a Date to an OnSelectListener. The constructor builds the string arrays for the wheels.
 * showSelectDateDialog inflates the dialog, binds those arrays and registers this object for wheel
 * changes and button clicks. The five index fields track the wheels' current items, and a change
 * of year or month rebuilds the day list so its length fits that month. Confirm reports the Date
 * and then dismisses the dialog; cancel only dismisses it.
 */
package com.dradario.rhy.XJSJ.v3.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.activity.BaseActivity;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.view.wheel.OnWheelChangedListener;
import com.dradario.rhy.XJSJ.v3.view.wheel.WheelView;
import com.dradario.rhy.XJSJ.v3.view.wheel.adapter.ArrayWheelAdapter;

import java.util.Calendar;
import java.util.Date;

public class DateAndTimeSelector implements OnWheelChangedListener, View.OnClickListener, BaseActivity.IReleasable{
	/**
	 * START_YEAR and END_YEAR bound the year wheel: START_YEAR is included and END_YEAR is not.
	 */
	private final int START_YEAR = 2016;
	private final int END_YEAR = 2100;
	/**
	 * The dialog from the latest showSelectDateDialog call. onClick dismisses it.
	 */
	private AlertDialog show;

	private Activity mActivity;

	/**
	 * Offset from START_YEAR, so an index of 0 means 2016.
	 */
	private int yearIndex;

	/**
	 * Zero-based like Calendar.MONTH. Day, hour and minute are also zero-based positions, so the
	 * day index is the day of the month minus 1.
	 */
	private int monthIndex;
	private int dayIndex;
	private int hourIndex;
	private int minuteIndex;

	/** 年数据源 */
	public String[] yearData;
	/** 月数据源 */
	public String[] monthData = new String[] { "01", "02", "03", "04", "05", "06", "07", "08", "09",
			"10", "11", "12" };
	/** 日数据源 */
	public String[] dayData;
	/** 时数据源 */
	public String[] hourData;
	/** 分数据源 */
	public String[] minuteData;

	private WheelView mWheelYear, mWheelMonth, mWheelDay, mWheelHour, mWheelMinute;
	private Button mBtnConfirm, mBtnCancel;
	private OnSelectListener mListener;

	// 滚轮初始化默认值
	private int mDefaultDayWhellIndex = 0;

	/**
	 * 可以选择时间
	 */
	public DateAndTimeSelector(Activity mActivity) {
		this.mActivity = mActivity;
		initAllDatas();
	}

	/**
	 * 初始化年数据
	 */
	private void initYearData() {
		// 2100 - 2016 gives 84 entries, from "2016" to "2099".
		int year = END_YEAR - START_YEAR;
		yearData = new String[year];
		for (int i = 0; i < year; i++) {
			yearData[i] = String.valueOf(START_YEAR + i);
		}
	}

	/**
	 * 初始化日数据
	 */
	private void initDayData() {
		// Sizes the day list from the current yearIndex and monthIndex. For example, yearIndex 0
		// and monthIndex 1 mean February 2016, which has 29 days, giving "01" to "29".
		Calendar calendar = Calendar.getInstance();
		// 先设为1号，避免切换月份时日期溢出到下个月
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.MONTH, monthIndex);
		calendar.set(Calendar.YEAR, START_YEAR + yearIndex);
		int days = calendar.getActualMaximum(Calendar.DATE);

		dayData = new String[days];
		// The first nine days are zero-padded. This relies on every month having at least 28 days.
		for (int i = 0; i < 9; i++) {
			dayData[i] = "0" + (i + 1);
		}
		for (int i = 9; i < days; i++) {
			dayData[i] = String.valueOf(i + 1);
		}
	}

	/**
	 * 初始化时数据
	 */
	private void initHourData() {
		hourData = new String[24];
		for (int i = 0; i < 10; i++) {
			hourData[i] = "0" + i;
		}
		for (int i = 10; i < 24; i++) {
			hourData[i] = "" + i;
		}
	}

	/**
	 * 初始化分数据
	 */
	private void initMinuteData() {
		minuteData = new String[60];
		for (int i = 0; i < 10; i++) {
			minuteData[i] = "0" + i;
		}
		for (int i = 10; i < 60; i++) {
			minuteData[i] = "" + i;
		}
	}

	/**
	 * 设置选择监听器
	 */
	public void setOnSelectListener(OnSelectListener listener) {
		mListener = listener;
	}

	/**初始化所有的滚轮数据*/
	private void initAllDatas(){
		// All indexes start at 0, so the first day list is built for January 2016 with 31 entries.
		yearIndex = mDefaultDayWhellIndex;
		monthIndex = mDefaultDayWhellIndex;
		dayIndex = mDefaultDayWhellIndex;
		hourIndex = mDefaultDayWhellIndex;
		minuteIndex = mDefaultDayWhellIndex;

		initYearData();
		initDayData();
		initHourData();
		initMinuteData();
	}

	public void release() {
	}

	/**
	 * 更新日期滚轮
	 */
	private void updateDay() {
		// Rebuilds the list for the new year or month and rebinds it to the day wheel.
		initDayData();
		mWheelDay.setViewAdapter(new ArrayWheelAdapter<String>(mActivity, dayData));

		//update wheel index when the data at the index are deleted
		if (dayIndex > dayData.length - 1) {
			// Clamps to the last day when the old position no longer exists. For example, index 30
			// (the 31st) becomes index 29 after switching to a 30-day month.
			mWheelDay.setViewAdapter(new ArrayWheelAdapter<String>(mActivity, dayData));
			mWheelDay.setCurrentItem(dayData.length - 1);
			dayIndex=mWheelDay.getCurrentItem();
		}else {
			//sync wheel index with value list
			mWheelDay.setCurrentItem(dayIndex);
		}
	}

	public interface OnSelectListener {
		void onSelecteFinish(Date data);
	}

	/**
	 * Loads the indexes from the given date before building the dialog, so that the day adapter
	 * gets the right month length. The wheels exist only after showSelectDateDialog() runs, so
	 * they are positioned afterwards.
	 */
	public void showSelectDateDialog(Date date){
		Calendar calender = Calendar.getInstance();
		calender.setTime(date);
		int year = calender.get(Calendar.YEAR);
		int month = calender.get(Calendar.MONTH);
		int day = calender.get(Calendar.DATE);
		int hour = calender.get(Calendar.HOUR_OF_DAY);
		int minute = calender.get(Calendar.MINUTE);
		yearIndex = year - START_YEAR;
		monthIndex = month;
		dayIndex = day - 1;
		hourIndex = hour;
		minuteIndex = minute;
		initDayData();
		showSelectDateDialog();
		mWheelYear.setCurrentItem(year - START_YEAR);
		mWheelMonth.setCurrentItem(month);
		mWheelDay.setCurrentItem(day-1);
		mWheelHour.setCurrentItem(hour);
		mWheelMinute.setCurrentItem(minute);
	}
	/**
	 * 弹出日期时间选择器
	 */
	public void showSelectDateDialog() {
		// Each call inflates a new view and replaces the wheel and button fields. The handlers
		// therefore act on the latest dialog.
		View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_select_date, null);
		mWheelYear = (WheelView) view.findViewById(R.id.id_year);
		mWheelMonth = (WheelView) view.findViewById(R.id.id_month);
		mWheelDay = (WheelView) view.findViewById(R.id.id_day);
		mWheelHour = (WheelView) view.findViewById(R.id.id_hour);
		mWheelMinute = (WheelView) view.findViewById(R.id.id_minute);


		mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
		mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);

		// 添加“年”监听
		mWheelYear.addChangingListener(this);
		// 添加“月”监听
		mWheelMonth.addChangingListener(this);
		// 添加“日”监听
		mWheelDay.addChangingListener(this);
		// 添加“时”监听
		mWheelHour.addChangingListener(this);
		// 添加“分”监听
		mWheelMinute.addChangingListener(this);

		mBtnConfirm.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);

		// 初始化时间数据
		mWheelYear.setViewAdapter(new ArrayWheelAdapter<String>(mActivity, yearData));
		mWheelMonth.setViewAdapter(new ArrayWheelAdapter<String>(mActivity, monthData));
		mWheelDay.setViewAdapter(new ArrayWheelAdapter<String>(mActivity, dayData));
		mWheelHour.setViewAdapter(new ArrayWheelAdapter<String>(mActivity, hourData));
		mWheelMinute.setViewAdapter(new ArrayWheelAdapter<String>(mActivity, minuteData));


		mWheelYear.setVisibleItems(5);
		mWheelMonth.setVisibleItems(5);
		mWheelDay.setVisibleItems(5);
		mWheelHour.setVisibleItems(5);
		mWheelMinute.setVisibleItems(5);

		show = new AlertDialog.Builder(mActivity).setView(view).show();
	}

	/**
	 * 滚轮滚动时调用
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Year and month changes rebuild the day list. Any wheel other than year, month, day or
		// hour falls into the last branch and is treated as the minute wheel.
		if (wheel == mWheelYear) {
			yearIndex = mWheelYear.getCurrentItem();
			updateDay();
		} else if (wheel == mWheelMonth) {
			monthIndex = mWheelMonth.getCurrentItem();
			updateDay();
		} else if (wheel == mWheelDay) {
			dayIndex = mWheelDay.getCurrentItem();
		}else if (wheel == mWheelHour) {
			hourIndex = mWheelHour.getCurrentItem();
		}else {
			minuteIndex = mWheelMinute.getCurrentItem();
		}
	}

	/**
	 * 按钮点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirm has no break, so it falls through to default and dismisses the dialog after the
		// callback. Cancel reaches default directly.
		case R.id.btn_confirm:
			if (mListener != null) {
				// Date 的年份从1900年起算，116 即 2016
				Date date = new Date(yearIndex+116,monthIndex,dayIndex+1,hourIndex,minuteIndex);
				mListener.onSelecteFinish(date);
			}

		default:
			show.dismiss();
			break;
		}
	}

	@Override
	public void onRelease() {
		LogUtil.i("释放资源");
		mListener = null;
	}
}
