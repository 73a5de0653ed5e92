/*
 * Singleton that holds at most one MediaRecorder and one MediaPlayer, with a main-looper Handler
 * driving two 200 ms polling Runnables: recordTick reports level and elapsed seconds, playTick
 * reports position. Starting a recording first stops playback, and each release method removes its
 * tick before releasing, so no queued tick reaches a released object. The downloading startPlay
 * fetches a file through Downloader and hands it to the local startPlay when it finishes. Playback
 * on the earpiece switches AudioManager to communication mode, and releasePlayer restores normal
 * mode whenever it releases a player.
 */
package ai.ralnerel.yql.android.base.voice;

import ai.ralnerel.yql.android.base.net.NetConstant;
import ai.ralnerel.yql.android.base.server.db.Progress;
import ai.ralnerel.yql.android.base.server.listener.DownloadListener;
import ai.ralnerel.yql.android.base.server.task.DownloadTask;
import ai.ralnerel.yql.android.base.server.task.Downloader;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.util.Locale;

/**
 * Records voice messages (AMR files) with MediaRecorder and plays them with MediaPlayer, on the
 * loudspeaker or the earpiece. One recording and one playback at a time; callbacks come on the
 * main thread.
 */
public class VoiceManager {
    /**
     * Polling period in milliseconds for both recordTick and playTick.
     */
    private static final long TICK = 200L;
    /**
     * Created lazily under the class lock by getInstance; the first caller's context supplies the
     * application context that is kept.
     */
    private static VoiceManager instance;

    private final Context context;
    private final AudioManager audioManager;
    /**
     * Bound to the main looper, so both ticks and the callbacks they fire run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private String recordPath;
    /**
     * elapsedRealtime at start, so durations are not affected by wall-clock changes.
     */
    private long recordStart;
    /**
     * Last whole second passed to recDoing, so it fires only when the second changes.
     */
    private long recordSeconds;
    private MediaPlayer player;
    private VoiceRecordCallBack voiceRecordCallBack;
    private VoicePlayCallBack voicePlayCallBack;

