/*
 * Drives one Android audio/video call session. The constructor loads the native libraries, sets up
 * tracing, and creates the net, voice and video engines plus the sync sender, recorder,
 * audio-device manager and orientation sensor. The `status` counter moves from stopped to joining
 * to running in joinChannel, and from running to leaving and back to stopped in leaveChannel.
 * While the status is running, NetEngine callbacks (connect, call established, user join and
 * leave, packets) build and tear down per-user voice and video channels, keyed by uid in `users`.
 * Voice and video engine callbacks are mostly re-posted on a main-looper handler to reach the
 * IRtcEventHandler. Settings from setParameters live in fields and are read at join, at call setup
 * or at once while running, so the expected order of calls is construct, setParameters,
 * joinChannel, leaveChannel, dispose.
 */
package com.netease.nrtc.engine;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.netease.nrtc.base.Checks;
import com.netease.nrtc.base.NativeLibs;
import com.netease.nrtc.base.PermissionChecker;
import com.netease.nrtc.base.SdkVersion;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.VideoSize;
import com.netease.nrtc.device.AppEnvironment;
import com.netease.nrtc.device.DeviceQuirks;
import com.netease.nrtc.device.DisplayRotation;
import com.netease.nrtc.device.LocalConfig;
import com.netease.nrtc.device.OrientationSensor;
import com.netease.nrtc.device.bitrate.BitrateController;
import com.netease.nrtc.device.bitrate.BitrateRange;
import com.netease.nrtc.device.network.NetworkMonitor;
import com.netease.nrtc.device.network.NetworkObserver;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.engine.rawapi.RtcStatistic;
import com.netease.nrtc.engine.rawapi.RtcVideoCanvasConfig;
import com.netease.nrtc.net.NetEngine;
import com.netease.nrtc.net.Netlib;
import com.netease.nrtc.net.auth_result;
import com.netease.nrtc.net.net_config;
import com.netease.nrtc.net.rtc_parameter;
import com.netease.nrtc.net.user_info;
import com.netease.nrtc.rec.Recorder;
import com.netease.nrtc.sdk.common.NRtcAudioFrame;
import com.netease.nrtc.sdk.common.NRtcVideoFrame;
import com.netease.nrtc.sdk.common.statistics.VoiceStatRX;
import com.netease.nrtc.video2.RemoteVideoManager;
import com.netease.nrtc.video2.capture.camera.CameraInfo;
import com.netease.nrtc.video2.channel.RemoteVideoChannel;
import com.netease.nrtc.video2.codec.CodecSupport;
import com.netease.nrtc.video2.engine.ResolutionTable;
import com.netease.nrtc.video2.engine.ScreenResolutions;
import com.netease.nrtc.video2.engine.VideoConfig;
import com.netease.nrtc.video2.engine.VideoEngine;
import com.netease.nrtc.video2.engine.VideoEngineCallback;
import com.netease.nrtc.video2.engine.VideoResolution;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.VoiceEngineCallback;
import com.netease.nrtc.voice.VoiceEngineNative;
import com.netease.nrtc.voice.codec.CodecG711Inst;
import com.netease.nrtc.voice.codec.CodecILBCInst;
import com.netease.nrtc.voice.codec.CodecISACInst;
import com.netease.nrtc.voice.codec.CodecInst;
import com.netease.nrtc.voice.codec.CodecOpusInst;
import com.netease.nrtc.voice.config.AudioConfig;
import com.netease.nrtc.voice.config.AudioEffects;
import com.netease.nrtc.voice.param.AudioCodecParams;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements every listener interface its collaborators call back through, so one instance is the
 * sink for net, voice, video, bitrate, network and recorder events. Most public API methods are
 * synchronized on the instance. Several high-rate callbacks, such as onVideoFrame, onAudioPacket,
 * sendAudio and onConnectedServer, are not synchronized and rely only on the atomic and concurrent
 * fields. onConnectedServer then enters the monitor through onCallEstablished.
 */
