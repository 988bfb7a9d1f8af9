/*
 * Captures 16-bit PCM from the microphone and hands 10 ms chunks to a data listener.
 * startRecording builds an AudioRecord through initRecording2, which also configures the platform
 * echo-cancellation and noise-suppression effects, then starts it and launches RecordThread, which
 * reads into the shared buffer and counts full reads. Lifecycle and error callbacks reach the
 * error listener on the main looper, and freezeMonitor polls the read count every 2 s to report a
 * stalled recorder. stopRecording stops and joins the thread, releases effects and the
 * AudioRecord, and clears the data listener, so data flows again only after the next successful
 * start.
 */
package com.netease.nrtc.voice.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.netease.nrtc.base.PermissionChecker;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.thread.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AudioRecorder {

    /**
     * Reads from the AudioRecord present at thread start until requestStop clears running or a
     * read reports ERROR_INVALID_OPERATION, then stops that recorder itself.
     */
    private final class RecordThread extends Thread {

        /**
         * Starts true; AtomicBoolean makes requestStop's write from another thread visible to the
         * read loop.
         */
        private AtomicBoolean running = new AtomicBoolean(true);

        public RecordThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            // Local copy, since stopRecording sets the audioRecord field to null after the join;
            // if the recorder is not recording, the thread exits at once without calling stop.
            final AudioRecord record = audioRecord;
            if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {

                while (running.get()) {

                    // 每次录制都应该精确读取录制长度
                    int bytesRead = record.read(buffer, 0, buffer.length);
                    // Only a read that fills the whole buffer is delivered, with the recorder's
                    // sample rate, and counted for freezeMonitor; e.g. at 16000 Hz mono the buffer
                    // is 320 bytes, so a 200-byte read is dropped.
                    if (bytesRead == buffer.length) {
                        if (dataListener != null) {
                            dataListener.onAudioData(buffer, bytesRead, record.getSampleRate());
                        }
                        readCounter.count++;
                    } else {
                        // Among failures only ERROR_INVALID_OPERATION ends the loop; short reads
                        // and other error codes are skipped and the loop reads again.
                        if (bytesRead == AudioRecord.ERROR_INVALID_OPERATION) {
                            running.set(false);
                            if (errorListener != null) {
                                // The error callback is posted to the main looper rather than run
                                // on the capture thread.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        errorListener.onAudioRecordError("audio record read data error");
                                    }
                                });
                            }
                        }
                    }
                }

                // Stop runs here on the capture thread after the loop, before stopRecording
                // releases the recorder; an IllegalStateException is only logged.
                try {
                    record.stop();
                } catch (IllegalStateException e) {
                    Trace.error("RtcAudioRecord_J", "AudioRecord.stop failed: " + e.getMessage());
                }
            }
        }

        /**
         * Only clears the flag and does not wait; the loop exits after its current read returns,
         * so callers join as stopRecording does.
         */
        public void requestStop() {
            Trace.info("RtcAudioRecord_J", "stopThread");
            running.set(false);
        }

    }

    /**
     * Full reads since the last freezeMonitor check; incremented by the capture thread and reset
     * by the check on the main looper.
     */
    private static final class ReadCounter {
        int count = 0;
    }

    private Context context;

    private AudioEffects audioEffects;

    /**
     * Receives each full buffer on the capture thread; null between stopRecording and the next
     * successful start.
     */
    AudioDataListener dataListener;
    // The constructor's data listener: stopRecording clears dataListener and each start sets it
    // again.
    private final AudioDataListener startDataListener;
    /**
     * Receives lifecycle, error and freeze callbacks, each posted to the main looper.
     */
    AudioRecorderListener errorListener;

    private RecordThread recordThread;
    /**
     * Sized in initRecording2 and reused for every read; the same array is passed to the listener
     * each time and refilled by the next read.
     */
    byte[] buffer;
    AudioRecord audioRecord;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    ReadCounter readCounter = new ReadCounter();

    public AudioRecorder(Context context, AudioDataListener dataListener, AudioRecorderListener errorListener) {
        this.context = context;
        this.audioEffects = AudioEffects.create();
        this.dataListener = dataListener;
        this.startDataListener = dataListener;
        this.errorListener = errorListener;
    }

    /**
     * Releases the platform AEC and NS effects and the AudioRecord, nulling each so a repeat call
     * does nothing and initRecording2's twice-call guard passes next time.
     */
    private void releaseRecorder() {
        if (audioEffects != null) {
            AudioEffects effects = audioEffects;
            Trace.info("RtcAudioEffects", "release");
            if (effects.aec != null) {
                effects.aec.release();
                effects.aec = null;
            }
            if (effects.ns != null) {
                effects.ns.release();
                effects.ns = null;
            }
        }

        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * Returns frames per 10 ms (sampleRate / 100), or -1 on missing permission, an existing
     * recorder, a failed size query, a rejected constructor or an uninitialized recorder; a rate
     * below 100 returns 0, which startRecording also treats as failure.
     */
    @SuppressLint("NewApi")
    private int initRecording2(int sampleRate, int channels) {
        Trace.info("RtcAudioRecord_J", "initRecording(sampleRate=" + sampleRate + ", channels=" + channels + ")");
        if (!PermissionChecker.hasRecordAudioPermission(context)) {
            Trace.error("RtcAudioRecord_J", "RECORD_AUDIO permission is missing");
            return -1;
        }

        if (audioRecord != null) {
            Trace.error("RtcAudioRecord_J", "InitRecording() called twice without StopRecording()");
            return -1;
        }
        int bytesPerFrame = 2; // Sample * (16bit / 8)
        final int framesPerBuffer = sampleRate / 100; // 10毫秒框架
        // E.g. 48000 Hz stereo: 480 frames * 2 channels * 2 bytes = 1920 bytes per read.
        buffer = new byte[bytesPerFrame * channels * framesPerBuffer];

        final int channelConfig = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        final int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        if (minBufferSize == AudioRecord.ERROR || minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
            Trace.error("RtcAudioRecord_J", "AudioRecord.getMinBufferSize failed: " + minBufferSize);
            return -1;
        }
        // 设置一个缓存用于读取和写入数据
        int bufferSizeInByte = minBufferSize * 2;
        // The internal buffer is twice the reported minimum but never smaller than one read
        // buffer.
        bufferSizeInByte = Math.max(bufferSizeInByte, buffer.length);
        try {
            int audioSource;
            // The listed device models record from source 0, the default source, instead of
            // VOICE_COMMUNICATION.
            if (Build.MODEL.equals("ROB6_QW")
                    || Build.MANUFACTURER.equalsIgnoreCase("HTC") && Build.MODEL.equalsIgnoreCase("HTC_D820u")) {
                audioSource = 0;
            } else {
                audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
            }
            audioRecord = new AudioRecord(audioSource,
                    sampleRate,
                    channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSizeInByte);
        } catch (IllegalArgumentException e) {
            Trace.error("RtcAudioRecord_J", e.getMessage());
            return -1;
        }

        // A constructed but uninitialized recorder is released so audioRecord is null again for
        // the next attempt.
        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            if (audioEffects != null) {
                AudioEffects effects = audioEffects;
                boolean enableAec = AudioEffects.isAecEnabled();
                Trace.debug("RtcAudioEffects", "setAEC(" + enableAec + ")");
                // For each effect: unsupported forces it off; a live effect whose requested state
                // differs keeps its old setting with only a log; otherwise the requested state is
                // stored. enable then applies both to this recorder's session.
                if (!AudioEffects.isAecSupported()) {
                    Trace.error("RtcAudioEffects", "Platform AEC is not supported");
                    effects.shouldEnableAec = false;
                } else if (effects.aec != null && enableAec != effects.shouldEnableAec) {
                    Trace.error("RtcAudioEffects", "Platform AEC state can't be modified while recording");
                } else {
                    effects.shouldEnableAec = enableAec;
                }
                boolean enableNs = AudioEffects.isNsEnabled();
                Trace.debug("RtcAudioEffects", "setNS(" + enableNs + ")");
                if (!AudioEffects.isNsSupported()) {
                    Trace.error("RtcAudioEffects", "Platform NS is not supported");
                    effects.shouldEnableNs = false;
                } else if (effects.ns != null && enableNs != effects.shouldEnableNs) {
                    Trace.error("RtcAudioEffects", "Platform NS state can't be modified while recording");
                } else {
                    effects.shouldEnableNs = enableNs;
                }
                audioEffects.enable(audioRecord.getAudioSessionId());
            }
        } else {
            Trace.error("RtcAudioRecord_J", "Failed to create a new AudioRecord instance");
            releaseRecorder();
            return -1;
        }

        return framesPerBuffer;
    }

    /**
     * Returns true when already running, without posting callbacks; otherwise posts
     * onAudioRecordStarting first, then onAudioRecordStarted on success, or onAudioRecordError and
     * returns false. synchronized with stopRecording so start and stop do not interleave.
     */
    public synchronized boolean startRecording(int sampleRate, int channels) {
        Trace.info("RtcAudioRecord_J", "startRecording");
        if (audioRecord != null) {
            Trace.error("RtcAudioRecord_J", "Audio recorder is already running");
            return true;
        }

        // A leftover thread is only asked to stop, not joined; the field is replaced by a new
        // thread below.
        if (recordThread != null) { // 正常流程不应该执行到这里
            recordThread.requestStop();
            Trace.error("RtcAudioRecord_J", "Audio thread is already running");
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onAudioRecordStarting();
                }
            }
        });

        int framesPerBuffer = initRecording2(sampleRate, channels);
        if (framesPerBuffer <= 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onAudioRecordError("init audio recorder error");
                    }
                }
            });
            return false;
        }

        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            Trace.error("RtcAudioRecord_J", "AudioRecord.startRecording failed: " + e.getMessage());
            // Releasing on each failure after creation returns to the not-started state so a later
            // start can try again.
            releaseRecorder();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onAudioRecordError("start audio recorder error");
                    }
                }
            });
            return false;
        }
        // The state is checked as well as the exception, since only RECORDSTATE_RECORDING lets the
        // read loop run.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            Trace.error("RtcAudioRecord_J", "AudioRecord.startRecording failed");
            releaseRecorder();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onAudioRecordError("start audio recorder error");
                    }
                }
            });
            return false;
        }

        // Restored before the thread starts so the first full read reaches the listener again
        // after a previous stop cleared it.
        dataListener = startDataListener;
        recordThread = new RecordThread("AudioRecordJavaThread");
        recordThread.start();

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onAudioRecordStarted();
                }
            }
        });
        // First freeze check runs 2 s after start on the main looper.
        mainHandler.postDelayed(freezeMonitor, 2000L);

        return true;
    }

    // 每 2 秒检查一次是否读到数据，连续无数据超过 6 秒则报告卡死
    private final Runnable freezeMonitor = new Runnable() {

        // Consecutive checks with no full read; reset by any check that saw data.
        private int stallCount;

        @Override
        public void run() {
            // Reads and clears the counter, so each check sees only reads from the last 2 s.
            int count = readCounter.count;
            readCounter.count = 0;
            if (count == 0) {
                stallCount++;
                // Reports on the fourth empty check in a row: 4 * 2000 = 8000 > 6000, while 3 *
                // 2000 = 6000 does not pass. Without an error listener it keeps polling.
                if (stallCount * 2000 > 6000 && errorListener != null) {
                    Trace.error("RtcAudioRecord_J", "Recorder freezed.");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            errorListener.onAudioRecordFrozen("Recorder freezed.");
                        }
                    });
                    // Returning without re-posting ends monitoring until the next start schedules
                    // it again.
                    return;
                }
            } else {
                stallCount = 0;
            }
            mainHandler.postDelayed(this, 2000L);
        }
    };

    /**
     * With nothing running it still releases nothing, clears the listener and posts
     * onAudioRecordStopped.
     */
    public synchronized void stopRecording() {
        Trace.info("RtcAudioRecord_J", "stopRecording");
        if (recordThread != null) {
            recordThread.requestStop();
            // The wait is bounded by ThreadUtils.joinWithTimeout; a timeout is only logged and
            // shutdown continues.
            boolean joined = ThreadUtils.joinWithTimeout(recordThread);
            if (!joined) {
                Trace.error("RtcAudioRecord_J", "Join of AudioRecordJavaThread timed out");
            }
            recordThread = null;
        }
        releaseRecorder();

        // Until the next start sets it again, a thread that outlived its join delivers no data.
        dataListener = null;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onAudioRecordStopped();
                }
            }
        });
        // Removes only a still-pending freezeMonitor run; a frozen callback already posted still
        // reaches the listener.
        mainHandler.removeCallbacks(freezeMonitor);
    }

    /**
     * Called on the capture thread with the shared buffer, its full length and the recorder's
     * sample rate.
     */
    public interface AudioDataListener {
        void onAudioData(byte[] data, int length, int sampleRate);
    }

}
