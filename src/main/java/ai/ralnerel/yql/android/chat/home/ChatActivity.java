/*
 * Shows one conversation as a scrolling message list and passes user actions to a ChatContract
 * presenter, which calls back through the View methods to fill and update that list. Outgoing
 * messages get status 1, the adapter's last message time and a sequence id one above its highest
 * before going to the presenter. Those built here (typed text, picked files and images, recorded
 * voice, forwarded messages) are also added to the list at once, and sendMessageCallback later
 * updates them. EventBus subscriber methods handle synced messages, deletions, group updates,
 * choose mode and mention requests, and most of them return early once the activity is finishing.
 * Pulling down loads older history by the lowest sequence id, load-more fetches newer pages by the
 * highest, and a page size of 20 decides whether live messages are appended or held back.
 */
package ai.ralnerel.yql.android.chat.home;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.bean.ImageMsgContent;
import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.db.MessageStoreHelper;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.db.UserStoreHelper;
import ai.ralnerel.yql.android.base.event.ClearChatMessageEvent;
import ai.ralnerel.yql.android.base.event.DeleteMessageEvent;
import ai.ralnerel.yql.android.base.event.MultiChooseEvent;
import ai.ralnerel.yql.android.base.event.SendMessageEvent;
import ai.ralnerel.yql.android.base.event.SpeakerModeChangeEvent;
import ai.ralnerel.yql.android.base.event.UpdateGroupInfoEvent;
import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.base.net.NetConstant;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.ActionSheetDialog;
import ai.ralnerel.yql.android.base.ui.AlertDialog;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.base.utils.FileUtils;
import ai.ralnerel.yql.android.base.utils.NotificationUtils;
import ai.ralnerel.yql.android.base.utils.ScreenUtils;
import ai.ralnerel.yql.android.base.utils.ToastUtil;
import ai.ralnerel.yql.android.chat.forward.ForwardMessageActivity;
import ai.ralnerel.yql.android.chat.forward.combine.CombineMessageActivity;
import ai.ralnerel.yql.android.chat.home.adapter.ChatAdapter;
import ai.ralnerel.yql.android.chat.home.bean.ChatBean;
import ai.ralnerel.yql.android.chat.home.bottom.KeyBoardUtils;
import ai.ralnerel.yql.android.chat.home.bottom.YQLKeyBoard;
import ai.ralnerel.yql.android.chat.home.menu.MenuUtils;
import ai.ralnerel.yql.android.chat.info.GroupChatInformationActivity;
import ai.ralnerel.yql.android.chat.info.SingleChatInformationActivity;
import ai.ralnerel.yql.android.chat.mention.MentionActivity;
import ai.ralnerel.yql.android.chat.mention.MentionEvent;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.encrypt.EncryptionChatActivity;
import ai.ralnerel.yql.android.im.event.SyncMessageEvent;
import ai.ralnerel.yql.android.im.model.Message;
import ai.ralnerel.yql.android.preview.PreviewActivityUtils;
import ai.ralnerel.yql.android.preview.imagevideo.ImageVideoPreviewBean;
import ai.ralnerel.yql.android.preview.start.PreviewStartActivity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Layout(R.layout.new_chat_activity)
public class ChatActivity extends BaseActivity implements ChatContract.View {
    /**
     * Intent extra keys read in init. KEY_FORWARD_MESSAGE carries a serialized List of Message,
     * which dealForward sends once and then removes from the intent.
     */
    public static final String
            KEY_GROUP_ID = "key_group_id",
            KEY_GROUP_NAME = "key_group_name",
            KEY_USER_ID = "key_user_id",
            KEY_TARGET_MSG_ID = "key_target_msg_id",
            KEY_FORWARD_MESSAGE = "key_forward_message";

    /**
     * Request codes matched in onActivityResult; REQUEST_MENTION is also passed to MentionActivity
     * by onMentionEvent.
     */
    public static final int REQUEST_CHOOSE_FILE = 1;
    public static final int REQUEST_CHOOSE_IMAGE = 2;
    public static final int REQUEST_MENTION = 3;
    private TitleBar mTitleBar;
    /**
     * mGroupId is compared with the group id of incoming SyncMessageEvent messages. When
     * mTargetMsgId is set, the first load scrolls to that message instead of the bottom, and
     * scrollToBottom clears it.
     */
    private String mGroupId, mUserId, mGroupName, mTargetMsgId;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView messageListView;
    private LinearLayoutManager mLayoutManager;
    private ChatContract.Presenter mPresenter;
    /**
     * Set by setGroupType. Type 102 is handled as a one-to-one chat: sender names are hidden,
     * avatar long-press does not mention, and the mention screen is not opened. Any other value is
     * handled as a group.
     */
    private int groupType;
    ChatAdapter mAdapter;
    private ChatVoiceUtils chatVoiceUtils;
    @BindView(R.id.voice_record_view)
    View voiceRecordView;
    private File photoFile;
    /**
     * isExist starts true. It turns false when the current user is missing from userIds or the
     * group is disabled, and while it is false, sending and opening chat info show an alert
     * instead.
     */
    private boolean isExist = true, isEncryption;
    /**
     * Member ids from the presenter or from UpdateGroupInfoEvent. The title action does nothing
     * while this is still null.
     */
    private List<String> userIds;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, reused as the anchor for the long-press
     * message menu.
     */
    private Point point = new Point();
    private KeyBoardUtils keyBoardUtils;
    /**
     * Combined with the speaker mode from UserCache by refreshTitleIcon to pick the title icon.
     */
    private boolean isDisturb;

