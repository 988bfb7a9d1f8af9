/*
 * Routes call audio among the speaker, earpiece, wired headset and Bluetooth headset on Android,
 * and puts the audio state back on close. The constructor saves the mode, speaker and mute state,
 * picks an audio mode for the device model, builds the proximity logic and prepares the Bluetooth
 * profile proxy and broadcast receivers. Plug events from the receivers, the profile listener and
 * delayed retries all end in updateAudioDeviceState, which rebuilds the device set and passes a
 * preferred device to setAudioDevice. That method switches the speakerphone or Bluetooth SCO,
 * starts proximity tracking only when exactly two devices are listed, and notifies the observer.
 * The proximity logic combines the proximity sensor, accelerometer tilt, a wake lock and the
 * display state to move between earpiece and speaker.
 */
package com.netease.nrtc.engine;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;

import com.netease.nrtc.base.Checks;
import com.netease.nrtc.base.PermissionChecker;
import com.netease.nrtc.base.SdkVersion;
import com.netease.nrtc.base.Trace;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * All routing state lives in plain unsynchronized fields, shared by the broadcast receivers, the
 * profile listener, mainHandler runnables and the proximity callbacks.
 */
public final class RtcAudioDeviceManager {
    private static final String TAG = "RtcAudioDeviceManager";
    private static final String WIRED_TAG = "WiredHeadsetReceiver";
    private static final String BLUETOOTH_TAG = "BluetoothHeadsetReceiver";
    private static final String BLUETOOTH_PROFILE_TAG = "BluetoothProfile";
    private static final String AUDIO_COMPATIBILITY = "AudioDeviceCompatibility";
    private static final String PROXIMITY_TAG = "CallProximityManager";
    private static final String ACCELEROMETER_TAG = "AccelerometerListener";

    /**
     * Used for system services, the package manager check for an earpiece, and unregistering
     * receivers in close().
     */
    final Context context;

    /**
     * Called from setAudioDevice only when the selected device actually changes; it gets no
     * arguments, so it must read currentDevice or selectedDevice itself.
     */
    private final AudioDeviceListener observer;

    /**
     * Its scoMode is copied into settings.mode in the constructor.
     */
    AudioDeviceCompatibility compatibility;

    AudioManager audioManager;
    /**
     * Set to null by close(); setSpeakerOn and setDefaultAudioDevice treat a null value as a call
     * that is not active.
     */
    private CallProximityManager proximityManager;

    /**
     * Gives log text for an AudioManager mode; any value outside the six known ones yields
     * "Unknown:" plus the number, for example 7 gives "Unknown:7".
     */
    static String modeToString(final int mode) {
        String result = null;
        switch (mode) {
            case AudioManager.MODE_INVALID:
                result = "MODE_INVALID";
                break;
            case AudioManager.MODE_CURRENT:
                result = "MODE_CURRENT";
                break;
            case AudioManager.MODE_NORMAL:
                result = "MODE_NORMAL";
                break;
            case AudioManager.MODE_RINGTONE:
                result = "MODE_RINGTONE";
                break;
            case AudioManager.MODE_IN_CALL:
                result = "MODE_IN_CALL";
                break;
            case AudioManager.MODE_IN_COMMUNICATION:
                result = "MODE_IN_COMMUNICATION";
                break;
            default:
                result = "Unknown:" + mode;
        }
        return result;
    }

