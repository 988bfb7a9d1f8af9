/*
 * A WheelViewAdapter over an array. Each item is a centred TextView showing String.valueOf of the
 * element, and empty slots are blank TextViews with the same style, so padded and real rows have
 * equal height. It reuses convertView when it is a TextView and otherwise builds a new one.
 * Data-set observers are only stored in a list and removed from it.
 */
package com.dradario.rhy.XJSJ.v3.view.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 数组滚轮适配器：每一项是一个显示 toString() 的 TextView
 * @param <T> 元素类型
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context context;
    private final T[] items;
    private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        // A null array counts as zero items rather than throwing.
        return items == null ? 0 : items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : newTextView();
        // Out-of-range indexes show an empty string. A null element shows the text "null", because
        // String.valueOf prints null that way.
        textView.setText(index >= 0 && index < getItemsCount() ? String.valueOf(items[index]) : "");
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : newTextView();
        textView.setText("");
        return textView;
    }

    private TextView newTextView() {
        TextView textView = new TextView(context);
        // 8dp of top and bottom padding sets the row height, which WheelView also uses as its drag
        // step.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(0, pad, 0, pad);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        textView.setTextColor(Color.parseColor("#333333"));
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
