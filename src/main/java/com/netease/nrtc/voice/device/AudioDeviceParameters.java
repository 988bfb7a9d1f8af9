/*
 * Works out the capture and playback settings for this device, all in the constructor. Channel
 * counts come from static override flags, and the sample rate from emulator detection, an override
 * or the system's reported output rate. It also decides whether software echo cancellation and
 * noise suppression are needed, reads low-latency and pro-audio support from system features, and
 * derives output and input buffer sizes. Results sit in public fields and are logged through
 * toString(); getOutputFramesPerBuffer asserts low-latency support before querying the
 * frames-per-buffer property.
 */
package com.netease.nrtc.voice.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nrtc.base.SdkVersion;
import com.netease.nrtc.base.Trace;

public final class AudioDeviceParameters {

    /**
     * Property key queried for the native output sample rate on API 17 and up.
     */
    private static final String AUDIO_MANAGER_ANDROID = "android.media.property.OUTPUT_SAMPLE_RATE";
    private static final String OUTPUT_FRAMES_PER_BUFFER = "android.media.property.OUTPUT_FRAMES_PER_BUFFER";

    private static final String AUDIO_MODES[] = {
            "MODE_NORMAL", "MODE_RINGTONE", "MODE_IN_CALL", "MODE_IN_COMMUNICATION"
    };

    /**
     * Static overrides read by the constructor through synchronized getters; when
     * sampleRateOverridden is true, defaultSampleRate replaces the system rate, and
     * defaultSampleRate is also the fallback when the property is absent or the API is older.
     */
    private static boolean sampleRateOverridden = false;
    private static int defaultSampleRate = 16000;
    private static synchronized boolean isSampleRateOverridden() {
        return sampleRateOverridden;
    }
    private static synchronized int getDefaultSampleRate() {
        return defaultSampleRate;
    }

    private static boolean stereoOutputOverridden = false;
    private static synchronized boolean isStereoOutputOverridden() {
        return stereoOutputOverridden;
    }

    private static boolean stereoInputOverridden = false;
    private static synchronized boolean isStereoInputOverridden() {
        return stereoInputOverridden;
    }

    private static boolean lowLatencyOverridden = false;
    private static boolean proAudioOverridden = false;

    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    private static final class AudioManagerHolder {

        private final AudioManager audioManager;

        public AudioManagerHolder(AudioManager audioManager) {
            this.audioManager = audioManager;
        }
    }

    private final Context context;
    private final AudioManager audioManager;
    private final AudioManagerHolder audioManagerHolder;

    private boolean initialized = false;
    // 回音消除
    public boolean softwareAec;
    // 噪音抑制
    public boolean softwareNs;
    // 自动增益控制
    public boolean softwareAgc;

    // 如果设备支持 采集和播放都设置为支持低延迟
    public boolean lowLatencyOutput;
    public boolean lowLatencyInput;
    public boolean proAudio;
    // 采样率 Hz
    public int sampleRate;
    public int outputChannels;
    public int inputChannels;
    public int outputBufferSize;
    public int inputBufferSize;

