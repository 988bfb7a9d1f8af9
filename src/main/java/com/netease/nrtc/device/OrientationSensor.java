/*
 * Turns raw accelerometer samples into one of four screen orientations (0 to 3) and reports each
 * change through the abstract onOrientationChanged. The constructor takes the default
 * accelerometer and, if one exists, creates an AccelerometerListener. That listener smooths the
 * samples, rejects flat, flipped or jolted readings and keeps a short tilt history. It promotes a
 * candidate orientation only after the candidate has held steady and recent motion has settled.
 * Per-sample state is updated under the shared lock, and the callback runs outside it.
 */
package com.netease.nrtc.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

/**
 * 屏幕方向感应器
 */
public abstract class OrientationSensor {

    public SensorManager sensorManager;
    public Sensor accelerometer;
    public OrientationListener listener;
    public Handler handler;
    public int sensorDelay;
    public boolean enabled;
    public final Object lock = new Object();
    /**
     * -1 means there is no previous orientation. When it holds 0..3, the listener narrows the
     * acceptance boundary next to it by 22 degrees of hysteresis.
     */
    int lastOrientation = -1;

    public OrientationSensor(Context context, Handler handler) {
        this.handler = handler;

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorDelay = SensorManager.SENSOR_DELAY_UI;
        if (listener == null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                listener = new AccelerometerListener();
            }
        }
    }

    public abstract class OrientationListener implements SensorEventListener {
        OrientationListener() {
        }

        public abstract void reset();
    }

    public abstract void onOrientationChanged(int revisedOrientation);

    final class AccelerometerListener extends OrientationListener {

        // allowed tilt range per orientation
        private final int[][] angleRanges = new int[][]{
                {-25, 70},
                {-25, 65},
                {-25, 60},
                {-25, 65},
        };
        /**
         * Ring buffers of tilt and timestamp for the last 200 samples. A Long.MIN_VALUE timestamp
         * marks the oldest boundary, so backward walks stop there.
         */
        private float[] angleHistory = new float[200];
        private long[] timeHistory = new long[200];
        private long lastTimestamp;
        // filtered acceleration
        private float filteredX, filteredY, filteredZ;
        private int reportedOrientation, candidateOrientation;
        private long candidateSince;
        private long lastPeakTime;
        private boolean peakFlag;
        private long lastDipTime;
        private boolean dipFlag;
        private long lastStartTime;
        private boolean startFlag;
        private boolean flipped;
        private int head;

        public AccelerometerListener() {
            super();
        }

        @Override
        public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public final void onSensorChanged(SensorEvent event) {
            int oldOrientation;
            int revisedOrientation;
            synchronized (lock) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                final long t = event.timestamp;
                final long last = lastTimestamp;
                final float dta = (t - last) * 1e-06F; //ms
                boolean err;
                // A sample is filtered only if its timestamp is not older than the last one, at
                // most one second later, and not all zeros. Otherwise the state is reset and the
                // raw values reseed the filter.
                if (t >= last && t <= last + 1000000000L && (x != 0.0F || y != 0.0F || z != 0.0F)) {
                    // low-pass filter with a 200 ms time constant
                    final float k = dta / (200.0F + dta);
                    x = (x - filteredX) * k + filteredX;
                    y = (y - filteredY) * k + filteredY;
                    z = (z - filteredZ) * k + filteredZ;
                    err = false;
                } else {
                    reset();
                    err = true;
                }
                lastTimestamp = t;
                filteredX = x;
                filteredY = y;
                filteredZ = z;

                boolean peakFlag = false, dipFlag = false, startFlag = false;
                if (!err) {
                    final float a = (float) Math.sqrt(x * x + y * y + z * z);
                    if (a < 1.0F) {
                        clearCandidate();
                    } else {
                        // acceleration too far from gravity
                        if (a < 5.80665F || a > 13.80665F) {
                            startFlag = true;
                            lastStartTime = t;
                        }
                        // alpha |-90...+90|
                        final int alpha = (int) Math.round(Math.asin(z / a) * 57.295780181884766);
                        final float A = alpha;
                        angleHistory[head] = A;
                        timeHistory[head] = t;
                        head = (head + 1) % timeHistory.length;
                        timeHistory[head] = Long.MIN_VALUE;
                        // tilt stayed at or above 80 for at least one second
                        for (int head = this.head; (head = previousIndex(head)) >= 0 && angleHistory[head] >= 80; ) {
                            if (timeHistory[head] + 1000000000L <= t) {
                                peakFlag = true;
                                lastPeakTime = t;
                                break;
                            }
                        }
                        // tilt rose by 20 or more within 300 ms
                        for (int head = this.head; (head = previousIndex(head)) >= 0 && timeHistory[head] + 300000000L >= t; ) {
                            if (angleHistory[head] + 20 <= A) {
                                dipFlag = true;
                                lastDipTime = t;
                                break;
                            }
                        }
                        // simulate Schmitt trigger...
                        if (alpha <= -40) {
                            flipped = true;
                        } else if (alpha >= -15) {
                            flipped = false;
                        }
                        if (flipped || Math.abs(alpha) > 80) {
                            clearCandidate();
                        } else {
                            // angle is the direction of gravity within the screen plane, in 0..359
                            // degrees, and o rounds it to the nearest quarter. For example, 100
                            // gives (100 + 45) / 90 = 1, and 320 gives 365 / 90 = 4, which is
                            // folded to 0.
                            int angle = (int) Math.round(-Math.atan2(-x, y) * 57.295780181884766);
                            if (angle < 0) {
                                angle += 360;
                            }
                            int o = (angle + 45) / 90;
                            if (o == 4) {
                                o = 0;
                            }
                            // A tilt outside the row for o drops the candidate; for example, alpha
                            // 68 fails for orientation 2, whose range is -25..60.
                            if (alpha < angleRanges[o][0] || alpha > angleRanges[o][1]) {
                                clearCandidate();
                            } else {
                                // hysteresis around the last orientation
                                boolean ok = true;
                                final int oldO = lastOrientation;
                                if (oldO >= 0) {
                                    // Moving to the same or the next orientation requires angle ≥
                                    // 90·o − 23. For example, from 0, angle 60 gives o = 1, but 60
                                    // < 67, so it is rejected. For o = 0 this rejects angles
                                    // 315..336.
                                    if (o == oldO || o == (oldO + 1) % 4) {
                                        int tmin = 90 * o - 45 + 22;
                                        if (o == 0) {
                                            if (angle >= 315 && angle < tmin + 360) {
                                                ok = false;
                                            }
                                        } else if (angle < tmin) {
                                            ok = false;
                                        }
                                    }
                                    // The mirror check for the same or the previous orientation
                                    // requires angle ≤ 90·o + 23; for o = 0 it rejects angles
                                    // 24..45.
                                    if (ok && (o == oldO || o == (oldO + 3) % 4)) {
                                        int tmax = 90 * o + 45 - 22;
                                        if (o == 0) {
                                            if (angle <= 45 && angle > tmax) {
                                                ok = false;
                                            }
                                        } else if (angle > tmax) {
                                            ok = false;
                                        }
                                    }
                                }
                                if (!ok) {
                                    clearCandidate();
                                } else {
                                    if (candidateOrientation != o) {
                                        candidateOrientation = o;
                                        candidateSince = t;
                                    }
                                }
                            }
                        }
                    }
                }
                this.peakFlag = peakFlag;
                this.dipFlag = dipFlag;
                this.startFlag = startFlag;

                oldOrientation = reportedOrientation;
                // A cleared candidate (-1) is copied at once. Otherwise the candidate is promoted
                // only after it has stood for 40 ms and the peak, dip and start gates (500, 300
                // and 500 ms) have all passed.
                if (candidateOrientation < 0 || (t >= candidateSince + 40000000L &&
                        t >= lastPeakTime + 500000000L &&
                        t >= lastDipTime + 300000000L &&
                        t >= lastStartTime + 500000000L)) {
                    reportedOrientation = candidateOrientation;
                }
                revisedOrientation = reportedOrientation;
            }
            // Runs outside the lock and only for a real change to 0..3, so a switch to -1 is never
            // reported.
            if (revisedOrientation != oldOrientation && revisedOrientation >= 0) {
                onOrientationChanged(revisedOrientation);
            }
        }

        @Override
        public final void reset() {
            // MIN_VALUE times let every timing gate pass at once. Slot 0 becomes the history
            // boundary, and head moves to 1 so the next sample lands after it.
            lastTimestamp = Long.MIN_VALUE;
            reportedOrientation = -1;
            lastPeakTime = Long.MIN_VALUE;
            peakFlag = false;
            lastDipTime = Long.MIN_VALUE;
            dipFlag = false;
            lastStartTime = Long.MIN_VALUE;
            startFlag = false;
            flipped = false;
            clearCandidate();
            timeHistory[0] = Long.MIN_VALUE;
            head = 1;
        }

        private void clearCandidate() {
            candidateOrientation = -1;
            candidateSince = Long.MIN_VALUE;
        }

        private int previousIndex(int head) {
            // Steps back one slot, wrapping from 0 to 199, and returns -1 when that slot holds the
            // Long.MIN_VALUE boundary.
            return timeHistory[(head == 0 ? timeHistory.length : head) - 1] == Long.MIN_VALUE ?
                    -1 : (head == 0 ? timeHistory.length : head) - 1;
        }
    }
}
