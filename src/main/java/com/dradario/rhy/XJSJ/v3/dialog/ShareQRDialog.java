/*
 * Dialog that shows a QR code for a given string, sliding in from above with a tilt and a small
 * bounce and sliding out downward. init runs from onCreate, inflating the layout and attaching
 * show and dismiss listeners that start the enter and exit animations. setQrContent encodes the
 * string with QRCodeUtil into a 300dp square bitmap for qr_iv. qr_iv is only assigned in init, so
 * the dialog must be created before setQrContent is called.
 */
package com.dradario.rhy.XJSJ.v3.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.WriterException;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PixelUtil;
import com.dradario.rhy.XJSJ.v3.util.QRCodeUtil;

public class ShareQRDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	LinearLayout layout;
	ImageView qr_iv;
	String content;

	public ShareQRDialog(Context context) {
		super(context, R.style.update_dialog);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		layout = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.dialog_share_qr, null);
		qr_iv = (ImageView) layout.findViewById(R.id.qr_iv);

		// The back key cancels, which ends in dismiss and so fires the listener that starts the
		// exit animation.
		this.setCancelable(true);
		this.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				setEnterAnimation(layout);
			}
		});
		this.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				setExitAnimation(layout);
			}
		});
		this.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View v) {
	}

	public void setQrContent(String qrContent) {
		this.content = qrContent;
		// An encoding failure raises WriterException, which is logged and leaves the image as it
		// was.
		try {
			LogUtil.e("qr content=" + qrContent);
			Bitmap bmp = QRCodeUtil.makeQRImage(qrContent,
					PixelUtil.dp2px(300), PixelUtil.dp2px(300));
			if (qr_iv == null) {
				LogUtil.e("qr_iv is null");
			}
			// A null bitmap leaves the previous image in place.
			if (bmp != null) {
				qr_iv.setImageBitmap(bmp);
			}
		} catch (WriterException e) {
			LogUtil.e(e.toString());
		}
	}

	/**
	 * 入场动画
	 */
	private void setEnterAnimation(View view) {
		// Starts 2000px above its resting place, tilted -20 degrees, and moves to 0 over 400ms.
		PropertyValuesHolder translateHolder = PropertyValuesHolder.ofFloat("translationY",
				-2000, 0);
		PropertyValuesHolder rotateHolder = PropertyValuesHolder.ofFloat("rotation", -20,
				0);
		ObjectAnimator oa = ObjectAnimator
				.ofPropertyValuesHolder(view, translateHolder, rotateHolder).setDuration(400);

		// The bounce lifts the view 15px, so it ends at translationY -15 rather than 0.
		PropertyValuesHolder bounceHolder = PropertyValuesHolder.ofFloat("translationY",
				0, -15);
		ObjectAnimator oa1 = ObjectAnimator.ofPropertyValuesHolder(view, bounceHolder)
				.setDuration(200);

		AnimatorSet animatorSet = new AnimatorSet();
		// after(oa) starts the 200ms bounce once the 400ms drop ends, 600ms in total.
		animatorSet.play(oa1).after(oa);
		// Set on the AnimatorSet, the interpolator applies to both child animators.
		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.start();
	}

	/**
	 * 出场动画
	 */
	private void setExitAnimation(View view) {
		// Moves 2000px down while tilting to 10 degrees, over 400ms.
		PropertyValuesHolder translateHolder = PropertyValuesHolder.ofFloat("translationY",
				0, 2000);
		PropertyValuesHolder rotateHolder = PropertyValuesHolder.ofFloat("rotation", 0, 10);
		ObjectAnimator oa = ObjectAnimator
				.ofPropertyValuesHolder(view, translateHolder, rotateHolder).setDuration(400);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(oa);

		animatorSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// Runs when the slide-out ends; the dismiss listener that started this animation
				// has already fired by then.
				dismiss();
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}
		});

		animatorSet.start();
	}
}