    /**
     * Tells the listener when the phone is held to the ear. When the power manager supports a
     * proximity screen-off wake lock, that lock is used and the proximity sensor is never looked
     * up. Otherwise the raw proximity sensor is read. Accelerometer orientation decides when the
     * lock is acquired or released, and from API 21 the default display turning off is reported as
     * near.
     */
    private static final class CallProximityManager implements SensorEventListener,
            AccelerometerListener.OrientationListener {

        /**
         * isEnabledForCalls gates every near report; onProximityChanged(true) means near and false
         * means far.
         */
        interface ProximityListener {

            boolean isEnabledForCalls();

            void onProximityChanged(boolean state);

        }

        private SensorManager sensorManager;
        private PowerManager powerManager;
        private PowerManager.WakeLock wakeLock;

        /**
         * Stays null whenever a wake lock was created, so the sensor path and the wake-lock path
         * never run together.
         */
        Sensor proximitySensor;

        /**
         * Guards against registering or unregistering the sensor listener twice.
         */
        boolean tracking = false;
        /**
         * Reset on each startTracking so that the first reading after registration is dropped.
         */
        boolean firstSensorEvent = true;

        ProximityListener proximityListener = null;

        /**
         * Tracks whether the lock is held; the lock is not reference counted, so this flag alone
         * decides whether release is needed.
         */
        private boolean wakeLockHeld = false;
        private int orientation;

        /**
         * Static, so the reflective lookup of release(int) is shared by every instance and tried
         * only while it is still null.
         */
        private static Method releaseMethod = null;

        AccelerometerListener accelerometerListener;
        boolean accelerometerEnabled = false;
        /**
         * Flags value passed to release(int) when the phone turns horizontal; stopTracking and the
         * disabled vertical case pass 0.
         */
        private int releaseFlag = 1;
        ProximityDisplayListener displayListener;
        /**
         * When true, the wake-lock paths stop reporting proximity and the display listener reports
         * it instead.
         */
        private boolean hasDisplayListener = false;

        /**
         * Turns screen on and off changes of the default display into proximity reports, and turns
         * accelerometer sampling on or off to follow the screen.
         */
        @TargetApi(21)
        final class ProximityDisplayListener implements DisplayManager.DisplayListener {

            /**
             * Starts true, so the first callback that finds the screen off counts as a change.
             */
            private boolean displayOn = true;
            DisplayManager displayManager;

            ProximityDisplayListener(DisplayManager displayManager) {
                Trace.debug(PROXIMITY_TAG, "ProximityDisplayListener ctor");
                this.displayManager = displayManager;
            }

            @Override
            public void onDisplayRemoved(int id) {

            }

            @Override
            public void onDisplayChanged(int id) {
                if (id == Display.DEFAULT_DISPLAY) {
                    Display display = displayManager.getDisplay(id);
                    // Any state other than STATE_OFF, such as dim or doze, counts as on.
                    boolean on = display.getState() != Display.STATE_OFF;
                    if (on != displayOn) {
                        displayOn = on;
                        Trace.info(PROXIMITY_TAG, "isDisplayOn: " + on);
                        // With the screen off no tilt updates are needed; they resume when it
                        // comes back on.
                        accelerometerListener.enable(on);
                        if (proximityListener != null) {
                            // Inverted mapping: screen off is reported as near, screen on as far.
                            proximityListener.onProximityChanged(on ? false : true);
                        }
                    }
                }
            }

            @Override
            public void onDisplayAdded(int id) {

            }
        }

        /**
         * Creates the accelerometer listener with this object as its orientation callback, creates
         * the display listener on API 21 or later, then probes the power manager by reflection for
         * a proximity screen-off wake lock.
         */
        CallProximityManager(final Context context, final ProximityListener proximityListener) {
            Trace.debug(PROXIMITY_TAG, "CallProximityManager ctor");
            this.proximityListener = proximityListener;
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            accelerometerListener = new AccelerometerListener(context, this);
            if (SdkVersion.isAtLeast(21)) {
                displayListener = new ProximityDisplayListener((DisplayManager)
                        context.getSystemService(Context.DISPLAY_SERVICE));
                hasDisplayListener = true;
            }

            if (powerManager != null) {
                // API 17 and later ask isWakeLockLevelSupported for the level; older releases read
                // getSupportedWakeLockFlags and test the level bit.
                if (SdkVersion.isAtLeast(17)) {
                    try {
                        Field field =
                                PowerManager.class.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
                        final int proximityScreenOffWakeLock = (Integer) field.get(null);
                        final Method method = powerManager.getClass().getDeclaredMethod(
                                "isWakeLockLevelSupported", Integer.TYPE);
                        final boolean isSupported = (Boolean) method.invoke(powerManager,
                                proximityScreenOffWakeLock);
                        Trace.debug(PROXIMITY_TAG, "Use 4.2 detection way for proximity sensor detection. " +
                                "Result is " + isSupported);
                        if (isSupported) {
                            Trace.debug(PROXIMITY_TAG, "We can use native screen locker !!");
                            wakeLock = powerManager.newWakeLock(proximityScreenOffWakeLock,
                                    "com.netease.nrtc.CallProximity");
                            // Not reference counted, so one release undoes any number of acquire
                            // calls, matching the single wakeLockHeld flag.
                            wakeLock.setReferenceCounted(false);
                        }
                    } catch (Exception e) {
                        // Any reflection failure leaves wakeLock null, which selects the proximity
                        // sensor path below.
                        Trace.info(PROXIMITY_TAG, "Impossible to get power manager supported wake lock flags ");
                    }
                } else {
                    try {
                        final Field field =
                                PowerManager.class.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
                        final int proximityScreenOffWakeLock = (Integer) field.get(null);
                        final Method method =
                                powerManager.getClass().getDeclaredMethod("getSupportedWakeLockFlags");
                        final int supportedFlags = (Integer) method.invoke(powerManager);
                        Trace.debug(PROXIMITY_TAG, "Proximity flags supported : " + supportedFlags);
                        // A nonzero AND means the bit of the screen-off level is present in the
                        // supported flags.
                        final boolean isSupported = ((supportedFlags & proximityScreenOffWakeLock) != 0x0);

                        if (isSupported) {
                            Trace.debug(PROXIMITY_TAG, "We can use native screen locker !!");
                            wakeLock = powerManager.newWakeLock(proximityScreenOffWakeLock,
                                    "com.netease.nrtc.CallProximity");
                            wakeLock.setReferenceCounted(false);
                        }
                    } catch (Exception e) {
                        Trace.info(PROXIMITY_TAG, "Impossible to get power manager supported wake lock flags ");
                    }
                }

                // If the lookup fails, releaseMethod stays null and releaseWakeLock falls back to
                // the plain release().
                if (releaseMethod == null) {
                    // Check if new release available
                    try {
                        releaseMethod = wakeLock.getClass().getDeclaredMethod("release", Integer.TYPE);
                    } catch (Exception e) {
                        Trace.info(PROXIMITY_TAG, "Impossible to get power manager release with it");
                    }
                }
            }

            // The sensor is only looked up when no wake lock could be made; it is null on hardware
            // without one, which makes the sensor steps of start and stop tracking do nothing.
            if (wakeLock == null) {
                proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            }
        }

        /**
         * Safe to call repeatedly for the sensor and the accelerometer, which are guarded by
         * flags. The display listener is registered on every call; a null handler makes
         * DisplayManager deliver callbacks on the calling thread's looper.
         */
        final void startTracking() {
            Trace.info(PROXIMITY_TAG, "start tracking");
            if (proximitySensor != null && !tracking) {
                firstSensorEvent = true;
                Log.d(PROXIMITY_TAG, "Register sensor");
                sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
                tracking = true;
            }

            if (!accelerometerEnabled) {
                accelerometerListener.enable(true);
                accelerometerEnabled = true;
            }

            if (displayListener != null) {
                displayListener.displayManager.registerDisplayListener(displayListener, null);
            }
        }

        /**
         * Undoes startTracking and releases the wake lock with flags 0.
         */
        final void stopTracking() {
            Trace.info(PROXIMITY_TAG, "stop tracking");
            if (proximitySensor != null && tracking == true) {
                tracking = false;
                sensorManager.unregisterListener(this);
                Trace.debug(PROXIMITY_TAG, "Unregister to sensor is done !!!");
            }

            if (accelerometerEnabled) {
                accelerometerListener.enable(false);
                accelerometerEnabled = false;
            }
            // Besides releasing the lock, this reports far when there is no display listener, so
            // the listener can go back to the speaker.
            releaseWakeLock(0);

            if (displayListener != null) {
                displayListener.displayManager.unregisterDisplayListener(displayListener);
            }
        }

        @Override
        public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
        }

        @Override
        public void onSensorChanged(final SensorEvent event) {
            // Readings are ignored while not tracking and for the first event after registration.
            if (tracking && firstSensorEvent == false) {
                float value = event.values[0];
                float max = event.sensor.getMaximumRange();
                boolean near = false;
                // Near means a reading in [0, 5) that is also below the sensor's maximum range.
                // For example, 0 on a sensor with range 5 is near, 5 with range 8 is far, and a
                // two-state sensor reporting its maximum 1.0 is far.
                if (value >= 0.0f && value < 5.0f && value < max) {
                    near = true;
                }

                Trace.debug(PROXIMITY_TAG, "Distance is now " + value);

                // When proximity is disabled for calls every reading is reported as far.
                boolean activate = proximityListener != null ? proximityListener.isEnabledForCalls() : false;

                if (activate && near) {
                    if (proximityListener != null) {
                        proximityListener.onProximityChanged(true);
                    }
                } else {
                    if (proximityListener != null) {
                        proximityListener.onProximityChanged(false);
                    }
                }
            }
            if (firstSensorEvent) {
                firstSensorEvent = false;
            }
        }

