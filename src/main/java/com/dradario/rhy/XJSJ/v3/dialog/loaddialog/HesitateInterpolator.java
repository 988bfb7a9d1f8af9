/*
 * Eases progress fast toward 0.5, lingers there, then speeds to 1, using a square-root curve
 * mirrored about the midpoint.
 */
package com.dradario.rhy.XJSJ.v3.dialog.loaddialog;

import android.view.animation.Interpolator;

/**
 * 用于动画加载的一个差值器类
 * 
 */
class HesitateInterpolator implements Interpolator {

	private static double POW = 0.5;

	@Override
	public float getInterpolation(float input) {
		return input < 0.5 ? (float) Math.pow(input * 2, POW) * 0.5f : (float) Math.pow((1 - input) * 2, POW) * -0.5f + 1f;
	}

}