    @Override
    protected void init() {
        // initView runs first so that mAdapter exists before the playback callbacks and the
        // presenter, which calls back into this view, use it.
        initView();
        chatVoiceUtils = new ChatVoiceUtils(this, voiceRecordView);
        chatVoiceUtils.setPlayCallBack(new ChatVoiceUtils.PlayCallBack() {
            @Override
            public void onPlay(Message message) {
                // Status 3 marks a voice message as playing and 0 as idle. onItemChildClick starts
                // playback only at status 0, so a clip that is playing is not restarted by a
                // second tap.
                message.setStatus(3);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStop(Message message) {
                message.setStatus(0);
                mAdapter.notifyDataSetChanged();
            }
        });
        keyBoardUtils = new KeyBoardUtils();
        keyBoardUtils.init(this, callback);
        keyBoardUtils.setBottomFuncCallBack(new YQLKeyBoard.BottomFuncCallBack() {
            @Override
            public void forward() {
                // A one-element array lets the lambda clear the flag. A single chosen message that
                // cannot be forwarded blocks the whole batch.
                boolean[] can = {true};
                mAdapter.getChooseMessages().forEach(m -> {
                    if (!m.isCanForward())
                        can[0] = false;
                });
                if (!can[0]) {
                    ToastUtil.showError(ChatActivity.this, R.string.can_not_forward_tips);
                    return;
                }
                ActionSheetDialog.OnSheetItemClickListener listener = which -> {
                    // A which of 1 asks for one combined forward; any other index forwards the
                    // messages one by one.
                    boolean combine = which == 1;
                    ForwardMessageActivity.start(ChatActivity.this, mAdapter.getChooseMessages(), combine);
                    // Posting MultiChooseEvent(false) ends choose mode through onMultiChooseEvent,
                    // which restores the title bar and the bottom bar.
                    EventBus.getDefault().post(new MultiChooseEvent(false));
                };
                ActionSheetDialog dialog = new ActionSheetDialog(ChatActivity.this)
                        .builder();
                dialog.addSheetItem(getString(R.string.message_menu_forward_one_by_one),
                        ActionSheetDialog.SheetItemColor.Blue,
                        listener);
                dialog.addSheetItem(getString(R.string.message_menu_forward_combine),
                        ActionSheetDialog.SheetItemColor.Blue,
                        listener);
                dialog.setCancelTextColor(getResources().getColor(R.color.actionsheet_blue));
                dialog.show();
            }

            @Override
            public void collect() {
                boolean[] can = {true};
                mAdapter.getChooseMessages().forEach(m -> {
                    if (!m.isCanCollect())
                        can[0] = false;
                });
                if (!can[0]) {
                    ToastUtil.showError(ChatActivity.this, R.string.can_not_collect_tips);
                    return;
                }

                // The array has one slot per chosen message, and a message with an empty timeline
                // id leaves its slot null. For example, with three chosen and the second lacking
                // an id, the array is id0, null, id2.
                String[] chooseIds = new String[mAdapter.getChooseMessages().size()];
                for (int i = 0; i < mAdapter.getChooseMessages().size(); i++) {
                    String timelineId = mAdapter.getChooseMessages().get(i).getTimelineId();
                    if (!TextUtils.isEmpty(timelineId))
                        chooseIds[i] = timelineId;
                }
                MenuUtils.collections(ChatActivity.this,
                        chooseIds);
                EventBus.getDefault().post(new MultiChooseEvent(false));
            }

            @Override
            public void delete() {
                // Each chosen message posts its own DeleteMessageEvent, so onDeleteMessage runs
                // once per message and shows its confirmation sheet each time.
                mAdapter.getChooseMessages().forEach(m ->
                        EventBus.getDefault().post(new DeleteMessageEvent(new ChatBean(m)))
                );
                EventBus.getDefault().post(new MultiChooseEvent(false));
            }
        });
        // UserCache records this group as the open one; finish sets it back to null.
        if (getIntent() != null) {
            mGroupId = getIntent().getStringExtra(KEY_GROUP_ID);
            mUserId = getIntent().getStringExtra(KEY_USER_ID);
            mGroupName = getIntent().getStringExtra(KEY_GROUP_NAME);
            mTargetMsgId = getIntent().getStringExtra(KEY_TARGET_MSG_ID);
            UserCache.setCurrentGroupId(mGroupId);
        }
        initTitleBar();
        // EncryptionChatActivity reuses this screen. The flag goes to the presenter, stops
        // setGroupType from offering an encrypted chat, and is checked again when building file
        // messages.
        isEncryption = this instanceof EncryptionChatActivity;
        mPresenter = new ChatPresenter(this, mGroupId, mUserId, mTargetMsgId, isEncryption);

        // Clears the notification whose id is the group id's hashCode.
        if (!TextUtils.isEmpty(mGroupId)) {
            NotificationUtils.getInstance().clearNotificationById(mGroupId.hashCode());
        }
    }

    private void initTitleBar() {
        mTitleBar = findViewById(R.id.title_bar);

        // With no group name in the intent, a placeholder title is shown. In a chat opened with a
        // user id, it is then replaced by that user's stored name.
        boolean noGroupName = TextUtils.isEmpty(mGroupName);
        if (noGroupName)
            mGroupName = getString(R.string.chat_group);

        refreshTitleIcon();

        // Newlines are stripped so that the title stays on one line; the other title paths do the
        // same.
        mGroupName = mGroupName.replace("\n", "");

        mTitleBar.setTitle(mGroupName)
                .setLeftClickListener(v -> {
                    // The back arrow acts as cancel while choose mode is on.
                    if (mAdapter.isChooseMode())
                        EventBus.getDefault().post(new MultiChooseEvent(false));
                    else finish();
                });

        if (noGroupName && !TextUtils.isEmpty(mUserId)) {
            // The store lookup runs on a new thread. A missing user becomes an empty User so that
            // onNext still fires, and an empty name leaves the placeholder title in place.
            Observable.create((ObservableOnSubscribe<User>) e -> {
                User user = UserStoreHelper.getUser(mUserId);
                e.onNext(user == null ? new User() : user);
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<User>() {
                        @Override
                        public void onNext(User user) {
                            // The activity may have closed before the lookup returns.
                            if (isFinishing()) return;
                            String name = user.getName();
                            if (!TextUtils.isEmpty(name)) {
                                mTitleBar.setTitle(name.replace("\n", ""));
                            }
                        }
                    });
        }
    }

    private void initView() {
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        // Pulling down the list loads messages older than those shown.
        mSwipeRefreshLayout.setOnRefreshListener(this::loadHistoryMessage);
        messageListView = findViewById(R.id.message_list);
        mLayoutManager = new LinearLayoutManager(this);
        messageListView.setLayoutManager(mLayoutManager);
        List<ChatBean> items = new ArrayList<>();
        // Starts empty and is filled by initMessageList once the presenter has loaded messages.
        mAdapter = new ChatAdapter(this, items, 0);
        messageListView.setAdapter(mAdapter);
        messageListView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Handles taps on child views. In choose mode a tap adds the message to the
                // selection instead of opening it.
                ChatBean chatBean = mAdapter.getMessages().get(position);
                if (chatBean == null || chatBean.getMsg() == null)
                    return;
                if (mAdapter.isChooseMode()) {
                    mAdapter.addChooseItem(chatBean);
                    return;
                }
                Message item = chatBean.getMsg();
                // Type 102 opens the image preview, 103 the preview start screen, 105 plays voice,
                // and 106 opens a combined forward. Taps on other types are ignored.
                switch (item.getMsgContentType()) {
                    case 102:
                        previewImage(position);
                        break;
                    case 103:
                        PreviewStartActivity.start(ChatActivity.this, item.getMsgId(), item);
                        break;
                    case 105:
                        if (item.getStatus() != 0)
                            return;
                        chatVoiceUtils.play(item);
                        break;
                    case 106:
                        CombineMessageActivity.start(ChatActivity.this, item);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // Long-pressing another user's avatar in a group inserts a mention of that
                    // user at the cursor instead of opening the menu. In one-to-one chats, or on
                    // your own avatar, nothing happens.
                    if (view.getId() == R.id.user_avatar) {
                        if (groupType == 102) {
                            return;
                        }
                        ChatBean chatBean = mAdapter.getMessages().get(position);
                        if (TextUtils.equals(chatBean.getMsg().getFromId(), UserCache.getUserId())) {
                            return;
                        }
                        Observable.create((ObservableOnSubscribe<User>) e -> {
                            User user = UserStoreHelper.getUser(chatBean.getMsg().getFromId());
                            e.onNext(user == null ? new User() : user);
                        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SimpleObserver<User>() {
                                    @Override
                                    public void onNext(User user) {
                                        if (TextUtils.isEmpty(user.getId())) return;
                                        keyBoardUtils.addMention(
                                                ChatActivity.this,
                                                user.getName(),
                                                user.getId(),
                                                keyBoardUtils.getSelectionStart(),
                                                false,
                                                false);
                                    }
                                });
                        return;
                    }
                    // Playback is stopped before the menu opens on a voice message.
                    if (mAdapter.getMessages().get(position).getMsg().getMsgContentType() == 105) {
                        chatVoiceUtils.stopPlay();
                    }
                    // The menu is anchored at point, the last touch-down position recorded in
                    // dispatchTouchEvent.
                    new MenuUtils().showMenu(
                            ChatActivity.this,
                            mAdapter.getMessages().get(position),
                            point
                    );
                } catch (Exception e) {
                    // Any exception from the lookups or the menu is printed and not rethrown.
                    e.printStackTrace();
                }
            }
        });
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Load-more asks for messages after the highest sequence id. It is skipped on an empty
        // list and while a pull-down refresh is showing; loadHistoryMessage also turns load-more
        // off for the length of a refresh.
        mAdapter.setOnLoadMoreListener(() -> {
            LogUtil.d("------->", "onLoadMoreRequested");
            if (mAdapter.getMessages() == null || mAdapter.getMessages().size() <= 0)
                return;
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mPresenter.loadMoreMessage(mAdapter.getMaxSeqId());
            }
        }, messageListView);
        // Items stack from the bottom, so a short conversation sits against the input area.
        setStackFromEnd(true);
    }

    /**
     * Loads messages older than the first one shown. If the list head is missing or has no
     * message, it first reads the group's last stored message, counting deleted ones, and uses
     * that sequence id. A sequence id of 0, as in the empty Message used when nothing is stored,
     * closes the refresh right away. Load-more stays off until setRefreshDone turns it back on.
     */
    private void loadHistoryMessage() {
        if (mAdapter.getMessages() == null || mAdapter.getMessages().size() == 0 || mAdapter.getMessages().get(0) == null
                || mAdapter.getMessages().get(0).getMsg() == null) {
            Observable.create((ObservableOnSubscribe<Message>) e -> {
                Message message = MessageStoreHelper.getLastMessageContainDelete(mGroupId);
                e.onNext(message == null ? new Message() : message);
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<Message>() {
                        @Override
                        public void onNext(Message message) {
                            if (message.getSequenceId() == 0) {
                                setRefreshDone();
                            } else {
                                mAdapter.setEnableLoadMore(false);
                                mSwipeRefreshLayout.setRefreshing(true);
                                mPresenter.loadHistoryMessage(message.getSequenceId());
                            }
                        }
                    });
        } else {
            mAdapter.setEnableLoadMore(false);
            mSwipeRefreshLayout.setRefreshing(true);
            mPresenter.loadHistoryMessage(mAdapter.getMinSeqId());
        }
    }

    /**
     * Builds a preview list from every image message in the conversation, not only the visible
     * ones, and opens it at the tapped image.
     */
    private void previewImage(int index) {
        List<ChatBean> chatItems = mAdapter.getMessages();
        List<ImageVideoPreviewBean> images = new ArrayList<>();
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        int position = 0;
        for (int i = 0; i < chatItems.size(); i++) {
            ChatBean chatItem = chatItems.get(i);
            if (chatItem.getMsg().getMsgContentType() == 102) {
                ImageVideoPreviewBean imageData = new ImageVideoPreviewBean();
                //优先使用本地地址
                String url;
                String localImagePath = chatItem.getMsg().getFileLocalPath();
                // A local file that still exists is used first. Otherwise the download and
                // thumbnail URLs are built from the timeline id and the names stored in the
                // content, with empty strings when the content is null.
                if (!TextUtils.isEmpty(localImagePath) && new File(localImagePath).exists()) {
                    url = "file://" + localImagePath;
                } else {
                    String timelineId = chatItem.getMsg().getTimelineId();
                    ImageMsgContent content = (ImageMsgContent) chatItem.getMsg().getContent();
                    String fileURL = content == null ? "" : content.getUrl();
                    String thumbUrl = content == null ? "" : content.getThumbnailImage();
                    String fileName = content == null ? "" : content.getFileName();
                    url = NetConstant.getNewDownloadUrl(timelineId, fileURL);
                    imageData.setThumbUrl(NetConstant.getNewDownloadImageUrl(timelineId,
                            NetConstant.ImageType.THUMBNAIL,
                            thumbUrl));
                    imageData.setFileName(fileName);
                    // A non-null secret id, which includes the empty one set for encrypted chats
                    // in uploadBeforeSendNonTextMessage, also keeps the raw file names and the
                    // size.
                    if (chatItem.getMsg().getSecretId() != null) {
                        imageData.setUrlEncryptionFile(fileURL);
                        imageData.setThumbUrlEncryptionFile(thumbUrl);
                        if (content != null)
                            imageData.setFileSize(content.getFileSize());
                    }
                }
                imageData.setUrl(url);
                images.add(imageData);
                // position counts the image messages before the tapped index. With images at list
                // indices 2, 5 and 9 and a tap on 5, only index 2 counts, so the preview opens at
                // image 1.
                if (index > i) {
                    position++;
                }
                // Only rows from the first to the last visible position can have views, so only
                // they supply on-screen bounds and a message id; the others get neither.
                if (i >= firstItem && i <= lastItem) {
                    View view = mLayoutManager.findViewByPosition(i);
                    if (view != null) {
                        Rect bounds = new Rect();
                        ImageView iv = view.findViewById(R.id.image);
                        iv.getGlobalVisibleRect(bounds);
                        imageData.setBounds(bounds);
                        imageData.setMessageId(chatItem.getMsg().msgId);
                    }
                }
            }
        }

        PreviewActivityUtils.startImagePreview(ChatActivity.this, images, position);
    }

    @Override
    public void setTitleName(String name, String groupName) {
        // An empty name leaves the current title and subtitle unchanged.
        if (isFinishing()) return;
        if (TextUtils.isEmpty(name)) return;
        mTitleBar.setTitle(name.replace("\n", ""));
        mTitleBar.setSubTitleText(groupName == null ? null : groupName.replace("\n", ""));
    }

    @Override
    public void initMessageList(List<ChatBean> chatItems) {
        if (isFinishing()) return;
        if (chatItems == null || chatItems.size() == 0) {
            dealForward();
            return;
        }
        mAdapter.setMessages(chatItems);
        // 滚到到最底部
        if (TextUtils.isEmpty(mTargetMsgId)) {
            messageListView.postDelayed(() -> {
                messageListView.scrollToPosition(mAdapter.getItemCount() - 1);
                mAdapter.notifyDataSetChanged();
            }, 50);
            if (chatItems.size() < 20) {
                loadHistoryMessage();
            }
            dealForward();
            return;
        }

        // A full page of 20 around the target means newer messages may remain unloaded. Live
        // messages then stop being appended until appendMoreMessages sees a short page.
        if (chatItems.size() >= 20) {
            isAppendNewMessage = false;
        }

        int targetMsgIndex = 0;

        for (int i = 0; i < chatItems.size(); i++) {
            if (TextUtils.equals(mTargetMsgId, chatItems.get(i).getMsg().getMsgId())) {
                targetMsgIndex = i;
                break;
            }
        }

        int finalTargetMsgIndex = targetMsgIndex;
        messageListView.postDelayed(() -> {
            messageListView.scrollToPosition(finalTargetMsgIndex);
            mAdapter.notifyDataSetChanged();
        }, 50);
    }

    /**
     * Sends the forwarded messages carried in the intent. The extra is removed first, so a later
     * call finds nothing to send. Each copy gets a fresh id, status 1, the current user as sender
     * and a sequence id one above the list's highest; that id rises by one as each copy is added.
     */
    private void dealForward() {
        if (getIntent().hasExtra(KEY_FORWARD_MESSAGE)) {
            List<Message> messages = (List<Message>) getIntent().getSerializableExtra(KEY_FORWARD_MESSAGE);
            getIntent().removeExtra(KEY_FORWARD_MESSAGE);
            for (Message m : messages) {
                Message message = new Message();
                message.setStatus(1);
                message.setContent(m.getContent());
                message.setFileLocalPath(m.getFileLocalPath());
                message.setMsgId(message.generateId());
                message.setMsgContentType(m.getMsgContentType());
                message.setFromId(UserCache.getUserId());
                message.setTimestamp(mAdapter.getLastMessageTime());
                message.setSequenceId(mAdapter.getMaxSeqId() + 1);
                mAdapter.add(new ChatBean(message, UserCache.getUser()));
                mPresenter.sendMessage(message);
                messageListView.scrollToPosition(mAdapter.getMessages().size() - 1);
            }
        }
    }

    /**
     * True while the list holds the newest messages, so synced messages are appended. False after
     * a target jump left newer pages unloaded; a sync then only calls loadMoreEnd(false) on the
     * adapter.
     */
    private boolean isAppendNewMessage = true;

    @Override
    public void setStackFromEnd(boolean stackEnd) {
        if (isFinishing()) return;
        mLayoutManager.setStackFromEnd(stackEnd);
    }

    @Override
    public void finish() {
        // Cleanup lives in finish, so it runs on back, on the title arrow and when a group update
        // arrives with no group. The draft is saved under the current mGroupId.
        if (mPresenter != null)
            mPresenter.finish();
        chatVoiceUtils.finish();
        UserCache.setCurrentGroupId(null);
        keyBoardUtils.asyncSaveDraft(mGroupId);
        super.finish();
    }

    @Override
    public void setDraft(String draft) {
        if (isFinishing()) return;
        keyBoardUtils.setDraft(draft);
    }

    @Override
    public void sendMessageCallback(Message message, int statusCode) {
        if (isFinishing()) return;
        // The adapter update is posted to the UI thread, so the presenter may report from any
        // thread. Status code 508 also shows the forbidden-to-chat toast.
        runOnUiThread(() -> {
            mAdapter.updateMessage(message);
            if (statusCode == 508) {
                showToast(getString(R.string.group_forbidden_to_chat), true);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeSpeakerMode(SpeakerModeChangeEvent event) {
        if (isFinishing()) return;
        refreshTitleIcon();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(SyncMessageEvent event) {
        if (isFinishing()) return;
        try {
            if (event.messages == null || !TextUtils.equals(mGroupId, event.messages.get(0).getGroupId()))
                return;
            if (isAppendNewMessage) {
                mAdapter.appendMessages(event.messages);
            } else {
                mAdapter.loadMoreEnd(false);
            }
            mPresenter.setReadMessage(event.messages.get(event.messages.size() - 1).getSequenceId());
            if (mAdapter.getMessages().size() - mLayoutManager.findLastVisibleItemPosition() > 6)
                return;
            messageListView.scrollToPosition(mAdapter.getItemCount() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setGroupType(int type) {
        groupType = type;
        if (type == 102 && !isEncryption) {
            String userId = getSingleGroupUserId();
            keyBoardUtils.showEncryptedChat(userId);
        }
        mAdapter.setShowName(type != 102);
        int resId = type == 102 ?
                R.mipmap.single_group_icon :
                R.mipmap.multi_group_icon;
        mTitleBar.addAction(new TitleBar.ImageAction(resId) {
            @Override
            public void performAction(View view) {
                if (!isExist) {
                    new AlertDialog(ChatActivity.this).builder().setTitle(R.string.not_exist_in_group)
                            .setPositiveButton(R.string.confirm, null).show();
                    return;
                }
                if (userIds == null) return;
                if (type == 102) {
                    // A copy of userIds is passed, so the info screen gets its own list.
                    SingleChatInformationActivity.start(ChatActivity.this, mGroupId, new ArrayList<>(userIds));
                } else {
                    GroupChatInformationActivity.start(ChatActivity.this, mGroupId, new ArrayList<>(userIds));
                }
            }
        });
    }

    /**
     * Returns the first member id that is not the current user's, or null when the list is empty
     * or holds only the current user.
     */
    public String getSingleGroupUserId() {
        for (int i = 0; i < userIds.size(); i++) {
            String userId = userIds.get(i);
            if (!UserCache.getUserId().equals(userId)) {
                return userId;
            }
        }
        return null;
    }

    @Override
    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
        if (userIds != null && !userIds.contains(UserCache.getUserId())) {
            setExist(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(UpdateGroupInfoEvent event) {
        if (event.group == null) {
            finish();
            return;
        }
        if (event.group.getUserIds() != null) {
            userIds = event.group.getUserIds();
        }
        setExist(event.group.isEnable());
        if (event.group.getUserIds() != null && event.group.getGroupType() == 101) {
            mGroupName = event.group.getGroupName() + "(" + event.group.getUserIds().size() + ")";
        } else {
            mGroupName = event.group.getGroupName();
        }

        mGroupId = event.group.getGroupId();
        if (TextUtils.isEmpty(mGroupName))
            mGroupName = getString(R.string.chat_group);

        mGroupName = mGroupName.replace("\n", "");

        mTitleBar.setTitle(mGroupName);
        setTitleDisturb(event.group.isDisturb());
    }

    @Override
    public void setTitleDisturb(boolean disturb) {
        isDisturb = disturb;
        refreshTitleIcon();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearMessage(ClearChatMessageEvent event) {
        if (isFinishing()) return;
        mAdapter.clearData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteMessage(DeleteMessageEvent event) {
        if (isFinishing()) return;
        ActionSheetDialog.OnSheetItemClickListener listener = which -> {
            if (which == 0) {
                Observable.create((ObservableOnSubscribe<List<Message>>) emitter -> {
                    List<Message> deleteMsgs = new ArrayList<>();
                    String groupId = null;
                    if (event.bean != null) {
                        groupId = event.bean.getMsg().getGroupId();
                        MessageStoreHelper.updateMessageStatus(
                                event.bean.getMsg().getGroupId(),
                                event.bean.getMsg().getMsgId(),
                                1000);
                        deleteMsgs.add(event.bean.getMsg());
                    } else {
                        for (Message message : event.messages) {
                            groupId = message.getGroupId();
                            MessageStoreHelper.updateMessageStatus(
                                    message.getGroupId(),
                                    message.getMsgId(),
                                    1000);
                            deleteMsgs.add(message);
                        }
                    }
                    // groupId comes from the last message handled; with an empty messages list it
                    // stays null.
                    Message msg = MessageStoreHelper.getLastMessage(groupId);
                    if (msg != null) {
                        GroupStoreHelper.updateLastMsg(msg, msg.getGroupId(), msg.getFromId());
                    } else {
                        GroupStoreHelper.clearLastMsg(groupId);
                    }
                    emitter.onNext(deleteMsgs);
                }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DeleteMessageObserver(this));
            }
        };
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle(getString(R.string.delete_message_tips));
        dialog.addSheetItem(getString(R.string.message_menu_delete),
                ActionSheetDialog.SheetItemColor.Red,
                listener);
        dialog.setCancelTextColor(getResources().getColor(R.color.actionsheet_blue));
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMessage(SendMessageEvent event) {
        if (isFinishing()) return;
        if (!isExist) {
            new AlertDialog(this).builder().setTitle(R.string.not_exist_in_group)
                    .setPositiveButton(R.string.confirm, null).show();
            return;
        }
        Message message = event.getMessage();
        message.setTimestamp(mAdapter.getLastMessageTime());
        message.setSequenceId(mAdapter.getMaxSeqId() + 1);
        message.setStatus(1);
        if (message.isMediaMessage()) {
            Log.e("------->", "time:" + message.getTimestamp() + " " + message.getDisplayContent());
            mPresenter.sendMediaMessage(message.getFileLocalPath(), message);
        } else {
            mPresenter.sendMessage(event.getMessage());
            Log.e("------->", "time:" + message.getTimestamp() + " " + message.getDisplayContent());
        }
    }

    @Override
    public void setExist(boolean exist) {
        isExist = exist;
    }

    @Override
    public void setRefreshDone() {
        if (isFinishing()) return;
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.setEnableLoadMore(true);
    }

    @Override
    public void insertHistoryMessage(List<Message> messages) {
        if (isFinishing()) return;
        if (messages == null || messages.size() == 0) return;
        mAdapter.insertFromFront(messages);
        mAdapter.notifyDataSetChanged();
        mLayoutManager.scrollToPositionWithOffset(messages.size(), 10);
    }

    /**
     * True when the touch lies within the view's on-screen bounds and its x is at least 100 dp.
     * Touches closer to the left edge never count.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getX() < ScreenUtils.dip2px(this, 100)) {
            return false;
        }
        if (ev.getX() < x ||
                ev.getX() > (x + view.getWidth()) ||
                ev.getY() < y ||
                ev.getY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取相对屏幕原点的绝对坐标
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }
        if (inRangeOfView(messageListView, ev)) {
            keyBoardUtils.reset();
        }
        chatVoiceUtils.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored unless the request succeeded and returned data.
        if (resultCode == RESULT_OK) {
            if (data == null)
                return;
            switch (requestCode) {
                case REQUEST_CHOOSE_FILE:
                    String filePath = data.getStringExtra("file_path");

                    File file = new File(filePath);
                    if (!file.exists()) {
                        ToastUtil.showError(
                                this,
                                getString(R.string.file_not_exist));
                        return;
                    }

                    // Files over 100 MiB (104,857,600 bytes) are refused with a toast.
                    if (file.length() > 100 * 1024 * 1024) {
                        ToastUtil.showError(
                                this,
                                getString(R.string.file_is_over_limit));
                        return;
                    }

                    uploadBeforeSendNonTextMessage(filePath);
                    break;
                case REQUEST_CHOOSE_IMAGE:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                    for (LocalMedia media : selectList) {
                        // For each picked item, the Android Q copy path is used first, then the
                        // compressed path, then the original path.
                        uploadBeforeSendNonTextMessage(
                                !TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getAndroidQToPath() :
                                        !TextUtils.isEmpty(media.getCompressPath()) ? media.getCompressPath() : media.getPath()
                        );
                    }
                    break;
                case REQUEST_MENTION:
                    String mentionName = data.getStringExtra("key_user_name");
                    String mentionId = data.getStringExtra("key_user_id");
                    boolean mentionAll = data.getBooleanExtra("key_at_all_flag", false);
                    LogUtil.d("mention", mentionName + " " + mentionId);
                    // location is the cursor position stored by onMentionEvent before
                    // MentionActivity opened, so the mention goes back where the at sign was
                    // typed.
                    keyBoardUtils.addMention(
                            this,
                            mentionName,
                            mentionId,
                            location,
                            mentionAll,
                            true
                    );
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds, sends and shows an outgoing file message. FileUtils chooses between an image, whose
     * width and height are read with inJustDecodeBounds so no pixels are decoded, a voice clip
     * with its duration, and a plain file. The row is added after the presenter has been called.
     */
    private void uploadBeforeSendNonTextMessage(String localPath, long duration) {
        File file = new File(localPath);
        if(!file.exists()) {
            ToastUtil.showError(this, R.string.file_not_exist);
            return;
        }
        String ext = FileUtils.getExtension(localPath);
        Message message = new Message();
        message.setStatus(1);
        message.setTimestamp(mAdapter.getLastMessageTime());
        message.setMsgId(message.generateId());
        message.setSequenceId(mAdapter.getMaxSeqId() + 1);
        if (this instanceof EncryptionChatActivity) {
            // An empty string is enough here, because previewImage only checks that the secret id
            // is non-null.
            message.setSecretId("");
        }

        if (FileUtils.isImage(localPath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localPath, options);

            LogUtil.d("文件mimeType", "" + options.outMimeType);
            LogUtil.d("文件后缀", "" + ext);
            message.buildImageMessage(null, null, null, localPath, ext, file.length(), file.getName(), options.outWidth, options.outHeight, UserCache.getUserId());
            mPresenter.sendMediaMessage(localPath, message);
        } else if (FileUtils.isVoiceFile(localPath)) {
            message.buildVoiceMessage(null, localPath, ext, file.length(), file.getName(), duration, UserCache.getUserId());
            mPresenter.sendMediaMessage(localPath, message);
        } else {
            message.buildFileMessage(null, localPath, ext, file.length(), file.getName(), UserCache.getUserId());
            mPresenter.sendMediaMessage(localPath, message);
        }
        mAdapter.add(new ChatBean(message, UserCache.getUser()));
        messageListView.scrollToPosition(mAdapter.getMessages().size() - 1);
    }

    private void uploadBeforeSendNonTextMessage(String localPath) {
        // Picked files and images have no duration, so 0 is passed.
        uploadBeforeSendNonTextMessage(localPath, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops playback and recording; the helper may still be null if init
        // has not run.
        if (chatVoiceUtils != null) {
            chatVoiceUtils.stopPlay();
            chatVoiceUtils.stopRecord(true);
        }
    }

    @Override
    public void appendMoreMessages(List<Message> messages) {
        if (isFinishing()) return;
        mAdapter.appendMessages(messages);
        if (messages.size() < 20) {
            isAppendNewMessage = true;
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // After the screen is destroyed, a new thread stores the group's latest stored message
            // as its last message. Nothing is written when there is no group id or no message.
            Observable.create(emitter -> {
                if (!TextUtils.isEmpty(mGroupId)) {
                    Message message = MessageStoreHelper.getLastMessage(mGroupId);
                    if (message != null)
                        GroupStoreHelper.updateLastMsg(message, mGroupId, message.getFromId());
                }
                emitter.onNext(new Object());
            }).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread())
                    .subscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMentionEvent(MentionEvent event) {
        if (isFinishing()) return;
        if (groupType == 102) return;
        location = event.start;
        MentionActivity.start(this, mGroupId, REQUEST_MENTION);
    }

    /**
     * Cursor position where a mention from MentionActivity will be inserted.
     */
    private int location = 0;

    /**
     * This is a field initializer, so the callback exists before init hands it to keyBoardUtils.
     */
    private KeyBoardUtils.Callback callback = new KeyBoardUtils.Callback() {
        @Override
        public void sendTextMessage(String text, List<String> mentionIds, boolean isMentionAll) {
            // Empty text is ignored. A user who is no longer a member gets an alert instead of a
            // sent message.
            if (TextUtils.isEmpty(text))
                return;
            if (!isExist) {
                new AlertDialog(ChatActivity.this).builder().setTitle(R.string.not_exist_in_group)
                        .setPositiveButton(R.string.confirm, null).show();
                return;
            }
            Message message = new Message();
            message.buildMessage(text, UserCache.getUserId(), mentionIds, isMentionAll);
            message.setStatus(1);
            message.setTimestamp(mAdapter.getLastMessageTime());
            message.setSequenceId(mAdapter.getMaxSeqId() + 1);
            mAdapter.add(new ChatBean(message, UserCache.getUser()));
            mPresenter.sendMessage(message);
            messageListView.scrollToPosition(mAdapter.getMessages().size() - 1);
        }

        @Override
        public void scrollToBottom() {
            try {
                // After a jump to a target message the list may lack the newest messages, so the
                // target is dropped and the presenter reloads instead of only scrolling.
                if (TextUtils.isEmpty(mTargetMsgId)) {
                    messageListView.scrollToPosition(mAdapter.getItemCount() - 1);
                } else {
                    mTargetMsgId = null;
                    mPresenter.reloadMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void startRecordVoice(View view) {
            // The recorded file is sent like any other media, with the duration the recorder
            // reports; the format value is not used.
            chatVoiceUtils.record((duration, format, path) -> {
                uploadBeforeSendNonTextMessage(path, duration);
            }, view);
        }
    };

    public ChatAdapter getChatAdapter() {
        return mAdapter;
    }

    public String getGroupId() {
        return mGroupId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultiChooseEvent(MultiChooseEvent event) {
        if (isFinishing()) return;
        if (event.isChooseMode()) {
            if (mAdapter.isChooseMode())
                return;
            mAdapter.setChooseMode(true);
            mAdapter.addChooseItem(event.bean);
            mTitleBar.setLeftText(R.string.cancel);
            mTitleBar.setLeftImageResource(0);
            mTitleBar.getRightView().setVisibility(View.GONE);
            keyBoardUtils.switchBottom();
        } else {
            mAdapter.quitChooseMode();
            refreshTitleIcon();
            mTitleBar.setLeftText(R.string.back);
            mTitleBar.setLeftImageResource(R.mipmap.arrow_left_icon);
            mTitleBar.getRightView().setVisibility(View.VISIBLE);
            keyBoardUtils.switchBottom();
        }
    }

    @Override
    public void onBackPressed() {
        // In choose mode, back leaves the mode instead of closing the screen.
        if (mAdapter.isChooseMode())
            EventBus.getDefault().post(new MultiChooseEvent(false));
        else
            super.onBackPressed();
    }

    /**
     * Each combination of do-not-disturb and speaker mode maps to one title icon; 0 removes it.
     */
    private void refreshTitleIcon() {
        if (isDisturb && UserCache.getSpeakerMode()) {
            mTitleBar.setTitleRightIcon(R.mipmap.disturb_speakeroff);
        } else if (isDisturb) {
            mTitleBar.setTitleRightIcon(R.mipmap.disturb_icon);
        } else if (UserCache.getSpeakerMode()) {
            mTitleBar.setTitleRightIcon(R.mipmap.turn_off_speaker_icon);
        } else {
            mTitleBar.setTitleRightIcon(0);
        }
    }

}
