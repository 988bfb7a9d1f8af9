/*
 * Keeps per-device hardware workarounds, keyed by manufacturer and board name. A static table
 * gives each listed device a bit mask of features, and hasFeature reports a feature only after
 * setActivated(true) and only for a listed device. Fixed codec names, color formats and preview
 * sizes are returned for listed devices. Each getter throws a RuntimeException for any device its
 * switch does not cover, so an unlisted device fails rather than getting a default.
 */
package com.netease.nrtc.device;

import android.os.Build;

import com.netease.nrtc.base.Trace;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Device quirks
 */
public final class DeviceQuirks {

    /**
     * Shared across threads through the AtomicBoolean. It is false by default, so every hasFeature
     * call returns false until activation.
     */
    private static AtomicBoolean activated = new AtomicBoolean(false);

    public static void setActivated(boolean v) {
        Trace.info("Monster_J", "activate the monster : " + v);
        activated.set(v);
    }

    public static boolean isActivated() {
        return activated.get();
    }

    /**
     * Built once at class load from the Build constants; for example, manufacturer "A" and board
     * "B" give "A#B". This exact string, case included, must match a table key.
     */
    private static final String deviceKey = Build.MANUFACTURER + "#" + Build.BOARD;
    /**
     * Keys are single-bit masks matching the feature bits they go with: 0x10 for the encoder and
     * 0x20 for the decoder.
     */
    private static final HashMap<Long, String> hisiCodecNames = new HashMap<Long, String>() {
        {
            //bit 4 hisi_encoder
            put(0x10L, "OMX.hisi.video.encoder");
            //bit 5 hisi_decoder
            put(0x20L, "OMX.hisi.video.decoder");
        }
    };
    /**
     * Values of mixed types, keyed by single-bit masks. Each getter casts its entry back to int or
     * String, so a value of the wrong type here would fail with a ClassCastException at the call.
     */
    private static final HashMap<Long, Object> colorFormatMap = new HashMap<Long, Object>() {
        {
            put(0x01L, 20);
            put(0x02L, 19);

            put(0x04L, 19);
            put(0x08L, 96);
            put(0x10L, "OMX.MS.AVC.Encoder"); //codec name
            put(0x20L, "OMX.MS.AVC.Decoder");
            put(0x200L, false);
        }
    };

    /**
     * device features with bit mask
     */
    private static final HashMap<String, Long> deviceFeatureMasks = new HashMap<String, Long>() {
        {
            // Several spellings of one device share the mask 0x03FF, which sets bits 0 through 9.
            // The last entry sets only bits 4, 5 and 8 (0x0130).
            put("ZTE Corporation#9280MC", 0x03FFL);
            put("ZTE#9280MC", 0x03FFL);
            put("ZTE Corporation#Mstar mso9280", 0x03FFL);
            put("ZTE#Mstar mso9280", 0x03FFL);
            put("SKYWORTH#HISILICON-HI3798M", 0x0130L);
        }
    };

    /**
     * whether the device is inside device list
     *
     * @return true if the device is inside the device list
     */
    public static boolean isKnownDevice() {
        return deviceFeatureMasks.containsKey(deviceKey);
    }


    public static int getEncoderColorFormat() {

        switch (deviceKey) {
            case "ZTE Corporation#9280MC":
            case "ZTE Corporation#Mstar mso9280":
            case "ZTE#9280MC":
            case "ZTE#Mstar mso9280":
                // Only the four keys sharing mask 0x03FF are covered here.
                return (int) colorFormatMap.get(0x02L);
            default:
                throw new RuntimeException(
                        "monster can not find video hw encoder color format!");
        }
    }

    public static int getDecoderColorFormat() {
        switch (deviceKey) {
            case "ZTE Corporation#9280MC":
            case "ZTE Corporation#Mstar mso9280":
            case "ZTE#9280MC":
            case "ZTE#Mstar mso9280":
                return (int) colorFormatMap.get(0x04L);
            default:
                throw new RuntimeException(
                        "monster can not find video hw decoder color format!");
        }
    }

    public static String getHwEncoderName() {
        // The encoder and decoder name getters also cover the device with mask 0x0130, taking its
        // names from hisiCodecNames.
        switch (deviceKey) {
            case "ZTE Corporation#9280MC":
            case "ZTE Corporation#Mstar mso9280":
            case "ZTE#9280MC":
            case "ZTE#Mstar mso9280":
                return (String) colorFormatMap.get(0x10L);
            case "SKYWORTH#HISILICON-HI3798M":
                return hisiCodecNames.get(0x10L);
            default:
                throw new RuntimeException(
                        "monster can not find video hw encoder!");
        }
    }

    public static String getHwDecoderName() {
        switch (deviceKey) {
            case "ZTE Corporation#9280MC":
            case "ZTE Corporation#Mstar mso9280":
            case "ZTE#9280MC":
            case "ZTE#Mstar mso9280":
                return (String) colorFormatMap.get(0x20L);
            case "SKYWORTH#HISILICON-HI3798M":
                return hisiCodecNames.get(0x20L);
            default:
                throw new RuntimeException(
                        "monster can not find video hw decoder!");
        }
    }

    public static int getPreviewFormat() {
        switch (deviceKey) {
            case "ZTE Corporation#9280MC":
            case "ZTE Corporation#Mstar mso9280":
            case "ZTE#9280MC":
            case "ZTE#Mstar mso9280":
                return (int) colorFormatMap.get(0x01L);
            default:
                throw new RuntimeException(
                        "monster can not find video preview format!");
        }
    }

    public static int getPreviewDataSize() {
        switch (deviceKey) {
            case "ZTE Corporation#9280MC":
            case "ZTE Corporation#Mstar mso9280":
            case "ZTE#9280MC":
            case "ZTE#Mstar mso9280":
                return (int) colorFormatMap.get(0x08L);
            default:
                throw new RuntimeException(
                        "monster can not find video preview data size!");
        }
    }

    /**
     * whether the device has the feature
     *
     * @param feature bit mask which represents a feature
     * @return true if the device has this feature
     */
    public static boolean hasFeature(long feature) {
        if (!activated.get()) {
            return false;
        }

        // Every bit of feature must be present. With mask 0x0130, for example, 0x10 and 0x30 pass,
        // but 0x210 fails because bit 9 is missing.
        if (deviceFeatureMasks.containsKey(deviceKey))
            return (deviceFeatureMasks.get(deviceKey).longValue() & feature) == feature;
        else
            return false;
    }
}