    public AudioDeviceParameters(Context context) {
        Trace.debug("AudioDeviceParameters", "ctor");
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManagerHolder = new AudioManagerHolder(audioManager);

        // Establish if mono or stereo is preferred for playback and recording.
        outputChannels = isStereoOutputOverridden() ?
                2 : 1;
        // Stereo is used only when the matching static override flag is set; otherwise the
        // direction is mono, and these counts later scale the buffer sizes.
        inputChannels = isStereoInputOverridden() ?
                2 : 1;

        // 如果是模拟器则强制使用8Khz
        boolean runningOnEmulator = !TextUtils.isEmpty(Build.MODEL) && Build.MODEL.toLowerCase().contains("sdk")
                || !TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toLowerCase().contains("unknown")
                || !TextUtils.isEmpty(Build.DEVICE) && Build.DEVICE.toLowerCase().contains("generic");
        // The emulator guess from the model, manufacturer or device strings wins over any
        // sample-rate override.
        if (runningOnEmulator) {
            Trace.info("AudioDeviceParameters", "Running emulator, overriding sample rate to 8 kHz.");
            sampleRate = 8000;
        } else if (isSampleRateOverridden()) {
            Trace.debug("AudioDeviceParameters", "Default sample rate is overriden to " + getDefaultSampleRate() + " Hz");
            sampleRate = getDefaultSampleRate();
        } else {
            // API 17 and up can report the native rate as a string; null falls back to the
            // default, and a non-numeric string would make Integer.parseInt throw out of the
            // constructor.
            if (SdkVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                String sampleRateString = audioManager.getProperty(AUDIO_MANAGER_ANDROID);
                sampleRate = (sampleRateString == null) ?
                        getDefaultSampleRate() : Integer.parseInt(sampleRateString);
            } else {
                sampleRate = getDefaultSampleRate();
            }

            Trace.debug("AudioDeviceParameters", "Sample rate is set to " + sampleRate + " Hz");
        }

        // 当使用软件AEC时 若系统支持AEC则使用系统AEC 而软件AEC不生效
        softwareAec = AudioEffects.isAecEnabled() && !AudioEffects.isAecSupported();
        // A software effect is flagged only when it is enabled but the platform lacks it, so a
        // supported platform effect takes over; AGC is flagged for software unconditionally.
        softwareNs = AudioEffects.isNsEnabled() && !AudioEffects.isNsSupported();
        softwareAgc = true;

        lowLatencyOutput = supportsLowLatency();
        // Low-latency input reuses the pro-audio test, which adds an API 21 minimum to the
        // low-latency feature check; the proAudio field instead needs API 23 and the pro feature.
        lowLatencyInput = supportsProAudio();
        proAudio = SdkVersion.isAtLeast(Build.VERSION_CODES.M)
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_PRO);
        int outputBufferSize;
        // Units differ by branch: low latency gives frames per buffer; API 9 and up gives bytes
        // for 10 ms, e.g. mono 16000 Hz: 2 * 16000 * 10 / 1000 = 320; older APIs divide the
        // minimum track size in bytes by 2 * channels to get frames.
        if (lowLatencyOutput) {
            outputBufferSize = getOutputFramesPerBuffer();
        } else if (SdkVersion.isAtLeast(9)) {
            // 10 毫秒的数据量
            outputBufferSize = (outputChannels * 2) * sampleRate * 10 / 1000;
        } else {
            outputBufferSize = AudioTrack.getMinBufferSize(sampleRate,
                    (outputChannels == 1 ? AudioFormat.CHANNEL_OUT_MONO :
                            AudioFormat.CHANNEL_OUT_STEREO),
                    AudioFormat.ENCODING_PCM_16BIT)
                    / (2 * outputChannels);
        }
        this.outputBufferSize = outputBufferSize;
        int inputBufferSize;
        // With low latency, input takes the output frames-per-buffer value, and the assert repeats
        // the check that set lowLatencyInput; otherwise the minimum record size in bytes becomes
        // frames by dividing by 2 bytes times the channel count.
        if (lowLatencyInput) {
            assertCondition(supportsProAudio());
            inputBufferSize = getOutputFramesPerBuffer();
        } else {
            inputBufferSize = AudioRecord.getMinBufferSize(sampleRate,
                    (inputChannels == 1 ? AudioFormat.CHANNEL_IN_MONO :
                            AudioFormat.CHANNEL_IN_STEREO),
                    AudioFormat.ENCODING_PCM_16BIT)
                    / (2 * inputChannels);
        }
        this.inputBufferSize = inputBufferSize;
        Trace.info("AudioDeviceParameters", toString());
    }

    private boolean supportsLowLatency() {
        return SdkVersion.isAtLeast(Build.VERSION_CODES.GINGERBREAD)
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);
    }

    /**
     * Pro audio here means API 21 or newer plus low-latency support; FEATURE_AUDIO_PRO is not
     * consulted.
     */
    private boolean supportsProAudio() {
        return SdkVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP)
                && supportsLowLatency();
    }

    /**
     * Returns the system's frames per output buffer on API 17 and up, or 256 when the property is
     * missing or the API is older; without low-latency support the assert throws AssertionError.
     */
    @TargetApi(17)
    private int getOutputFramesPerBuffer() {
        assertCondition(supportsLowLatency());
        String framesPerBuffer = SdkVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1) ?
                audioManager.getProperty(OUTPUT_FRAMES_PER_BUFFER) : null;
        return framesPerBuffer == null ?
                256 : Integer.parseInt(framesPerBuffer);
    }

    /**
     * Throws AssertionError on false whether or not JVM assertions are enabled.
     */
    private static void assertCondition(boolean condition) {
        if (!condition) {
            throw new AssertionError("Expected condition to be true");
        }
    }

    /**
     * One-line dump of every public field, logged at the end of the constructor.
     */
    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Params");
        sb.append(" = {");
        sb.append("sw_aec:").append(softwareAec);
        sb.append(", sw_ns:").append(softwareNs);
        sb.append(", sw_agc:").append(softwareAgc);
        sb.append(", lowLatencyO:").append(lowLatencyOutput);
        sb.append(", lowLatencyI:").append(lowLatencyInput);
        sb.append(", proAudio:").append(proAudio);
        sb.append(", sampleRate:").append(sampleRate);
        sb.append(", channelsO:").append(outputChannels);
        sb.append(", channelsI:").append(inputChannels);
        sb.append(", bufferSizeO:").append(outputBufferSize);
        sb.append(", bufferSizeI:").append(inputBufferSize);
        sb.append("}");
        return sb.toString();
    }

}
