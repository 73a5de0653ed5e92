/*
 * Shows a saved voice message's details, plays it on tap and lets the user remove it from
 * favorites. Intent extras carry the message JSON, sender name, send time, timeline id and
 * favorite id. init parses them, fills the title bar, length and sender views, and registers a
 * play listener on VoiceManager that drives the speaker animation. Tapping the voice row toggles
 * playback, and finish always stops playback, so leaving by back, by the title bar or after a
 * successful delete silences the audio.
 */
package ai.ralnerel.yql.android.preview;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.bean.VoiceMsgContent;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.event.CollectionEvent;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.server.task.DownloadTask;
import ai.ralnerel.yql.android.base.ui.ActionSheetDialog;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.base.utils.DateUtils;
import ai.ralnerel.yql.android.base.voice.VoiceManager;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ralnerel.ai.android.servicemanager.YQLServiceManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

@Layout(R.layout.activity_voice_detail)
public class VoiceDetailActivity extends BaseActivity {
    /**
     * Keys under which the caller passes extras to this activity.
     */
    public static final String MSG_CONTENT = "msg_content";
    public static final String SENDER_NAME = "sender_name";
    public static final String SENDER_TIME = "sender_time";
    public static final String TIMELINE_ID = "timeline_id";
    public static final String FAV_ID = "favorite_id";

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.message_sender_tv)
    TextView senderTV;
    @BindView(R.id.voice_length_tv)
    TextView voiceLengthTV;
    @BindView(R.id.voice_image)
    ImageView voiceImageView;
    /**
     * Parsed from the MSG_CONTENT extra; its url and file name feed playback.
     */
    private VoiceMsgContent voiceMsgContent;
    private String timelineId;
    /**
     * Task returned by the last startPlay call, kept so it can be unregistered before the next
     * call.
     */
    private DownloadTask downloadTask;
    /**
     * Identifies the favorite that the delete action removes.
     */
    String favId;

    @Override
    protected void init() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.text_detail);

        titleBar.setLeftClickListener(view -> {
            onBackPressed();
        });

        // The sheet holds a single item, so index 0 is always the delete action.
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_more) {
            @Override
            public void performAction(View view) {

                ActionSheetDialog.OnSheetItemClickListener listener = which -> {
                    if (which == 0) {
                        showLoading("");
                        // The delete call runs on a new thread and its result comes back on the
                        // main thread, where the loading dialog is dismissed and the views can be
                        // touched.
                        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {

                            boolean result = YQLServiceManager.getInstance()
                                    .getCollectionManager()
                                    .delete(favId);

                            emitter.onNext(result);

                        }).subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SimpleObserver<Boolean>() {
                                    @Override
                                    public void onNext(Boolean needReload) {
                                        dismissLoading();
                                        // On success a CollectionEvent carrying the favorite id is
                                        // posted to EventBus subscribers and the screen closes; on
                                        // failure it stays open with an error toast.
                                        if (needReload) {
                                            CollectionEvent collectionEvent = new CollectionEvent("collection_delete_success");
                                            collectionEvent.setFavoriteId(favId);
                                            EventBus.getDefault().post(collectionEvent);
                                            showToast(getString(R.string.delete_success), false);
                                            finish();
                                        } else {
                                            showToast(getString(R.string.delete_fail), true);
                                        }
                                    }
                                });
                    }
                };

                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(VoiceDetailActivity.this)
                        .builder();
                actionSheetDialog.addSheetItem(getString(R.string.delete_from_favorites), ActionSheetDialog.SheetItemColor.Red, listener);
                actionSheetDialog.setCancelTextColor(getResources().getColor(R.color.actionsheet_blue));
                actionSheetDialog.show();
            }
        });


        String msgContent = getIntent().getStringExtra(MSG_CONTENT);
        String sender_name = getIntent().getStringExtra(SENDER_NAME);
        // A missing send time defaults to 0.
        long sender_time = getIntent().getLongExtra(SENDER_TIME, 0);
        timelineId = getIntent().getStringExtra(TIMELINE_ID);
        favId = getIntent().getStringExtra(FAV_ID);
        voiceMsgContent = new Gson().fromJson(msgContent, VoiceMsgContent.class);

        // Lengths are treated as seconds: 75 gives min 1 and sec 15, shown as 1'15''. Anything up
        // to 60, including exactly 60, is shown as seconds alone, e.g. 60''.
        if (voiceMsgContent.getLength() > 60) {
            int min = (int) (voiceMsgContent.getLength() / 60);
            int sec = (int) (voiceMsgContent.getLength() % 60);
            voiceLengthTV.setText(min + "'" + sec + "''");
        } else {
            voiceLengthTV.setText(voiceMsgContent.getLength() + "''");
        }
        senderTV.setText(String.format(getString(R.string.collection_from), sender_name, DateUtils.getTime(sender_time)));
        // The listener sets the running animation on start, and on both pause and finish it sets
        // the still icon.
        VoiceManager.getInstance(this).setVoicePlayListener(new VoiceManager.VoicePlayCallBack() {
            @Override
            public void voiceTotalLength(long totalMilliseconds, String path) {

            }

            @Override
            public void playPause() {
                stopAnim();
            }

            @Override
            public void playStart() {
                startAnim();
            }

            @Override
            public void playDoing(long progress, String path) {

            }

            @Override
            public void playFinish() {
                stopAnim();
            }
        });
    }

    @OnClick({R.id.voice_info_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voice_info_layout:
                // A tap while audio is playing stops it instead of restarting it.
                if (VoiceManager.getInstance(this).isPlaying()) {
                    VoiceManager.getInstance(this).stopPlay();
                    stopAnim();

                } else {
                    String originUrl = null;

                    if (!TextUtils.isEmpty(voiceMsgContent.getUrl())) {
                        originUrl = voiceMsgContent.getUrl();
                    }

                    // A voice with no url falls back to the timeline id for the url argument; the
                    // raw, possibly empty url is still passed separately.
                    String url = TextUtils.isEmpty(originUrl) ? timelineId : originUrl;

                    // The previous task is unregistered by its progress tag before a new one
                    // replaces it in downloadTask.
                    if (downloadTask != null) {
                        downloadTask.unRegister(downloadTask.progress.tag);
                    }
                    downloadTask = VoiceManager.getInstance(this).startPlay(timelineId, voiceMsgContent.getFileName(), voiceMsgContent.getUrl(), url, UserCache.getSpeakerMode(), false, 0);

                }
                break;
        }
    }


    private void startAnim() {
        // The animation list is set as the background and started only if it is not already
        // running, so a repeated playStart does not restart it.
        voiceImageView.clearAnimation();
        // 播放动画
        voiceImageView.setBackgroundResource(R.drawable.voice_play_anim);
        if (!((AnimationDrawable) voiceImageView.getBackground()).isRunning()) {
            ((AnimationDrawable) voiceImageView.getBackground()).start();
        }
    }

    private void stopAnim() {
        // 停止动画
        if (voiceImageView.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) voiceImageView.getBackground()).stop();
        }
        voiceImageView.setBackgroundResource(R.mipmap.voice_play_3);
    }

    @Override
    public void finish() {
        // Stopping here covers every way the screen closes.
        VoiceManager.getInstance(this).stopPlay();
        super.finish();
    }
}
