/*
 * Shows a grid of home categories and opens a screen chosen by the type of the tapped entry. The
 * adapter and the click listener both read categoryList, so a tapped position indexes the same
 * list the grid draws. Types 0 and 3 open the category screen, 2 a goods detail and 1 a shop
 * detail, each with the entry's line value as the id; any other type does nothing.
 */
package com.dradario.rhy.XJSJ.v3.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragment;
import com.dradario.rhy.XJSJ.v3.adapter.HomeClassifyAdapter;
import com.dradario.rhy.XJSJ.v3.bean.HomeCategory;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.view.ScrollGridView;
import com.dradario.rhy.XJSJ.v4.activity.GoodDetailActivity;
import com.dradario.rhy.XJSJ.v4.activity.ToShopShopDetailActivity;
import com.dradario.rhy.XJSJ.v4.activity.categary.CategaryActivity;

import java.util.ArrayList;

/**
 * myactivity and categoryList are set by the two-argument constructor; initData() falls back to
 * the host activity and an empty list when the fragment was rebuilt without them.
 */
@SuppressLint("ValidFragment")
public class HomeCategoryFragment extends BaseFragment {
	private final String TAG = "HomeCategoryFragment";
	private ScrollGridView home_classify_gv;

	private Context myactivity;
	private View view;

	private ArrayList<HomeCategory> categoryList;

	public HomeCategoryFragment() {
	}

	/**
	 * Keeps the caller's list itself, not a copy.
	 */
	public HomeCategoryFragment(Context myactivity,
			ArrayList<HomeCategory> categoryList) {
		this.myactivity = myactivity;
		this.categoryList = categoryList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_homecategory, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViews();
		initData();
	}

	/**
	 * Looks the grid up in the view saved by onCreateView; this must run before initData, which
	 * uses home_classify_gv.
	 */
	private void findViews() {
		home_classify_gv = (ScrollGridView) view
				.findViewById(R.id.home_classify_gv);
	}

	private void initData() {
		if (myactivity == null) {
			myactivity = getActivity();
		}
		if (categoryList == null) {
			categoryList = new ArrayList<HomeCategory>();
		}

		home_classify_gv.setAdapter(new HomeClassifyAdapter(myactivity,
				categoryList));
		home_classify_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Concatenating with "" turns whatever getType returns into text, so a numeric 3
				// compares equal to "3" below.
				String type = ""+categoryList.get(position).getType();
				String typeId = categoryList.get(position).getLine();
				LogUtil.e(TAG, "typeid=" + typeId + "--------------type"
						+ type);
				if (type.equals("0") || type.equals("3")) {
					// className is fixed to "全部", classId takes the line value and groupName the
					// entry's name.
					Bundle bd = new Bundle();
					bd.putString("className", "全部");
					bd.putString("classId", typeId);
					bd.putString("groupName", categoryList.get(position)
							.getName());
					Intent intent = new Intent();
					intent.setClass(getActivity(), CategaryActivity.class);
					intent.putExtras(bd);
					startActivity(intent);
				} else if(type.equals("2")){
					
					// The entry's line value is passed as goodId here and as shopId for type 1.
					startActivity(new Intent(getActivity(), GoodDetailActivity.class).putExtra("goodId", typeId));
				}else if(type.equals("1")) {
					startActivity(new Intent(getActivity(), ToShopShopDetailActivity.class).putExtra("shopId", typeId));
				}
			}
		});
	}

}
