/*
 * Shows the platform date and time pickers and forwards the picked values to small listener
 * interfaces. Time values arrive both as ints and as zero-padded text from StringUtils.
 */
package com.dradario.rhy.XJSJ.v3.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

/**
 * 时间、日期选择工具类
 */
public class TimeUtil {

    /**
     * 选好时间后的回调，同时给出补0后的小时和分钟文字，如 "08"、"05"
     */
    public interface onGetTimeCommitListener {
        void getTime(int getHour, int getMinute, String getHourStr, String getMinuteStr);
    }

    /**
     * 选好日期后的回调，年月日与 DatePicker 给出的一致（月份从0开始）
     */
    public interface onGetDataCommitListener {
        void getData(int getYear, int getMonth, int getData);
    }

    /**
     * 弹出24小时制的时间选择框，初始为 hour:minute
     */
    public static void getTimeAction(Context context, int hour, int minute, final onGetTimeCommitListener listener) {
        // The true argument selects 24-hour mode. The picker's minute shadows the initial minute
        // parameter, so the listener always gets the picked value; 8:05 arrives as "08" and "05".
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (listener != null) {
                    listener.getTime(hourOfDay, minute, StringUtils.add0ToNO(hourOfDay), StringUtils.add0ToNO(minute));
                }
            }
        }, hour, minute, true).show();
    }

    /**
     * 弹出日期选择框，初始为 year-month-day
     */
    public static void getDateAction(Context context, int year, int month, int day, final onGetDataCommitListener listener) {
        // The inner parameters shadow the initial ones, so the picked date is passed on. The month
        // stays zero-based, so March arrives as 2.
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (listener != null) {
                    listener.getData(year, month, dayOfMonth);
                }
            }
        }, year, month, day).show();
    }
}
