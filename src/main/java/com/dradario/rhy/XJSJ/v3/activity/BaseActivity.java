/*
 * Base activity that hands its lifecycle to subclasses through _onCreate and _onDestroy. On
 * destroy it calls onRelease on every registered IReleasable. Registration ignores null and
 * duplicate entries, and unregistering removes the listener before any later destroy.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;

import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends BaseFragmentActivity {

	protected List<IReleasable> mReleasableList = new ArrayList<IReleasable>();

	private boolean isCreated = false;

	public void registeOneReleasable(IReleasable r) {
		if (null != r && !mReleasableList.contains(r)) {
			mReleasableList.add(r);
		}
	}

	public void unRegisteOneReleasable(IReleasable r) {
		if (null != r) {
			mReleasableList.remove(r);
		}
	}

	@Deprecated
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_onCreate(savedInstanceState);
		isCreated = true;
	}

	@Deprecated
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isCreated becomes true only after _onCreate returns, so if _onCreate throws, neither
		// _onDestroy nor the release callbacks run.
		if (isCreated) {
			_onDestroy();
			for (IReleasable r : mReleasableList) {
				if (null != r) {
					r.onRelease();
				}
			}
		}
	}

	protected abstract void _onCreate(Bundle savedInstanceState);

	protected abstract void _onDestroy();

	public interface IReleasable {
		public void onRelease();
	}

}
