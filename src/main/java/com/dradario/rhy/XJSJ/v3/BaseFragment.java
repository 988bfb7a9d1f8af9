/*
 * Base fragment that ties each instance to the default EventBus for its whole lifetime and routes
 * loading and toast feedback through its host activity.
 */
package com.dradario.rhy.XJSJ.v3;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.dradario.rhy.XJSJ.v3.util.Event.NullEvent;

import de.greenrobot.event.EventBus;

/**
 * Fragment 基类：注册 EventBus，提供加载框和 Toast（交给所在的 BaseFragmentActivity）
 */
public class BaseFragment extends Fragment {

    protected Activity myactivity;
    private Toast toast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myactivity = getActivity();
        // Registered here and unregistered in onDestroy, so events still reach the fragment while
        // its view is gone.
        EventBus.getDefault().register(this);
    }

    /**
     * The empty handler gives every subclass at least one onEvent method, which EventBus register
     * requires.
     */
    public void onEventMainThread(NullEvent event) {

    }

    /**
     * 显示/隐藏加载页面
     *
     * @param show
     */
    public void showProgressBar(boolean show) {
        FragmentActivity activity = getActivity();
        // A host that is not a BaseFragmentActivity gets no progress display.
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).showProgressBar(show);
        }
    }

    public void showToast(String msg) {
        // Returns quietly once the fragment is detached from its activity.
        if (getActivity() == null) {
            return;
        }
        // One Toast is reused and its text replaced, so rapid messages overwrite each other
        // instead of queueing; the application context keeps it from referencing the activity.
        if (toast == null) {
            toast = Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_LONG);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public void showToast(int msg) {
        if (getActivity() == null) {
            return;
        }
        showToast(getActivity().getString(msg));
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
