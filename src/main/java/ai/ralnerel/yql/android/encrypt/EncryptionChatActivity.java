/*
 * Encrypted variant of the chat screen. It switches the keyboard to encrypted mode and adds a
 * "more" action that opens the encrypted-chat settings screen. It also tracks how far other
 * members have read, as a maximum sequence id. That value comes from three places: the locally
 * stored group, a server request on a new thread, and main-thread bus events for this group. Every
 * source goes through setReadStatusMaxSeqId, which only raises the value and passes it to the chat
 * adapter.
 */
package ai.ralnerel.yql.android.encrypt;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.api.ApiService;
import ai.ralnerel.yql.android.api.GroupMessageReadStatusOutput;
import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.db.MessageStoreHelper;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.chat.home.ChatActivity;
import ai.ralnerel.yql.android.chat.home.bottom.YQLKeyBoard;
import ai.ralnerel.yql.android.im.event.UpdateEncryptionMessageReaderEvent;
import ai.ralnerel.yql.android.im.model.Group;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

@Layout(R.layout.new_chat_activity)
public class EncryptionChatActivity extends ChatActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.message_list)
    RecyclerView messageList;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.keyboard_layout)
    YQLKeyBoard keyboardLayout;

    @Override
    protected void init() {
        // The parent chat setup runs before encrypted mode is set and the read status loads.
        super.init();
        keyboardLayout.setChatEncrypted(true);

        Observable.create((ObservableOnSubscribe<Long>) emitter -> {
            Group group = GroupStoreHelper.getGroup(getGroupId());
            // If the group is not stored locally, nothing is emitted and the read status stays at
            // its default.
            if (group == null) {
                return;
            }
            // The stored value is emitted first, so the list can mark read messages before any
            // network call.
            emitter.onNext(group.getReadStatusMaxSeqId());
            long userMessageCurrentMaxSeqId = MessageStoreHelper.getMaxSeqIdByUserId(group.getGroupId(), UserCache.getUserId());
            // The server is skipped when the user has sent messages and all of them are covered by
            // the stored value. For example, a user maximum of 40 against a stored 50 returns
            // here. A user maximum of 60, or 0 when the user has sent nothing, goes on to the
            // server.
            if (userMessageCurrentMaxSeqId > 0 && userMessageCurrentMaxSeqId <= group.getReadStatusMaxSeqId()) {
                return;
            }
            // This is a synchronous Retrofit call, which is acceptable only because the block runs
            // off the main thread.
            Response<ai.ralnerel.yql.android.base.net.response.Response<GroupMessageReadStatusOutput, Object>> response = ApiService.getGroupService().getEncryptionGroupMessageReadMaxSeqIdSync(group.getGroupId()).execute();
            if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                GroupMessageReadStatusOutput readStatusOutput = response.body().getObj();
                if (readStatusOutput != null) {
                    long maxSeqId = readStatusOutput.getSequenceId();
                    // Only a positive id from a successful response is saved locally and emitted.
                    // Any other answer leaves the stored value in place.
                    if (maxSeqId > 0) {
                        GroupStoreHelper.updateGroupReadStatusMaxSeqId(group.getGroupId(), maxSeqId);
                        emitter.onNext(maxSeqId);
                    }
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                // Emissions that arrive after the activity has started finishing are dropped.
                if (isFinishing()) {
                    return;
                }
                setReadStatusMaxSeqId(aLong);
            }
        });
    }

    @Override
    public void setGroupType(int type) {
        // Sender names are shown for every group type except 102.
        getChatAdapter().setShowName(type != 102);
        titleBar.setTitleLeftIcon(R.mipmap.ic_encrypted_chat_title);
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_more) {
            @Override
            public void performAction(View view) {
                EncryptionChatMoreActivity.start(EncryptionChatActivity.this, getSingleGroupUserId(), getGroupId());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 10008 with RESULT_OK closes this screen; the parent's handler still runs
        // afterward.
        if (requestCode == 10008) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts at 0 and only increases, so any positive id is accepted at first.
     */
    private long readStatusMaxSeqId;

    protected void setReadStatusMaxSeqId(long seqId) {
        // Lower or equal ids are ignored. If the stored 50 arrives and then an event with 45, the
        // adapter keeps 50.
        if (readStatusMaxSeqId < seqId) {
            readStatusMaxSeqId = seqId;
            getChatAdapter().setReadStatusMaxSeqId(seqId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEncryptionMessageReaderEvent(UpdateEncryptionMessageReaderEvent updateEncryptionMessageReaderEvent) {
        // Events for other groups are ignored.
        if (TextUtils.equals(updateEncryptionMessageReaderEvent.getGroupId(),getGroupId())) {
            setReadStatusMaxSeqId(updateEncryptionMessageReaderEvent.getSequenceId());
        }
    }
}
