/*
 * Holds optional overrides for audio codecs, video encoder, video decoder and a TURN server, read
 * from a properties file in the app's external config directory. A single lazily created instance
 * is filled by loadFrom. Each codec option is kept only if its value appears in the AllowedValues
 * annotation on the field that holds that option's key; otherwise it is left null.
 */
package com.netease.nrtc.device;

import android.content.Context;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.annotation.AllowedValues;
import com.netease.nrtc.base.reflect.ReflectUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 从配置文件加载生效的配置项
 */
public class LocalConfig {

    private static final String TAG = "LocalConfig";
    private static LocalConfig instance;

    private static final String OPT_AUDIO_CODECS = "audio.codecs";
    public String audioCodecs;

    private static final String OPT_VIDEO_ENCODER = "video.encoder";
    public String videoEncoder;

    private static final String OPT_VIDEO_DECODER = "video.decoder";
    public String videoDecoder;

    private static final String OPT_NET_SERVER_TURN = "net.server.turn";
    public String turnServer;

    public boolean loaded = false;
    public boolean hasInitialized = false; // 配置文件解析成功过

    /**
     * Creates the instance on the first call, checking again under the class lock before
     * constructing it.
     */
    public static LocalConfig getInstance() {
        if (instance == null) {
            synchronized (LocalConfig.class) {
                if (instance == null) {
                    instance = new LocalConfig();
                }
            }
        }
        return instance;
    }

    private LocalConfig() {
    }

    /**
     * 解析配置文件
     *
     * @param configFile 配置文件
     * @return 解析成功返回true
     */
    public final boolean loadFrom(File configFile) {
        if (configFile == null) {
            return false;
        }

        final Properties properties = new Properties();
        // Built before the file is read. The allowed-value lists are looked up by property key,
        // for example "video.encoder".
        final Map<String, AllowedValues> allowedValues = collectAllowedValues();
        try {
            final InputStream is = new BufferedInputStream(new FileInputStream(configFile));
            properties.load(is);

            // The TURN server is taken as written, with no allowed-value check; a missing key
            // leaves it null.
            this.turnServer = properties.getProperty(OPT_NET_SERVER_TURN);

            this.audioCodecs = properties.getProperty(OPT_AUDIO_CODECS);
            // A value that is missing or not in the allowed list becomes null instead of failing
            // the load.
            this.audioCodecs = Arrays.asList(allowedValues.get(OPT_AUDIO_CODECS).value()).contains(this.audioCodecs) ? this.audioCodecs : null;

            this.videoEncoder = properties.getProperty(OPT_VIDEO_ENCODER);
            this.videoEncoder = Arrays.asList(allowedValues.get(OPT_VIDEO_ENCODER).value()).contains(this.videoEncoder) ? this.videoEncoder : null;

            this.videoDecoder = properties.getProperty(OPT_VIDEO_DECODER);
            this.videoDecoder = Arrays.asList(allowedValues.get(OPT_VIDEO_DECODER).value()).contains(this.videoDecoder) ? this.videoDecoder : null;

            this.hasInitialized = true;
            return true;
        } catch (Exception e) {
            Trace.error(TAG, "parse local config error: " + e.getMessage());
            return false;
        }
    }

    private static Map<String, AllowedValues> collectAllowedValues() {
        final Map<String, AllowedValues> allowedValues = new HashMap<>();
        final List<Field> fields = (List<Field>) ReflectUtils.getFields(LocalConfig.class);
        for (Field field : fields) {
            final AllowedValues allow = (AllowedValues) ReflectUtils.getAnnotation(field, AllowedValues.class);
            if (allow != null) {
                try {
                    // field.get(null) reads a static field, so only static annotated fields supply
                    // their string value as a map key. An access failure is printed and that field
                    // is skipped.
                    allowedValues.put((String) field.get(null), allow);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return allowedValues;
    }

    public static File getConfigFile(Context context) {
        File configFile = null;
        File configDir = context.getExternalFilesDir("config");
        // Returns null unless the config directory exists and holds a regular file named
        // nrtc.properties.
        if (configDir != null && configDir.exists() && configDir.isDirectory()) {
            configFile = new File(configDir, "nrtc.properties");
            if (!configFile.exists() || configFile.isDirectory()) {
                configFile = null;
            }
        }
        return configFile;
    }

}
