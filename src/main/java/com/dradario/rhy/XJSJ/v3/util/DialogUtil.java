/*
 * Static builders for the app's AlertDialogs. Each method builds, shows and forgets its dialog,
 * and results come back only through the small callback interfaces. Every callback is optional,
 * since a null one is checked before use. Every button handler dismisses the dialog before calling
 * back.
 */
package com.dradario.rhy.XJSJ.v3.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 公共对话框：确认框、拨打电话、退款理由、朋友圈相关的选择框
 */
public class DialogUtil {

    /**
     * 确定 / 取消 的回调
     */
    public interface DialogBack {
        /**
         * clickNO comes only from a 取消 button or, for the cover dialog, a cancel; a dialog closed
         * any other way calls neither method.
         */
        void clickOK();

        void clickNO();
    }

    /**
     * 带一个选中文字的确定 / 取消回调
     */
    public interface DialogStringBack {
        /**
         * str is the item checked at the moment either button was pressed.
         */
        void clickOK(String str);

        void clickNO(String str);
    }

    /**
     * 三个选项的回调，依次对应对话框中的三项
     */
    public interface DialogBackFor3 {
        void click_1();

        void click_2();

        void click_3();
    }

    /**
     * 公共确认框
     *
     * @param msg        提示文字
     * @param showCancel 是否显示“取消”按钮
     */
    public static void showPublicDialog(Context context, String msg, boolean showCancel, final DialogBack back) {
        // With showCancel false only 确定 is shown. The dialog is still cancelable, so the back key
        // closes it with neither clickOK nor clickNO called.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (back != null) {
                            back.clickOK();
                        }
                    }
                });
        if (showCancel) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (back != null) {
                        back.clickNO();
                    }
                }
            });
        }
        builder.create().show();
    }

    /**
     * 拨打电话确认框，确定后打开拨号界面
     */
    public static void showCallDialog(final Context context, String msg, final String phone) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // An empty or null number only closes the dialog.
                        if (TextUtils.isEmpty(phone)) {
                            return;
                        }
                        // ACTION_DIAL opens the dialer with the number filled in and needs no call
                        // permission. NEW_TASK lets a non-Activity context start it, and a device
                        // without a dialer gets a log line instead of a crash.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            LogUtil.e("DialogUtil", "无法拨打电话:" + phone);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }

    /**
     * 选择退款理由，确定时回传选中的理由（默认第一项）
     */
    public static void showMoneyBackReasonDialog(Context context, final ArrayList<String> reasons, final DialogStringBack back) {
        // reasons must not be null. The choice is kept in a one-element array because the
        // anonymous listeners can only capture final variables; it starts at 0 to match the row
        // checked at first.
        final String[] items = reasons.toArray(new String[reasons.size()]);
        final int[] checked = {0};
        new AlertDialog.Builder(context)
                .setTitle("请选择退款理由")
                .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checked[0] = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (back != null) {
                            // Both buttons report the currently checked reason; an empty list
                            // reports an empty string instead of indexing items.
                            back.clickOK(items.length > 0 ? items[checked[0]] : "");
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (back != null) {
                            back.clickNO(items.length > 0 ? items[checked[0]] : "");
                        }
                    }
                })
                .create().show();
    }

    /**
     * 朋友圈长按：type 1 为文字（复制 / 转发 / 收藏），type 2 为图片（转发 / 保存到手机 / 收藏）
     */
    public static void showText_Image_Forward_Dialog(Context context, final DialogBackFor3 back, int type) {
        // Any type other than 1 gives the picture menu.
        String[] items = type == 1
                ? new String[]{"复制", "转发", "收藏"}
                : new String[]{"转发", "保存到手机", "收藏"};
        new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // With no callback a tap only closes the menu.
                        if (back == null) {
                            return;
                        }
                        // which is the row index, 0 to 2, mapped to click_1 through click_3 in
                        // menu order, so click_1 is 复制 in the text menu and 转发 in the picture
                        // menu.
                        if (which == 0) {
                            back.click_1();
                        } else if (which == 1) {
                            back.click_2();
                        } else {
                            back.click_3();
                        }
                    }
                })
                .create().show();
    }

    /**
     * 更换朋友圈封面
     */
    public static void showChangePengyouquanBackgroudDialog(Context context, final DialogBack back) {
        new AlertDialog.Builder(context)
                .setItems(new String[]{"更换相册封面"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (back != null) {
                            back.clickOK();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (back != null) {
                            back.clickNO();
                        }
                    }
                })
                .create().show();
    }

    /**
     * 提交成功提示，“确定”回调 clickOK，“取消”回调 clickNO
     */
    public static void showCommitFinish(Context context, final DialogBack back) {
        // Unlike the other builders, the dialog object is kept so that setCancelable can be set on
        // it before show.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage("提交成功")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (back != null) {
                            back.clickOK();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (back != null) {
                            back.clickNO();
                        }
                    }
                })
                .create();
        // Not cancelable, so the dialog closes only through its two buttons and exactly one of
        // clickOK or clickNO runs.
        dialog.setCancelable(false);
        dialog.show();
    }
}
