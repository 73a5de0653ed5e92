/*
 * Drives voice messages on the chat screen: press-to-record with an on-screen overlay, plus
 * playback. record() checks the microphone permission, registers recorder callbacks and starts
 * recording. dispatchTouchEvent watches finger moves to toggle cancel mode and stops recording on
 * release. The recorder callbacks update the overlay, countdown and wave animation, and hand
 * finished files to the caller. play() marks the previous message as stopped, then plays a local
 * file or asks VoiceManager to fetch one. finish() stops playback, recording and the wave timer.
 */
package ai.ralnerel.yql.android.chat.home;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.base.bean.VoiceMsgContent;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.base.permission.Func;
import ai.ralnerel.yql.android.base.permission.PermissionUtil;
import ai.ralnerel.yql.android.base.server.task.DownloadTask;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.utils.ScreenUtils;
import ai.ralnerel.yql.android.base.utils.TipHelper;
import ai.ralnerel.yql.android.base.utils.ToastUtil;
import ai.ralnerel.yql.android.base.view.WaveView;
import ai.ralnerel.yql.android.base.voice.VoiceManager;
import ai.ralnerel.yql.android.im.model.Message;

import android.Manifest;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 语音录制工具类
 */

public class ChatVoiceUtils {
    /**
     * Set while the finger is far enough up the screen; a recording that finishes in this state is
     * deleted and not reported.
     */
    private boolean isCanceled;
    private BaseActivity activity;
    private View voiceRecordView;
    private View voiceHintView;
    private TextView voiceHintTV;
    private WaveView waveView;
    private View cancelView;
    private View countDownView;
    private TextView countDownTV;
    private VoiceManager voiceManager;
    /**
     * The record button, whose pressed image is restored in stopRecord.
     */
    private View view;
    /**
     * Wave animation timer, started in recStart and disposed when a recording finishes or on
     * finish().
     */
    private Disposable disposable;
    /**
     * Read once per instance; recDoing subtracts progressMs from it, so both must be in the same
     * unit.
     */
    private long MAX_RECORD_TIME = UserCache.getVoiceLengthLimit();
    /**
     * Last wave height, raised by recVoiceGrade and decayed by the timer in showWaveView.
     */
    private int grade;
    /**
     * Computed once at class load from the application context, so that context must exist before
     * this class is first used.
     */
    private static final String PATH = YQLApplication.getContext().getFilesDir().getPath() + File.separator + "audio";
    private PlayCallBack playCallBack;
    /**
     * Message last passed to play; it is reported as stopped when playback switches or stops.
     */
    private Message preMessage;
    /**
     * True once ten or fewer units remain; in resetView it takes priority over the hint panel.
     */
    private boolean showCountDownView;
    private DownloadTask downloadTask;

    /**
     * The record overlay must contain the hint, cancel and countdown panels; if hint_view or
     * count_down_layout is missing, the nested lookups throw NullPointerException.
     */
    public ChatVoiceUtils(@NonNull BaseActivity activity, @NonNull View voiceRecordView) {
        this.activity = activity;
        this.voiceRecordView = voiceRecordView;
        this.voiceHintView = voiceRecordView.findViewById(R.id.hint_view);
        this.voiceHintTV = voiceHintView.findViewById(R.id.voice_record_time);
        this.waveView = voiceHintView.findViewById(R.id.wave_view);
        this.cancelView = voiceRecordView.findViewById(R.id.cancel_view);
        this.countDownView = voiceRecordView.findViewById(R.id.count_down_layout);
        this.countDownTV = countDownView.findViewById(R.id.count_down_time);

        voiceManager = VoiceManager.getInstance(activity);
    }


    public void setPlayCallBack(PlayCallBack playCallBack) {
        this.playCallBack = playCallBack;
    }

    //停止播放
    public void stopPlay() {
        // preMessage is kept after stopping, so a later play reports it as stopped again.
        if (preMessage != null && playCallBack != null) {
            playCallBack.onStop(preMessage);
        }
        voiceManager.stopPlay();
    }

