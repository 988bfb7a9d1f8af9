// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the audio capture settings of one call.
package com.netease.nrtc.voice.config;

import android.content.Context;
import android.media.MediaRecorder;

import com.netease.nrtc.voice.device.AudioDeviceParameters;

public final class AudioConfig {
    public final int sampleRate;
    public final int channels;
    /** 10 毫秒一帧的采样数 */
    public final int frameSize;
    public final boolean aecEnabled;
    public final boolean nsEnabled;
    public final boolean agcEnabled;
    public final boolean sdkAec;
    public final boolean sdkNs;
    public final int audioSource;

    public AudioConfig(Context context) {
        AudioDeviceParameters parameters = new AudioDeviceParameters(context);
        sampleRate = parameters.sampleRate;
        channels = parameters.inputChannels;
        frameSize = sampleRate / 100;
        aecEnabled = AudioEffects.isAecEnabled();
        nsEnabled = AudioEffects.isNsEnabled();
        agcEnabled = parameters.softwareAgc;
        sdkAec = parameters.softwareAec;
        sdkNs = parameters.softwareNs;
        audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    }
}
