// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the audio/video bitrates and network thresholds of a call.
package com.netease.nrtc.device.bitrate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.netease.nrtc.engine.rawapi.RtcConfig;

public final class BitrateController {

    public interface Listener {
        void onBitrateUpdate(boolean display, boolean aBitrate, boolean vBitrate);
    }

    /** 网络类型：20 2G，30 3G，40 4G，50 WiFi，0 未知 */
    private static final int NET_UNKNOWN = 0;
    private static final int NET_2G = 20;
    private static final int NET_3G = 30;
    private static final int NET_4G = 40;
    private static final int NET_WIFI = 50;

    private static BitrateController instance;

    private Listener listener;
    private int netType = NET_UNKNOWN;
    private int peerNetType = NET_UNKNOWN;
    private int rttMin = 0;
    private int rttMax = 1000;
    private int bandwidthThreshold = 0;
    private int packetLossThreshold = 0;
    private int rateUpWeight = 0;
    private int rateDownWeight = 0;
    private int videoQuality = 0;
    private RtcConfig.AudioOptionalParam audioParam;
    private BitrateRange audioBitrate = new BitrateRange(6000, 32000, 32000);
    private BitrateRange videoBitrate = new BitrateRange(100000, 1200000, 600000);

    public static synchronized BitrateController getInstance() {
        if (instance == null) {
            instance = new BitrateController();
        }
        return instance;
    }

    private BitrateController() {
    }

    public synchronized void configure(Context context, RtcConfig.NetOptionalParam net,
                                       RtcConfig.AudioOptionalParam audio, RtcConfig.VideoOptionalParam video) {
        netType = detectNetType(context);
        audioParam = audio;
        if (net != null) {
            RtcConfig.Range rtt = netType == NET_WIFI ? net.rttWifi : netType == NET_4G ? net.rtt4G
                    : netType == NET_3G ? net.rtt3G : netType == NET_2G ? net.rtt2G : null;
            if (rtt != null) {
                rttMin = rtt.min;
                rttMax = rtt.max;
            }
            if (net.threshold != null) {
                bandwidthThreshold = net.threshold.bandwidthThreshold;
                packetLossThreshold = net.threshold.packetLossThreshold;
            }
        }
        if (audio != null && audio.weight != null) {
            rateUpWeight = audio.weight.up;
            rateDownWeight = audio.weight.down;
        }
        if (video != null) {
            RtcConfig.Bitrate rate = netType == NET_WIFI ? video.bitrateWifi
                    : netType == NET_UNKNOWN ? video.bitrateEthernet : video.bitrateCellular;
            if (rate != null && rate.value > 0) {
                videoBitrate.max = rate.value;
                videoBitrate.current = Math.min(videoBitrate.current, rate.value);
            }
        }
    }

    private static int detectNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_UNKNOWN;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NET_UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NET_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NET_4G;
            default:
                return NET_3G;
        }
    }

    /** 按编码器设定音频码率范围，再按当前网络的设置调整 */
    public synchronized void setAudioCodec(int codecIndex, boolean highQuality) {
        switch (codecIndex) {
            case 2:
                audioBitrate = new BitrateRange(64000, 64000, 64000);
                break;
            case 5:
                audioBitrate = new BitrateRange(13330, 15200, 13330);
                break;
            case 6:
                audioBitrate = new BitrateRange(10000, 32000, 32000);
                break;
            default:
                audioBitrate = highQuality ? new BitrateRange(16000, 64000, 64000) : new BitrateRange(6000, 32000, 32000);
                break;
        }
        if (audioParam != null) {
            RtcConfig.Bitrate rate = netType == NET_WIFI ? audioParam.bitrateWifi : netType == NET_4G ? audioParam.bitrate4G
                    : netType == NET_3G ? audioParam.bitrate3G : netType == NET_2G ? audioParam.bitrate2G : null;
            if (rate != null && rate.value > 0) {
                audioBitrate.current = Math.max(audioBitrate.min, Math.min(audioBitrate.max, rate.value));
            }
        }
        notifyUpdate(false, true, false);
    }

    public synchronized void setVideoMaxBitrate(int bitrate) {
        if (bitrate > 0) {
            videoBitrate.max = bitrate;
            videoBitrate.current = Math.min(videoBitrate.current, bitrate);
            notifyUpdate(false, false, true);
        }
    }

    public synchronized void setListener(Listener listener, boolean on) {
        if (on) {
            this.listener = listener;
        } else if (this.listener == listener) {
            this.listener = null;
        }
    }

    private void notifyUpdate(boolean display, boolean audio, boolean video) {
        if (listener != null) {
            listener.onBitrateUpdate(display, audio, video);
        }
    }

    public synchronized void release() {
        listener = null;
        audioParam = null;
        peerNetType = NET_UNKNOWN;
    }

    public synchronized BitrateRange getAudioBitrate() {
        return audioBitrate;
    }

    public synchronized BitrateRange getVideoBitrate() {
        return videoBitrate;
    }

    public synchronized int getNetType() {
        return netType;
    }

    public synchronized int getPeerNetType() {
        return peerNetType;
    }

    public synchronized void setPeerNetType(int type) {
        peerNetType = type;
    }

    public synchronized int getRttMax() {
        return rttMax;
    }

    public synchronized int getRttMin() {
        return rttMin;
    }

    public synchronized int getBandwidthThreshold() {
        return bandwidthThreshold;
    }

    public synchronized int getPacketLossThreshold() {
        return packetLossThreshold;
    }

    public synchronized int getRateUpWeight() {
        return rateUpWeight;
    }

    public synchronized int getRateDownWeight() {
        return rateDownWeight;
    }

    public synchronized int getVideoQuality() {
        return videoQuality;
    }
}