    //播放语音
    public void play(Message msg) {
        if (preMessage != null && playCallBack != null) {
            playCallBack.onStop(preMessage);
        }
        this.preMessage = msg;
        final VoiceMsgContent msgContent = (VoiceMsgContent) msg.getMsgContent();
        String filePath = null;
        // The lookup path is the URL when present, otherwise the timeline id.
        if (!TextUtils.isEmpty(msgContent.getUrl())) {
            filePath = msgContent.getUrl();
        }
        if (TextUtils.isEmpty(filePath)) filePath = msg.getTimelineId();

        // The previous download is detached by its progress tag before a new task may replace it.
        if (downloadTask != null) downloadTask.unRegister(downloadTask.progress.tag);

        // The callbacks capture msg, so pause and finish report the message that started this
        // playback.
        voiceManager.setVoicePlayListener(new VoiceManager.VoicePlayCallBack() {
            @Override
            public void voiceTotalLength(long totalLength, String path) {

            }

            @Override
            public void playStart() {
                if (playCallBack != null) {
                    playCallBack.onPlay(msg);
                }
            }

            @Override
            public void playPause() {
                if (playCallBack != null) {
                    playCallBack.onStop(msg);
                }
            }

            @Override
            public void playDoing(long progressMS, String progressTime) {

            }

            @Override
            public void playFinish() {
                if (playCallBack != null) {
                    playCallBack.onStop(msg);
                }
            }
        });

        //首先判断路径
        if (!TextUtils.isEmpty(msg.getFileLocalPath())) {
            File file = new File(msg.getFileLocalPath());
            if (file.exists()) {
                voiceManager.startPlay(file.getAbsolutePath(), UserCache.getSpeakerMode());
                return;
            }
        }
        // A non-null secret id marks the message as encrypted for the download.
        boolean encryption = msg.getSecretId() != null;
        downloadTask = voiceManager.startPlay(msg.getTimelineId(), msgContent.getFileName(), msgContent.getUrl(), filePath, UserCache.getSpeakerMode(), encryption, msgContent.getFileSize());
    }


