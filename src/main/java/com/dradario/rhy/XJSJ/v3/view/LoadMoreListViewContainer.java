/*
 * Adapts LoadMoreContainerBase to a plain ListView: it hands the base the first child and adds or
 * removes the footer on that list.
 */
package com.dradario.rhy.XJSJ.v3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import in.srain.cube.views.loadmore.LoadMoreContainerBase;

/**
 * 上拉加载更多的 ListView 容器：第一个子控件是 ListView，底部加载提示作为它的 footer
 */
public class LoadMoreListViewContainer extends LoadMoreContainerBase {

    private ListView mListView;

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addFooterView(View view) {
        mListView.addFooterView(view);
    }

    @Override
    protected void removeFooterView(View view) {
        mListView.removeFooterView(view);
    }

    @Override
    protected AbsListView retrieveAbsListView() {
        // The first child must be a ListView or the cast fails; mListView is set only here, so the
        // footer methods depend on this having run first.
        mListView = (ListView) getChildAt(0);
        return mListView;
    }
}
