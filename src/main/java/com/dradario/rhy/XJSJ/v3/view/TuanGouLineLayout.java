/*
 * Builds a three-tier group-buy bar that shows each tier's member count and price from the first
 * three TuanGouPoint entries, then marks the tier that join_num has reached. Only the
 * three-argument constructor with the point list adds content; the other two leave the layout
 * empty.
 */
package com.dradario.rhy.XJSJ.v3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.bean.TuanGouPoint;

import java.util.ArrayList;

public class TuanGouLineLayout extends LinearLayout{

	public TuanGouLineLayout(Context context) {
		super(context);
	}

	public TuanGouLineLayout(Context context, ArrayList<TuanGouPoint> tuanGouPointList, int join_num) {
		super(context);
		// Inflated with no parent and added at the end by addView, so the layout_ attributes on
		// the layout's root are not applied.
		View myview = LayoutInflater.from(context).inflate(R.layout.tuangou_linelayout, null);
		View l1_ll = myview.findViewById(R.id.l1_ll);
		View l2_ll = myview.findViewById(R.id.l2_ll);
		View l3_ll = myview.findViewById(R.id.l3_ll);
		
		TextView word1_tv = (TextView) myview.findViewById(R.id.word1_tv);
		TextView word2_tv = (TextView) myview.findViewById(R.id.word2_tv);
		TextView word3_tv = (TextView) myview.findViewById(R.id.word3_tv);
		TextView price1_tv = (TextView) myview.findViewById(R.id.price1_tv);
		TextView price2_tv = (TextView) myview.findViewById(R.id.price2_tv);
		TextView price3_tv = (TextView) myview.findViewById(R.id.price3_tv);
		
		// The list must hold at least three entries, or get throws IndexOutOfBoundsException;
		// entries after the third are ignored.
		TuanGouPoint pointlevel1 = tuanGouPointList.get(0);
		TuanGouPoint pointlevel2 = tuanGouPointList.get(1);
		TuanGouPoint pointlevel3 = tuanGouPointList.get(2);
		
		word1_tv.setText(pointlevel1.getNum() + "\n起团");
		price1_tv.setText("¥" + pointlevel1.getPrice());
		
		word2_tv.setText(pointlevel2.getNum() + "\n起团");
		price2_tv.setText("¥" + pointlevel2.getPrice());

		word3_tv.setText(pointlevel3.getNum() + "\n起团");
		price3_tv.setText("¥" + pointlevel3.getPrice());

		// Only the tier 2 and tier 3 counts are compared, and exactly one of the three rows is
		// made visible. For example, with counts 5, 10 and 20, a join_num of 12 shows l2_ll, while
		// 3 still shows l1_ll even though it is below 5.
		if(join_num < pointlevel2.getNum()){
			l1_ll.setVisibility(View.VISIBLE);
		}else if(join_num < pointlevel3.getNum()){
			l2_ll.setVisibility(View.VISIBLE);
		}else if(join_num >= pointlevel3.getNum()){
			l3_ll.setVisibility(View.VISIBLE);
		}
		
		addView(myview);
	}

	public TuanGouLineLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
