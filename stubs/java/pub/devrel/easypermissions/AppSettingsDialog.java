// Stand-in for EasyPermissions 0.x (pub.devrel.easypermissions; the served 3.0.0 is androidx-only and lacks this API).
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/**
 * 引导用户去应用设置页开权限的对话框；从设置页回来时 host 的 onActivityResult 收到 requestCode。
 */
public class AppSettingsDialog {

    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final AlertDialog.Builder dialog;

    private AppSettingsDialog(final Object host, String rationale, String title, String positive, String negative,
                              DialogInterface.OnClickListener negativeListener, final int requestCode) {
        final Activity activity = EasyPermissions.activity(host);
        dialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(rationale)
                .setTitle(title)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.fromParts("package", activity.getPackageName(), null));
                        if (host instanceof Fragment) {
                            ((Fragment) host).startActivityForResult(intent, requestCode);
                        } else if (host instanceof android.app.Fragment) {
                            ((android.app.Fragment) host).startActivityForResult(intent, requestCode);
                        } else {
                            activity.startActivityForResult(intent, requestCode);
                        }
                    }
                })
                .setNegativeButton(negative, negativeListener);
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {

        private final Object host;
        private final String rationale;
        private String title;
        private String positiveButton;
        private String negativeButton;
        private DialogInterface.OnClickListener negativeListener;
        private int requestCode = DEFAULT_SETTINGS_REQ_CODE;

        public Builder(Object host, String rationale) {
            this.host = host;
            this.rationale = rationale;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text) {
            this.positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButton = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * An unset title stays null here, so the dialog shows no title; the library's builder
         * falls back to its own title string.
         */
        public AppSettingsDialog build() {
            Activity activity = EasyPermissions.activity(host);
            String positive = positiveButton != null ? positiveButton : activity.getString(android.R.string.ok);
            String negative = negativeButton != null ? negativeButton : activity.getString(android.R.string.cancel);
            return new AppSettingsDialog(host, rationale, title, positive, negative, negativeListener, requestCode);
        }
    }
}