public final class RtcEngineImpl extends IRtcEngine implements BitrateController.Listener, NetworkObserver,
        SyncSender.Callback, EngineCallback, NetEngine.Callback, Recorder.Callback, VideoEngineCallback,
        VoiceEngineCallback {
    /**
     * Bound to the main looper, so every Runnable posted here runs on the main thread; this is how
     * event-handler callbacks reach the app.
     */
    private Handler handler;
    /**
     * Set to true only in onCallEstablished and cleared in leaveChannel. It gates packet delivery,
     * sync messages and the send side effects of role and mute changes. Users reported before it
     * becomes true are parked in pendingUsers.
     */
    private boolean callEstablished;
    private Context context;
    private NetEngine netEngine;
    private VoiceEngine voiceEngine;
    private VideoEngine videoEngine;
    private SyncSender syncSender = null;
    private Recorder recorder;
    private boolean serverAudioRecord;
    private boolean serverVideoRecord;
    /**
     * Stays null until joinChannel has validated a config with checkConfig. setRole tests for
     * null; many other methods read userId or rtcMode from it directly, so they belong after a
     * join.
     */
    private RtcConfig config;
    private String logDir;
    /**
     * Codec and resolution indices that buildNetConfig copies into net_config at join. joinChannel
     * recomputes all three on every join.
     */
    private int audioParameter;
    private int videoParameter;
    private int videoResolution;
    private boolean audioCallProximity;
    private boolean videoCropBeforeSend;
    private boolean videoRotateBeforeRending;
    private boolean defaultFrontCamera;
    private int videoQuality;
    /**
     * Role value 1 combined with multiMode is what isAudience tests; the default is 1, so a
     * multi-mode session starts as audience until setRole changes it.
     */
    private int role;
    private boolean multiMode;
    private boolean videoFpsReported;
    /**
     * Raw rotation values that go through DisplayRotation.getRotationDegrees. deviceRotation sets
     * the initial video rotation at join; rotationFixedOffset is added to every sensor reading.
     */
    private int deviceRotation;
    private int rotationFixedOffset;
    /**
     * Codec indices taken from rtc_parameter in onCallEstablished. They are read later by
     * startVoiceSend, startVideoSend and startVideoReceive, so those must run after call setup.
     */
    private int videoCodecIndex;
    private int audioCodecIndex;
    private boolean liveMode;
    private String liveUrl;
    private int videoFrameRate;
    private int livePipMode;
    private int osCategory;
    private float mixingVolume;
    private boolean audioHighQuality;
    private boolean localVideoMuted;
    private boolean localAudioMuted;
    private boolean dtxEnabled;
    private String recordDir;
    /**
     * The peer's screen size looked up in ScreenResolutions at call setup and handed to the local
     * capturer as a crop target. It is null when the peer's protocol or this SDK's versionCode()
     * is too old.
     */
    private VideoSize remoteResolution;
    /**
     * Starts at 11 and is replaced by the peer's decode resolution index in onCallEstablished. It
     * caps the encode index and any runtime video-quality change.
     */
    private int maxVideoResolution;
    /**
     * Encode resolution index: set from the default and video quality at join, then lowered to
     * maxVideoResolution at call setup.
     */
    private int videoEncodeResolution;
    /**
     * Both locks are held for the engine's whole life through setWakeLocksHeld(true) in the
     * constructor and released in dispose.
     */
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;
    private RtcAudioDeviceManager audioDeviceManager;
    // 1 = stopped, 2 = joining, 3 = running, 4 = leaving
    private AtomicInteger status;
    /**
     * netConnecting is raised by a successful joinChannel and netReconnecting by refreshNetStatus.
     * onConnectedServer consumes whichever is set, and leaveChannel clears both so a late connect
     * event is ignored.
     */
    private AtomicBoolean netConnecting;
    private AtomicBoolean netReconnecting;
    private IRtcEventHandler eventHandler;
    /**
     * Starts at -1 so the first sensor reading always differs and is applied to the video engine.
     */
    private int orientation;
    private OrientationSensor orientationListener;
    private boolean liveStarting;
    /**
     * Separate monitor guarding liveStarting and the liveMode changes made by the live result
     * callbacks, which do not take the instance monitor.
     */
    private final Object liveLock;
    /**
     * Maps uid to ChannelUser in a ConcurrentHashMap. It holds the local user from
     * onCallEstablished on, plus every remote user admitted by onUserJoin. The -1 "all users"
     * paths iterate it, and leaveChannel empties it.
     */
    private Map users;
    private RtcStatistic statistic;
    /**
     * Buffers reused across onReportSpeaker calls; they grow only when a report has more speakers
     * than they hold.
     */
    private long[] speakerIds;
    private int[] speakerVolumes;
    /**
     * Holds uid to user_info for joins that arrive before the call is established;
     * onCallEstablished replays and clears them.
     */
    private Map pendingUsers;
    /**
     * Elapsed-realtime milliseconds of the last key-frame request; requestRemoteKeyFrame uses it
     * to throttle.
     */
    private long lastKeyFrameRequestTime;
    /**
     * Last quality reported by onNetChange; a larger value lengthens the key-frame request
     * interval.
     */
    private int networkQuality;

    /**
     * Loads the network library, then the engine library. The constructor calls this before it
     * creates any native-backed engine object.
     */
    private static void loadNativeLibraries() {
        NativeLibs.load("nrtc_network");
        NativeLibs.load("nrtc_engine");
    }

    /**
     * Validates the arguments and the API level first, then sets up logging. Next it resets the
     * shared codec statics and creates the net, voice and video engines. A failed net init or
     * voice-engine acquire throws, which aborts construction. The rest (sync sender, recorder,
     * network observer, wake locks, audio device and orientation listeners, local config) is only
     * built once both engines are usable.
     */
    public RtcEngineImpl(Context context, IRtcEventHandler callback, String dir) {
        this.syncSender = null;
        this.status = new AtomicInteger(1);
        this.netConnecting = new AtomicBoolean(false);
        this.netReconnecting = new AtomicBoolean(false);
        this.orientation = -1;
        this.liveStarting = false;
        this.liveLock = new Object();
        this.audioHighQuality = false;
        this.pendingUsers = new HashMap();
        this.lastKeyFrameRequestTime = 0L;
        this.networkQuality = 0;
        // These checks run before anything is allocated, so a null argument leaves no libraries
        // loaded and no locks held.
        Checks.checkNotNull(context, "create rtc engine error [context is null]");
        Checks.checkNotNull(callback, "create rtc engine error [callback is null]");
        Checks.checkNotNull(dir, "create rtc engine error [log dir is null]");
        // Construction is refused below API level 16 with IllegalStateException.
        if (!SdkVersion.isAtLeast(16)) {
            throw new IllegalStateException(String.valueOf("Rtc require sdk level 16!"));
        }
        // Only the application context is kept, so the engine does not hold on to the caller's
        // Activity across its lifetime.
        this.context = context.getApplicationContext();
        loadNativeLibraries();
        EngineClock.startTime = SystemClock.elapsedRealtime();
        this.handler = new Handler(Looper.getMainLooper());
        this.eventHandler = callback;
        this.logDir = dir;
        Trace.init();
        // Verbose tracing is used only when the host app is both debuggable and an internal
        // package; otherwise the filter is the info level. buildNetConfig applies the same test to
        // the native log level.
        Trace.setTraceFilter(AppEnvironment.isDebuggable(this.context) && AppEnvironment.isInternalPackage(this.context) ? Trace.Level.kTraceVerbose.level : Trace.Level.kTraceInfo.level);
        // A trace file is only set up for a non-empty dir; the directory is created first when it
        // does not exist yet.
        if (!TextUtils.isEmpty(this.logDir)) {
            File traceFileDir = new File(this.logDir);
            if (!traceFileDir.exists()) {
                traceFileDir.mkdirs();
            }
            Trace.setTraceFile(new File(this.logDir, "nrtc_engine.log").getAbsolutePath(), false);
        }
        this.checkPermissions();
        Trace.info("RtcEngineImpl_J", "SDK:ver:" + versionName() + "." + versionCode() + ",rev:" + buildRevision() + ",branch:" + buildBranch() + ",date:" + buildDate() + ",server:" + serverEnv() + ",host:" + buildHost() + ",type:" + buildType());
        this.logHostInfo();
        this.callEstablished = false;
        this.serverAudioRecord = false;
        this.serverVideoRecord = false;
        this.audioCallProximity = true;
        this.videoCropBeforeSend = true;
        this.videoRotateBeforeRending = true;
        this.defaultFrontCamera = true;
        this.videoQuality = 0;
        this.role = 1;
        this.multiMode = false;
        this.videoFpsReported = false;
        this.deviceRotation = 0;
        this.rotationFixedOffset = 0;
        this.liveMode = false;
        this.liveUrl = null;
        this.videoFrameRate = 15;
        this.livePipMode = 0;
        this.osCategory = 1;
        this.mixingVolume = 0.5f;
        this.audioHighQuality = false;
        this.localVideoMuted = false;
        this.localAudioMuted = false;
        this.dtxEnabled = true;
        this.remoteResolution = null;
        this.maxVideoResolution = 11;
        this.users = new ConcurrentHashMap();
        // VideoConfig holds these flags statically, so each new engine replaces them with fresh
        // false values. A forced hardware mode from an earlier instance therefore does not carry
        // over.
        VideoConfig.forceHwDecoder = new AtomicBoolean(false);
        VideoConfig.forceHwEncoder = new AtomicBoolean(false);
        // Codec support is reset and probed again for every engine instance, so getParameter
        // reports hardware support for the current device.
        CodecSupport.reset();
        CodecSupport.detect();
        this.netEngine = new NetEngine(this);
        this.voiceEngine = new VoiceEngine(this.context, this, this);
        this.videoEngine = new VideoEngine(this.context, this, this);
        if (!Checks.checkResult(this.netEngine.init(), "RtcEngineImpl_J", "net#init")) {
            throw new RuntimeException("net engine init error");
        }
        // acquire(true) is used only here; every later native call uses acquire(false) paired with
        // release(). If it fails, construction throws after the net engine has already been
        // initialized.
        if (!Checks.checkResult(this.voiceEngine.nativeEngine.acquire(true), "RtcEngineImpl_J", "voe#create")) {
            throw new RuntimeException("voe create error");
        }
        // The video engine was just created, so this check only writes a log line.
        if (this.videoEngine != null) {
            Checks.checkResult(true, "RtcEngineImpl_J", "vie#create");
        }
        this.syncSender = new SyncSender(this);
        this.recorder = new Recorder(this, this.videoEngine, this.voiceEngine);
        // NetworkMonitor is a process-wide singleton that the first engine creates and later
        // engines reuse. This instance registers as an observer here and removes itself in
        // dispose.
        if (NetworkMonitor.instance == null) {
            NetworkMonitor.instance = new NetworkMonitor(context);
        }
        NetworkMonitor.addObserver(this);
        // Held from construction on, not only during a call, and released only in dispose.
        this.setWakeLocksHeld(true);
        this.audioDeviceManager = new RtcAudioDeviceManager(this.context, new RtcAudioDeviceManager.AudioDeviceListener() {
            @Override
            public final void onAudioDeviceChanged() {
                // Maps the selected device to the numeric route mode passed to native and to the
                // app: speakerphone 0, wired headset 1, earpiece 2, Bluetooth 3. Any other device
                // keeps the initial 2.
                int mode = 2;
                switch (RtcEngineImpl.this.audioDeviceManager.selectedDevice) {
                    case SPEAKER_PHONE:
                        mode = 0;
                        break;
                    case WIRED_HEADSET:
                        mode = 1;
                        break;
                    case EARPIECE:
                        mode = 2;
                        break;
                    case BLUETOOTH_HEADSET:
                        mode = 3;
                        break;
                    default:
                        break;
                }
                // The native engine is told first and the app second. The voice engine is checked
                // for null because dispose clears that field.
                if (RtcEngineImpl.this.voiceEngine != null) {
                    VoiceEngine engine = RtcEngineImpl.this.voiceEngine;
                    if (engine.nativeEngine.acquire(false)) {
                        VoiceEngineNative nativeEngine = engine.nativeEngine;
                        nativeEngine.notifyAudioRouter(nativeEngine.handle, mode);
                    }
                    engine.nativeEngine.release();
                }
                if (RtcEngineImpl.this.eventHandler != null) {
                    RtcEngineImpl.this.eventHandler.onAudioOutputDeviceChanged(mode);
                }
            }
        });
        this.orientationListener = new OrientationSensor(context, this.handler) {
            @Override
            public final void onOrientationChanged(int orientation) {
                // Maps the sensor's orientation index to degrees: 1 gives 270, 2 gives 180, 3
                // gives 90, anything else 0.
                int degrees;
                switch (orientation) {
                    case 1:
                        degrees = 270;
                        break;
                    case 2:
                        degrees = 180;
                        break;
                    case 3:
                        degrees = 90;
                        break;
                    default:
                        degrees = 0;
                        break;
                }
                // The fixed offset is added and wrapped to 0..359. For example, index 1 gives 270,
                // and an offset that maps to 90 degrees gives 360 % 360 = 0.
                int neworientation = (degrees + DisplayRotation.getRotationDegrees(RtcEngineImpl.this.rotationFixedOffset)) % 360;
                // Only a change reaches the video engine, so repeated sensor readings of the same
                // angle are not passed on.
                if (neworientation != RtcEngineImpl.this.orientation) {
                    RtcEngineImpl.this.orientation = neworientation;
                    Trace.info("RtcEngineImpl_J", "orientationChanged -> " + RtcEngineImpl.this.orientation);
                    if (RtcEngineImpl.this.videoEngine != null) {
                        RtcEngineImpl.this.videoEngine.setRotation(RtcEngineImpl.this.orientation);
                    }
                }
            }
        };
        // The local config is loaded at the end of construction; buildNetConfig later reads its
        // loaded flag and turn server.
        LocalConfig localConfig = LocalConfig.getInstance();
        localConfig.loaded = localConfig.loadFrom(LocalConfig.getConfigFile(this.context));
    }

    /**
     * Logs each missing permission at error level and otherwise carries on; nothing here stops
     * construction.
     */
    private void checkPermissions() {
        List missPermissions = PermissionChecker.getMissingPermissions(this.context);
        if (missPermissions.isEmpty()) {
            Trace.info("RtcEngineImpl_J", "permission is OK");
            return;
        }
        for (String permission : (List<String>) missPermissions) {
            if (!TextUtils.isEmpty(permission)) {
                Trace.error("RtcEngineImpl_J", "permission miss : " + permission);
            }
        }
    }

    /**
     * Does nothing at all when PermissionChecker reports that wake locks cannot be held. Otherwise
     * on=true takes a Wi-Fi lock and a partial CPU wake lock, and on=false releases both and drops
     * them.
     */
    private void setWakeLocksHeld(boolean on) {
        if (PermissionChecker.canHoldWakeLocks(this.context)) {
            Trace.info("RtcEngineImpl_J", String.valueOf((on ? "acquire" : "release") + " high performance wifi lock"));
            if (on) {
                WifiManager wm = (WifiManager) context.getSystemService("wifi");
                // Uses the high-performance full Wi-Fi mode (3) from API 12 and the plain full
                // mode (1) before that. A new lock object is created on every on=true call.
                wifiLock = wm.createWifiLock(SdkVersion.isAtLeast(12) ? 3 : 1, "nrtc.voip.wifilock");
                // Not reference counted, so a single release frees the lock however many times
                // acquire ran.
                wifiLock.setReferenceCounted(false);
                if (!wifiLock.isHeld()) {
                    WifiInfo winfo = wm.getConnectionInfo();
                    if (winfo != null) {
                        // The Wi-Fi lock is only taken while the supplicant state maps to
                        // OBTAINING_IPADDR or CONNECTED. On a device that is not on Wi-Fi, no
                        // Wi-Fi lock is held and only the wake lock is taken.
                        NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(winfo.getSupplicantState());
                        if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR
                                || state == NetworkInfo.DetailedState.CONNECTED) {
                            wifiLock.acquire();
                        }
                    }
                }
            } else if (this.wifiLock != null && this.wifiLock.isHeld()) {
                this.wifiLock.release();
                this.wifiLock = null;
            }
            Trace.info("RtcEngineImpl_J", String.valueOf((on ? "acquire" : "release") + " partial wake lock"));
            if (on) {
                PowerManager pm = (PowerManager) context.getSystemService("power");
                // The wake lock object is created once and reused; isHeld keeps a repeated on=true
                // from acquiring twice.
                if (this.wakeLock == null) {
                    this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "nrtc.voip.wakelock");
                    this.wakeLock.setReferenceCounted(false);
                }
                if (!this.wakeLock.isHeld()) {
                    this.wakeLock.acquire();
                }
            } else if (this.wakeLock != null && this.wakeLock.isHeld()) {
                this.wakeLock.release();
                this.wakeLock = null;
            }
        }
    }

    /**
     * Writes the host app and device details to the trace. Any exception along the way, such as a
     * missing package entry, is caught and logged as an unknown host.
     */
    private void logHostInfo() {
        try {
            PackageInfo pInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            String packageName = pInfo.packageName;
            String versionName = pInfo.versionName;
            int versionCode = pInfo.versionCode;
            int targetSdkVersion = pInfo.applicationInfo.targetSdkVersion;
            String[] supportedAbis;
            // SUPPORTED_ABIS exists from API 21; older devices report their single CPU_ABI
            // instead.
            if (SdkVersion.isAtLeast(21)) {
                supportedAbis = Build.SUPPORTED_ABIS;
            } else {
                supportedAbis = new String[] { Build.CPU_ABI };
            }
            StringBuilder sAbis = new StringBuilder();
            sAbis.append("SUPPORTED_ABIS:[ ");
            if (supportedAbis != null) {
                for (String abi : supportedAbis) {
                    sAbis.append(abi).append(" ");
                }
            }
            sAbis.append("]");
            Context context = this.context;
            Checks.checkNotNull(context);
            // Bit 1048576 of ApplicationInfo.flags is the large-heap flag, logged as a boolean.
            Trace.info("RtcEngineImpl_J", "Host App->{[" + packageName + "]#version:" + versionName + "#build:" + versionCode + "#targetSdkVer:" + targetSdkVersion + "#debuggable:" + AppEnvironment.isDebuggable(this.context) + "#largeheap:" + ((context.getApplicationInfo().flags & 1048576) != 0) + "}");
            Trace.info("RtcEngineImpl_J", "Host Device->{MANUFACTURER:" + Build.MANUFACTURER + "#MODEL:" + Build.MODEL + "#VERSION.SDK_INT:" + Build.VERSION.SDK_INT + "#" + sAbis.toString() + "}");
        } catch (Exception e1) {
            Trace.info("RtcEngineImpl_J", "Host -> {Unknown}");
        }
    }

    /**
     * Audience means multi mode with role 1. In one-to-one mode this is false whatever role holds.
     */
    private boolean isAudience() {
        return this.multiMode && this.role == 1;
    }

    @Override
    public final synchronized RtcParameters getParameters(RtcParameters params) {
        RtcParameters parameters = new RtcParameters();
        List keys = new ArrayList();
        if (params == null) {
            keys.add("key_video_encoder_mode");
            keys.add("key_video_decoder_mode");
            keys.add("key_video_supported_hw_decoder");
            keys.add("key_video_supported_hw_encoder");
            keys.add("key_video_mute_local_stream");
            keys.add("key_video_quality");
            keys.add("key_video_crop_before_send");
            keys.add("key_video_rotate_before_rending");
            keys.add("key_video_default_front_camera");
            keys.add("key_video_fps_reported");
            keys.add("key_audio_call_proximity");
            keys.add("key_audio_mute_local_stream");
            keys.add("key_audio_effect_acoustic_echo_canceler");
            keys.add("key_audio_effect_noise_suppressor");
            keys.add("key_session_multi_mode_user_role");
            keys.add("key_session_multi_mode");
            keys.add("key_server_audio_record");
            keys.add("key_server_video_record");
            keys.add("key_device_default_rotation");
            keys.add("key_device_rotation_fixed_offset");
            keys.add("key_session_live_mode");
            keys.add("key_session_live_url");
            keys.add("key_video_frame_rate");
            keys.add("key_monster_mode");
            keys.add("key_monster_supported");
            keys.add("key_video_system_preview");
            keys.add("key_video_frame_filter");
            keys.add("key_audio_frame_filter");
            keys.add("key_audio_report_speaker");
            keys.add("key_session_live_pip_mode");
            keys.add("key_os_category");
            keys.add("key_audio_mixing_stream_volume");
            keys.add("key_audio_high_quality");
            keys.add("key_audio_dtx_enable");
        } else {
            Set paramSet = params.keys();
            keys.addAll(paramSet);
        }
        for (String key : (List<String>) keys) {
            if (this.getParameter(key) != null) {
                parameters.setObject(key, this.getParameter(key));
            }
        }
        return parameters;
    }

    @Override
    public final synchronized void setParameters(RtcParameters params) {
        Checks.checkArgument(params != null, "RtcParameters is null");
        Set paramSet = params.keys();
        // An empty set returns before the status check, so it never throws even while running.
        if (paramSet.size() == 0) {
            return;
        }
        // Keys and values are copied into parallel arrays first, so validation and application
        // both see the same snapshot of params.
        String[] array = new String[paramSet.size()];
        Object[] objects = new Object[paramSet.size()];
        int i = 0;
        Iterator iterator = paramSet.iterator();
        while (iterator.hasNext()) {
            String key = array[i] = (String)iterator.next();
            Object object = objects[i] = params.getObject(key);
            ++i;
        }
        // All keys are validated before any is applied, so a rejected call leaves every setting as
        // it was.
        if (this.status.get() == 3) {
            for (String key : array) {
                if (!RtcParameters.supportRuntime(key)) {
                    throw new IllegalArgumentException("Rtc Engine is running, param unsupported runtime");
                }
            }
        }
        for (int j = 0; j < array.length; ++j) {
            String key = array[j];
            Object object = objects[j];
            Trace.info("RtcEngineImpl_J", "set parameter: [" + key.toUpperCase() + ", " + object + "]");
            // A null value is logged and skipped; null cannot be used to clear a setting.
            if (object == null) {
                Trace.info("RtcEngineImpl_J", "ignore parameter: [" + key.toUpperCase() + "]");
            } else {
                String encoderMode;
                switch (key) {
                    // Each value is cast to the boxed type its case expects. A mismatch throws
                    // ClassCastException at that key, and keys earlier in the set stay applied.
                    case "key_audio_report_speaker": {
                        boolean report = (boolean)object;
                        VoiceEngine engine = this.voiceEngine;
                        if (engine.nativeEngine.acquire(false)) {
                            VoiceEngineNative nativeEngine = engine.nativeEngine;
                            nativeEngine.setReportSpeaker(nativeEngine.handle, report);
                        }
                        engine.nativeEngine.release();
                        break;
                    }
                    case "key_audio_frame_filter": {
                        boolean enabled = (boolean)object;
                        Trace.info("VoiceEngine_J", "frame filter -> " + enabled);
                        this.voiceEngine.frameFilterEnabled.set(enabled);
                        break;
                    }
                    case "key_video_frame_filter": {
                        boolean enabled = (boolean)object;
                        this.videoEngine.localVideo.setFrameFilter(enabled);
                        break;
                    }
                    // Only the three mode strings change anything; any other string leaves the AEC
                    // and NS settings unchanged.
                    case "key_audio_effect_acoustic_echo_canceler": {
                        String echoCanceler = (String)object;
                        switch (echoCanceler) {
                            case "audio_effect_mode_disable": {
                                AudioEffects.setAecEnabled(false);
                                break;
                            }
                            case "audio_effect_mode_platform_builtin_priority": {
                                AudioEffects.setAecEnabled(true);
                                AudioEffects.setSdkAecPreferred(false);
                                break;
                            }
                            case "audio_effect_mode_sdk_builtin_priority": {
                                AudioEffects.setAecEnabled(true);
                                AudioEffects.setSdkAecPreferred(true);
                                break;
                            }
                        }
                        break;
                    }
                    case "key_audio_effect_noise_suppressor": {
                        String noiseSuppressor = (String)object;
                        switch (noiseSuppressor) {
                            case "audio_effect_mode_disable": {
                                AudioEffects.setNsEnabled(false);
                                break;
                            }
                            case "audio_effect_mode_platform_builtin_priority": {
                                AudioEffects.setNsEnabled(true);
                                AudioEffects.setSdkNsPreferred(false);
                                break;
                            }
                            case "audio_effect_mode_sdk_builtin_priority": {
                                AudioEffects.setNsEnabled(true);
                                AudioEffects.setSdkNsPreferred(true);
                                break;
                            }
                        }
                        break;
                    }
                    case "key_server_audio_record": {
                        this.serverAudioRecord = (boolean)object;
                        break;
                    }
                    case "key_server_video_record": {
                        this.serverVideoRecord = (boolean)object;
                        break;
                    }
                    case "key_audio_call_proximity": {
                        this.audioCallProximity = (boolean)object;
                        break;
                    }
                    // The new quality is always stored for the next join. While the camera
                    // captures it is also applied at once: the quality-adjusted default index is
                    // capped at maxVideoResolution. For example, an adjusted 13 with a cap of 11
                    // uses table entry 11.
                    case "key_video_quality": {
                        this.videoQuality = (int)object;
                        if (this.videoEngine.localVideo.isCapturing()) {
                            int adjquality = VideoConfig.resolutionForQuality(this.videoQuality, VideoConfig.defaultResolution(this.context, this.multiMode));
                            VideoResolution adjresolution = ResolutionTable.get(Math.min(this.maxVideoResolution, adjquality));
                            this.videoEngine.localVideo.setResolution(adjresolution.width, adjresolution.height);
                            break;
                        }
                        break;
                    }
                    case "key_session_multi_mode": {
                        this.multiMode = (boolean)object;
                        break;
                    }
                    case "key_video_default_front_camera": {
                        this.defaultFrontCamera = (boolean)object;
                        break;
                    }
                    case "key_video_mute_local_stream": {
                        this.localVideoMuted = (boolean)object;
                        break;
                    }
                    case "key_audio_mute_local_stream": {
                        this.localAudioMuted = (boolean)object;
                        break;
                    }
                    // Software mode clears the force flag and disables hardware decoding, hardware
                    // mode sets both, and auto enables hardware without forcing it. While running,
                    // the decoder is restarted so the change takes effect, even when the string
                    // matched none of the modes.
                    case "key_video_decoder_mode": {
                        String decoderMode = (String)object;
                        switch (decoderMode) {
                            case "media_codec_software": {
                                VideoConfig.forceHwDecoder.set(false);
                                VideoConfig.setHwDecoderEnabled(false);
                                break;
                            }
                            case "media_codec_hardware": {
                                VideoConfig.forceHwDecoder.set(true);
                                VideoConfig.setHwDecoderEnabled(true);
                                break;
                            }
                            case "media_codec_auto": {
                                VideoConfig.forceHwDecoder.set(false);
                                VideoConfig.setHwDecoderEnabled(true);
                                break;
                            }
                        }
                        if (this.status.get() == 3) {
                            this.videoEngine.restartCodec(false);
                            break;
                        }
                        break;
                    }
                    // Same three modes as the decoder case but for the encoder; restartCodec(true)
                    // restarts the encoding side while running.
                    case "key_video_encoder_mode": {
                        encoderMode = (String)object;
                        switch (encoderMode) {
                            case "media_codec_software": {
                                VideoConfig.forceHwEncoder.set(false);
                                VideoConfig.setHwEncoderEnabled(false);
                                break;
                            }
                            case "media_codec_hardware": {
                                VideoConfig.forceHwEncoder.set(true);
                                VideoConfig.setHwEncoderEnabled(true);
                                break;
                            }
                            case "media_codec_auto": {
                                VideoConfig.forceHwEncoder.set(false);
                                VideoConfig.setHwEncoderEnabled(true);
                                break;
                            }
                        }
                        if (this.status.get() == 3) {
                            this.videoEngine.restartCodec(true);
                            break;
                        }
                        break;
                    }
                    // Only pushed to the video engine while running; otherwise joinChannel applies
                    // the stored value. In multi mode joinChannel forces it to false.
                    case "key_video_crop_before_send": {
                        this.videoCropBeforeSend = (boolean)object;
                        if (this.status.get() == 3) {
                            this.videoEngine.setCropBeforeSend(this.videoCropBeforeSend);
                            break;
                        }
                        break;
                    }
                    case "key_video_rotate_before_rending": {
                        this.videoRotateBeforeRending = (boolean)object;
                        if (this.status.get() == 3) {
                            this.videoEngine.setRotateBeforeRender(this.videoRotateBeforeRending);
                            break;
                        }
                        break;
                    }
                    case "key_device_default_rotation": {
                        this.deviceRotation = (int)object;
                        break;
                    }
                    case "key_device_rotation_fixed_offset": {
                        this.rotationFixedOffset = (int)object;
                        break;
                    }
                    case "key_session_multi_mode_user_role": {
                        this.role = (int)object;
                        break;
                    }
                    case "key_video_fps_reported": {
                        this.videoFpsReported = (boolean)object;
                        break;
                    }
                    case "key_session_live_mode": {
                        this.liveMode = (boolean)object;
                        break;
                    }
                    // While a live start is pending, the break leaves the switch and the URL is
                    // not stored. Otherwise it is stored, and while running it is also sent to
                    // Netlib when the net engine state is 1.
                    case "key_session_live_url": {
                        String url = (String)object;
                        synchronized (this.liveLock) {
                            if (this.liveStarting) {
                                Trace.info("RtcEngineImpl_J", "ignore update live url");
                                break;
                            }
                        }
                        this.liveUrl = url;
                        if (this.status.get() == 3) {
                            if (this.netEngine.state.get() == 1) {
                                Netlib.setLiveUrl(this.liveUrl);
                            }
                            break;
                        }
                        break;
                    }
                    // Handed straight to the shared BitrateController; the engine keeps no copy of
                    // its own.
                    case "key_video_max_bitrate": {
                        int videoRate = (int)object;
                        BitrateController.getInstance().setVideoMaxBitrate(videoRate);
                        break;
                    }
                    case "key_video_frame_rate": {
                        this.videoFrameRate = (int)object;
                        break;
                    }
                    case "key_monster_mode": {
                        boolean activated = (boolean)object;
                        DeviceQuirks.setActivated(activated);
                        break;
                    }
                    // Passed straight to the local video capturer. getParameter has no case for
                    // this key and returns null for it.
                    case "key_video_preview_display": {
                        SurfaceView display = (SurfaceView)object;
                        this.videoEngine.localVideo.setPreviewDisplay(display);
                        break;
                    }
                    case "key_session_live_pip_mode": {
                        this.livePipMode = (int)object;
                        break;
                    }
                    // Stored and pushed to native at once; buildNetConfig also sends it as os_type
                    // at the next join.
                    case "key_os_category": {
                        this.osCategory = (int)object;
                        VoiceEngine engine = this.voiceEngine;
                        if (engine.nativeEngine.acquire(false)) {
                            VoiceEngineNative nativeEngine = engine.nativeEngine;
                            nativeEngine.setOsCategory(nativeEngine.handle, this.osCategory);
                        }
                        engine.nativeEngine.release();
                        break;
                    }
                    // The value is clamped to 0..1 before it is stored, and native gets it rounded
                    // to one decimal. For example, 1.3 is stored and sent as 1.0, while 0.46 is
                    // stored as 0.46 and sent as 0.5.
                    case "key_audio_mixing_stream_volume": {
                        this.mixingVolume = (float)object;
                        if (this.mixingVolume < 0.0f) {
                            this.mixingVolume = 0.0f;
                        }
                        if (this.mixingVolume > 1.0f) {
                            this.mixingVolume = 1.0f;
                        }
                        VoiceEngine engine = this.voiceEngine;
                        float volume = (float)Math.round(this.mixingVolume * 10.0f) / 10.0f;
                        if (engine.nativeEngine.acquire(false)) {
                            VoiceEngineNative nativeEngine = engine.nativeEngine;
                            nativeEngine.setMixingStreamVolume(nativeEngine.handle, volume);
                        }
                        engine.nativeEngine.release();
                        break;
                    }
                    case "key_audio_high_quality": {
                        this.audioHighQuality = (boolean)object;
                        break;
                    }
                    // Pushed to native at once and also read by startVoiceSend when the send codec
                    // is built.
                    case "key_audio_dtx_enable": {
                        this.dtxEnabled = (boolean)object;
                        VoiceEngine engine = this.voiceEngine;
                        if (engine.nativeEngine.acquire(false)) {
                            VoiceEngineNative nativeEngine = engine.nativeEngine;
                            nativeEngine.setDtx(nativeEngine.handle, this.dtxEnabled);
                        }
                        engine.nativeEngine.release();
                        break;
                    }
                    default: {
                        Trace.error("RtcEngineImpl_J", "set parameter [" + key.toUpperCase() + "] unsupported!");
                    }
                }
            }
        }
    }

    /**
     * Returns the current value of one key, boxed, or null after logging an error for a key it
     * does not know. Most values come from fields; a few are read live from the engines,
     * CodecSupport or DeviceQuirks.
     */
    private Object getParameter(String key) {
        Object object;
        switch (key) {
            // Read from the native engine; false when the engine cannot be acquired.
            case "key_audio_report_speaker": {
                VoiceEngine engine = this.voiceEngine;
                boolean reportSpeaker = false;
                if (engine.nativeEngine.acquire(false)) {
                    VoiceEngineNative nativeEngine = engine.nativeEngine;
                    reportSpeaker = nativeEngine.isReportSpeakerEnabled(nativeEngine.handle);
                }
                engine.nativeEngine.release();
                object = reportSpeaker;
                break;
            }
            case "key_audio_frame_filter": {
                object = this.voiceEngine.frameFilterEnabled.get();
                break;
            }
            case "key_video_frame_filter": {
                object = this.videoEngine.localVideo.isFrameFilterEnabled();
                break;
            }
            case "key_video_system_preview": {
                object = DeviceQuirks.hasFeature(128L);
                break;
            }
            case "key_monster_supported": {
                object = DeviceQuirks.isKnownDevice();
                break;
            }
            case "key_monster_mode": {
                object = DeviceQuirks.isActivated();
                break;
            }
            case "key_video_frame_rate": {
                object = this.videoFrameRate;
                break;
            }
            // While running, reports what the local encoder actually uses, hardware or software.
            // When stopped, reports the configured mode: hardware if forced, auto if hardware is
            // allowed, otherwise software. Without hardware support it is always software.
            case "key_video_encoder_mode": {
                if (this.status.get() == 3) {
                    object = this.videoEngine.localVideo.isHardwareEncoding() ? "media_codec_hardware" : "media_codec_software";
                } else if (CodecSupport.isHwEncoderSupported()) {
                    object = VideoConfig.forceHwEncoder.get() ? "media_codec_hardware" : (CodecSupport.isHwEncoderAllowed() ? "media_codec_auto" : "media_codec_software");
                } else {
                    object = "media_codec_software";
                }
                break;
            }
            // While running in one-to-one mode, reports the decoder actually used for the remote
            // user. If no remote user is in the map yet, uid stays 0 for that lookup. Otherwise it
            // reports the configured mode, as for the encoder.
            case "key_video_decoder_mode": {
                if (this.status.get() == 3 && !this.multiMode) {
                    VideoEngine engine2 = this.videoEngine;
                    // first remote user of the channel
                    long uid = 0L;
                    for (Long uid2 : (Set<Long>) this.users.keySet()) {
                        if (uid2.longValue() != this.config.userId) {
                            uid = uid2;
                            break;
                        }
                    }
                    object = (engine2.remoteVideos.isHardwareDecoding(uid)) ? "media_codec_hardware" : "media_codec_software";
                } else {
                    object = CodecSupport.isHwDecoderSupported() ? (VideoConfig.forceHwDecoder.get() ? "media_codec_hardware" : (CodecSupport.isHwDecoderAllowed() ? "media_codec_auto" : "media_codec_software")) : "media_codec_software";
                }
                break;
            }
            case "key_video_max_bitrate": {
                object = BitrateController.getInstance().getVideoBitrate().max;
                break;
            }
            case "key_audio_effect_acoustic_echo_canceler": {
                object = AudioEffects.isAecEnabled() ? ((AudioEffects.isSdkAecPreferred()) ? "audio_effect_mode_sdk_builtin_priority" : "audio_effect_mode_platform_builtin_priority") : "audio_effect_mode_disable";
                break;
            }
            case "key_audio_effect_noise_suppressor": {
                object = AudioEffects.isNsEnabled() ? ((AudioEffects.isSdkNsPreferred()) ? "audio_effect_mode_sdk_builtin_priority" : "audio_effect_mode_platform_builtin_priority") : "audio_effect_mode_disable";
                break;
            }
            case "key_video_supported_hw_decoder": {
                object = CodecSupport.isHwDecoderSupported();
                break;
            }
            case "key_video_supported_hw_encoder": {
                object = CodecSupport.isHwEncoderSupported();
                break;
            }
            case "key_session_multi_mode_user_role": {
                object = this.role;
                break;
            }
            case "key_session_multi_mode": {
                object = this.multiMode;
                break;
            }
            case "key_video_fps_reported": {
                object = this.videoFpsReported;
                break;
            }
            case "key_server_audio_record": {
                object = this.serverAudioRecord;
                break;
            }
            case "key_server_video_record": {
                object = this.serverVideoRecord;
                break;
            }
            case "key_audio_call_proximity": {
                object = this.audioCallProximity;
                break;
            }
            case "key_session_live_mode": {
                object = this.isLiveMode();
                break;
            }
            case "key_session_live_pip_mode": {
                object = this.livePipMode;
                break;
            }
            case "key_video_default_front_camera": {
                object = this.defaultFrontCamera;
                break;
            }
            // While capturing, reports the quality the capturer currently uses, which can differ
            // from the stored value; otherwise the stored value.
            case "key_video_quality": {
                object = this.videoEngine.localVideo.isCapturing() ? this.videoEngine.localVideo.getVideoQuality() : this.videoQuality;
                break;
            }
            case "key_video_rotate_before_rending": {
                object = this.videoRotateBeforeRending;
                break;
            }
            case "key_video_crop_before_send": {
                object = this.videoCropBeforeSend;
                break;
            }
            case "key_audio_mute_local_stream": {
                object = this.localAudioMuted;
                break;
            }
            case "key_video_mute_local_stream": {
                object = this.localVideoMuted;
                break;
            }
            case "key_session_live_url": {
                object = this.liveUrl;
                break;
            }
            case "key_device_default_rotation": {
                object = this.deviceRotation;
                break;
            }
            case "key_device_rotation_fixed_offset": {
                object = this.rotationFixedOffset;
                break;
            }
            case "key_os_category": {
                object = this.osCategory;
                break;
            }
            case "key_audio_mixing_stream_volume": {
                object = this.mixingVolume;
                break;
            }
            case "key_audio_high_quality": {
                object = this.audioHighQuality;
                break;
            }
            case "key_audio_dtx_enable": {
                object = this.dtxEnabled;
                break;
            }
            default: {
                Trace.error("RtcEngineImpl_J", "get parameter [" + key.toUpperCase() + "] unsupported!");
                object = null;
                break;
            }
        }
        return object;
    }

    @Override
    public final synchronized void dispose() {
        Trace.info("RtcEngineImpl_J", "dispose");
        // A false release result is treated as still being in a channel. The exception for it is
        // held back until the end, so all resources are released before it is thrown.
        boolean unjoined = !this.netEngine.release();
        VoiceEngine voice = this.voiceEngine;
        Trace.info("VoiceEngine_J", "dispose start");
        if (voice.sendMonitor != null) {
            voice.sendMonitor.stop();
        }
        voice.nativeEngine.release();
        Trace.info("VoiceEngine_J", "dispose done");
        VideoEngine video = this.videoEngine;
        Trace.info("VideoEngine2_J", "vie2 dispose start");
        video.localVideo.release();
        RemoteVideoManager remoteVideos = video.remoteVideos;
        try {
            // The write lock keeps onVideoFrame, which reads channels under the read lock, from
            // touching channels while they are released and cleared.
            remoteVideos.lock.writeLock().lock();
            for (RemoteVideoChannel channel : (Collection<RemoteVideoChannel>) remoteVideos.channels.values()) {
                if (channel != null) {
                    channel.release();
                }
            }
            remoteVideos.channels.clear();
            remoteVideos.renderers.release();
        } finally {
            remoteVideos.lock.writeLock().unlock();
        }
        video.localVideo = null;
        video.remoteVideos = null;
        video.renderContext.release();
        video.renderContext = null;
        Trace.info("VideoEngine2_J", "vie2 dispose done");
        this.syncSender.stop();
        this.audioDeviceManager.close();
        this.recorder.stop();
        NetworkMonitor.removeObserver(this);
        BitrateController.getInstance().release();
        this.setWakeLocksHeld(false);
        this.voiceEngine = null;
        this.videoEngine = null;
        this.syncSender = null;
        this.audioDeviceManager = null;
        this.recorder = null;
        this.orientationListener = null;
        this.eventHandler = null;
        Trace.info("RtcEngineImpl_J", "dispose done");
        // Tracing is released last so every step of dispose is still logged.
        Trace.release();
        if (unjoined) {
            throw new IllegalStateException("need leave channel before dispose");
        }
    }

    @Override
    public final synchronized boolean joinChannel(RtcConfig conf) {
        Trace.info("RtcEngineImpl_J", "joinChannel");
        Checks.checkNotNull(conf, "join channel error [config is null]");
        boolean result = false;
        // The compare-and-set from 1 to 2 rejects a second join while one is in progress or
        // running, without changing anything.
        if (!this.status.compareAndSet(1, 2)) {
            Trace.error("RtcEngineImpl_J", "joinChannel error (status not stop)");
            return result;
        }
        VoiceEngine voice = this.voiceEngine;
        // A fresh AudioConfig is built for every join; native initAudioParameters returns 0 on
        // success.
        voice.audioConfig = new AudioConfig(voice.context);
        boolean voeInit = false;
        if (voice.nativeEngine.acquire(false)) {
            VoiceEngineNative nativeEngine = voice.nativeEngine;
            AudioConfig audioConfig = voice.audioConfig;
            voeInit = nativeEngine.initAudioParameters(nativeEngine.handle, audioConfig.sampleRate, audioConfig.channels,
                    audioConfig.aecEnabled, audioConfig.nsEnabled, audioConfig.agcEnabled, audioConfig.sdkAec,
                    audioConfig.sdkNs, audioConfig.audioSource) == 0;
        }
        voice.nativeEngine.release();
        // If the voice engine could not take its audio parameters, the status goes back to
        // stopped (1) and the method returns.
        if (!voeInit) {
            Trace.error("RtcEngineImpl_J", "joinChannel error (voe init error)");
            this.status.set(1);
            return result;
        }
        // checkConfig throws on an invalid config while the status is already joining (2). The
        // status goes back to stopped (1) before the exception is passed on.
        try {
            this.checkConfig(conf);
        } catch (RuntimeException e) {
            this.status.set(1);
            throw e;
        }
        // conf is stored only after it passed validation, so a rejected config leaves the previous
        // one in place.
        this.config = conf;
        if (this.multiMode) {
            this.videoCropBeforeSend = false;
        }
        // Configured before buildNetConfig, because that method reads the thresholds and bitrate
        // bounds from the controller.
        BitrateController.getInstance().configure(this.context, this.config.netOptionalParam, this.config.audioOptionalParam, this.config.videoOptionalParam);
        this.audioDeviceManager.proximityEnabled = this.audioCallProximity;
        // The local uid is stored on the video engine, and setupVideoCanvas and takeSnapshot
        // compare against it to route to local or remote video.
        long localUid = this.videoEngine.localUid = conf.userId;
        this.videoEngine.localVideo.setUid(localUid);
        this.videoEngine.setCropBeforeSend(this.videoCropBeforeSend);
        this.videoEngine.setRotateBeforeRender(this.videoRotateBeforeRending);
        this.videoEngine.setRotation(DisplayRotation.getRotationDegrees(this.deviceRotation));
        // The encode index starts from the device default and is adjusted for videoQuality. The
        // index sent to the server is then raised to at least the encode index. For example, a
        // maximum of 4 and an encode index of 6 send 6.
        this.audioParameter = AudioCodecParams.defaultIndex(this.multiMode);
        this.videoParameter = 5;
        this.videoEncodeResolution = VideoConfig.defaultResolution(this.context, this.multiMode);
        this.videoResolution = VideoConfig.maxResolution(this.multiMode);
        this.videoEncodeResolution = VideoConfig.resolutionForQuality(this.videoQuality, this.videoEncodeResolution);
        this.videoResolution = Math.max(this.videoResolution, this.videoEncodeResolution);
        // A new statistic object for each join. getStatistic only returns it once leaveChannel has
        // filled it and the status is back to stopped.
        this.statistic = new RtcStatistic();
        net_config netConfig = this.buildNetConfig();
        // Success needs connect to return true and netConnecting to flip from false to true.
        // onConnectedServer later flips it back to recognise the first connect.
        result = this.netEngine.connect(netConfig) && this.netConnecting.compareAndSet(false, true);
        if (result) {
            this.status.set(3);
        } else {
            this.status.set(1);
        }
        if (result) {
            this.syncSender.start();
            BitrateController.getInstance().setListener(this, true);
            NetworkMonitor monitor = NetworkMonitor.instance;
            Trace.info("NetworkMonitor_J", "Start network monitoring");
            monitor.setMonitoring(true);
            OrientationSensor listener = this.orientationListener;
            // The sensor is registered under its own lock and only when an accelerometer exists
            // and it is not already enabled. The listener is reset first so no stale reading from
            // an earlier call carries over.
            synchronized (listener.lock) {
                if (listener.accelerometer == null) {
                    Trace.error("WindowOrientationListener_J", "Cannot detect sensors. Not enabled");
                } else if (!listener.enabled) {
                    listener.listener.reset();
                    listener.sensorManager.registerListener(listener.listener, listener.accelerometer, listener.sensorDelay, listener.handler);
                    listener.enabled = true;
                }
            }
        }
        Trace.info("RtcEngineImpl_J", "joinChannel (" + (result ? "ok" : "failed") + ")");
        return result;
    }

    @Override
    public final synchronized void leaveChannel() {
        // MAX_VALUE acts as the no-data marker; these three values are sent to netEngine.leave
        // when no receive statistics were gathered.
        int lost = Integer.MAX_VALUE;
        int jitter = 2147483647;
        int late = Integer.MAX_VALUE;
        Trace.info("RtcEngineImpl_J", "leaveChannel");
        // Cleared before the status check, so a connect event arriving after this call is ignored
        // even when the engine was not running.
        this.netConnecting.set(false);
        this.netReconnecting.set(false);
        if (!this.status.compareAndSet(3, 4)) {
            Trace.error("RtcEngineImpl_J", "leaveChannel error (status not running)");
            return;
        }
        this.callEstablished = false;
        // Every -1 call here iterates users, so users must stay filled until these teardowns are
        // done; it is cleared only near the end.
        this.stopVideoSend();
        this.stopVoiceSend();
        this.stopVideoRendering(-1L);
        this.stopVideoReceive2(-1L);
        this.deleteVideoChannel(-1L);
        this.stopVoicePlayout(-1L);
        this.stopVoiceReceiving(-1L);
        // deleteVoiceChannel records each user's receive statistics just before deleting the
        // channel, which fills the map read below.
        this.deleteVoiceChannel(-1L);
        if (this.isLocalRecording()) {
            this.stopLocalRecording();
        }
        this.audioDeviceManager.close();
        this.syncSender.stop();
        BitrateController.getInstance().setListener(this, false);
        NetworkMonitor monitor = NetworkMonitor.instance;
        Trace.info("NetworkMonitor_J", "Stop network monitoring");
        monitor.setMonitoring(false);
        OrientationSensor listener = this.orientationListener;
        synchronized (listener.lock) {
            if (listener.accelerometer == null) {
                Trace.error("WindowOrientationListener_J", "Cannot detect sensors. Invalid disable");
            } else if (listener.enabled) {
                listener.sensorManager.unregisterListener(listener.listener);
                listener.enabled = false;
            }
        }
        VoiceEngine engine = this.voiceEngine;
        int[] record_stats2;
        // Two ints come back from native; only the first is used, as the record statistic. A
        // failed acquire or call leaves it at 0.
        if (engine.nativeEngine.acquire(false)) {
            record_stats2 = new int[2];
            VoiceEngineNative nativeEngine = engine.nativeEngine;
            if (!nativeEngine.getSendChannelStatistics(nativeEngine.handle, record_stats2)) {
                record_stats2 = null;
            }
        } else {
            record_stats2 = null;
        }
        engine.nativeEngine.release();
        // Picks the user with the lowest freeze count and reports that user's gap, out and freeze
        // values. For example, freeze counts 5 and 2 send the second user's three values.
        for (VoiceStatRX voice : (Collection<VoiceStatRX>) this.statistic.voiceStatRXMap.values()) {
            if (voice.freeze < lost) {
                jitter = voice.gap;
                late = voice.out;
                lost = voice.freeze;
            }
        }
        // The returned array carries received bytes at index 0 and sent bytes at index 1; null is
        // stored as zero traffic.
        long[] net_stats = this.netEngine.leave(lost, jitter, late);
        if (net_stats != null) {
            this.statistic.trafficStat.RX = net_stats[0];
            this.statistic.trafficStat.TX = net_stats[1];
        } else {
            this.statistic.trafficStat.RX = 0L;
            this.statistic.trafficStat.TX = 0L;
        }
        if (record_stats2 != null) {
            this.statistic.voiceStatTX.record = record_stats2[0];
        } else {
            this.statistic.voiceStatTX.record = 0;
        }
        this.users.clear();
        this.status.set(1);
        Trace.info("RtcEngineImpl_J", "leaveChannel done");
        Trace.info("RtcEngineImpl_J", this.statistic.toString());
    }

    @Override
    public final synchronized RtcStatistic getStatistic() {
        return this.status.get() == 1 ? this.statistic : null;
    }

    /**
     * Only while running; the result of reconnect sets netReconnecting, which onConnectedServer
     * consumes on the next connect event.
     */
    private void refreshNetStatus() {
        if (this.status.get() == 3) {
            this.netReconnecting.set(this.netEngine.reconnect());
        }
    }

    /**
     * Throws IllegalArgumentException for the first rule a config breaks. rtcMode must be 1 or 2,
     * userId positive, turn non-empty, channel non-zero, userType one of 0, 1, 2, 3, 101 or 201,
     * encryptToken non-null, and encrypt_type 0, 1 or 2. It then logs the config with the token
     * masked, and the optional net, audio and video parameters with "[null]" for each absent part.
     */
    private void checkConfig(RtcConfig conf) {
        if (conf.rtcMode != 2 && conf.rtcMode != 1) {
            throw new IllegalArgumentException("RtcConfig invalid [rtcMode]");
        }
        if (conf.userId <= 0L) {
            throw new IllegalArgumentException("RtcConfig invalid [id]");
        }
        if (conf.turn == null || conf.turn.size() == 0) {
            throw new IllegalArgumentException("RtcConfig invalid [turn]");
        }
        if (conf.channel == 0L) {
            throw new IllegalArgumentException("RtcConfig invalid [channel]");
        }
        if (conf.userType != 201 && conf.userType != 101 && conf.userType != 1 && conf.userType != 0 && conf.userType != 2 && conf.userType != 3) {
            throw new IllegalArgumentException("RtcConfig invalid [userType]");
        }
        if (conf.encryptToken == null) {
            throw new IllegalArgumentException("RtcConfig invalid [encryptToken]");
        }
        if (conf.encrypt_type != 1 && conf.encrypt_type != 2 && conf.encrypt_type != 0) {
            throw new IllegalArgumentException("RtcConfig invalid [encrypt_type]");
        }
        Trace.info("Config_J", "type:" + conf.rtcMode + ", userId:" + conf.userId + ", userType:" + (int) conf.userType + ", remote_user_type:" + (int) conf.peerUserType);
        Trace.info("Config_J", "channel:" + conf.channel);
        Trace.info("Config_J", "encrypt_type:" + conf.encrypt_type + ", token:*********************");
        StringBuilder build = new StringBuilder("net optional = {");
        if (conf.netOptionalParam == null) {
            build.append("null");
        } else {
            build.append("rtt_2g:");
            if (conf.netOptionalParam.rtt2G == null) {
                build.append("[null]");
            } else {
                build.append("[min:").append(conf.netOptionalParam.rtt2G.min);
                build.append(", max:").append(conf.netOptionalParam.rtt2G.max).append("]");
            }
            build.append(", rtt_3g:");
            if (conf.netOptionalParam.rtt3G == null) {
                build.append("[null]");
            } else {
                build.append("[min:").append(conf.netOptionalParam.rtt3G.min);
                build.append(", max:").append(conf.netOptionalParam.rtt3G.max).append("]");
            }
            build.append(", rtt_4g:");
            if (conf.netOptionalParam.rtt4G == null) {
                build.append("[null]");
            } else {
                build.append("[min:").append(conf.netOptionalParam.rtt4G.min);
                build.append(", max:").append(conf.netOptionalParam.rtt4G.max).append("]");
            }
            build.append(", rtt_wifi:");
            if (conf.netOptionalParam.rttWifi == null) {
                build.append("[null]");
            } else {
                build.append("[min:").append(conf.netOptionalParam.rttWifi.min);
                build.append(", max:").append(conf.netOptionalParam.rttWifi.max).append("]");
            }
            build.append(", p2p:");
            if (conf.netOptionalParam.p2p == null) {
                build.append("[null]");
            } else {
                build.append(conf.netOptionalParam.p2p.enable);
            }
            build.append(", dTunnel:");
            if (conf.netOptionalParam.dTunnel == null) {
                build.append("[null]");
            } else {
                build.append(conf.netOptionalParam.dTunnel.enable);
            }
            build.append(", other:");
            if (conf.netOptionalParam.threshold == null) {
                build.append("[null]");
            } else {
                build.append("[bandwidth:").append(conf.netOptionalParam.threshold.bandwidthThreshold);
                build.append(", packet loss:").append(conf.netOptionalParam.threshold.packetLossThreshold).append("]");
            }
        }
        Trace.info("Config_J", build.append("}").toString());
        build = new StringBuilder("audio_optional = {");
        if (conf.audioOptionalParam == null) {
            build.append("null");
        } else {
            build.append("2g:");
            if (conf.audioOptionalParam.bitrate2G == null) {
                build.append("[null]");
            } else {
                build.append("[v:").append(conf.audioOptionalParam.bitrate2G.value);
                build.append(", op:").append(conf.audioOptionalParam.bitrate2G.operation).append("]");
            }
            build.append(", 3g:");
            if (conf.audioOptionalParam.bitrate3G == null) {
                build.append("[null]");
            } else {
                build.append("[v:").append(conf.audioOptionalParam.bitrate3G.value);
                build.append(", op:").append(conf.audioOptionalParam.bitrate3G.operation).append("]");
            }
            build.append(", 4g:");
            if (conf.audioOptionalParam.bitrate4G == null) {
                build.append("[null]");
            } else {
                build.append("[v:").append(conf.audioOptionalParam.bitrate4G.value);
                build.append(", op:").append(conf.audioOptionalParam.bitrate4G.operation).append("]");
            }
            build.append(", wifi:");
            if (conf.audioOptionalParam.bitrateWifi == null) {
                build.append("[null]");
            } else {
                build.append("[v:").append(conf.audioOptionalParam.bitrateWifi.value);
                build.append(", op:").append(conf.audioOptionalParam.bitrateWifi.operation).append("]");
            }
            build.append(", weight:");
            if (conf.audioOptionalParam.weight == null) {
                build.append("[null]");
            } else {
                build.append("[up:").append(conf.audioOptionalParam.weight.up);
                build.append(", down:").append(conf.audioOptionalParam.weight.down).append("]");
            }

        }
        Trace.info("Config_J", build.append("}").toString());
        build = new StringBuilder("video_optional = {");
        if (conf.videoOptionalParam == null) {
            build.append("null");
        } else {
            build.append("cellular:");
            if (conf.videoOptionalParam.bitrateCellular == null) {
                build.append("[null]");
            } else {
                build.append("[v:").append(conf.videoOptionalParam.bitrateCellular.value);
                build.append(", op:").append(conf.videoOptionalParam.bitrateCellular.operation).append("]");
            }
            build.append(", wifi:");
            if (conf.videoOptionalParam.bitrateWifi == null) {
                build.append("[null]");
            } else {
                build.append("[v:").append(conf.videoOptionalParam.bitrateWifi.value);
                build.append(", op:").append(conf.videoOptionalParam.bitrateWifi.operation).append("]");
            }
            build.append(", ethernet:");
            if (conf.videoOptionalParam.bitrateEthernet == null) {
                build.append("[null]");
            } else {
                build.append("[v:").append(conf.videoOptionalParam.bitrateEthernet.value);
                build.append(", op:").append(conf.videoOptionalParam.bitrateEthernet.operation).append("]");
            }
        }
        Trace.info("Config_J", build.append("}").toString());
    }

    /**
     * Builds the net_config sent by connect from the stored RtcConfig, the engine's fields,
     * BitrateController thresholds, the SIM operator and the screen size. It must run after
     * BitrateController.configure in joinChannel.
     */
    private net_config buildNetConfig() {
        net_config config = new net_config();
        config.checkproxy = 0;
        config.client_type = this.config.userType;
        config.peer_client_type = this.config.peerUserType;
        config.app_key_source = this.config.appKeyChannel;
        // Non-empty proxy entries are joined with commas, and an empty result becomes null so
        // checkproxy stays 0.
        StringBuilder proxyIpBuilder = new StringBuilder();
        if (this.config.proxy != null) {
            for (String ips : (List<String>) this.config.proxy) {
                if (!TextUtils.isEmpty(ips)) {
                    if (proxyIpBuilder.length() > 0) {
                        proxyIpBuilder.append(",");
                    }
                    proxyIpBuilder.append(ips);
                }
            }
        }
        String proxyipstring = proxyIpBuilder.toString();
        if (TextUtils.isEmpty(proxyipstring)) {
            config.proxyip = null;
        } else {
            config.proxyip = proxyipstring;
        }
        boolean lcTurn = false;
        LocalConfig localConfig = LocalConfig.getInstance();
        if (localConfig.loaded && !TextUtils.isEmpty(localConfig.turnServer)) {
            lcTurn = true;
        }
        // a locally configured turn server overrides the given ones
        if (lcTurn) {
            List tList = new ArrayList();
            List sList = new ArrayList();
            sList.add(LocalConfig.getInstance().turnServer);
            tList.add(sList);
            // This replaces the turn list on the RtcConfig object passed to joinChannel itself,
            // not on a copy.
            this.config.turn = tList;
        }
        // Groups are joined with "#" and servers within a group with ","; for example [[a, b],
        // [c]] becomes "a,b#c". Empty server strings are skipped.
        StringBuilder serverBuilder = new StringBuilder();
        for (List servers : (List<List>) this.config.turn) {
            if (serverBuilder.length() > 0) {
                serverBuilder.append("#");
            }
            StringBuilder sb = new StringBuilder();
            for (String ip : (List<String>) servers) {
                if (!TextUtils.isEmpty(ip)) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(ip);
                }
            }
            serverBuilder.append(sb.toString());
        }
        config.turnip = serverBuilder.toString();
        if (!TextUtils.isEmpty(config.proxyip)) {
            config.checkproxy = 1;
        }
        config.id = "" + this.config.userId;
        config.channel = "" + this.config.channel;
        // P2P and double tunnel default to on and are turned off only by explicit net optional
        // settings.
        config.checkp2p = 1;
        config.double_tunnel = true;
        if (this.config.netOptionalParam != null) {
            if (this.config.netOptionalParam.p2p != null) {
                config.checkp2p = this.config.netOptionalParam.p2p.enable ? 1 : 0;
            }
            if (this.config.netOptionalParam.dTunnel != null) {
                config.double_tunnel = this.config.netOptionalParam.dTunnel.enable;
            }
            if (this.config.netOptionalParam.networkProxy != null) {
                config.use_net_proxy = true;
                config.net_proxy_scheme = this.config.netOptionalParam.networkProxy.scheme;
                config.net_proxy_username = this.config.netOptionalParam.networkProxy.userName;
                config.net_proxy_password = this.config.netOptionalParam.networkProxy.userPassword;
                // The proxy address is sent as host and port joined by a colon.
                config.net_proxy_address = this.config.netOptionalParam.networkProxy.host + ":" + this.config.netOptionalParam.networkProxy.port;
            }
        }
        config.checkpull = 0;
        if (TextUtils.isEmpty(this.logDir)) {
            config.log_path = "";
        } else {
            config.log_path = this.logDir;
        }
        config.client_name = "nrtc_net";
        // Native log level 7 under the same debuggable-and-internal test as the trace filter,
        // otherwise 6.
        config.log_level = (AppEnvironment.isDebuggable(this.context) && AppEnvironment.isInternalPackage(this.context)) ? 7 : 6;
        config.video_parameter = this.videoParameter;
        config.video_resolution = this.videoResolution;
        config.audio_parameter = this.audioParameter;
        config.voip_mode = this.config.rtcMode;
        config.encrypt_token = this.config.encryptToken;
        config.encrypt_type = this.config.encrypt_type;
        config.net_type = BitrateController.getInstance().getNetType();
        config.bandwidth_threshold = BitrateController.getInstance().getBandwidthThreshold();
        config.packetloss_threshold = BitrateController.getInstance().getPacketLossThreshold();
        config.codec_rate_max_threshold = BitrateController.getInstance().getAudioBitrate().max;
        config.codec_rate_min_threshold = BitrateController.getInstance().getAudioBitrate().min;
        config.rate_down_weight = BitrateController.getInstance().getRateDownWeight();
        config.rate_up_weight = BitrateController.getInstance().getRateUpWeight();
        config.rtt_max_threshold = BitrateController.getInstance().getRttMax();
        config.rtt_min_threshold = BitrateController.getInstance().getRttMin();
        // isp_type stays 255 unless the SIM operator code starts with "460" and the rest is all
        // digits. For example, "46001" gives 1.
        config.isp_type = 255;
        TelephonyManager tm = (TelephonyManager)this.context.getSystemService("phone");
        String operator = null;
        if (tm != null) {
            operator = tm.getSimOperator();
        }
        if (!TextUtils.isEmpty(operator) && operator.startsWith("460")) {
            operator = operator.substring(3);
            if (TextUtils.isDigitsOnly(operator)) {
                config.isp_type = Integer.parseInt(operator);
            }
        }
        config.os_type = this.osCategory;
        // The screen size index is only sent when versionCode() is 1011 or higher.
        if (versionCode() >= 1011) {
            Display display = ((WindowManager)this.context.getSystemService("window")).getDefaultDisplay();
            config.screen_resolution = ScreenResolutions.indexOf(display.getWidth(), display.getHeight());
        }
        config.support_audio_record = this.serverAudioRecord;
        config.support_video_record = this.serverVideoRecord;
        config.multi_user = this.multiMode;
        // True whenever a live URL is set; live RTMP support itself needs both multi mode and live
        // mode.
        config.bypass_is_host = TextUtils.isEmpty(this.liveUrl) ^ true;
        config.support_bypass_rtmp = (this.multiMode && this.liveMode);
        config.bypass_rtmp_url = this.liveUrl;
        config.participant_mode = this.livePipMode;
        config.audio_high_quality = this.audioHighQuality;
        return config;
    }

    /**
     * Live mode only counts in multi mode; a stored liveMode of true is ignored in one-to-one
     * calls.
     */
    private boolean isLiveMode() {
        return this.multiMode && this.liveMode;
    }

    /**
     * Does nothing for the local uid. With -1 it creates a voice channel and starts receiving for
     * each user, catching per-user errors, then starts global playout. With a single uid it does
     * the same for that channel and starts that channel's playout.
     */
    private void startVoicePlayout(long uid) {
        Trace.info("RtcEngineImpl_J", "startVoicePlayout ->" + uid);
        if (this.config.userId != uid) {
            if (uid == -1L) {
                for (Long id : (Set<Long>) this.users.keySet()) {
                    if (uid != this.config.userId) {
                        try {
                            this.voiceEngine.createChannel(id);
                            this.voiceEngine.startReceiving(id);
                        } catch (Exception v1) {
                            v1.printStackTrace();
                        }
                    }
                }
                VoiceEngine engine = this.voiceEngine;
                if (engine.nativeEngine.acquire(false)) {
                    VoiceEngineNative nativeEngine = engine.nativeEngine;
                    nativeEngine.startPlayout(nativeEngine.handle);
                }
                engine.nativeEngine.release();
            } else {
                this.voiceEngine.createChannel(uid);
                this.voiceEngine.startReceiving(uid);
                VoiceEngine engine2 = this.voiceEngine;
                if (engine2.nativeEngine.acquire(false)) {
                    engine2.nativeEngine.startChannelPlayout(uid);
                }
                engine2.nativeEngine.release();
            }
        }
        Trace.info("RtcEngineImpl_J", "startVoicePlayout done");
    }

    /**
     * Mirrors startVoicePlayout's receive step: -1 covers every user with per-user errors caught,
     * a single uid stops just that one, and the local uid is skipped.
     */
    private void stopVoiceReceiving(long uid) {
        Trace.info("RtcEngineImpl_J", "stopVoiceReceiving ->" + uid);
        if (this.config.userId != uid) {
            if (uid == -1L) {
                for (Long id : (Set<Long>) this.users.keySet()) {
                    if (uid != this.config.userId) {
                        try {
                            this.voiceEngine.stopReceiving(id);
                        } catch (Exception v1) {
                            v1.printStackTrace();
                        }
                    }
                }
            } else {
                this.voiceEngine.stopReceiving(uid);
            }
        }
        Trace.info("RtcEngineImpl_J", "stopVoiceReceiving done");
    }

    /**
     * Each channel's receive statistics are captured before deletion, since they can no longer be
     * read afterwards.
     */
    private void deleteVoiceChannel(long uid) {
        Trace.info("RtcEngineImpl_J", "deleteVoiceChannel ->" + uid);
        if (this.config.userId != uid) {
            if (uid == -1L) {
                for (Long id : (Set<Long>) this.users.keySet()) {
                    if (uid != this.config.userId) {
                        try {
                            this.updateVoiceStatistics(id);
                            this.voiceEngine.deleteChannel(id);
                        } catch (Exception v1) {
                            v1.printStackTrace();
                        }
                    }
                }
            } else {
                this.updateVoiceStatistics(uid);
                this.voiceEngine.deleteChannel(uid);
            }
        }
        Trace.info("RtcEngineImpl_J", "deleteVoiceChannel done");
    }

    /**
     * -1 stops global playout in native and leaves the per-channel state alone; a single uid stops
     * only that channel.
     */
    private void stopVoicePlayout(long uid) {
        Trace.info("RtcEngineImpl_J", "stopVoicePlayout ->" + uid);
        if (this.config.userId != uid) {
            if (uid == -1L) {
                VoiceEngine engine = this.voiceEngine;
                if (engine.nativeEngine.acquire(false)) {
                    VoiceEngineNative nativeEngine = engine.nativeEngine;
                    nativeEngine.stopPlayout(nativeEngine.handle);
                }
                engine.nativeEngine.release();
            } else {
                this.voiceEngine.stopPlayout(uid);
            }
        }
        Trace.info("RtcEngineImpl_J", "stopVoicePlayout done");
    }

    /**
     * Reads three ints (gap, out, freeze) for one receive channel and stores them under the uid,
     * replacing any earlier entry. Nothing is stored when the engine cannot be acquired or the
     * call fails.
     */
    private void updateVoiceStatistics(long uid) {
        VoiceEngine engine = this.voiceEngine;
        int[] stats2;
        if (engine.nativeEngine.acquire(false)) {
            stats2 = new int[3];
            VoiceEngineNative nativeEngine = engine.nativeEngine;
            if (!nativeEngine.getReceiveChannelStatistics(nativeEngine.handle, uid, stats2)) {
                stats2 = null;
            }
        } else {
            stats2 = null;
        }
        engine.nativeEngine.release();
        if (stats2 != null) {
            VoiceStatRX voiceStatRX = new VoiceStatRX();
            voiceStatRX.gap = stats2[0];
            voiceStatRX.out = stats2[1];
            voiceStatRX.freeze = stats2[2];
            this.statistic.voiceStatRXMap.put(uid, voiceStatRX);
        }
    }

    /**
     * Chooses the voice send codec and then starts sending. The choice depends on the negotiated
     * audio codec index, the peer's network type, the peer's protocol version and live mode. It
     * requires the local ChannelUser stored by onCallEstablished. It returns false, and the caller
     * raises device event 3002, when sending did not start.
     */
    private boolean startVoiceSend() {
        Trace.info("RtcEngineImpl_J", "startVoiceSend");
        // High quality needs both the setting and a capture sample rate above 16000. For example,
        // 48000 qualifies but 16000 does not.
        boolean isHighQualityCall = this.audioHighQuality && (this.voiceEngine.audioConfig != null ? this.voiceEngine.audioConfig.sampleRate > 16000 : false);
        ChannelUser config = (ChannelUser)this.users.get(this.config.userId);
        BitrateController.getInstance().setAudioCodec(this.audioCodecIndex, isHighQualityCall);
        // A local protocol version below 3 forces the default codec and, further down, native
        // manual mode. Live mode forces only the default codec.
        boolean forceDefault = config.netVersion < 3;
        int audioCodecIndex = this.audioCodecIndex;
        boolean forceDefaultCodec = forceDefault || this.isLiveMode();
        int rate = BitrateController.getInstance().getAudioBitrate().current;
        // The peer network type was set by onCallEstablished or onPeerNetTypeChange. In one-to-one
        // calls it is 20, 30, 40 or 50; it is 0 in multi mode or for an unknown peer type.
        int network = BitrateController.getInstance().getPeerNetType();
        boolean enableDtx = this.dtxEnabled;
        CodecInst encoder = null;
        // In the forced path, G.711 uses 60 ms packets and the other codecs use their defaults.
        if (forceDefaultCodec) {
            switch (audioCodecIndex) {
                case 2: {
                    encoder = new CodecG711Inst(60);
                    break;
                }
                case 4: {
                    encoder = CodecOpusInst.createDefault(isHighQualityCall);
                    break;
                }
                case 5: {
                    encoder = CodecILBCInst.createDefault();
                    break;
                }
                case 6: {
                    encoder = CodecISACInst.createDefault();
                    break;
                }
            }
        } else {
            switch (network) {
                // For peer type 20, every codec uses 30 ms packets, except Opus at 40 ms (48 kHz
                // if high quality, otherwise 16 kHz).
                case 20: {
                    switch (audioCodecIndex) {
                        case 2: {
                            Trace.info("CodecG711Inst_J", "create codec 30ms");
                            encoder = new CodecG711Inst(30);
                            break;
                        }
                        case 4: {
                            Trace.info("CodecOpusInst_J", "create codec 40ms, high quality:" + isHighQualityCall);
                            encoder = new CodecOpusInst(isHighQualityCall ? 48000 : 16000, 40);
                            break;
                        }
                        case 5: {
                            Trace.info("CodecILBCInst_J", "create codec 30ms");
                            encoder = new CodecILBCInst(30);
                            break;
                        }
                        case 6: {
                            Trace.info("CodecISACInst_J", "create codec 30ms");
                            encoder = new CodecISACInst(30);
                            break;
                        }
                    }
                    break;
                }
                case 30: {
                    switch (audioCodecIndex) {
                        case 2: {
                            encoder = CodecG711Inst.createDefault();
                            break;
                        }
                        case 4: {
                            encoder = CodecOpusInst.createDefault(isHighQualityCall);
                            break;
                        }
                        case 5: {
                            encoder = CodecILBCInst.createDefault();
                            break;
                        }
                        case 6: {
                            encoder = CodecISACInst.createDefault();
                            break;
                        }
                    }
                    break;
                }
                case 40: {
                    switch (audioCodecIndex) {
                        case 2: {
                            encoder = CodecG711Inst.createDefault();
                            break;
                        }
                        case 4: {
                            encoder = CodecOpusInst.createDefault(isHighQualityCall);
                            break;
                        }
                        case 5: {
                            encoder = CodecILBCInst.createDefault();
                            break;
                        }
                        case 6: {
                            encoder = CodecISACInst.createDefault();
                            break;
                        }
                    }
                    break;
                }
                // Peer types 50 and 0 pick Opus's low-delay variant; types 30 and 40 pick each
                // codec's defaults.
                case 50: {
                    switch (audioCodecIndex) {
                        case 2: {
                            encoder = CodecG711Inst.createDefault();
                            break;
                        }
                        case 4: {
                            encoder = CodecOpusInst.createLowDelay(isHighQualityCall);
                            break;
                        }
                        case 5: {
                            encoder = CodecILBCInst.createDefault();
                            break;
                        }
                        case 6: {
                            encoder = CodecISACInst.createDefault();
                            break;
                        }
                    }
                    break;
                }
                case 0: {
                    switch (audioCodecIndex) {
                        case 2: {
                            encoder = CodecG711Inst.createDefault();
                            break;
                        }
                        case 4: {
                            encoder = CodecOpusInst.createLowDelay(isHighQualityCall);
                            break;
                        }
                        case 5: {
                            encoder = CodecILBCInst.createDefault();
                            break;
                        }
                        case 6: {
                            encoder = CodecISACInst.createDefault();
                            break;
                        }
                    }
                    break;
                }
            }
        }
        // Any codec index or peer type not matched above falls back to the default iLBC codec, so
        // encoder is never null past this point.
        if (encoder == null) {
            encoder = CodecILBCInst.createDefault();
        }
        // The current audio bitrate and the DTX setting override whatever the codec constructor
        // chose.
        encoder.rate = rate;
        encoder.dtx = enableDtx;
        VoiceEngine engine = this.voiceEngine;
        if (engine.nativeEngine.acquire(false)) {
            VoiceEngineNative nativeEngine = engine.nativeEngine;
            nativeEngine.setSendCodec(nativeEngine.handle, encoder.type, encoder.frequency, encoder.packetSize, encoder.channels, encoder.rate, encoder.dtx);
        }
        engine.nativeEngine.release();
        if (forceDefault) {
            VoiceEngine engine2 = this.voiceEngine;
            if (engine2.nativeEngine.acquire(false)) {
                VoiceEngineNative nativeEngine = engine2.nativeEngine;
                nativeEngine.setEngineManualMode(nativeEngine.handle, encoder.type, encoder.frequency);
            }
            engine2.nativeEngine.release();
        }
        // The stored mute state is applied before sending starts, so a mute set before the call
        // takes effect from the first packet.
        this.voiceEngine.setMute(this.localAudioMuted);
        VoiceEngine sender = this.voiceEngine;
        boolean result = false;
        // The send monitor is created on first use; stopVoiceSend drops it so the next call gets a
        // fresh one.
        if (sender.sendMonitor == null) {
            sender.sendMonitor = sender.new SendMonitor();
        }
        // When the monitor already runs, nothing is started and result stays false, so the method
        // returns false.
        if (!sender.sendMonitor.running.get()) {
            if (sender.nativeEngine.acquire(false)) {
                VoiceEngineNative nativeEngine = sender.nativeEngine;
                result = nativeEngine.startSend(nativeEngine.handle) == 0;
            }
            sender.nativeEngine.release();
            if (result) {
                VoiceEngine.SendMonitor monitor = sender.sendMonitor;
                // The monitor is only marked running after native startSend returned 0; it resets
                // its sequence to -1 and starts the level meter with the current sample rate and
                // frame size.
                if (monitor.running.compareAndSet(false, true)) {
                    monitor.sequence.set(-1);
                    monitor.running.set(true);
                    monitor.meter.start(sender.audioConfig.sampleRate, sender.audioConfig.frameSize);
                }
            }
        } else {
            Trace.info("VoiceEngine_J", "sender is already running");
        }
        return Checks.checkResult(result, "RtcEngineImpl_J", "voe#startSend");
    }

    /**
     * Stops and drops the send monitor, if running, before stopping native sending; a failed
     * native stop is only logged.
     */
    private void stopVoiceSend() {
        boolean result = false;
        VoiceEngine engine = this.voiceEngine;
        if (engine.sendMonitor != null && engine.sendMonitor.running.get()) {
            engine.sendMonitor.stop();
            engine.sendMonitor = null;
        }
        if (engine.nativeEngine.acquire(false)) {
            VoiceEngineNative nativeEngine = engine.nativeEngine;
            if (nativeEngine.stopSend(nativeEngine.handle) == 0) {
                result = true;
            }
        }
        engine.nativeEngine.release();
        Checks.checkResult(result, "RtcEngineImpl_J", "voe#stopSend");
    }

    /**
     * Sets up the local video channel (protocol version, crop target, codec) and starts capture at
     * the encode resolution and frame rate. It then reapplies the stored mute state. It requires
     * the local ChannelUser from onCallEstablished.
     */
    private void startVideoSend() {
        Trace.info("RtcEngineImpl_J", "startVideoSend");
        // A device without cameras is only logged; capture is still attempted.
        int numCaptures = Camera.getNumberOfCameras();
        if (numCaptures <= 0) {
            Trace.error("RtcEngineImpl_J", "no video capture device");
        }
        ChannelUser config = (ChannelUser)this.users.get(this.config.userId);
        int ver = protocolVersion(config.netVersion);
        Trace.info("RtcEngineImpl_J", "local video protocol ver -> " + ver);
        this.videoEngine.setProtocolVersion(this.config.userId, ver);
        this.videoEngine.localVideo.setCropResolution(this.remoteResolution);
        this.videoEngine.setCodec(this.config.userId, this.videoCodecIndex);
        this.videoEngine.startChannel(this.config.userId);
        this.videoEngine.localVideo.setLiveMode(this.isLiveMode());
        VideoResolution resolution = ResolutionTable.get(this.videoEncodeResolution);
        // A non-negative id means a camera is already open, so its facing is kept; otherwise
        // defaultFrontCamera decides which side is wanted.
        int camera = this.videoEngine.localVideo.getCameraId();
        // fall back to the other camera when the wanted one is missing
        boolean frontCamera = (camera >= 0 ? CameraInfo.isFrontFacing(camera) : this.defaultFrontCamera)
                ? !TextUtils.isEmpty(CameraInfo.getCameraName(1))
                : TextUtils.isEmpty(CameraInfo.getCameraName(0));
        this.videoEngine.localVideo.startCapture(frontCamera, resolution.width, resolution.height, this.videoFrameRate);
        if (this.localVideoMuted) {
            this.videoEngine.muteLocalVideo();
        } else {
            this.videoEngine.unmuteLocalVideo();
        }
    }

    /**
     * Only stops capture and always reports true.
     */
    private boolean stopVideoSend() {
        Trace.info("RtcEngineImpl_J", "stopVideoSend");
        this.videoEngine.localVideo.stopCapture();
        Trace.info("RtcEngineImpl_J", "stopVideoSend done");
        return true;
    }

    /**
     * For each target user, creates a video channel with the protocol version derived from the
     * lower of this library's and the user's net version, then starts receiving. -1 covers every
     * entry in users. An unknown uid is skipped but still returns true, and the local uid returns
     * false.
     */
    private boolean startVideoReceive(long uid) {
        Trace.info("RtcEngineImpl_J", "startVideoReceive ->" + uid);
        boolean result = false;
        if (this.config.userId != uid) {
            if (uid == -1L) {
                for (ChannelUser u : (Collection<ChannelUser>) this.users.values()) {
                    this.videoEngine.createChannel(u.uid, protocolVersion(Math.min(Netlib.version(), u.netVersion)));
                    this.videoEngine.setCodec(u.uid, this.videoCodecIndex);
                    this.videoEngine.setProtocolVersion(u.uid, protocolVersion(Math.min(Netlib.version(), u.netVersion)));
                    this.videoEngine.startReceive(u.uid);
                    this.videoEngine.startChannel(u.uid);
                }
            } else {
                ChannelUser user = (ChannelUser)this.users.get(uid);
                if (user != null) {
                    this.videoEngine.createChannel(user.uid, protocolVersion(Math.min(Netlib.version(), user.netVersion)));
                    this.videoEngine.setCodec(user.uid, this.videoCodecIndex);
                    this.videoEngine.setProtocolVersion(user.uid, protocolVersion(Math.min(Netlib.version(), user.netVersion)));
                    this.videoEngine.startReceive(user.uid);
                    this.videoEngine.startChannel(user.uid);
                }
            }
            result = true;
        }
        Trace.info("RtcEngineImpl_J", "startVideoReceive done");
        return result;
    }

    /**
     * -1 deletes the video channel of every entry in users; otherwise just the one uid.
     */
    private void deleteVideoChannel(long uid) {
        Trace.info("RtcEngineImpl_J", "deleteVideoChannel ->" + uid);
        if (uid == -1L) {
            for (ChannelUser u : (Collection<ChannelUser>) this.users.values()) {
                this.videoEngine.deleteChannel(u.uid);
            }
        } else {
            this.videoEngine.deleteChannel(uid);
        }
        Trace.info("RtcEngineImpl_J", "deleteVideoChannel done");
    }

    /**
     * Same -1 convention as deleteVideoChannel, applied to rendering.
     */
    private void stopVideoRendering(long uid) {
        Trace.info("RtcEngineImpl_J", "stopVideoRending(" + uid + ") start");
        if (uid == -1L) {
            for (ChannelUser u : (Collection<ChannelUser>) this.users.values()) {
                this.videoEngine.stopRender(u.uid);
            }
        } else {
            this.videoEngine.stopRender(uid);
        }
        Trace.info("RtcEngineImpl_J", "stopVideoRending(" + uid + ") done");
    }

    /**
     * Same -1 convention, applied to receiving.
     */
    private void stopVideoReceive2(long uid) {
        Trace.info("RtcEngineImpl_J", "stopVideoReceive(" + uid + ") start");
        if (uid == -1L) {
            for (ChannelUser u : (Collection<ChannelUser>) this.users.values()) {
                this.videoEngine.stopReceive(u.uid);
            }
        } else {
            this.videoEngine.stopReceive(uid);
        }
        Trace.info("RtcEngineImpl_J", "stopVideoReceive(" + uid + ") done");
    }

    @Override
    public final void setupVideoCanvas(RtcVideoCanvasConfig config) {
        Trace.info("RtcEngineImpl_J", "setupVideoCanvas:" + config.uid + "#" + (config.canvas == null ? "null" : "canvas"));
        Checks.checkNotNull(config, "config is null");
        // uid 0 is rejected with an argument exception.
        Checks.checkArgument(config.uid != 0L, "uid can not be 0.");
        if (config.canvas != null && config.canvas.attached()) {
            if (config.canvas.attachedId() != config.uid) {
                throw new RuntimeException("the canvas already attached a user, reuse need detach.");
            }
        }
        VideoEngine engine = this.videoEngine;
        if (config.uid == engine.localUid) {
            engine.localVideo.setupCanvas(config.canvas, config.mirror, config.scalingType);
        } else {
            engine.remoteVideos.setupCanvas(config.uid, config.canvas, config.mirror, config.scalingType);
        }
    }

    @Override
    public final synchronized boolean hasMultipleCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    @Override
    public final synchronized boolean frontCameraIsUsing() {
        return this.videoEngine.localVideo.isFrontCamera();
    }

    @Override
    public final synchronized void switchCamera() {
        Trace.info("RtcEngineImpl_J", "switchCamera");
        this.videoEngine.localVideo.switchCamera();
    }

    @Override
    public final synchronized boolean takeSnapshot(long uid) {
        Trace.info("RtcEngineImpl_J", "takeSnapshot: " + uid);
        VideoEngine engine = this.videoEngine;
        return uid == engine.localUid ? engine.localVideo.takeSnapshot() : engine.remoteVideos.takeSnapshot(uid);
    }

    @Override
    public final synchronized boolean setRole(final int role) {
        boolean result = false;
        Trace.info("RtcEngineImpl_J", "setRole: " + role);
        if (this.config == null) {
            Trace.info("RtcEngineImpl_J", "setRole config is null");
        } else if (!this.multiMode) {
            Trace.info("RtcEngineImpl_J", "role only supported multi mode");
        } else if (role == this.role) {
            result = true;
        } else {
            this.role = role;
            if (this.callEstablished) {
                if (this.role == 1) {
                    if (this.isLocalRecording()) {
                        this.stopLocalRecording();
                    }
                    this.stopVideoSend();
                    this.stopVoiceSend();
                } else {
                    boolean voice = this.startVoiceSend();
                    if (!voice) {
                        this.handler.post((Runnable)new Runnable() {
                            @Override
                            public final void run() {
                                if (RtcEngineImpl.this.eventHandler != null) {
                                    RtcEngineImpl.this.eventHandler.onDeviceEvent(3002, "start voice send error");
                                }
                            }
                        });
                    }
                    if (this.config.rtcMode == 2) {
                        this.startVideoSend();
                    }
                }
            }
            result = true;
        }
        return result;
    }

    @Override
    public final synchronized int getRole() {
        return this.role;
    }

    @Override
    public final synchronized boolean switchToVideoMode() {
        boolean result = false;
        Trace.info("RtcEngineImpl_J", "switchToVideoMode");
        if (this.multiMode) {
            Trace.info("RtcEngineImpl_J", "the channel is multi, unsupported switch mode");
        } else if (this.isAudience()) {
            Trace.info("RtcEngineImpl_J", "audience unsupported switch mode");
        } else {
            this.config.rtcMode = 2;
            this.audioDeviceManager.setSpeakerOn(true);
            this.audioDeviceManager.proximityEnabled = false;
            this.startVideoSend();
            this.startVideoReceive(-1L);
            this.netEngine.setRtcMode(this.config.rtcMode);
            this.notifySync(SyncSender.SyncType.SYNC_MODE, -1L);
            result = true;
        }
        return result;
    }

    @Override
    public final synchronized boolean switchToAudioMode() {
        boolean result = false;
        Trace.info("RtcEngineImpl_J", "switchToAudioMode");
        if (this.multiMode) {
            Trace.info("RtcEngineImpl_J", "the channel is multi, unsupported switch mode");
        } else if (this.isAudience()) {
            Trace.info("RtcEngineImpl_J", "audience unsupported switch mode");
        } else {
            this.config.rtcMode = 1;
            this.audioDeviceManager.setSpeakerOn(false);
            this.audioDeviceManager.proximityEnabled = true;
            this.stopVideoSend();
            this.stopVideoReceive2(-1L);
            this.netEngine.setRtcMode(this.config.rtcMode);
            this.notifySync(SyncSender.SyncType.SYNC_MODE, -1L);
            result = true;
        }
        return result;
    }

    @Override
    public final synchronized int getRtcMode() {
        return this.config.rtcMode;
    }

    @Override
    public final synchronized boolean muteLocalVideoStream(boolean muted) {
        boolean result = false;
        Trace.info("RtcEngineImpl_J", "muteLocalVideoStream: " + muted);
        if (this.isAudience()) {
            Trace.info("RtcEngineImpl_J", "audience, unsupported muteLocalVideoStream");
        } else {
            this.localVideoMuted = muted;
            if (this.callEstablished) {
                if (muted) {
                    this.videoEngine.muteLocalVideo();
                } else {
                    this.videoEngine.unmuteLocalVideo();
                }
                this.notifySync(SyncSender.SyncType.SYNC_VIDEO_CAMERA, -1L);
            }
            result = true;
        }
        return result;
    }

    @Override
    public final synchronized boolean muteRemoteVideoStream(long uid, boolean mute) {
        Trace.info("RtcEngineImpl_J", "muteRemoteVideoStream: " + uid + "#" + mute);
        if (mute) {
            if (!this.remoteVideoStreamMuted(uid)) {
                this.stopVideoReceive2(uid);
            }
        } else if (this.remoteVideoStreamMuted(uid)) {
            this.startVideoReceive(uid);
        }
        return true;
    }

    @Override
    public final synchronized boolean localVideoStreamMuted() {
        return this.localVideoMuted;
    }

    @Override
    public final synchronized boolean remoteVideoStreamMuted(long uid) {
        return !this.videoEngine.remoteVideos.isReceiving(uid);
    }

    /**
     * Sends a state snapshot to peers only when the sync sender exists and the call is
     * established. A positive uid targets that one user; otherwise the target is every user in the
     * map except the local one.
     */
    private void notifySync(SyncSender.SyncType type, long uid) {
        if (this.syncSender != null && this.callEstablished) {
            // The snapshot combines the native mute state, whether local video is sending, the
            // current rtc mode and whether local recording runs.
            SyncSender.State state = new SyncSender.State(this.localAudioStreamMuted(), this.videoEngine.localVideo.isSending(), this.config.rtcMode, this.recorder.isRecording());
            List to;
            if (uid > 0L) {
                to = new ArrayList();
                to.add(uid);
            } else {
                to = new ArrayList(this.users.keySet());
                to.remove(Long.valueOf(this.config.userId));
            }
            this.syncSender.send(type, state, to);
        }
    }

    @Override
    public final synchronized boolean startLocalRecording() {
        boolean result = false;
        Trace.info("RtcEngineImpl_J", "startLocalRecording");
        if (this.isAudience()) {
            Trace.info("RtcEngineImpl_J", "audience unsupported recorder");
        } else {
            if (this.recorder != null) {
                if (PermissionChecker.canWriteExternalStorage(this.context)) {
                    if (this.context.getExternalFilesDir("record") == null) {
                        Trace.error("RtcEngineImpl_J", "start recorder error -> external files dir ");
                    } else {
                        File dir = this.context.getExternalFilesDir("record");
                        String dirStr = null;
                        if (dir != null) {
                            dirStr = dir.getAbsolutePath();
                        }
                        if (!TextUtils.isEmpty(dirStr)) {
                            String path = dirStr + "/" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
                            File file = new File(path);
                            // A leftover entry with the same name is deleted first. If that entry
                            // is a non-empty directory, the delete fails, mkdirs then returns
                            // false, and recording does not start.
                            if (file.exists()) {
                                file.delete();
                            }
                            if (file.mkdirs()) {
                                this.recordDir = file.getAbsolutePath();
                                result = this.recorder.start(this.recordDir);
                            }
                        }
                    }
                } else {
                    Trace.error("RtcEngineImpl_J", "start recorder error -> no permission");
                }
            } else {
                Trace.error("RtcEngineImpl_J", "start recorder error -> rec is null");
            }
            if (result) {
                this.notifySync(SyncSender.SyncType.SYNC_RECORD, -1L);
            }
        }
        return result;
    }

    @Override
    public final synchronized void stopLocalRecording() {
        Trace.info("RtcEngineImpl_J", "stopLocalRecording");
        this.stopRecorderImpl(0);
    }

    // in live mode the frame rate is capped at 15 while more than one user is in the channel
    private void updateLiveFrameRate() {
        if (this.isLiveMode()) {
            if (this.users.size() > 1) {
                if (this.videoFrameRate > 15) {
                    this.videoEngine.setFrameRate(15);
                }
            } else {
                this.videoEngine.setFrameRate(this.videoFrameRate);
            }
        }
    }

    /**
     * Tells peers if a recording was running, stops the recorder, and lists the files in the last
     * record directory. The file list is null when there is no such directory. The list and the
     * error code are then posted to the app on the main thread.
     */
    private void stopRecorderImpl(final int error) {
        Trace.info("RtcEngineImpl_J", "stopRecorderImpl(" + error + ")");
        if (this.recorder != null) {
            if (this.recorder.isRecording()) {
                this.notifySync(SyncSender.SyncType.SYNC_RECORD, -1L);
            }
            this.recorder.stop();
        }
        String[] files = null;
        if (!TextUtils.isEmpty(this.recordDir)) {
            File recordPath = new File(this.recordDir);
            if (recordPath.isDirectory()) {
                File[] paths = recordPath.listFiles();
                if (paths != null) {
                    files = new String[paths.length];
                    for (int i = 0; i < paths.length; ++i) {
                        files[i] = paths[i].getAbsolutePath();
                    }
                    Trace.info("RtcEngineImpl_J", "Record file path->" + recordPath.getAbsolutePath() + "#count->" + paths.length);
                }
            }
        }
        final String[] finalFiles = files;
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (RtcEngineImpl.this.eventHandler != null) {
                    RtcEngineImpl.this.eventHandler.onLocalRecordEnd(finalFiles, error);
                }
            }
        });
    }

    @Override
    public final synchronized boolean isLocalRecording() {
        return this.recorder != null && this.recorder.isRecording();
    }

    @Override
    public final synchronized boolean startLive() {
        boolean result = false;
        Trace.info("RtcEngineImpl_J", "start live");
        synchronized (this.liveLock) {
            if (this.liveStarting) {
                Trace.error("RtcEngineImpl_J", "Ignoring start live request.");
                return result;
            }
            this.liveStarting = (this.multiMode && NetEngine.startLive(this.liveUrl));
            return this.liveStarting;
        }
    }

    @Override
    public final synchronized boolean stopLive() {
        boolean result = false;
        Trace.info("RtcEngineImpl_J", "stop live");
        synchronized (this.liveLock) {
            if (this.liveStarting) {
                Trace.error("RtcEngineImpl_J", "Ignoring stop live request.");
                return result;
            }
        }
        result = NetEngine.stopLive();
        return result;
    }

    @Override
    public final synchronized boolean startAudioMixing(final String path, boolean loop, boolean replace, int cycle, float playvolume) {
        int result = -1;
        boolean started = false;
        if (this.isAudience()) {
            Trace.info("RtcEngineImpl_J", "audience unsupported startAudioMixing");
        } else if (this.voiceEngine == null) {
            Trace.error("RtcEngineImpl_J", "start audio mixing error, voe is null!");
        } else if (TextUtils.isEmpty(path)) {
            Trace.error("RtcEngineImpl_J", "start audio mixing error, file path is empty!");
        } else {
            File mixingFile = new File(path);
            if (!mixingFile.exists() || !mixingFile.isFile()) {
                Trace.error("RtcEngineImpl_J", "start audio mixing error, file illegality!");
            } else {
                if (playvolume < 0.0f) {
                    playvolume = 0.0f;
                }
                if (playvolume > 1.0f) {
                    playvolume = 1.0f;
                }
                this.mixingVolume = (float)Math.round(playvolume * 10.0f) / 10.0f;
                Trace.info("RtcEngineImpl_J", "start audio mixing (file:" + mixingFile.getName() + ",loop:" + loop + ",replace:" + replace + ",cycle:" + cycle + ",volume:" + this.mixingVolume + ")");
                VoiceEngine engine = this.voiceEngine;
                float finalPlayvolume = this.mixingVolume;
                if (engine.nativeEngine.acquire(false)) {
                    VoiceEngineNative nativeEngine = engine.nativeEngine;
                    result = nativeEngine.startAudioMixing(nativeEngine.handle, path, loop, replace, cycle, finalPlayvolume);
                    if (result == 0) {
                        engine.nativeEngine.startChannelPlayout(0L);
                    }
                }
                engine.nativeEngine.release();
                if (result == 0) {
                    started = true;
                }
            }
        }
        return started;
    }

    @Override
    public final synchronized boolean stopAudioMixing() {
        boolean result = false;
        int ret = -1;
        if (this.isAudience()) {
            Trace.info("RtcEngineImpl_J", "audience unsupported stopAudioMixing");
        } else if (this.voiceEngine == null) {
            Trace.error("RtcEngineImpl_J", "stop audio mixing error, voe is null!");
        } else {
            Trace.info("RtcEngineImpl_J", "stop audio mixing");
            VoiceEngine engine = this.voiceEngine;
            if (engine.nativeEngine.acquire(false)) {
                VoiceEngineNative nativeEngine = engine.nativeEngine;
                ret = nativeEngine.stopAudioMixing(nativeEngine.handle);
                if (ret == 0) {
                    engine.nativeEngine.stopChannelPlayout(0L);
                }
            }
            engine.nativeEngine.release();
            if (ret == 0) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public final synchronized boolean resumeAudioMixing() {
        boolean result = false;
        if (this.voiceEngine == null) {
            Trace.error("RtcEngineImpl_J", "resume audio mixing error, voe is null!");
        } else {
            Trace.info("RtcEngineImpl_J", "resume audio mixing");
            VoiceEngine engine = this.voiceEngine;
            if (engine.nativeEngine.acquire(false)) {
                VoiceEngineNative nativeEngine = engine.nativeEngine;
                nativeEngine.resumeAudioMixing(nativeEngine.handle);
            }
            engine.nativeEngine.release();
            result = true;
        }
        return result;
    }

    @Override
    public final synchronized boolean pauseAudioMixing() {
        boolean result = false;
        if (this.voiceEngine == null) {
            Trace.error("RtcEngineImpl_J", "pause audio mixing error, voe is null!");
        } else {
            Trace.info("RtcEngineImpl_J", "pause audio mixing");
            VoiceEngine engine = this.voiceEngine;
            if (engine.nativeEngine.acquire(false)) {
                VoiceEngineNative nativeEngine = engine.nativeEngine;
                nativeEngine.pauseAudioMixing(nativeEngine.handle);
            }
            engine.nativeEngine.release();
            result = true;
        }
        return result;
    }

    @Override
    public final void onConnectedServer(auth_result info) {
        boolean ok1 = this.netConnecting.compareAndSet(true, false);
        boolean ok2 = this.netReconnecting.compareAndSet(true, false);
        if (ok1 || ok2) {
            Trace.info("RtcEngineImpl_J", "onConnectedServer->" + info.toString());
            if (this.status.get() != 3) {
                Trace.info("RtcEngineImpl_J", "status not running");
                return;
            }
            // The server can only turn high-quality audio off here, never on.
            this.audioHighQuality = (this.audioHighQuality && info.audioQualityLegal);
            if (this.eventHandler != null && (!ok2 || info.code != 200)) {
                this.eventHandler.onJoinedChannel(info.code, info.videoFileName, info.audioFileName);
            }
            // in multi mode the call counts as established once the server accepted the join
            if (this.multiMode && info.code == 200) {
                // The built parameters use the engine's own defaults and its own protocol version
                // for both sides, so multi-mode setup does not depend on a peer.
                rtc_parameter params = new rtc_parameter();
                params.audio_parameter = AudioCodecParams.defaultIndex(this.multiMode);
                params.video_parameter = 5;
                params.video_resolution = VideoConfig.maxResolution(this.multiMode);
                params.my_protocal_version = Netlib.version();
                params.other_protocal_version = Netlib.version();
                params.other_screen_resolution = 0;
                params.other_net_type = 2;
                this.onCallEstablished(params);
            }
        }
    }

    @Override
    public final synchronized void onCallEstablished(rtc_parameter param) {
        int peerNetType = 0;
        Trace.info("RtcEngineImpl_J", "onCallEstablished");
        Trace.info("RtcEngineImpl_J", param.toString());
        if (this.status.get() != 3) {
            Trace.info("RtcEngineImpl_J", "status not running");
            return;
        }
        if (this.callEstablished) {
            Trace.info("RtcEngineImpl_J", "reConnecting");
            return;
        }
        this.callEstablished = true;
        // The lower of the two protocol versions is used; for example, 30 and 24 give 24, which
        // also decides the crop and high-quality checks below.
        int remoteVersion = Math.min(param.my_protocal_version, param.other_protocal_version);
        Trace.info("RtcEngineImpl_J", "my protocol version -> " + param.my_protocal_version);
        Trace.info("RtcEngineImpl_J", "remote protocol version -> " + param.other_protocal_version);
        ChannelUser localUser = new ChannelUser();
        localUser.uid = this.config.userId;
        localUser.netVersion = remoteVersion;
        this.users.put(this.config.userId, localUser);
        this.audioCodecIndex = param.audio_parameter;
        Trace.info("RtcEngineImpl_J", "audio codec index -> " + this.audioCodecIndex);
        this.videoCodecIndex = param.video_parameter;
        Trace.info("RtcEngineImpl_J", "video codec index -> " + this.videoCodecIndex);
        Trace.info("RtcEngineImpl_J", "video other decode resolution index -> " + param.video_resolution);
        this.maxVideoResolution = param.video_resolution;
        // The encode index can only go down here; for example, an encode index of 13 with a peer
        // maximum of 11 becomes 11.
        this.videoEncodeResolution = Math.min(this.videoEncodeResolution, this.maxVideoResolution);
        Trace.info("RtcEngineImpl_J", "video encode resolution index -> " + this.videoEncodeResolution);
        int screen = param.other_screen_resolution;
        // The resolution table is initialised on first use; an index with no entry yields null,
        // which disables cropping.
        if (ScreenResolutions.table == null) {
            ScreenResolutions.init();
        }
        this.remoteResolution = (VideoSize) ScreenResolutions.table.get(screen);
        Trace.info("RtcEngineImpl_J", "video other resolution -> " + ((this.remoteResolution == null) ? "null" : this.remoteResolution.toString()));
        if (remoteVersion < 10 || versionCode() < 1011) {
            this.remoteResolution = null;
            Trace.info("RtcEngineImpl_J", "disable video crop");
        }
        // Peers below protocol version 24 cannot take high-quality audio, so it is turned off
        // whatever the setting.
        if (remoteVersion < 24) {
            Trace.info("RtcEngineImpl_J", "disable audio high quality");
            this.audioHighQuality = false;
        }
        if (this.eventHandler != null) {
            this.eventHandler.onCallEstablished();
        }
        // Proximity control is on for audio calls and off for video calls, which also start on the
        // speakerphone by default.
        this.audioDeviceManager.proximityEnabled = (this.config.rtcMode != 2);
        RtcAudioDeviceManager manager = this.audioDeviceManager;
        boolean useSpeakerphone = this.config.rtcMode == 2;
        Trace.info("RtcAudioDeviceManager", "init, useSpeakerphone -> " + useSpeakerphone);
        // The audio device manager sets itself up only once. It takes transient audio focus on the
        // voice-call stream, sets the audio mode, unmutes the microphone, and registers the
        // headset receivers.
        if (!manager.initialized) {
            manager.audioManager.requestAudioFocus(null, 0, 2);
            Trace.info("RtcAudioDeviceManager", "set audio mode: " + RtcAudioDeviceManager.modeToString(manager.settings.mode));
            manager.audioManager.setMode(manager.settings.mode);
            manager.setMicrophoneMute(false);
            // A default device the app chose earlier is kept; otherwise video calls start on the
            // speakerphone and audio calls on the earpiece.
            if (!manager.defaultDeviceSet.get()) {
                if (useSpeakerphone) {
                    manager.defaultDevice = RtcAudioDeviceManager.AudioDevice.SPEAKER_PHONE;
                } else {
                    manager.defaultDevice = RtcAudioDeviceManager.AudioDevice.EARPIECE;
                }
            } else {
                Trace.info("RtcAudioDeviceManager", "default audio device already set, ignore init value");
            }
            manager.updateAudioDeviceState(3, false);
            if (manager.wiredHeadsetReceiver == null) {
                Trace.error("RtcAudioDeviceManager", "registerForWiredHeadsetIntentBroadcast: receiver is null");
            } else if (!manager.wiredHeadsetRegistered) {
                IntentFilter filter = new IntentFilter("android.intent.action.HEADSET_PLUG");
                Trace.info("RtcAudioDeviceManager", "register wired headset receiver");
                manager.context.registerReceiver(manager.wiredHeadsetReceiver, filter);
                manager.wiredHeadsetRegistered = true;
            }
            if (manager.bluetoothHeadsetReceiver == null) {
                Trace.error("RtcAudioDeviceManager", "registerForBluetoothHeadsetIntentBroadcast: receiver is null");
            } else if (manager.bluetoothHeadsetRegistered) {
                Trace.info("RtcAudioDeviceManager", "Bluetooth Headset is already registered");
            } else {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
                filter.addAction("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED");
                filter.addAction("android.media.ACTION_SCO_AUDIO_STATE_UPDATED");
                Trace.info("RtcAudioDeviceManager", "register bluetooth headset receiver");
                manager.context.registerReceiver(manager.bluetoothHeadsetReceiver, filter);
                manager.bluetoothHeadsetRegistered = true;
            }
            manager.initialized = true;
        }
        BitrateController controller = BitrateController.getInstance();
        // Only one-to-one calls map the peer's type: 1 to 40, 2 to 20, 11 to 50, 12 to 30,
        // anything else to 0. Multi mode always passes 0, and startVoiceSend picks the codec from
        // this value.
        if (!this.multiMode) {
            switch (param.other_net_type) {
                case 1:
                    peerNetType = 40;
                    break;
                case 2:
                    peerNetType = 20;
                    break;
                case 11:
                    peerNetType = 50;
                    break;
                case 12:
                    peerNetType = 30;
                    break;
                default:
                    peerNetType = 0;
                    break;
            }
        }
        controller.setPeerNetType(peerNetType);
        if (this.isAudience()) {
            Trace.info("RtcEngineImpl_J", "role is audience");
        } else {
            boolean voice = this.startVoiceSend();
            if (!voice) {
                this.handler.post((Runnable)new Runnable() {
                    @Override
                    public final void run() {
                        if (RtcEngineImpl.this.eventHandler != null) {
                            RtcEngineImpl.this.eventHandler.onDeviceEvent(3002, "start voice send error");
                        }
                    }
                });
            }
            if (this.config.rtcMode == 2) {
                this.startVideoSend();
            }
        }
        // callEstablished is already true, so each parked user goes through the full onUserJoin
        // path.
        for (Long uid : (Set<Long>) this.pendingUsers.keySet()) {
            this.onUserJoin(uid, (user_info) this.pendingUsers.get(uid));
        }
        this.pendingUsers.clear();
    }

    @Override
    public final void onP2PState(int state) {
        Trace.info("RtcEngineImpl_J", "onP2PState->" + state);
    }

    @Override
    public final synchronized void onUserJoin(long uid, user_info info) {
        Trace.info("RtcEngineImpl_J", "onUserJoin->" + uid + ", " + info.toString());
        if (!this.callEstablished) {
            this.pendingUsers.put(uid, info);
            Trace.info("RtcEngineImpl_J", "pending user");
            return;
        }
        if (this.status.get() != 3) {
            Trace.info("RtcEngineImpl_J", "status not running");
            return;
        }
        if (this.users.containsKey(uid)) {
            this.videoEngine.stopRender(uid);
            this.videoEngine.stopReceive(uid);
            this.videoEngine.deleteChannel(uid);
            this.voiceEngine.stopPlayout(uid);
            this.voiceEngine.stopReceiving(uid);
            this.voiceEngine.deleteChannel(uid);
            if (this.syncSender != null) {
                this.syncSender.removeUser(uid);
            }
        } else {
            ChannelUser remoteUser = new ChannelUser();
            remoteUser.uid = uid;
            remoteUser.netVersion = info.net_version;
            remoteUser.joinType = info.join_type;
            this.users.put(uid, remoteUser);
        }
        this.startVoicePlayout(uid);
        this.startVideoReceive(uid);
        this.updateLiveFrameRate();
        if (this.eventHandler != null) {
            this.eventHandler.onUserJoined(uid);
        }
        this.notifySync(SyncSender.SyncType.SYNC_ALL_STATUS, uid);
    }

    @Override
    public final synchronized void onUserLeave(long uid, int reason) {
        Trace.info("RtcEngineImpl_J", "onUserLeave->" + uid + " #" + reason);
        if (this.status.get() != 3) {
            Trace.info("RtcEngineImpl_J", "status not running");
            return;
        }
        this.stopVoicePlayout(uid);
        this.stopVoiceReceiving(uid);
        this.deleteVoiceChannel(uid);
        this.stopVideoRendering(uid);
        this.stopVideoReceive2(uid);
        this.deleteVideoChannel(uid);
        // Removed only after the teardowns, which look the user up by uid.
        this.users.remove(uid);
        this.syncSender.removeUser(uid);
        this.updateLiveFrameRate();
        Trace.info("RtcEngineImpl_J", "user remained->" + this.users.size());
        if (this.eventHandler != null) {
            this.eventHandler.onUserLeave(uid, reason);
        }
    }

    @Override
    public final void onVideoFrame(byte[] data, long uid, int width, int height) {
        if (!this.callEstablished) {
            return;
        }
        RemoteVideoManager remoteVideos = this.videoEngine.remoteVideos;
        try {
            remoteVideos.lock.readLock().lock();
            RemoteVideoChannel channel = (RemoteVideoChannel) remoteVideos.channels.get(uid);
            if (channel != null) {
                channel.onPacket(width, data, height);
            }
        } finally {
            remoteVideos.lock.readLock().unlock();
        }
    }

    @Override
    public final void onAudioPacket(byte[] data, long uid, int length, int timestamp) {
        if (!this.callEstablished) {
            return;
        }
        VoiceEngine engine = this.voiceEngine;
        long packetLength = length;
        if (engine.nativeEngine.acquire(false)) {
            VoiceEngineNative nativeEngine = engine.nativeEngine;
            nativeEngine.receivePacket(nativeEngine.handle, uid, data, 0, timestamp, packetLength);
        }
        engine.nativeEngine.release();
    }

    @Override
    public final void onDisconnectServer() {
        Trace.info("RtcEngineImpl_J", "onDisconnectServer");
        if (this.status.get() != 3) {
            Trace.info("RtcEngineImpl_J", "status not running");
            return;
        }
        if (this.eventHandler != null) {
            this.eventHandler.onDisconnectServer();
        }
    }

    @Override
    public final void onSelfLeave() {
        Trace.info("RtcEngineImpl_J", "onSelfLeave");
        if (this.eventHandler != null) {
            this.eventHandler.onLeaveChannel();
        }
    }

    @Override
    public final void onPeerDisconnected() {
        Trace.info("RtcEngineImpl_J", "onPeerDisconnected");
    }

    @Override
    public final void onNetChange(long uid, int quality) {
        Trace.info("RtcEngineImpl_J", "onNetChange->" + quality);
        if (this.status.get() != 3) {
            Trace.info("RtcEngineImpl_J", "status not running");
            return;
        }
        this.networkQuality = quality;
        if (this.eventHandler != null) {
            this.eventHandler.onNetworkQuality(uid, quality);
        }
    }

    @Override
    public final int setVoiceBitrate(int bitrate) {
        long _bitrate = bitrate;
        Trace.info("RtcEngineImpl_J", "Voice bitrate->" + bitrate);
        if (this.status.get() != 3) {
            Trace.info("RtcEngineImpl_J", "status not running");
        }
        if (this.voiceEngine != null) {
            VoiceEngine engine = this.voiceEngine;
            if (engine.nativeEngine.acquire(false)) {
                VoiceEngineNative nativeEngine = engine.nativeEngine;
                nativeEngine.setSendCodecRate(nativeEngine.handle, _bitrate);
            }
            engine.nativeEngine.release();
        }
        return 0;
    }

    @Override
    public final void onPeerNetTypeChange(int type) {
        Trace.info("RtcEngineImpl_J", "onPeerNetTypeChange->" + type);
        if (this.status.get() != 3) {
            Trace.info("RtcEngineImpl_J", "status not running");
            return;
        }
        BitrateController.getInstance().setPeerNetType(type);
    }

    @Override
    public final void onProtocolIncompatible(int result) {
        Trace.info("RtcEngineImpl_J", "onProtocolIncompatible->" + result);
        if (this.status.get() != 3) {
            Trace.info("RtcEngineImpl_J", "status not running");
            return;
        }
        if (this.eventHandler != null) {
            this.eventHandler.onProtocolIncompatible(result);
        }
    }

    @Override
    public final int setVoicePacketSize(int size) {
        int result = 0;
        Trace.info("RtcEngineImpl_J", "voice packet size->" + size);
        if (this.status.get() != 3) {
            Trace.info("RtcEngineImpl_J", "status not running");
            return -1;
        }
        if (this.isLiveMode()) {
            Trace.info("RtcEngineImpl_J", "adjest packet size unsupported in live mode");
            return -1;
        }
        VoiceEngine engine = this.voiceEngine;
        boolean decrease = size < 0;
        if (engine.nativeEngine.acquire(false)) {
            VoiceEngineNative nativeEngine = engine.nativeEngine;
            result = nativeEngine.adjustPacketSize(nativeEngine.handle, decrease);
        }
        engine.nativeEngine.release();
        return result;
    }

    @Override
    public final int setVideoBitrate(int bitrate) {
        Trace.info("RtcEngineImpl_J", "Video bitrate->" + bitrate);
        if (this.status.get() != 3) {
            Trace.info("RtcEngineImpl_J", "status not running");
            return -1;
        }
        if (this.videoEngine.localVideo.isSending()) {
            this.videoEngine.localVideo.setBitrate(bitrate);
        }
        return 0;
    }

    @Override
    public final void onNotify(byte[] date, long uid) {
        if (date == null || this.syncSender == null || !this.users.containsKey(uid)) {
            return;
        }
        String command = new String(date);
        this.syncSender.onCommand(command, uid);
    }

    @Override
    public final void onStartLiveResult(int code) {
        synchronized (this.liveLock) {
            this.liveStarting = false;
            if (code == 200) {
                this.liveMode = true;
            }
        }
        if (this.eventHandler != null) {
            this.eventHandler.onStartLiveResult(code);
        }
    }

    @Override
    public final void onStopLiveResult(int code) {
        synchronized (this.liveLock) {
            this.liveStarting = false;
            if (code == 200) {
                this.liveMode = false;
            }
        }
        if (this.eventHandler != null) {
            this.eventHandler.onStopLiveResult(code);
        }
    }

    @Override
    public final void sendAudio(byte[] data, int length, int start) {
        if (this.netEngine != null && this.netEngine.state.get() == 1) {
            Netlib.sendAudio(data, length, start);
        }
    }

    @Override
    public final void sendVideo(byte[] data, int length, int start) {
        if (this.netEngine != null && this.netEngine.state.get() == 1) {
            Netlib.sendVideo(data, length, start);
        }
    }

    @Override
    public final synchronized void muteRemoteAudioStream(long uid, boolean muted) {
        if (muted) {
            if (!this.remoteAudioStreamMuted(uid)) {
                this.stopVoicePlayout(uid);
            }
        } else if (this.remoteAudioStreamMuted(uid)) {
            this.startVoicePlayout(uid);
        }
    }

    @Override
    public final synchronized boolean muteLocalAudioStream(boolean muted) {
        boolean result = false;
        if (this.isAudience()) {
            Trace.info("RtcEngineImpl_J", "audience unsupported muteLocalAudioStream");
        } else {
            this.voiceEngine.setMute(muted);
            this.localAudioMuted = muted;
            if (this.callEstablished) {
                this.notifySync(SyncSender.SyncType.SYNC_AUDIO_MUTE, -1L);
            }
            result = true;
        }
        return result;
    }

    @Override
    public final synchronized boolean localAudioStreamMuted() {
        boolean muted = false;
        VoiceEngine engine = this.voiceEngine;
        if (engine.nativeEngine.acquire(false)) {
            VoiceEngineNative nativeEngine = engine.nativeEngine;
            muted = nativeEngine.isMute(nativeEngine.handle);
        }
        engine.nativeEngine.release();
        return muted;
    }

    @Override
    public final synchronized boolean remoteAudioStreamMuted(long uid) {
        VoiceEngine engine = this.voiceEngine;
        boolean playing;
        if (engine.nativeEngine.acquire(false)) {
            VoiceEngineNative nativeEngine = engine.nativeEngine;
            playing = nativeEngine.playing(nativeEngine.handle, uid);
        } else {
            playing = false;
        }
        engine.nativeEngine.release();
        // A native engine that cannot be acquired counts as muted.
        return !playing;
    }

    @Override
    public final synchronized boolean isSpeakerOn() {
        return this.audioDeviceManager.selectedDevice == RtcAudioDeviceManager.AudioDevice.SPEAKER_PHONE;
    }

    @Override
    public final synchronized void setSpeakerOn(boolean speaker) {
        this.audioDeviceManager.setSpeakerOn(speaker);
    }

    @Override
    public final void sendCommand(String command, long uid) {
        if (this.callEstablished && this.status.get() == 3 && this.netEngine != null) {
            if (this.netEngine.state.get() == 1) {
                byte[] data = command.getBytes(Charset.forName("UTF-8"));
                Netlib.sendNotify(data, data.length, uid);
            }
        } else {
            Trace.info("RtcEngineImpl_J", "can not send command");
        }
    }

    @Override
    public final void onAudioMuteChange(final long uid, final boolean muted) {
        Trace.info("RtcEngineImpl_J", "onMuteStatusChange->" + uid + "#" + muted);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (RtcEngineImpl.this.eventHandler != null) {
                    RtcEngineImpl.this.eventHandler.onUserMuteAudio(uid, muted);
                }
            }
        });
    }

    @Override
    public final void onCameraStatusChange(final long uid, final boolean closed) {
        Trace.info("RtcEngineImpl_J", "onCameraStatusChange->" + uid + "#" + closed);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (RtcEngineImpl.this.eventHandler != null && RtcEngineImpl.this.config.rtcMode == 2) {
                    RtcEngineImpl.this.eventHandler.onUserMuteVideo(uid, !closed);
                }
            }
        });
    }

    @Override
    public final void onRtcModeChange(final long uid, final int mode) {
        Trace.info("RtcEngineImpl_J", "onRtcModeChange->" + uid + "#" + mode);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (RtcEngineImpl.this.eventHandler != null) {
                    if (mode == 2) {
                        RtcEngineImpl.this.eventHandler.onUserSwitchToVideo(uid);
                    } else {
                        RtcEngineImpl.this.eventHandler.onUserSwitchToAudio(uid);
                    }
                }
            }
        });
    }

    @Override
    public final void onRecordStatusChange(final long uid, final boolean recording) {
        Trace.info("RtcEngineImpl_J", "onRecordStatusChange->" + uid + "#" + recording);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (RtcEngineImpl.this.eventHandler != null) {
                    RtcEngineImpl.this.eventHandler.onUserRecordStatusChange(uid, recording);
                }
            }
        });
    }

    @Override
    public final void onFirstVideoFrameAvailable(final long uid) {
        Trace.info("RtcEngineImpl_J", "onFirstVideoFrameAvailable->" + uid);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (RtcEngineImpl.this.eventHandler != null) {
                    RtcEngineImpl.this.eventHandler.onFirstVideoFrameAvailable(uid);
                }
            }
        });
    }

    @Override
    public final void onVideoDeviceEvent(final long uid, final int decEvent, final String message) {
        Trace.info("RtcEngineImpl_J", "onVideoDeviceEvent->" + uid + "#" + decEvent + "#" + message);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                int event = 0;
                if (RtcEngineImpl.this.eventHandler != null) {
                    switch (decEvent) {
                        case 1: {
                            event = 1001;
                            break;
                        }
                        case 2: {
                            event = 1002;
                            break;
                        }
                        case 3: {
                            event = 1003;
                            break;
                        }
                        case 4: {
                            event = 1004;
                            break;
                        }
                        case 5: {
                            event = 1005;
                            break;
                        }
                        case 10: {
                            event = 1110;
                            break;
                        }
                        case 11: {
                            event = 1111;
                            break;
                        }
                    }
                    RtcEngineImpl.this.eventHandler.onDeviceEvent(event, message);
                }
            }
        });
    }

    @Override
    public final void requestRemoteKeyFrame(long uid) {
        if (!this.multiMode && SystemClock.elapsedRealtime() - this.lastKeyFrameRequestTime > (this.networkQuality + 1) * 1000) {
            this.notifySync(SyncSender.SyncType.REQ_VIDEO_KEY_FRAME, uid);
            Trace.info("RtcEngineImpl_J", "request remote key frame!");
            this.lastKeyFrameRequestTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public final void onVideoFpsReported(final long uid, final int fps) {
        if (this.videoFpsReported) {
            this.handler.post((Runnable)new Runnable() {
                @Override
                public final void run() {
                    if (RtcEngineImpl.this.eventHandler != null) {
                        RtcEngineImpl.this.eventHandler.onVideoFpsReported(uid, fps);
                    }
                }
            });
        }
    }

    @Override
    public final void onFirstFrameRendered(final long uid) {
        Trace.info("RtcEngineImpl_J", "onFirstFrameRendered->" + uid);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (RtcEngineImpl.this.eventHandler != null) {
                    RtcEngineImpl.this.eventHandler.onFirstVideoFrameRendered(uid);
                }
            }
        });
    }

    @Override
    public final void onFrameResolutionChanged(final long uid, final int width, final int height, final int rotation) {
        Trace.info("RtcEngineImpl_J", "onFrameResolutionChanged->" + uid + "#" + width + "x" + height + ":" + rotation);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (RtcEngineImpl.this.eventHandler != null) {
                    RtcEngineImpl.this.eventHandler.onVideoFrameResolutionChanged(uid, width, height, rotation);
                }
            }
        });
    }

    @Override
    public final void onSnapshot(final long uid, final boolean successful, final String filePath) {
        Trace.info("RtcEngineImpl_J", "onSnapshot->" + uid + "#" + successful);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (RtcEngineImpl.this.eventHandler != null) {
                    RtcEngineImpl.this.eventHandler.onTakeSnapshotResult(uid, successful, filePath);
                }
            }
        });
    }

    @Override
    public final void onVideoCapturerStarted(final boolean success) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (RtcEngineImpl.this.eventHandler != null) {
                    RtcEngineImpl.this.eventHandler.onVideoCapturerStarted(success);
                }
            }
        });
    }

    @Override
    public final void onVideoCapturerStopped() {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (RtcEngineImpl.this.eventHandler != null) {
                    RtcEngineImpl.this.eventHandler.onVideoCapturerStopped();
                }
            }
        });
    }

    @Override
    public final int onVideoFrameFilter(NRtcVideoFrame frame) {
        return this.eventHandler != null ? this.eventHandler.onVideoFrameFilter(frame) : 0;
    }

    @Override
    public final void onRequestKeyFrame(long uid) {
        Trace.info("RtcEngineImpl_J", "onRequestKeyFrame->" + uid);
        this.videoEngine.localVideo.requestKeyFrame();
    }

    @Override
    public final void onRecordWarning(long result) {
        Trace.error("RtcEngineImpl_J", "onRecordWarning ->" + result);
        this.stopRecorderImpl(1);
    }

    @Override
    public final void onBitrateUpdate(boolean display, boolean aBitrate, boolean vBitrate) {
        BitrateRange vVideoBitrate = BitrateController.getInstance().getVideoBitrate();
        BitrateRange vVoiceBitrate = BitrateController.getInstance().getAudioBitrate();
        NetEngine e = this.netEngine;
        int voiceMaxRate = vVoiceBitrate.max;
        int voiceMinRate = vVoiceBitrate.min;
        int rttMax = BitrateController.getInstance().getRttMax();
        int rttMin = BitrateController.getInstance().getRttMin();
        int videoMaxRate = vVideoBitrate.max;
        int videoMinRate = vVideoBitrate.min;
        int videoCurrentRate = vVideoBitrate.current;
        if (e.state.get() == 1) {
            Netlib.setAudioRateAndRttThreshold(voiceMaxRate, voiceMinRate, rttMax, rttMin);
            Netlib.setVideoRateThreshold(videoCurrentRate, videoMaxRate, videoMinRate);
        }
        // The controller's video quality replaces the stored value, including one set through
        // key_video_quality.
        this.videoQuality = BitrateController.getInstance().getVideoQuality();
        if (e.state.get() == 1) {
            Netlib.setVideoQuality(this.videoQuality);
        }
        if (display || vBitrate) {
            Trace.info("RtcEngineImpl_J", "video bitrate -> " + vVideoBitrate.toString());
        }
        if (display || aBitrate) {
            Trace.info("RtcEngineImpl_J", "audio bitrate -> " + vVoiceBitrate.toString());
        }
    }

    @Override
    public final void onConnectionTypeChanged(final int type) {
        Trace.info("RtcEngineImpl_J", "onConnectionTypeChanged (" + type + ")");
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (RtcEngineImpl.this.eventHandler != null) {
                    RtcEngineImpl.this.eventHandler.onConnectionTypeChanged(type);
                }
            }
        });
        if (type != 70) {
            if (this.config.userType == 2) {
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        RtcEngineImpl.this.refreshNetStatus();
                    }
                }, 1000L);
            } else {
                this.refreshNetStatus();
            }
        }
    }

    @Override
    public final void onAudioDeviceEvent(int decEvent, final String message) {
        Trace.info("RtcEngineImpl_J", "onAudioDeviceEvent->" + decEvent + "#" + message);
        // The code is copied into a final variable because the Runnable declares its own decEvent.
        // Audio device codes 1..5 become 3001..3005, and any other code 0.
        final int event = decEvent;
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                int decEvent = 0;
                if (RtcEngineImpl.this.eventHandler != null) {
                    switch (event) {
                        case 1: {
                            decEvent = 3001;
                            break;
                        }
                        case 2: {
                            decEvent = 3002;
                            break;
                        }
                        case 3: {
                            decEvent = 3003;
                            break;
                        }
                        case 4: {
                            decEvent = 3004;
                            break;
                        }
                        case 5: {
                            decEvent = 3005;
                            break;
                        }
                    }
                    RtcEngineImpl.this.eventHandler.onDeviceEvent(decEvent, message);
                }
            }
        });
    }

    @Override
    public final int onAudioFrameFilter(NRtcAudioFrame audioFrame) {
        return this.eventHandler != null ? this.eventHandler.onAudioFrameFilter(audioFrame) : 0;
    }

    @Override
    public final void onReportSpeaker(int speakerNumber, long[] speakers, int[] energy, int mixedEnergy) {
        // The arrays are reallocated only when missing or too short, so a smaller report reuses
        // the larger arrays.
        if (this.speakerIds == null || this.speakerVolumes == null || this.speakerIds.length < speakerNumber) {
            this.speakerIds = new long[speakerNumber];
            this.speakerVolumes = new int[speakerNumber];
        }
        for (int i = 0; i < speakerNumber; ++i) {
            long oid = speakers[i];
            int ov = energy[i];
            // uid 0 stands for the local user
            long nid = (oid == 0L) ? this.config.userId : oid;
            this.speakerIds[i] = nid;
            this.speakerVolumes[i] = ov;
        }
        final int count = speakerNumber;
        final int volume = mixedEnergy;
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (RtcEngineImpl.this.eventHandler != null) {
                    RtcEngineImpl.this.eventHandler.onReportSpeaker(count, RtcEngineImpl.this.speakerIds, RtcEngineImpl.this.speakerVolumes, volume);
                }
            }
        });
    }

    @Override
    public final void onAudioMixingEvent(final int flag) {
        Trace.info("RtcEngineImpl_J", "onAudioMixingEvent->" + flag);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                int decEvent = 0;
                if (RtcEngineImpl.this.eventHandler != null) {
                    switch (flag) {
                        case 1: {
                            decEvent = 3101;
                            break;
                        }
                        case 2: {
                            decEvent = 3102;
                            break;
                        }
                        case 4: {
                            decEvent = 3104;
                            break;
                        }
                    }
                    RtcEngineImpl.this.eventHandler.onAudioMixingEvent(decEvent);
                }
            }
        });
    }

    // maps the net protocol version to the video protocol version
    private static int protocolVersion(int version) {
        // For example, version 12 gives 1, 13 or higher gives 2, and anything below 12 gives 0.
        return version == 12 ? 1 : (version >= 13 ? 2 : 0);
    }
}