        /**
         * Tries the reflected release(int) with the given flags and falls back to release() when
         * that method is missing or throws. It always clears wakeLockHeld after a release.
         */
        private void releaseWakeLock(int releaseFlags) {
            if (wakeLock != null && wakeLockHeld) {

                boolean exception = false;
                if (releaseMethod != null) {
                    try {
                        releaseMethod.invoke(wakeLock, releaseFlags);
                    } catch (Exception e) {
                        Trace.info(PROXIMITY_TAG, "Error calling new release method " + e);
                        exception = true;
                    }
                } else {
                    exception = true;
                }

                if (exception) {
                    // We are not able to call new release
                    wakeLock.release();
                }
                wakeLockHeld = false;
            }
            // Without a display listener this reports far on every call, even when the lock was
            // not held.
            if (proximityListener != null && hasDisplayListener == false) {
                proximityListener.onProximityChanged(false);
            }
        }

        /**
         * Called by the orientation handler after the debounce delay. Held upright with proximity
         * enabled, it acquires the wake lock so the system can blank the screen near the ear. When
         * the phone is flat, or proximity is disabled, it releases the lock.
         */
        @Override
        public void onOrientationChanged(final int orientation) {
            this.orientation = orientation;

            final boolean horizontal = (this.orientation == AccelerometerListener.ORIENTATION_HORIZONTAL);
            boolean activate = false;
            if (proximityListener != null) {
                activate = proximityListener.isEnabledForCalls();
            }

            Trace.debug(PROXIMITY_TAG, "Horizontal : " + horizontal + " and activate for calls "
                    + activate);
            if (activate && !horizontal) {
                // If available activate wake lock for the proximity
                if (wakeLock != null && !wakeLockHeld) {
                    wakeLock.acquire();
                    wakeLockHeld = true;
                }
                // Without a display listener, being upright itself is reported as near, so the
                // earpiece is chosen as soon as the phone is raised.
                if (proximityListener != null && hasDisplayListener == false) {
                    proximityListener.onProximityChanged(true);
                }
            } else {
                // Horizontal release passes releaseFlag; the disabled but upright case passes 0.
                releaseWakeLock(horizontal ? releaseFlag : 0);
            }
        }
    }

    /**
     * Classifies the device as vertical or horizontal from accelerometer tilt and delivers a
     * change only after it has stayed stable for a short delay.
     */
    private static final class AccelerometerListener {
        static final int ORIENTATION_UNKNOWN = 0;
        static final int ORIENTATION_VERTICAL = 1;
        static final int ORIENTATION_HORIZONTAL = 2;
        /**
         * Message code used both to post and to cancel a pending orientation change.
         */
        private static final int MSG_ORIENTATION_CHANGED = 1234;

        /**
         * orientation is the last value delivered; pendingOrientation is the value scheduled for
         * delivery, or ORIENTATION_UNKNOWN when none is scheduled.
         */
        int orientation;
        int pendingOrientation;

        SensorEventListener sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Horizontal unless the tilt test below finds the phone upright.
                int newOrientation = ORIENTATION_HORIZONTAL;
                AccelerometerListener listener = AccelerometerListener.this;
                double x = event.values[0];
                double y = event.values[1];
                double z = event.values[2];
                // Samples with any axis exactly zero are skipped entirely.
                if (x != 0.0 && y != 0.0 && z != 0.0) {
                    // Tilt from the horizontal plane in degrees
                    if (Math.atan2(Math.sqrt(x * x + y * y), z) * 180.0 / Math.PI > 50.0) {
                        newOrientation = ORIENTATION_VERTICAL;
                    }
                    // Same monitor as enable(), so a reset there cannot interleave with scheduling
                    // here.
                    synchronized (listener) {
                        // A sample equal to the pending value leaves the scheduled message alone,
                        // so the delay is not restarted by each reading.
                        if (listener.pendingOrientation != newOrientation) {
                            // Any earlier pending change is dropped before deciding again.
                            listener.handler.removeMessages(MSG_ORIENTATION_CHANGED);
                            if (listener.orientation != newOrientation) {
                                listener.pendingOrientation = newOrientation;
                                Message message = listener.handler.obtainMessage(MSG_ORIENTATION_CHANGED);
                                // Vertical is confirmed after 100 ms and horizontal after 500 ms,
                                // so raising the phone reacts faster than laying it down.
                                int delay = newOrientation == ORIENTATION_VERTICAL ? 100 : 500;
                                listener.handler.sendMessageDelayed(message, delay);
                            } else {
                                // Returning to the delivered orientation cancels the change
                                // instead of scheduling a redundant one.
                                listener.pendingOrientation = ORIENTATION_UNKNOWN;
                            }
                        }
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };

        /**
         * Created with the no-argument Handler constructor, so it binds to the looper of the
         * thread that constructs this listener.
         */
        Handler handler = new OrientationHandler(this);
        OrientationListener orientationListener;
        private SensorManager sensorManager;
        private Sensor accelerometer;

        AccelerometerListener(Context context, OrientationListener orientationListener) {
            Trace.debug(ACCELEROMETER_TAG, "AccelerometerListener ctor");
            this.orientationListener = orientationListener;
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        /**
         * Enabling resets both orientations to unknown, so the first stable reading after enabling
         * is always delivered. Disabling also drops any change still pending.
         */
        public final void enable(boolean enable) {
            Trace.debug(ACCELEROMETER_TAG, "enable(" + enable + ")");
            synchronized (this) {
                if (enable) {
                    orientation = ORIENTATION_UNKNOWN;
                    pendingOrientation = ORIENTATION_UNKNOWN;
                    sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
                } else {
                    sensorManager.unregisterListener(sensorListener);
                    handler.removeMessages(MSG_ORIENTATION_CHANGED);
                }
            }
        }

        /**
         * Holds the listener weakly, so queued messages do not keep it alive; messages arriving
         * after it is collected are ignored.
         */
        private static final class OrientationHandler extends Handler {
            final Object lock = new Object();
            WeakReference<AccelerometerListener> reference;

            OrientationHandler(AccelerometerListener listener) {
                reference = new WeakReference<>(listener);
            }

            @Override
            public void handleMessage(Message message) {
                AccelerometerListener listener = reference.get();
                if (listener != null) {
                    switch (message.what) {
                        case MSG_ORIENTATION_CHANGED:
                            synchronized (lock) {
                                // Commits the pending value as the delivered orientation before
                                // forwarding it.
                                listener.orientation = listener.pendingOrientation;
                                Trace.debug(ACCELEROMETER_TAG, "orientation: "
                                        + (listener.orientation == ORIENTATION_HORIZONTAL ? "horizontal"
                                        : listener.orientation == ORIENTATION_VERTICAL ? "vertical" : "unknown"));
                                listener.orientationListener.onOrientationChanged(listener.orientation);
                                break;
                            }
                        default:
                            break;
                    }
                }
            }
        }

        interface OrientationListener {
            void onOrientationChanged(int orientation);
        }
    }

    /**
     * Picks the audio mode: MODE_IN_COMMUNICATION by default, and MODE_IN_CALL for a fixed list of
     * manufacturer and model strings. Most checks ignore case, but two model checks use equals and
     * are case-sensitive.
     */
    static final class AudioDeviceCompatibility {
        int scoMode = AudioManager.MODE_IN_COMMUNICATION;

        AudioDeviceCompatibility() {
            Trace.debug(AUDIO_COMPATIBILITY, "AudioDeviceCompatibility ctor");
            scoMode = AudioManager.MODE_IN_COMMUNICATION;

            // Per-model overrides of the audio mode
            if (Build.MODEL.equalsIgnoreCase("MI 3C")) {
                scoMode = AudioManager.MODE_IN_CALL;
            } else {
                if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
                    if (Build.MODEL.equalsIgnoreCase("HUAWEI G510-0010")) {
                        scoMode = AudioManager.MODE_IN_CALL;
                        return;
                    }
                    if (Build.MODEL.equalsIgnoreCase("HUAWEI A199")) {
                        scoMode = AudioManager.MODE_IN_CALL;
                        return;
                    }
                }
                if (Build.MANUFACTURER.equalsIgnoreCase("HTC")) {

                }
                if (Build.MANUFACTURER.equalsIgnoreCase("LENOVO")) {
                    if (Build.MODEL.equalsIgnoreCase("Lenovo K910e")) {
                        scoMode = AudioManager.MODE_IN_CALL;
                        return;
                    }
                    if (Build.MODEL.equalsIgnoreCase("Lenovo S860e")) {
                        scoMode = AudioManager.MODE_IN_CALL;
                        return;
                    }
                    if (Build.MODEL.equalsIgnoreCase("Lenovo A750e")) {
                        scoMode = AudioManager.MODE_IN_CALL;
                        return;
                    }
                }
                // Only the first matching branch of this chain applies; the final else runs both
                // of its checks, and either one sets MODE_IN_CALL.
                if (Build.MANUFACTURER.equalsIgnoreCase("YuLong") && Build.MODEL.equals("9070")) {
                    scoMode = AudioManager.MODE_IN_CALL;
                } else if (Build.MODEL.equals("SM701")) {
                    scoMode = AudioManager.MODE_IN_CALL;
                } else if (Build.MODEL.equalsIgnoreCase("A0001")) {
                    scoMode = AudioManager.MODE_IN_CALL;
                } else {
                    if (Build.MODEL.equalsIgnoreCase("XT1058") || Build.MODEL.equalsIgnoreCase("XT1053") || Build.MODEL.equalsIgnoreCase("XT1060")) {
                        scoMode = AudioManager.MODE_IN_CALL;
                    }

                    if (Build.MANUFACTURER.equalsIgnoreCase("Sony") && Build.MODEL.equalsIgnoreCase("L39h")) {
                        scoMode = AudioManager.MODE_IN_CALL;
                    }
                }
            }
        }

    }

    /**
     * Implemented by the owner of the manager and told only that the selection changed.
     */
    public interface AudioDeviceListener {
        void onAudioDeviceChanged();
    }

    public enum AudioDevice {SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH_HEADSET}

    /**
     * 默认首选设备，默认听筒
     */
    AudioDevice defaultDevice = AudioDevice.EARPIECE;
    /**
     * Set to true by setDefaultAudioDevice; nothing in this class clears it.
     */
    AtomicBoolean defaultDeviceSet = new AtomicBoolean(false);

    /**
     * 当前音频设备
     */
    AudioDevice currentDevice;
    AudioDevice selectedDevice; // 随 currentDevice 更新，RtcEngineImpl 读取

    /**
     * 当前设备集合
     */
    final Set audioDevices = new HashSet();

    /**
     * 保留的引擎启动时状态
     */
    private int savedMode = AudioManager.MODE_INVALID;
    /**
     * Captured in the constructor before any change is made and written back in close().
     */
    private boolean savedSpeakerphoneOn = false;
    private boolean savedMicrophoneMute = false;

    /**
     * 引擎启动标志
     */
    boolean started = false;
    /**
     * 引擎是否开启听筒距离控制
     */
    boolean proximityEnabled = true;

    /**
     * 注册广播标志
     */
    boolean wiredReceiverRegistered = false;
    /**
     * Both receiver flags are also raised in close() from the matching headset-registration flags,
     * so either pair is enough to trigger unregistering.
     */
    boolean bluetoothReceiverRegistered = false;
    // RtcEngineImpl 在通话建立时用下面这些打开本管理器，close() 时并入 started 与上面的注册标志
    boolean initialized = false, wiredHeadsetRegistered = false, bluetoothHeadsetRegistered = false;
    /**
     * Points to the same object as bluetoothReceiver once the constructor ends; close() nulls
     * both.
     */
    BroadcastReceiver bluetoothHeadsetReceiver;
    static final class Settings { int mode = AudioManager.MODE_IN_COMMUNICATION; } // 通话时的音频模式
    /**
     * Its mode is overwritten in the constructor with the mode chosen by AudioDeviceCompatibility.
     */
    final Settings settings = new Settings();
    /**
     * Stays null when the Bluetooth permission is missing, SCO is unavailable off call, or the
     * hardware has no adapter; the receiver and profile proxy are then never created.
     */
    private BluetoothAdapter bluetoothAdapter;

    private BluetoothProfile.ServiceListener profileListener;
    /**
     * Set and cleared by the profile listener; null until the headset proxy connects and again
     * after close().
     */
    BluetoothHeadset bluetoothHeadset;
    /**
     * The first entry of the connected-device list, refreshed by every availability or audio
     * check; SCO start and stop target this device.
     */
    private BluetoothDevice connectedBluetoothDevice;

    /**
     * Records which start path the last SCO start used, so the stop path can match it.
     */
    private boolean virtualCallFailed;
    /**
     * Static and shared by every instance; both stay null below API 18 or when the lookup fails.
     */
    private static Method startScoVirtualCallMethod;
    private static Method stopScoVirtualCallMethod;

    /**
     * Posted 6 seconds after an SCO start. If Bluetooth audio is still not connected, it turns SCO
     * off and re-runs routing with a Bluetooth unplug, which leaves the headset out of the device
     * set.
     */
    private Runnable bluetoothTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!isBluetoothAudioConnected()) {
                Trace.error(TAG, "Bluetooth connect timeout");
                turnOnOffBluetooth(false);
                updateAudioDeviceState(BLUETOOTH_PLUG, false);
            }
        }
    };

    BroadcastReceiver wiredHeadsetReceiver;

    BroadcastReceiver bluetoothReceiver;

    /**
     * Bound to the main looper, so the timeout and the 5-second retries run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only prepares state; receivers are created but not registered here, and the profile proxy
     * connects asynchronously.
     */
    RtcAudioDeviceManager(final Context context, final AudioDeviceListener observer) {
        Trace.debug(TAG, "RtcAudioDeviceManager ctor");
        Checks.checkNotNull(context, "RtcAudioDeviceManager ctor error, context is null");
        Checks.checkNotNull(observer, "RtcAudioDeviceManager ctor error, observer is null");

        this.context = context;
        this.observer = observer;

        this.audioManager = (AudioManager)
                context.getSystemService(Context.AUDIO_SERVICE);

        this.compatibility = new AudioDeviceCompatibility();
        settings.mode = compatibility.scoMode;

        // Saved before anything is changed, so close() can restore the state the app had before
        // the call.
        savedMode = audioManager.getMode();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        savedMicrophoneMute = audioManager.isMicrophoneMute();
        Trace.info(TAG, "save media state[Mode:" + modeToString(savedMode) +
                ", MicrophoneMute:" + savedMicrophoneMute + ", SpeakerphoneOn:" + savedSpeakerphoneOn + "]");

        /**
         * Detecting proximity
         */
        proximityManager = new CallProximityManager(context, new CallProximityManager.ProximityListener() {
            @Override
            public boolean isEnabledForCalls() {
                return proximityEnabled;
            }

            @Override
            public void onProximityChanged(final boolean state) {
                // Acts only when the device set is exactly earpiece and speaker, that is with no
                // headset listed; with a headset, proximity is ignored.
                if (audioDevices.size() == 2
                        && audioDevices.contains(AudioDevice.EARPIECE)
                        && audioDevices.contains(AudioDevice.SPEAKER_PHONE)) {
                    Trace.info(TAG, "onProximitySensorChangedState -> near: " + state);
                    // Near always moves to the earpiece. Far moves back to the speaker only when
                    // the default device is the speaker, so an earpiece default stays on the
                    // earpiece.
                    if (state) {
                        if (currentDevice != AudioDevice.EARPIECE) {
                            setAudioDevice(AudioDevice.EARPIECE);
                        }
                    } else {
                        if (defaultDevice == AudioDevice.SPEAKER_PHONE
                                && currentDevice != AudioDevice.SPEAKER_PHONE) {
                            setAudioDevice(AudioDevice.SPEAKER_PHONE);
                        }
                    }
                } else {
                    Trace.info(TAG, "onProximitySensorChangedState -> ignore");
                }
            }
        });

        // Looks up the hidden virtual voice call SCO methods on API 18 and later; a failure leaves
        // both null, so turnOnOffBluetooth uses AudioManager SCO instead.
        if (SdkVersion.isAtLeast(18)) {
            try {
                startScoVirtualCallMethod =
                        BluetoothHeadset.class.getDeclaredMethod(
                                "startScoUsingVirtualVoiceCall", BluetoothDevice.class);
                startScoVirtualCallMethod.setAccessible(true);

                stopScoVirtualCallMethod =
                        BluetoothHeadset.class.getDeclaredMethod(
                                "stopScoUsingVirtualVoiceCall", BluetoothDevice.class);
                stopScoVirtualCallMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                Trace.info(TAG, "Impossible to get ScoUsingVirtualVoiceCall method!");
                startScoVirtualCallMethod = null;
                stopScoVirtualCallMethod = null;
            }
        }

        // Check for Bluetooth permission before accessing Bluetooth adapter.
        if (!PermissionChecker.hasBluetoothPermission(context)) {
            Trace.error(TAG, "Missing permission android.permission.BLUETOOTH");
        } else {
            if (!audioManager.isBluetoothScoAvailableOffCall()) {
                Trace.error(TAG, "Bluetooth is not available off call");
            } else {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter == null) {
                    Trace.error(TAG, "Bluetooth is not supported  on this hardware platform");
                } else {
                    // While the call has not started, a connect or disconnect only stores or
                    // clears the proxy. After start, each one re-runs routing with a plain check,
                    // and a disconnect also cancels the Bluetooth timeout.
                    profileListener = new BluetoothProfile.ServiceListener() {
                        @Override
                        public void onServiceConnected(int profile, BluetoothProfile proxy) {
                            bluetoothHeadset = (BluetoothHeadset) proxy;
                            Trace.info(BLUETOOTH_PROFILE_TAG,
                                    "onServiceConnected - Got BluetoothHeadset: " + bluetoothHeadset);
                            if (started) {
                                updateAudioDeviceState(BLUETOOTH_SHORT_CHECK, false);
                            }
                        }

                        @Override
                        public void onServiceDisconnected(int profile) {
                            bluetoothHeadset = null;
                            Trace.info(BLUETOOTH_PROFILE_TAG, "onServiceDisconnected");
                            if (started) {
                                updateAudioDeviceState(BLUETOOTH_SHORT_CHECK, false);
                                cancelBluetoothTimer();
                            }
                        }
                    };
                    // Asynchronous; bluetoothHeadset stays null until onServiceConnected runs.
                    bluetoothAdapter.getProfileProxy(context, profileListener,
                            BluetoothProfile.HEADSET);

                    bluetoothReceiver = new BroadcastReceiver() {
                        private String connectionStateToString(int state) {
                            switch (state) {
                                case BluetoothProfile.STATE_DISCONNECTED:
                                    return "disconnected";
                                case BluetoothProfile.STATE_CONNECTING:
                                    return "connecting";
                                case BluetoothProfile.STATE_CONNECTED:
                                    return "connected";
                                case BluetoothProfile.STATE_DISCONNECTING:
                                    return "disconnecting";
                                default:
                                    return "unknown" + state;
                            }
                        }

                        private String audioStateToString(int state) {
                            switch (state) {
                                case BluetoothHeadset.STATE_AUDIO_DISCONNECTED:
                                    return "disconnected";
                                case BluetoothHeadset.STATE_AUDIO_CONNECTING:
                                    return "connecting";
                                case BluetoothHeadset.STATE_AUDIO_CONNECTED:
                                    return "connected";
                                default:
                                    return "unknown:" + state;
                            }
                        }

                        private String scoStateToString(int state) {
                            switch (state) {
                                case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                                    return "disconnected";
                                case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                                    return "connecting";
                                case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                                    return "connected";
                                case AudioManager.SCO_AUDIO_STATE_ERROR:
                                    return "error";
                                default:
                                    return "unknown:" + state;
                            }
                        }

                        @Override
                        public void onReceive(Context context, Intent intent) {
                            final String action = intent.getAction();
                            // Connected counts as a plug, and disconnected cancels the timeout and
                            // counts as an unplug; connecting and disconnecting are only logged.
                            if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                                int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE,
                                        BluetoothProfile.STATE_DISCONNECTED);
                                int prev = intent.getIntExtra(BluetoothHeadset.EXTRA_PREVIOUS_STATE,
                                        BluetoothProfile.STATE_DISCONNECTED);
                                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                                String name = device == null ? "null" : device.getName();
                                Trace.info(BLUETOOTH_TAG, "onReceive: a=" + intent.getAction() +
                                        ", s=" + connectionStateToString(state) +
                                        ", ps=" + connectionStateToString(prev) +
                                        ", n=" + name +
                                        ", sb=" + isInitialStickyBroadcast());
                                if (state == BluetoothProfile.STATE_CONNECTED) {
                                    updateAudioDeviceState(BLUETOOTH_PLUG, true);
                                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                                    cancelBluetoothTimer();
                                    updateAudioDeviceState(BLUETOOTH_PLUG, false);
                                }
                            } else if (action.equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)) {
                                int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE,
                                        BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
                                int prev = intent.getIntExtra(BluetoothHeadset.EXTRA_PREVIOUS_STATE,
                                        BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
                                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                                String name = device == null ? "null" : device.getName();
                                Trace.info(BLUETOOTH_TAG, "onReceive: a=" + intent.getAction() +
                                        ", s=" + audioStateToString(state) +
                                        ", ps=" + audioStateToString(prev) +
                                        ", n=" + name +
                                        ", sb=" + isInitialStickyBroadcast());
                                // A connected audio link ends the wait, so the timeout is
                                // cancelled; a disconnected one cancels it too, except for the
                                // sticky replay sent at registration.
                                if (state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED &&
                                        !isInitialStickyBroadcast()) {
                                    cancelBluetoothTimer();
                                } else if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                                    cancelBluetoothTimer();
                                }

                            } else if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
                                // SCO state updates are only logged and do not change routing.
                                int state = intent.getIntExtra(
                                        AudioManager.EXTRA_SCO_AUDIO_STATE,
                                        AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
                                int prev = intent.getIntExtra(
                                        AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE,
                                        AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
                                Trace.info(BLUETOOTH_TAG, "onReceive: a=" + intent.getAction() +
                                        ", s=" + scoStateToString(state) +
                                        ", ps=" + scoStateToString(prev) +
                                        ", sb=" + isInitialStickyBroadcast());
                            }
                        }
                    };
                }
            }
        }
        /**
         * WiredHeadset Receiver
         */
        wiredHeadsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The "state" extra is 0 for unplugged and 1 for plugged; any other value is
                // logged as invalid.
                int state = intent.getIntExtra("state", 0);
                int microphone = intent.getIntExtra("microphone", 0);
                String name = intent.getStringExtra("name");
                Trace.info(WIRED_TAG, "onReceive: a=" + intent.getAction() +
                        ", s=" + (state == 0 ? "unplugged" : "plugged") +
                        ", m=" + (microphone == 1 ? "mic" : "no mic") +
                        ", n=" + name +
                        ", sb=" + isInitialStickyBroadcast());
                boolean initialSticky = isInitialStickyBroadcast();
                // The sticky replay sent at registration is skipped; the current wired state is
                // read from isWiredHeadsetOn on every routing pass anyway.
                if (!initialSticky) {
                    switch (state) {
                        case 0:
                            updateAudioDeviceState(WIRED_HEADSET_PLUG, false);
                            break;
                        case 1:
                            // A plug event while already on the wired headset does not re-run
                            // routing.
                            if (currentDevice != AudioDevice.WIRED_HEADSET) {
                                updateAudioDeviceState(WIRED_HEADSET_PLUG, true);
                            }
                            break;
                        default:
                            Trace.error(WIRED_TAG, "Invalid state");
                    }
                }
            }
        };
        // Null here when no adapter was set up, because bluetoothReceiver is only created on that
        // path.
        bluetoothHeadsetReceiver = bluetoothReceiver;
    }

    /**
     * Event codes passed to updateAudioDeviceState; the two CHECK codes take no special branch
     * there and only re-read the current system state.
     */
    final static int BLUETOOTH_PLUG = 1;
    final static int WIRED_HEADSET_PLUG = 2;
    final static int BLUETOOTH_SHORT_CHECK = 3;
    final static int BLUETOOTH_LONG_CHECK = 4;

    /**
     * 更新音频设备状态，可能由于蓝牙、有线耳机插拔触发， 不特指蓝牙、有线耳机
     */
    final void updateAudioDeviceState(final int type, boolean bool) {
        Trace.info(TAG, "updateAudioDeviceState -> " + type + "#" + bool);
        // Cleared first; the delayed-retry branches below return after this, leaving the set empty
        // for up to five seconds, so setSpeakerOn and setDefaultAudioDevice treat the call as not
        // active in that window.
        audioDevices.clear();

        final boolean hasWiredHeadset = audioManager.isWiredHeadsetOn();
        boolean hasBluetoothHeadset = isBluetoothAvailable();
        // 硬件支持听筒
        final boolean hasEarpiece = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

        // A Bluetooth plug that the proxy does not list yet is retried after 5 seconds. An unplug
        // forces Bluetooth out even if the proxy still lists the device.
        if (type == BLUETOOTH_PLUG) {
            if (bool) {
                if (!hasBluetoothHeadset) {
                    Trace.info(TAG, "isBluetoothAvailable not equal event, delay do action");
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateAudioDeviceState(BLUETOOTH_LONG_CHECK, false);
                        }
                    }, 5000);
                    return;
                }
            } else {
                hasBluetoothHeadset = bool;
            }
        }
        // Earpiece means the hardware has telephony, unless a wired plug event excludes it below.
        boolean earpieceAvailable = hasEarpiece;
        if (type == WIRED_HEADSET_PLUG) {
            if (bool) {
                // While the system does not yet report the wired headset as on, a plug event is
                // not acted on at once. The state is read again after five seconds.
                if (!hasWiredHeadset) {
                    Trace.info(TAG, "isWiredHeadsetOn not equal event, delay do action");
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The retry passes LONG_CHECK, which skips the plug branches, so the
                            // earpiece is then listed whenever telephony is present.
                            updateAudioDeviceState(BLUETOOTH_LONG_CHECK, false);
                        }
                    }, 5000);
                    return;
                }
                // A plugged wired headset leaves the earpiece out of the device list
                earpieceAvailable = false;
            }
        }

        // The speaker is always added last, so the set is never empty after this point. A plain
        // phone gives {EARPIECE, SPEAKER_PHONE}, a wired plug event gives {WIRED_HEADSET,
        // SPEAKER_PHONE}, a later re-check with the headset in gives three entries, and a device
        // without telephony gives {SPEAKER_PHONE}.
        if (hasWiredHeadset) {
            audioDevices.add(AudioDevice.WIRED_HEADSET);
        }
        if (hasBluetoothHeadset) {
            audioDevices.add(AudioDevice.BLUETOOTH_HEADSET);
        }
        if (earpieceAvailable) {
            audioDevices.add(AudioDevice.EARPIECE);
        }
        audioDevices.add(AudioDevice.SPEAKER_PHONE);
        Trace.info(TAG, "audioDevices: " + audioDevices);

        // Priority is wired headset, then Bluetooth, then the default. A default that is not
        // listed, such as the earpiece on a device without telephony, becomes the speaker.
        AudioDevice preferDevice = defaultDevice;
        if (hasWiredHeadset) {
            preferDevice = AudioDevice.WIRED_HEADSET;
        } else if (hasBluetoothHeadset) {
            preferDevice = AudioDevice.BLUETOOTH_HEADSET;
        }
        if (!audioDevices.contains(preferDevice)) {
            preferDevice = AudioDevice.SPEAKER_PHONE;
        }
        setAudioDevice(preferDevice);
    }

    /**
     * 设置声音设备
     */
    final void setAudioDevice(final AudioDevice device) {
        // Applies the routing for the device; state is only updated when the switch succeeded and
        // the device differs from the current one.
        Trace.info(TAG, "setAudioDevice(device=" + device + ")");
        boolean result = true;
        switch (device) {
            case SPEAKER_PHONE:
                turnOnOffBluetooth(false);
                setSpeakerphoneOn(true);
                break;
            case EARPIECE:
                turnOnOffBluetooth(false);
                setSpeakerphoneOn(false);
                break;
            case WIRED_HEADSET:
                turnOnOffBluetooth(false);
                setSpeakerphoneOn(false);
                break;
            // When SCO cannot start, it falls back to the current device, or the default if none
            // was chosen yet; result stays false, so this call does not update currentDevice.
            case BLUETOOTH_HEADSET:
                setSpeakerphoneOn(false);
                result = turnOnOffBluetooth(true);
                if (!result) {
                    setAudioDevice(currentDevice != null ? currentDevice : this.defaultDevice);
                }
                break;
            default:
                Log.e(TAG, "Invalid audio device selection");
                break;
        }
        // Selecting the same device again changes nothing and does not notify the observer.
        if (result && currentDevice != device) {
            currentDevice = device;
            selectedDevice = device;
            Trace.debug(TAG, "onAudioManagerChangedState: devices=" + audioDevices + ", selected=" + currentDevice);

            // Proximity is tracked only when exactly two devices are listed; with one or three it
            // is stopped, which also releases the wake lock.
            if (audioDevices.size() == 2) {
                proximityManager.startTracking();
            } else {
                proximityManager.stopTracking();
            }
            if (observer != null) {
                observer.onAudioDeviceChanged();
            }
        }
    }

    /**
     * Cancels only the Bluetooth timeout; the 5-second plug retries stay queued.
     */
    final void cancelBluetoothTimer() {
        Trace.info(TAG, "remove bluetooth timer");
        mainHandler.removeCallbacks(bluetoothTimeoutTask);
    }

    /**
     * First folds the initialization and headset-registration flags into started and the receiver
     * flags, then clears them. A second call finds started false and does nothing. Receivers and
     * the proximity manager are dropped, so the instance cannot be reused after close.
     */
    public final void close() {
        Trace.info(TAG, "close");
        started |= initialized;
        wiredReceiverRegistered |= wiredHeadsetRegistered;
        bluetoothReceiverRegistered |= bluetoothHeadsetRegistered;
        initialized = wiredHeadsetRegistered = bluetoothHeadsetRegistered = false;
        if (started) {
            cancelBluetoothTimer();
            // Also removes the pending 5-second plug retries, so none can run against the closed
            // manager.
            mainHandler.removeCallbacksAndMessages(null);

            if (wiredReceiverRegistered) {
                Trace.info(TAG, "unregister wired headset receiver");
                context.unregisterReceiver(wiredHeadsetReceiver);
                wiredReceiverRegistered = false;
            }
            // Nulled even if it was never registered.
            wiredHeadsetReceiver = null;

            if (bluetoothReceiverRegistered) {
                Trace.info(TAG, "unregister bluetooth headset  receiver");
                context.unregisterReceiver(bluetoothReceiver);
                bluetoothReceiverRegistered = false;
            }
            bluetoothReceiver = null;
            bluetoothHeadsetReceiver = null;

            // SCO is turned off while the proxy still exists, because turnOnOffBluetooth reads it.
            if (bluetoothHeadset != null) {
                turnOnOffBluetooth(false);
                bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
                bluetoothHeadset = null;
            }

            // Stopping tracking releases the wake lock and unregisters all sensors; the null value
            // then marks the manager as closed.
            if (proximityManager != null) {
                proximityManager.stopTracking();
                proximityManager = null;
            }

            /**
             * 释放恢复状态
             */
            setMicrophoneMute(savedMicrophoneMute);
            // Restored in the order mute, speaker, then mode, using the values saved in the
            // constructor.
            setSpeakerphoneOn(savedSpeakerphoneOn);
            audioManager.setMode(savedMode);
            Trace.info(TAG, "restore media state[Mode:" + modeToString(savedMode) +
                    ", MicrophoneMute:" + savedMicrophoneMute + ", SpeakerphoneOn:" + savedSpeakerphoneOn + "]");

            //释放焦点
            audioManager.abandonAudioFocus(null);

            started = false;
        }
    }

    public final void setDefaultAudioDevice(final boolean speaker) {
        Trace.info(TAG, "set default audio device speaker :" + speaker);
        // Records that the default was set explicitly, then re-applies it at once through a plain
        // re-evaluation while the call is active.
        defaultDeviceSet.set(true);
        if (speaker) {
            defaultDevice = AudioDevice.SPEAKER_PHONE;
        } else {
            defaultDevice = AudioDevice.EARPIECE;
        }
        // Before routing has run, or after close, only the stored default changes.
        if (proximityManager == null || audioDevices.isEmpty()) {
            return;
        }
        updateAudioDeviceState(BLUETOOTH_SHORT_CHECK, false);
    }

    /**
     * 打开时切到扬声器，关闭时依次选有线耳机、蓝牙耳机、听筒；通话未开始或已关闭时只记下默认设备
     */
    public final void setSpeakerOn(final boolean on) {
        Trace.info(TAG, "setSpeakerOn -> " + on);
        // Before routing has run, or after close, only the default device is recorded and is used
        // by the next routing pass.
        if (proximityManager == null || audioDevices.isEmpty()) {
            defaultDevice = on ? AudioDevice.SPEAKER_PHONE : AudioDevice.EARPIECE;
            return;
        }
        AudioDevice device = AudioDevice.SPEAKER_PHONE;
        if (!on) {
            if (audioDevices.contains(AudioDevice.WIRED_HEADSET)) {
                device = AudioDevice.WIRED_HEADSET;
            } else if (audioDevices.contains(AudioDevice.BLUETOOTH_HEADSET)) {
                device = AudioDevice.BLUETOOTH_HEADSET;
            } else if (audioDevices.contains(AudioDevice.EARPIECE)) {
                device = AudioDevice.EARPIECE;
            }
        }
        setAudioDevice(device);
    }

    /**
     * Reads the current value first and skips the call when nothing would change; otherwise it
     * logs the value read back afterwards.
     */
    private void setSpeakerphoneOn(boolean on) {
        boolean wasOn = audioManager.isSpeakerphoneOn();
        if (wasOn == on) {
            Trace.info(TAG, "setSpeakerphoneOn, Speaker is already " + on);
        } else {
            audioManager.setSpeakerphoneOn(on);
            Trace.info(TAG, "setSpeakerphoneOn " + on + " ,result -> " + audioManager.isSpeakerphoneOn());
        }
    }

    /**
     * Skips the call when the mute state already matches.
     */
    final void setMicrophoneMute(boolean on) {
        boolean wasMuted = audioManager.isMicrophoneMute();
        if (wasMuted == on) {
            return;
        }
        audioManager.setMicrophoneMute(on);
    }

    /**
     * Checks audio, not profile connection, for the first connected headset only, and refreshes
     * connectedBluetoothDevice as a side effect.
     */
    final boolean isBluetoothAudioConnected() {
        if (bluetoothHeadset == null) {
            Trace.info(TAG, "isBluetoothAudioConnected: -> false (BluetoothHeadset is null)");
            return false;
        }
        List<BluetoothDevice> connectedHeadsets = bluetoothHeadset.getConnectedDevices();
        if (connectedHeadsets.isEmpty()) {
            Trace.info(TAG, "isBluetoothAudioConnected: -> false (ConnectedDevices is empty)");
            return false;
        }
        connectedBluetoothDevice = connectedHeadsets.get(0);
        boolean isBluetoothAudioConnected = bluetoothHeadset.isAudioConnected(connectedBluetoothDevice);
        Trace.info(TAG, "isBluetoothAudioConnected: " + connectedBluetoothDevice.getName() + " -> isAudioOn = " + isBluetoothAudioConnected);
        return isBluetoothAudioConnected;
    }

    /**
     * True as soon as the profile proxy lists any connected headset, even with no audio link; such
     * a headset gives true here and false from isBluetoothAudioConnected.
     */
    private boolean isBluetoothAvailable() {
        boolean isBluetoothAvailable = false;
        if (bluetoothHeadset != null) {
            List<BluetoothDevice> connectedHeadsets = bluetoothHeadset.getConnectedDevices();
            if (connectedHeadsets.size() > 0) {
                connectedBluetoothDevice = connectedHeadsets.get(0);
                isBluetoothAvailable = true;
                Trace.debug(TAG, "isBluetoothAvailable  - headset state = "
                        + bluetoothHeadset.getConnectionState(connectedBluetoothDevice));
                Trace.debug(TAG, "isBluetoothAvailable  - headset address: " + connectedBluetoothDevice);
                Trace.debug(TAG, "isBluetoothAvailable  - isConnected: " + isBluetoothAvailable);
            } else {
                Trace.debug(TAG, "isBluetoothAvailable  - connected devices is empty");
            }
        }
        Trace.info(TAG, "isBluetoothAvailable  -> " + isBluetoothAvailable);
        return isBluetoothAvailable;
    }

    /**
     * Starts or stops SCO for the first connected headset. With a headset: turning on starts SCO
     * only when audio is not yet connected and arms the 6-second timeout; turning off stops SCO
     * only when audio is connected. Without a headset, on returns true after logging an error and
     * off returns false, which setAudioDevice ignores for non-Bluetooth devices.
     */
    final boolean turnOnOffBluetooth(final boolean on) {
        boolean result = true;
        final boolean isBluetoothAvailable = isBluetoothAvailable();
        if (isBluetoothAvailable) {
            boolean isBluetoothAudioConnected = isBluetoothAudioConnected();
            if (on) {// 是否请求开启蓝牙
                if (!isBluetoothAudioConnected) {
                    // Reset before each start so the stop path follows the method used this time.
                    virtualCallFailed = false;
                    if (startScoVirtualCallMethod != null) {
                        try {
                            startScoVirtualCallMethod.invoke(bluetoothHeadset, connectedBluetoothDevice);
                            Trace.info(TAG, "start BluetoothSco using virtual voice call");
                        } catch (Exception e) {
                            Trace.error(TAG, "start sco using virtual voice call error, fallback!");
                            virtualCallFailed = true;
                        }
                    } else {
                        virtualCallFailed = true;
                    }
                    if (virtualCallFailed) {
                        Trace.info(TAG, "start BluetoothSco");
                        try {
                            audioManager.startBluetoothSco();
                        } catch (Exception e) {
                            Trace.info(TAG, "start BluetoothSco exception:" + e.getMessage());
                            result = false;
                        }
                    }
                    if (result) {
                        Trace.info(TAG, "add bluetooth timer");
                        // Armed only when a start call did not throw; bluetoothTimeoutTask checks
                        // the audio link when it fires.
                        mainHandler.postDelayed(bluetoothTimeoutTask, 6 * 1000);
                    }
                }
            } else {
                if (isBluetoothAudioConnected) {
                    cancelBluetoothTimer();
                    // False means the last start used the virtual voice call method, so the
                    // matching stop method is used; otherwise AudioManager SCO is stopped.
                    if (!virtualCallFailed) {
                        try {
                            stopScoVirtualCallMethod.invoke(bluetoothHeadset, connectedBluetoothDevice);
                            Trace.info(TAG, "stop BluetoothSco using virtual voice call");
                        } catch (Exception e) {
                            Trace.error(TAG, "stop sco using virtual voice call error");
                        }
                    } else {
                        Trace.info(TAG, "stop BluetoothSco");
                        try {
                            audioManager.stopBluetoothSco();
                        } catch (Exception e) {
                            Trace.info(TAG, "stop BluetoothSco exception:" + e.getMessage());
                            result = false;
                        }
                    }
                }
            }
        } else {
            if (on) {
                Trace.error(TAG, "Asking to turn on bluetooth, but there is no bluetooth available.");
            } else {
                result = false;
            }
        }
        Trace.info(TAG, "turnOnOffBluetooth " + on + " result: " + result);
        return result;
    }

}
