// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the statistics of one call.
package com.netease.nrtc.engine.rawapi;

import com.netease.nrtc.sdk.common.statistics.TrafficStat;
import com.netease.nrtc.sdk.common.statistics.VoiceStatRX;
import com.netease.nrtc.sdk.common.statistics.VoiceStatTX;

import java.util.HashMap;
import java.util.Map;

public final class RtcStatistic {
    public final TrafficStat trafficStat = new TrafficStat();
    public final VoiceStatTX voiceStatTX = new VoiceStatTX();
    public final Map<Long, VoiceStatRX> voiceStatRXMap = new HashMap<>();

    @Override
    public String toString() {
        return "RtcStatistic{traffic RX:" + trafficStat.RX + ", TX:" + trafficStat.TX
                + ", voice record:" + voiceStatTX.record + ", voice RX:" + voiceStatRXMap + "}";
    }
}
