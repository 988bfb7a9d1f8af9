/*
 * Builds a row of served-person cards from a list handed to the constructor; each card shows the
 * person's name, a circular picture and a fixed "已认证" label. Every card gets weight 1, and lists
 * shorter than four are padded with invisible cards, so a short list gives each card the same
 * space as a list of four. A null list, as after creation through the no-argument constructor,
 * leaves the container empty.
 */
package com.dradario.rhy.XJSJ.v3.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragment;
import com.dradario.rhy.XJSJ.v3.bean.ServePerson;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;

import java.util.List;

public class ServePersonFragment extends BaseFragment {
    private Context context;
    private List<ServePerson> servePersons;
    public  ServePersonFragment(){ 
    	
    }
    /**
     * Data goes in through the constructor rather than arguments, so after recreation by the
     * system it is lost and onViewCreated shows nothing for the null list.
     */
    @SuppressLint("ValidFragment")
	public ServePersonFragment(Context context,List<ServePerson> servePersons){
		this.context = context;
		this.servePersons = servePersons;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View view =LayoutInflater.from(getActivity()).inflate(R.layout.fragment_serveperson, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (servePersons == null) {
			return;
		}
		// Cards are added here in list order; getView() returns the view just created by
		// onCreateView.
		LinearLayout content_ll = (LinearLayout)getView().findViewById(R.id.sp_content_ll);
		for (int i = 0; i < servePersons.size(); i++) {
			View view1 =LayoutInflater.from(getActivity()).inflate(R.layout.item_serveperson, null);
			// Weight 1.0 on every card, real or placeholder, splits the container's space equally
			// among them.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);  
			view1.setLayoutParams(lp);
			TextView name_tv = (TextView) view1.findViewById(R.id.serve_person_name_tv);
			CircleImageView serve_person_civ = (CircleImageView) view1.findViewById(R.id.serve_person_civ);
			name_tv.setText(servePersons.get(i).getName());
			MyApplication.getInstance().getImageLoader().displayImage(servePersons.get(i).getPic4(), serve_person_civ, MyApplication.option1_1);
			TextView check_tv = (TextView) view1.findViewById(R.id.check_tv);
			check_tv.setText("已认证");
			content_ll.addView(view1);
		}
		// 不足4个时用不可见的占位项补齐
		if(servePersons.size()<4){
			// Adds four minus the list size placeholders. Example: 1 person gives 3 placeholders,
			// 4 cards in all; with 4 or more people the check above skips padding.
			for (int i = 0; i < 4-servePersons.size(); i++) {
				View view1 =LayoutInflater.from(getActivity()).inflate(R.layout.item_serveperson, null);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);  
				view1.setLayoutParams(lp);
				// INVISIBLE rather than GONE, so the placeholder still takes its weighted share of
				// space.
				view1.setVisibility(View.INVISIBLE);
				content_ll.addView(view1);
			}
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
