/*
 * Base activity for the app's screens: it applies the red theme, registers with EventBus, and owns
 * the shared loading dialog, alert dialog, toast and header bar. It also gives subclasses
 * one-second delayed navigation through a single main-thread Handler. Callers queue a Message with
 * a what code and payload, and the Handler's handleMessage picks the action from that code. The
 * dialogs are built in onCreate and released in onDestroy, so the progress helpers only act
 * between those two callbacks. getResources is overridden to return resources reset to a default
 * Configuration.
 */
package com.dradario.rhy.XJSJ.v3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.activity.LoginActivity;
import com.dradario.rhy.XJSJ.v3.dialog.loaddialog.SpotsDialog;
import com.dradario.rhy.XJSJ.v3.util.Event.NullEvent;
import com.dradario.rhy.XJSJ.v3.view.HeaderLayout;
import com.dradario.rhy.XJSJ.v3.view.LoadingDialog;

import de.greenrobot.event.EventBus;

public class BaseFragmentActivity extends FragmentActivity {

    public HeaderLayout mHeaderLayout;
    private LoadingDialog mProgressDialog;
    private Context context;
    private AlertDialog.Builder mBuilder;
    private AlertDialog mAlertDialog;
    private Toast toast;
    private SpotsDialog spotsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate so that views inflated later, including
        // the subclass's content view, use red_theme.
        setTheme(R.style.red_theme);
        super.onCreate(savedInstanceState);
        context=this;
        // Registering here and unregistering in onDestroy keeps each instance subscribed only
        // while it exists; every subclass is registered, whether or not it declares its own
        // handlers.
        EventBus.getDefault().register(this);
        // Both dialogs are created once per activity and can be cancelled with the back key;
        // onDestroy dismisses them and sets them to null.
        mProgressDialog = new LoadingDialog(this);
        mProgressDialog.setCancelable(true);
        spotsDialog = new SpotsDialog(this);
        spotsDialog.setCancelable(true);
    }



    /**
     * 显示加载页面（默认加载样式）
     *
     * @param show
     */
    public void showProgressBar(boolean show) {
        // Delegates with an empty message, so calling this has the same effect as the two-argument
        // form.
        showProgressBar(show, "");

    }

    /**
     * 显示加载页面(动态图片）
     *
     * @param show
     */
    public void showProgressBar(boolean show, String message) {
        // Only spotsDialog is shown or hidden. The null checks matter because onDestroy sets the
        // field to null, and a late network callback may still call this afterwards.
        if (show) {
            if (spotsDialog != null) {
                spotsDialog.show();
            }
        } else {
            if (spotsDialog != null)
                spotsDialog.hide();
        }
    }

    /**
     * Greenrobot EventBus throws on register when a class has no onEvent method, so this empty
     * handler lets subclasses without event handlers still register in onCreate.
     */
    public void onEventMainThread(NullEvent event) {

    }



    /**
     * The Handler is created during field initialisation on the main thread, so every queued
     * action runs on the UI thread. The what codes must match the ones set by the handler...
     * methods below.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 110 opens LoginActivity using msg.obj as the Context. arg1 1 sets
            // isAgainLoadData to true, arg1 0 sets it to false, and any other value adds no extra.
            // Code 111 casts msg.obj to BaseFragmentActivity and finishes it.
            if (msg.what == 110) {
                Intent intent = new Intent((Context) msg.obj,
                        LoginActivity.class);
                if (msg.arg1 == 0)
                    intent.putExtra("isAgainLoadData", false);
                else if (msg.arg1 == 1)
                    intent.putExtra("isAgainLoadData", true);
                startActivity(intent);
            } else if (msg.what == 111) {
                ((BaseFragmentActivity) msg.obj).finish();
            } else if (msg.what == 666) {
                // Code 666 unpacks the Intent that handlerStartActivity stored in the message's
                // Bundle under the key "intent".
                Intent intent = msg.getData().getParcelable("intent");
                startActivity(intent);
            }

        }
    };

    /**
     * Despite its name, this finishes the given activity one second later. The context passed in
     * must be a BaseFragmentActivity, or the cast in handleMessage fails.
     */
    public void handlerToast(Context context) {
        Message message = Message.obtain();
        message.what = 111;
        message.obj = context;
        mHandler.sendMessageDelayed(message, 1000);
    }

    /**
     * Queues code 110 with a one-second delay. The boolean is carried in arg1 as 1 or 0 because a
     * Message has no boolean field.
     */
    public void handlerStartActivityToLogin(Context context,boolean isAgainLoadData) {
        Message message = Message.obtain();
        message.what = 110;
        message.obj = context;



        if (isAgainLoadData==true)
            message.arg1=1;
        else
            message.arg1=0;

        mHandler.sendMessageDelayed(message, 1000);
    }

    /**
     * The Intent travels as a Parcelable in the message Bundle and is started from this activity
     * after 1000 ms.
     */
    public void handlerStartActivity(Intent intent){
        Message message = Message.obtain();
        Bundle bundle=new Bundle();
        bundle.putParcelable("intent",intent);
        message.setData(bundle);
        message.what = 666;
        mHandler.sendMessageDelayed(message, 1000);
    }


    public void showAlertDialog(String msg,
                                DialogInterface.OnClickListener negativeListener,
                                DialogInterface.OnClickListener positiveListener) {
        // The builder is created once and reused, so every call must overwrite the message and
        // both buttons left over from an earlier call.
        if (mBuilder == null) {
            mBuilder = new AlertDialog.Builder(this);
        }
        mBuilder.setMessage(msg);
        // Dismisses a dialog that is still showing before a new one is built, so only one alert is
        // visible at a time.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        if (negativeListener != null) {
            mBuilder.setNegativeButton("取消", negativeListener);
            mAlertDialog = null;
        } else {
            // With no caller listener, the cancel button just dismisses the dialog and clears the
            // reference.
            mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mAlertDialog = null;
                }
            });
        }
        if (positiveListener != null) {
            mBuilder.setPositiveButton("确定", positiveListener);
        } else {
            // Setting null text clears the positive button a previous call may have set on the
            // shared builder, so the dialog shows only cancel.
            mBuilder.setPositiveButton(null, null);
        }
        // show() both creates and displays the dialog. The reference is kept so the next call can
        // dismiss it.
        mAlertDialog = mBuilder.show();
    }

    /**
     * 显示加载页面（默认加载样式）
     *
     * @param show
     * @param strId 显示的加载字符
     */
    public void showProgressBar(boolean show, int strId) {
        // Resolves the string resource first, so strId must be a valid resource id or getString
        // throws.
        String msg = getString(strId);
        showProgressBar(show, msg);

    }

    /**
     * 显示加载页面（默认加载样式）
     *
     * @param strId 显示的加载字符
     */
    public void showProgressBar(int strId) {
        String msg = getString(strId);
        showProgressBar(true, msg);

    }

    /**
     * 通用页面title初始化。只有中间文字 直接 继承父类即可使用
     *
     * @param title 中间的文字
     */
    public void initTopBarForOnlyTitle(String title) {
        // All initTopBar methods look up R.id.common_actionbar, so they must be called after
        // setContentView with a layout that contains that view; otherwise mHeaderLayout is null.
        mHeaderLayout = (HeaderLayout) findViewById(R.id.common_actionbar);
        mHeaderLayout.init(HeaderLayout.HeaderStyle.DEFAULT_TITLE);
        mHeaderLayout.setDefaultTitle(title);
    }

    /**
     * 通用页面初始化，左侧图标和右侧图标均可用 使用方法为继承父类，外层调用，内层内部写方法，点击自行设定
     *
     * @param title
     */
    public void initTopBarForBoth(String title, int rightResID,
                                  HeaderLayout.onRightImageButtonClickListener rightButtonClickListener) {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.common_actionbar);
        // Both buttons get the same title. The left button always uses the back arrow and closes
        // this activity through OnLeftButtonClickListener.
        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_DOUBLE_IMAGEBUTTON);
        mHeaderLayout.setTitleAndLeftImageButton(title,
                R.mipmap.arrow_left_white, new OnLeftButtonClickListener());
        mHeaderLayout.setTitleAndRightImageButton(title,
                rightResID, rightButtonClickListener);
    }

    public void initTopBarForLeft(String title) {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.common_actionbar);
        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
        mHeaderLayout.setTitleAndLeftImageButton(title,
                R.mipmap.arrow_left_white, new OnLeftButtonClickListener());
    }

    public void initTopBarForLeft(String title, HeaderLayout.onLeftImageButtonClickListener onLeftImageButtonClickListener) {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.common_actionbar);
        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
        mHeaderLayout.setTitleAndLeftImageButton(title,
                R.mipmap.arrow_left_white, onLeftImageButtonClickListener);
    }

    /**
     * 通用页面右侧图标初始化
     *
     * @param title
     * @param rightResID
     * @param onRightClickListener
     */
    public void initTopBarForRight(String title, int rightResID,
                                   HeaderLayout.onRightImageButtonClickListener onRightClickListener) {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.common_actionbar);
        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_RIGHT_IMAGEBUTTON);
        mHeaderLayout.setTitleAndRightImageButton(title, rightResID,
                onRightClickListener);
    }

    /**
     * Default left-button action: finishes the activity that owns this header.
     */
    public class OnLeftButtonClickListener implements
            HeaderLayout.onLeftImageButtonClickListener {

        @Override
        public void onClick() {
            finish();
        }

    }

    public void showToast(final String msg) {

        // Posted through runOnUiThread so it can be called from network callbacks on other
        // threads.
        BaseFragmentActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One Toast is reused per activity and its text replaced, so a new message
                // replaces the one on screen instead of queueing behind it.
                if (toast == null) {
                    toast = Toast.makeText(getApplicationContext(),
                            msg, Toast.LENGTH_LONG);
                } else {
                    toast.setText(msg);
                }
                toast.show();
            }
        });

    }



    public void showToast(final int msg) {

        BaseFragmentActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(getApplicationContext(),
                            getResources().getString(msg), Toast.LENGTH_LONG);
                } else {
                    toast.setText(getResources().getString(msg));
                }
                toast.show();
            }
        });

    }

    /**
     * Called from onPause so a long toast does not stay on screen after the activity leaves the
     * foreground.
     */
    private void hideToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the activity most recently resumed in MyApplication.curActivity.
        MyApplication.curActivity=this;
    }

    @Override
    public void onPause() {
        super.onPause();
        hideToast();
    }


    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no events reach an activity that is being torn
        // down.
        EventBus.getDefault().unregister(this);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        if (spotsDialog != null) {
            spotsDialog.dismiss();
            spotsDialog = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
    @Override public Resources getResources() {
        Resources res = super.getResources();
        // A fresh Configuration reset to defaults replaces the current one on every call, so
        // values such as the font scale go back to their defaults whenever resources are read
        // through this method.
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }
}
