// Stand-in for the NetEase IM demo module (com.netease.nim.demo, built on the NetEase IM SDK and UI kit):
// the user's notification switch and status bar settings, kept in the demo's store.
package com.netease.nim.demo.config.preference;

import android.app.Activity;
import android.content.SharedPreferences;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPreferences {

    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "status_bar_notification_config";

    public static boolean getNotificationToggle() {
        return Preferences.getSharedPreferences().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    public static StatusBarNotificationConfig getStatusConfig() {
        String json = Preferences.getSharedPreferences().getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // Only the entrance class, the small icon and the LED fields are kept here. The demo's
            // UserPreferences also stores ring, vibrate, sound and do-not-disturb times, which
            // come back at their defaults in this stub.
            StatusBarNotificationConfig config = new StatusBarNotificationConfig();
            if (object.has("notificationEntrance")) {
                config.notificationEntrance = Class.forName(object.getString("notificationEntrance")).asSubclass(Activity.class);
            }
            config.notificationSmallIconId = object.optInt("notificationSmallIconId");
            config.ledARGB = object.optInt("ledARGB");
            config.ledOnMs = object.optInt("ledOnMs");
            config.ledOffMs = object.optInt("ledOffMs");
            return config;
        } catch (JSONException | ClassNotFoundException e) {
            return null;
        }
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        SharedPreferences.Editor editor = Preferences.getSharedPreferences().edit();
        if (config == null) {
            editor.remove(KEY_STATUS_BAR_NOTIFICATION_CONFIG).commit();
            return;
        }
        try {
            JSONObject object = new JSONObject();
            if (config.notificationEntrance != null) {
                object.put("notificationEntrance", config.notificationEntrance.getName());
            }
            object.put("notificationSmallIconId", config.notificationSmallIconId);
            object.put("ledARGB", config.ledARGB);
            object.put("ledOnMs", config.ledOnMs);
            object.put("ledOffMs", config.ledOffMs);
            editor.putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, object.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
