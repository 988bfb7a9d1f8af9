/*
 * Converts display rotation constants to degrees and integer scaling codes to renderer scale
 * types. Unknown input falls back to a default in both mappings: 0 degrees, or balanced scaling.
 */
package com.netease.nrtc.device;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

import com.netease.nrtc.video2.gl.RendererHelper;

public final class DisplayRotation {

    public static int getRotationDegrees(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    public static int getDisplayRotationDegrees(Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Reads the current rotation of the default display through the window service, so the
        // result follows the device's present orientation.
        return getRotationDegrees(wm.getDefaultDisplay().getRotation());
    }

    public static int toScaleType(int scalingType) {
        // Codes 0, 1 and 2 map to fit, fill and balanced; any other code also gets balanced.
        switch (scalingType) {
            case 0:
                return RendererHelper.ScalingType.SCALE_ASPECT_FIT;
            case 1:
                return RendererHelper.ScalingType.SCALE_ASPECT_FILL;
            case 2:
                return RendererHelper.ScalingType.SCALE_ASPECT_BALANCED;
            default:
                return RendererHelper.ScalingType.SCALE_ASPECT_BALANCED;
        }
    }
}