    private VoiceManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized VoiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceManager(context);
        }
        return instance;
    }

    public void setVoiceRecordListener(VoiceRecordCallBack callBack) {
        voiceRecordCallBack = callBack;
    }

    public void setVoicePlayListener(VoicePlayCallBack callBack) {
        voicePlayCallBack = callBack;
    }

    /**
     * Starts recording into a new file in dir. recStart comes at once; recDoing once a second with
     * the whole seconds so far; recVoiceGrade with the level.
     */
    public void startVoiceRecord(String dir) {
        // Stops playback (firing playPause if a player existed) and releases any earlier recorder,
        // so only one audio stream is active.
        stopPlay();
        releaseRecorder();
        new File(dir).mkdirs();
        // The millisecond timestamp in the name gives each recording its own file.
        recordPath = new File(dir, "voice_" + System.currentTimeMillis() + ".amr").getPath();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder needs the source, then the output format, then the encoder and file,
            // before prepare and start; another order throws IllegalStateException.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            if (voiceRecordCallBack != null) {
                voiceRecordCallBack.recStart(false);
            }
            return;
        }
        recordStart = SystemClock.elapsedRealtime();
        recordSeconds = 0;
        if (voiceRecordCallBack != null) {
            voiceRecordCallBack.recStart(true);
        }
        // The first tick runs after 200 ms; the tick then reschedules itself while this recorder
        // is still current.
        handler.postDelayed(recordTick, TICK);
    }

    private final Runnable recordTick = new Runnable() {
        @Override
        public void run() {
            // Captures the recorder so that a stop or a new start made inside a callback is
            // detected below.
            MediaRecorder current = recorder;
            if (current == null) {
                return;
            }
            long seconds = (SystemClock.elapsedRealtime() - recordStart) / 1000;
            if (voiceRecordCallBack != null) {
                int amplitude = current.getMaxAmplitude();
                // Converts the peak amplitude to decibels and divides by 5: amplitude 1000 gives
                // 60 dB and grade 12, the 16-bit peak 32767 gives about 90 dB and grade 18, and 0
                // or 1 gives 0.
                voiceRecordCallBack.recVoiceGrade(amplitude > 1 ? (int) (20 * Math.log10(amplitude)) / 5 : 0);
                // Fires about once every five ticks; e.g. 3.4 s elapsed after 2 was reported gives
                // 3 and "00:00:03".
                if (seconds != recordSeconds) {
                    recordSeconds = seconds;
                    voiceRecordCallBack.recDoing(seconds, formatTime(seconds * 1000, true));
                }
            }
            // The callback may have stopped this recording (and started another).
            if (recorder == current) {
                handler.postDelayed(this, TICK);
            }
        }
    };

    /**
     * Ends the recording; recFinish gets its whole seconds (0 when too short), the format and the
     * file.
     */
    public void stopVoiceRecord() {
        if (recorder == null) {
            return;
        }
        handler.removeCallbacks(recordTick);
        // Seconds are truncated, so a recording under one second counts as 0 and its file is
        // deleted below.
        long seconds = (SystemClock.elapsedRealtime() - recordStart) / 1000;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any audio was written.
            seconds = 0;
        }
        releaseRecorder();
        if (seconds == 0) {
            new File(recordPath).delete();
        }
        if (voiceRecordCallBack != null) {
            // recFinish also fires for a 0-second recording, with the path of the deleted file.
            voiceRecordCallBack.recFinish(seconds, "amr", recordPath);
        }
    }

    private void releaseRecorder() {
        handler.removeCallbacks(recordTick);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Plays a local file, through the earpiece when earpiece is true (UserCache.getSpeakerMode, the
     * mode the chat marks with turn_off_speaker_icon), else the loudspeaker.
     */
    public void startPlay(String path, boolean earpiece) {
        // Releases any current player first without firing playPause, unlike stopPlay.
        releasePlayer();
        player = new MediaPlayer();
        // Voice-communication usage with MODE_IN_COMMUNICATION sends the sound to the earpiece;
        // media usage with normal mode keeps it on the loudspeaker.
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(earpiece ? AudioAttributes.USAGE_VOICE_COMMUNICATION : AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        audioManager.setMode(earpiece ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        // Completion and error both release the player and report playFinish; returning true from
        // the error listener stops MediaPlayer from also calling the completion listener.
        player.setOnCompletionListener(mp -> {
            releasePlayer();
            if (voicePlayCallBack != null) {
                voicePlayCallBack.playFinish();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            releasePlayer();
            if (voicePlayCallBack != null) {
                voicePlayCallBack.playFinish();
            }
            return true;
        });
        try {
            player.setDataSource(path);
            // prepare is synchronous, so the file is read on the calling thread before start.
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
            if (voicePlayCallBack != null) {
                voicePlayCallBack.playFinish();
            }
            return;
        }
        if (voicePlayCallBack != null) {
            // getDuration is in milliseconds.
            voicePlayCallBack.voiceTotalLength(player.getDuration(), path);
            voicePlayCallBack.playStart();
        }
        handler.postDelayed(playTick, TICK);
    }

    /**
     * Downloads the voice file of a message (encrypted when asked) under the tag, then plays it.
     */
    public DownloadTask startPlay(String timelineId, String fileName, String url, String tag, boolean speaker, boolean encrypted, long size) {
        String downloadUrl = NetConstant.getNewDownloadUrl(timelineId, url);
        DownloadTask task = encrypted ? Downloader.requestEncryption(tag, downloadUrl, fileName, url, size)
                : Downloader.request(tag, downloadUrl, fileName);
        // Only errors and completion are acted on: an error reports playFinish, and completion
        // plays the downloaded file.
        task.register(new DownloadListener(tag) {
            @Override
            public void onStart(Progress progress) {
            }

            @Override
            public void onProgress(Progress progress) {
            }

            @Override
            public void onError(Progress progress, Throwable e) {
                if (voicePlayCallBack != null) {
                    voicePlayCallBack.playFinish();
                }
            }

            @Override
            public void onFinish(Progress progress, File file) {
                // speaker is passed as the earpiece flag of the local startPlay.
                startPlay(file.getPath(), speaker);
            }

            @Override
            public void onRemove(Progress progress) {
            }

            @Override
            public void onPause(Progress progress) {
            }
        });
        task.save().start();
        return task;
    }

    private final Runnable playTick = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling once the player has been released.
            if (player == null) {
                return;
            }
            if (voicePlayCallBack != null) {
                long position = player.getCurrentPosition();
                // E.g. a position of 75,300 ms formats as "01:15".
                voicePlayCallBack.playDoing(position, formatTime(position, false));
            }
            handler.postDelayed(this, TICK);
        }
    };

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stopPlay() {
        if (player == null) {
            return;
        }
        // playPause fires only when a player existed, so stopPlay is silent when nothing is
        // playing.
        releasePlayer();
        if (voicePlayCallBack != null) {
            voicePlayCallBack.playPause();
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(playTick);
        if (player != null) {
            player.release();
            player = null;
            // Restores normal audio mode, undoing the earpiece routing set in startPlay.
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * "hh:mm:ss", or "mm:ss" without hours.
     */
    private static String formatTime(long ms, boolean hours) {
        long s = ms / 1000;
        // Hours form: 3,725,000 ms is 3725 s and gives "01:02:05"; the minutes form counts past
        // 59, so 3725 s gives "62:05".
        return hours ? String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public interface VoiceRecordCallBack {
        void recStart(boolean success);

        void recDoing(long progressMs, String progressTime);

        void recPause(String path);

        void recFinish(long audioTime, String format, String path);

        void recVoiceGrade(int recVoiceGrade);
    }

    public interface VoicePlayCallBack {
        void voiceTotalLength(long totalLength, String path);

        void playPause();

        void playStart();

        void playDoing(long progressMs, String progressTime);

        void playFinish();
    }
}