    public void dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE && voiceRecordView.getVisibility() == View.VISIBLE && voiceManager != null) {
            // Cancel mode turns on when the finger is more than 150dp above the screen bottom. If
            // 150dp were 450px on a 2000px screen, rawY 1500 gives 500 and cancels, while rawY
            // 1700 gives 300 and does not.
            if ((ScreenUtils.getScreenHeight(activity) - event.getRawY()) > ScreenUtils.dip2px(activity, 150)) {
                isCanceled = true;
            } else {
                isCanceled = false;
            }
            resetView();
        }

        if (event.getAction() == MotionEvent.ACTION_UP && voiceRecordView.getVisibility() == View.VISIBLE && voiceManager != null) {
            // Release stops the recording with whatever cancel state the last move left.
            stopRecord(isCanceled);
        }
    }


    public void stopRecord(boolean canceled) {
        this.isCanceled = canceled;
        // The overlay is hidden before the recorder stops, so recFinish sees it gone and does not
        // start a follow-up recording.
        if (view != null) view.setBackgroundResource(R.drawable.btn_voice_nomal);
        voiceRecordView.setVisibility(View.GONE);
        voiceManager.stopVoiceRecord();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    //退出
    public void finish() {
        if (voiceManager != null) {
            voiceManager.stopPlay();
            voiceManager.setVoiceRecordListener(null);
            voiceManager.stopVoiceRecord();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Exactly one panel is visible: cancel wins over countdown, and countdown wins over the hint.
     */
    private void resetView() {
        if (isCanceled) {
            cancelView.setVisibility(View.VISIBLE);
            voiceHintView.setVisibility(View.GONE);
            countDownView.setVisibility(View.GONE);
        } else if (showCountDownView) {
            cancelView.setVisibility(View.GONE);
            voiceHintView.setVisibility(View.GONE);
            countDownView.setVisibility(View.VISIBLE);
        } else {
            cancelView.setVisibility(View.GONE);
            voiceHintView.setVisibility(View.VISIBLE);
            countDownView.setVisibility(View.GONE);
        }
    }

    public void record(CallBack callBack, final View view) {
        this.view = view;
        //首先判断是否有权限
        if (PermissionUtil.with(activity).has(Manifest.permission.RECORD_AUDIO)) {
            //修改图片
            view.setBackgroundResource(R.drawable.btn_voice_press);
            voiceManager.setVoiceRecordListener(new VoiceManager.VoiceRecordCallBack() {

                @Override
                public void recStart(boolean success) {
                    showCountDownView = false;
                    isCanceled = false;
                    resetView();
                    voiceRecordView.setVisibility(View.VISIBLE);
                    showWaveView(waveView);
                }

                @Override
                public void recDoing(long progressMs, String progressTime) {
                    LogUtil.e("recording", progressMs + " " + progressTime);
                    // Example: with a limit of 60 and progressMs of 52, timer is 8, so the
                    // countdown shows 8. At exactly 0 the recorder is stopped and the overlay is
                    // not redrawn.
                    int timer = (int) (MAX_RECORD_TIME - progressMs);
                    if (timer == 0) {
                        voiceManager.stopVoiceRecord();
                        return;
                    } else if (timer <= 10) {
                        // Vibrates only on the first tick inside the countdown, since the flag is
                        // still false then.
                        if (!showCountDownView) {
                            TipHelper.Vibrate(activity, new long[]{300, 500, 300, 500}, false);
                        }
                        showCountDownView = true;
                        countDownTV.setText(String.valueOf(timer));
                    } else {
                        // Drops the first three characters of progressTime, which must be at least
                        // that long.
                        voiceHintTV.setText(progressTime.substring(3));
                    }
                    resetView();
                }

                @Override
                public void recPause(String path) {

                }

                @Override
                public void recFinish(long audioTime, String videoPath, String path) {
                    LogUtil.e("recording", audioTime + " " + videoPath + " " + path);
                    // A canceled take's file is deleted, and the caller callback below is skipped.
                    if (isCanceled) {
                        File f = new File(path);
                        if (f.exists()) f.delete();
                    }
                    // A zero-length take only shows a toast and stops the wave timer; recording
                    // does not restart.
                    if (audioTime == 0) {
                        ToastUtil.showError(view.getContext(), R.string.record_length_too_short);
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                            disposable = null;
                        }
                    } else {
                        if (callBack != null && !isCanceled) {
                            callBack.recordFinish(audioTime, videoPath, path);
                        }
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                            disposable = null;
                        }
                        // The overlay is still visible when the recorder stopped on its own, for
                        // example at the time limit while the finger is still down, so a new take
                        // starts immediately into the same directory.
                        if (voiceRecordView.getVisibility() == View.VISIBLE) {
                            isCanceled = false;
                            showCountDownView = false;
                            voiceManager.startVoiceRecord(PATH);
                        }
                    }
                }

                @Override
                public void recVoiceGrade(int recVoiceGrade) {
                    LogUtil.e("--->", "grade:" + recVoiceGrade);
                    // Zero grades are skipped; other values map linearly, so grade 5 becomes 45.
                    if (recVoiceGrade == 0) return;
                    grade = recVoiceGrade * 3 + 30;
                    waveView.addData((short) grade);
                }
            });
            isCanceled = false;
            // Keeps the screen on while recording; stopRecord clears the flag.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            voiceManager.startVoiceRecord(PATH);
        } else {
            view.setBackgroundResource(R.drawable.btn_voice_nomal);
            //请求权限
            PermissionUtil.PermissionRequestObject o = PermissionUtil.with(activity).request(Manifest.permission.RECORD_AUDIO)
                    .onAllGranted(new Func() {
                        @Override
                        protected void call() {

                        }
                    }).onAnyDenied(new Func() {
                        @Override
                        protected void call() {
                            ToastUtil.showError(activity, R.string.permission_defined);
                        }
                    }).ask(1);
            activity.setPermissionRequestObject(o);
        }
    }

    private void showWaveView(final WaveView waveView) {
        // Every 300 ms on the main thread, grade drops by 30 while it is above 1 and is pushed to
        // the wave. So 45 becomes 15, then -15, and stays there until a new grade arrives.
        waveView.clear();
        disposable = Observable.interval(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if (grade > 1) {
                    grade = grade - 30;
                }
                waveView.addData((short) grade);
            }
        });
    }

    /**
     * Receives the recorder's length and two paths in the order recFinish gets them.
     */
    public interface CallBack {
        void recordFinish(long recordSeconds, String recordPath, String videoPath);
    }

    /**
     * onPlay fires when playback starts; onStop fires on pause, on finish, or when another message
     * or stopPlay takes over.
     */
    public interface PlayCallBack {
        void onPlay(Message message);

        void onStop(Message message);
    }

}
