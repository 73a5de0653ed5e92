/*
 * Lets the user choose where to forward one or more chat messages, then re-sends copies of them or
 * opens a chat that carries them. initData fills `messages` from one of three intent sources: a
 * single message, a list, or raw content strings plus a type. When combining is requested,
 * combine() sorts those messages on a background thread and replaces them with a single combined
 * message. Groups loaded from local storage fill `groupList`, which the adapter shows. A listed
 * group is confirmed and sent by forward(), which counts send callbacks in `forwardMessages` until
 * ForwardEvent closes the screen. A search result or a newly created chat instead opens that chat
 * with `messages`.
 */
package ai.ralnerel.yql.android.chat.forward;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.base.bean.CombineMsgContent;
import ai.ralnerel.yql.android.base.bean.FileMsgContent;
import ai.ralnerel.yql.android.base.bean.TextMsgContent;
import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.db.MessageStoreHelper;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.db.UserStoreHelper;
import ai.ralnerel.yql.android.base.event.ForwardEvent;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.AlertDialog;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.base.utils.ImageUtils;
import ai.ralnerel.yql.android.base.utils.ToastUtil;
import ai.ralnerel.yql.android.chat.home.ChatStart;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.im.IMCallback;
import ai.ralnerel.yql.android.im.IMManager;
import ai.ralnerel.yql.android.im.event.SyncMessageEvent;
import ai.ralnerel.yql.android.im.http.SendResponseBean;
import ai.ralnerel.yql.android.im.model.Group;
import ai.ralnerel.yql.android.im.model.Message;
import ai.ralnerel.yql.android.search.SearchDataEvent;
import ai.ralnerel.yql.android.search.StartSearch;
import ai.ralnerel.yql.android.select.SelectStart;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Layout(R.layout.activity_forward_message)
public class ForwardMessageActivity extends BaseActivity {
    /**
     * Intent extra keys. KEY_MESSAGE_CONTENT_LIST, KEY_MESSAGE_CONTENT and KEY_MESSAGE_TYPE are
     * read only in getForwardMessages, and none of the start() overloads writes them.
     */
    private static final String KEY_MESSAGE = "key_message";
    private static final String KEY_MESSAGES = "key_messages";
    private static final String KEY_MESSAGE_CONTENT_LIST = "key_message_content_list";
    private static final String KEY_MESSAGE_CONTENT = "key_message_content";
    private static final String KEY_MESSAGE_TYPE = "key_message_type";
    private static final String KEY_NEED_COMBINE = "key_need_combine";

    /**
     * Request codes passed to the search and create-group screens; onActivityResult acts only on
     * CREATE_REQUEST_CODE.
     */
    private static final int SEARCH_REQUEST_CODE = 1;
    private static final int CREATE_REQUEST_CODE = 2;

    private ForwardMessageAdapter forwardMessageAdapter;

    /**
     * Backing list of the adapter: initData appends to it, and the row click handler indexes it by
     * position.
     */
    private List<Group> groupList = new ArrayList<>();
    /**
     * Cleared at the start of each forward() call and given one entry per send callback, success
     * or error. Its size, compared with messages.size(), decides when ForwardEvent is posted, and
     * onForward passes it on in SyncMessageEvent.
     */
    private List<Message> forwardMessages = new ArrayList<>();
    /**
     * Read from the intent in initData. It selects the dialog with name and avatar plus
     * prepareData, rather than the plain confirmation dialog.
     */
    private boolean needCombine;

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.root)
    View view;

    /**
     * The messages being forwarded. Set in initData, sorted and then replaced by one combined
     * message in combine(), and handed to ChatStart when a chat is opened.
     */
    private List<Message> messages;

    /**
     * Single-message entry: initData wraps the message in a one-element list, and needCombine
     * stays false because no KEY_NEED_COMBINE extra is written.
     */
    public static void start(Context context, Message message) {
        Intent intent = new Intent(context, ForwardMessageActivity.class);
        intent.putExtra(KEY_MESSAGE, message);
        context.startActivity(intent);
    }

    public static void start(Context context, List<Message> messages) {
        start(context, messages, false);
    }

    /**
     * The list is cast to Serializable for putExtra, so the caller's list implementation must be
     * serializable for the extra to be stored.
     */
    public static void start(Context context, List<Message> messages, boolean needCombine) {
        Intent intent = new Intent(context, ForwardMessageActivity.class);
        intent.putExtra(KEY_MESSAGES, (Serializable) messages);
        intent.putExtra(KEY_NEED_COMBINE, needCombine);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        titleBar.setTitle(R.string.forward_to);
        titleBar.setLeftClickListener(v -> onBackPressed());
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_search) {
            @Override
            public void performAction(View view) {
                // Ignores taps once the activity is finishing, so no search screen is started for
                // a closing screen.
                if (ForwardMessageActivity.this.isFinishing()) {
                    return;
                }
                // 1：好友，7：群组
                StartSearch.startSearchMulti(ForwardMessageActivity.this, new int[]{1, 7}, true, SEARCH_REQUEST_CODE);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        forwardMessageAdapter = new ForwardMessageAdapter(groupList);
        // Tapping a row's main_layout only shows a confirmation; forward() runs from the dialog's
        // positive button. In combine mode the name and avatar come straight from the Group, with
        // no prepareData lookup.
        forwardMessageAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            Group group1 = groupList.get(position);
            View.OnClickListener listener = v -> {
                forward(group1);
            };
            if (needCombine) {
                showForwardDialog(this, group1.getGroupName(), group1.getGroupAvatar(), listener);
            } else {
                showForwardDialog(this, listener);
            }
        });
        // The header is inflated against the root for its layout params but not attached. Its
        // create view starts group creation with the current user's id preselected, and the result
        // returns under CREATE_REQUEST_CODE.
        View header = getLayoutInflater().inflate(R.layout.forward_header_layout, (ViewGroup) view, false);
        header.findViewById(R.id.create_new_view).setOnClickListener(v -> {
            ArrayList<String> ids = new ArrayList<>();
            ids.add(UserCache.getUserId());
            SelectStart.startCreateGroup(this, ids, true, CREATE_REQUEST_CODE);
        });
        forwardMessageAdapter.addHeaderView(header);
        recyclerView.setAdapter(forwardMessageAdapter);
        // Runs after the adapter is attached, so the notifyDataSetChanged in the async group load
        // refreshes the visible list.
        initData();
    }

    private void initData() {
        if (getIntent() == null) {
            finish();
            return;
        }
        messages = new ArrayList<>();
        // Source priority is a single message, then a list, then raw content. getForwardMessages
        // appends to the list created just above, so it depends on that assignment.
        if (getIntent().getSerializableExtra(KEY_MESSAGE) != null) {
            Message message = (Message) getIntent().getSerializableExtra(KEY_MESSAGE);
            messages.add(message);
        } else if (getIntent().hasExtra(KEY_MESSAGES)) {
            messages = (List<Message>) getIntent().getSerializableExtra(KEY_MESSAGES);
        } else {
            getForwardMessages();
        }
        // Read after `messages` is filled, because combine() reads it. combine finishes
        // asynchronously, so until its onNext runs, `messages` still holds the original messages.
        needCombine = getIntent().getBooleanExtra(KEY_NEED_COMBINE, false);
        if (needCombine) {
            combine();
        }

        // Group lookup runs on a new thread and the adapter update on the main thread. A null
        // result is turned into an empty list, and an empty result leaves `groupList` and the
        // adapter untouched.
        Observable.create((ObservableOnSubscribe<List<Group>>) e -> {
            List<Group> groups = GroupStoreHelper.getGroups(100, false);
            if (groups == null) {
                groups = new ArrayList<>();
            }
            e.onNext(groups);
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<Group>>() {
                    @Override
                    public void onNext(List<Group> list) {
                        if (list != null && list.size() > 0) {
                            ForwardMessageActivity.this.groupList.addAll(list);
                            forwardMessageAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Builds Message objects from raw strings. The screen finishes when there is neither a list
     * nor a non-empty single string, or when the type extra is absent or 0 (the default). A lone
     * string is wrapped in a list, and each message gets its type before its content is derived
     * from the string.
     */
    private void getForwardMessages() {
        List<String> contentList = getIntent().getStringArrayListExtra(KEY_MESSAGE_CONTENT_LIST);
        String content = getIntent().getStringExtra(KEY_MESSAGE_CONTENT);
        if (contentList == null && TextUtils.isEmpty(content)) {
            finish();
            return;
        }
        int type = getIntent().getIntExtra(KEY_MESSAGE_TYPE, 0);
        if (type == 0) {
            finish();
            return;
        }
        if (contentList == null) {
            contentList = new ArrayList<>();
            contentList.add(content);
        }

        for (String c : contentList) {
            Message message = new Message();
            message.setMsgContentType(type);
            message.setContent(message.getMsgContent(c));
            messages.add(message);
        }
    }

    /**
     * Sends one fresh copy per message to the group without waiting between sends. Each copy takes
     * the source's content and local file path, status 1, the current time, an id from
     * generateId() set after that timestamp, the target group id and the current user as sender.
     */
    private void forward(final Group group) {
        String groupId = group.getGroupId();
        // Cleared so that callbacks from an earlier forward() call do not count toward this one.
        forwardMessages.clear();

        for (Message message : messages) {
            Message message1 = new Message();
            message1.setStatus(1);
            message1.setContent(message.getContent());
            message1.setFileLocalPath(message.getFileLocalPath());
            message1.setTimestamp(System.currentTimeMillis());
            message1.setMsgId(message1.generateId());
            message1.setMsgContentType(message.getMsgContentType());
            message1.setGroupId(groupId);
            message1.setFromId(UserCache.getUserId());
            // Only the callback that completes the last outstanding send posts ForwardEvent,
            // whatever order the callbacks arrive in. An empty list sends nothing and never closes
            // the screen.
            IMManager.getClient().sendMessage(message1, false, new IMCallback.SendMediaMessageCallback() {
                @Override
                public void onProgress(Message msg, int progress) {
                }

                // Stores the copy with status 1, then refreshes the group's last-message summary
                // from whatever the store now holds as newest.
                @Override
                public void onStore(Message message) {
                    message.setStatus(1);
                    MessageStoreHelper.insertOrUpdate(message);
                    Message lastMessage = MessageStoreHelper.getLastMessage(groupId);
                    if (lastMessage != null) {
                        GroupStoreHelper.updateLastMsg(lastMessage, groupId, lastMessage.getFromId());
                    }
                }

                @Override
                public void onSuccess(SendResponseBean bean) {
                    // Stores the server-returned message and counts it. The ForwardEvent flag is
                    // that of whichever callback arrives last: three sends answered success,
                    // error, success post ForwardEvent(true) from the third.
                    MessageStoreHelper.insertOrUpdate(bean.getMessage());
                    Message lastMessage = MessageStoreHelper.getLastMessage(groupId);
                    if (lastMessage != null) {
                        GroupStoreHelper.updateLastMsg(lastMessage, groupId, lastMessage.getFromId());
                    }
                    forwardMessages.add(bean.getMessage());
                    if (forwardMessages.size() == messages.size()) {
                        EventBus.getDefault().post(new ForwardEvent(true));
                    }
                }

                @Override
                public void onError(Message message, int errorCode) {
                    // A failed send is stored with status 2 and still counted, so a batch whose
                    // sends all fail still reaches the closing ForwardEvent.
                    message.setStatus(2);
                    MessageStoreHelper.insertOrUpdate(message);
                    forwardMessages.add(message);
                    Message lastMessage = MessageStoreHelper.getLastMessage(groupId);
                    if (lastMessage != null) {
                        GroupStoreHelper.updateLastMsg(lastMessage, groupId, lastMessage.getFromId());
                    }
                    if (forwardMessages.size() == messages.size()) {
                        EventBus.getDefault().post(new ForwardEvent(false));
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForward(ForwardEvent event) {
        ToastUtil.showSuccess(this, R.string.forward_done);
        if (forwardMessages.size() > 0) {
            EventBus.getDefault().post(new SyncMessageEvent(forwardMessages));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are handled.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == CREATE_REQUEST_CODE) {
                String groupId = data.getStringExtra("key_group_id");
                String userId = data.getStringExtra("key_user_id");
                String name = data.getStringExtra("key_user_name");
                // On confirmation, a non-empty group id opens that group chat with a generic
                // title; otherwise a non-empty user id opens a private chat. finish() runs in
                // every case, even when neither id is set.
                View.OnClickListener listener = v -> {
                    if (TextUtils.isEmpty(groupId)) {
                        if (!TextUtils.isEmpty(userId)) {
                            ChatStart.startPrivateChat(this, userId, name, messages);
                        }
                    } else {
                        ChatStart.start(this, groupId, YQLApplication.getContext().getString(R.string.group_chat), messages);
                    }
                    finish();
                };
                if (needCombine) {
                    // In combine mode, the name and avatar are looked up before the dialog is
                    // shown. The user id is used only when the group id is empty.
                    prepareData(this, groupId, userId, listener);
                } else {
                    showForwardDialog(this, listener);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchForward(SearchDataEvent event) {
        // Only the two result types requested in the search action are handled; any other type is
        // ignored.
        if (event.getType() != 7 && event.getType() != 1) {
            return;
        }
        // Unlike the create-chat path, this listener opens the chat without finishing this screen.
        // The dialog is built on the event's context, not this activity.
        View.OnClickListener listener = v -> {
            if (event.getType() == 7) {
                ChatStart.start(this, event.getId(), event.getName(), messages);
            } else {
                ChatStart.startPrivateChat(this, event.getId(), event.getName(), messages);
            }
        };

        if (needCombine) {
            // Exactly one id is set, so prepareData looks in a single store.
            String groupId = null;
            String userId = null;
            if (event.getType() == 7) {
                groupId = event.getId();
            } else {
                userId = event.getId();
            }
            prepareData(event.getContext(), groupId, userId, listener);
        } else {
            showForwardDialog(event.getContext(), listener);
        }
    }

    private void combine() {
        // A null or empty list leaves `messages` as it is.
        if (messages == null || messages.size() == 0) {
            return;
        }
        // Taken from the first message before sorting. It is used both to look up the title's
        // group and as the combined message's group.
        String groupId = messages.get(0).getGroupId();
        Observable.create((ObservableOnSubscribe<Group>) e -> {
            Group group = GroupStoreHelper.getGroup(groupId);
            if (group == null) {
                // A missing group becomes an empty Group, so the title choice still runs with that
                // object's default type and name.
                group = new Group();
            }
            e.onNext(group);
        }).subscribeOn(Schedulers.newThread())
                .map(group -> {
                    Message message = new Message();
                    String title;
                    // Group type 102 gets a title formatted with the current user's name and the
                    // group name; every other type gets the generic combine title.
                    if (group.getGroupType() == 102) {
                        title = String.format(getString(R.string.combine_user_title), UserCache.getUser().getName(), group.getGroupName());
                    } else {
                        title = getString(R.string.combine_group_title);
                    }

                    // 按时间戳升序排列
                    Collections.sort(messages, (o1, o2) -> {
                        // Returns -1, 0 or 1 from comparisons instead of subtracting the long
                        // timestamps, so the result cannot overflow an int.
                        if (o1.getTimestamp() == o2.getTimestamp()) {
                            return 0;
                        }
                        return o1.getTimestamp() > o2.getTimestamp() ? 1 : -1;
                    });

                    StringBuilder builder = new StringBuilder();
                    // Timeline ids cover every message in sorted order, but the text preview
                    // covers at most the first four. For example, 10 messages give 10 ids and 4
                    // preview lines.
                    String[] timelineIds = new String[messages.size()];
                    for (int i = 0; i < messages.size(); i++) {
                        Message msg = messages.get(i);
                        timelineIds[i] = messages.get(i).getTimelineId();
                        if (i < 4) {
                            // Each preview line is the sender's name and ":" when the user is
                            // stored with a name, then a label or text picked by content type. The
                            // casts rely on the content object matching its type.
                            User user = UserStoreHelper.getUser(msg.getFromId());
                            if (user != null && !TextUtils.isEmpty(user.getName())) {
                                builder.append(user.getName() + ":");
                            }
                            if (msg.getMsgContentType() == 102) {
                                builder.append(getString(R.string.picture_message_content));
                            } else if (msg.getMsgContentType() == 103) {
                                FileMsgContent fileMessageContent = (FileMsgContent) msg.getMsgContent();
                                builder.append(getString(R.string.file_message_content) + ":" + fileMessageContent.getFileName());
                            } else if (msg.getMsgContentType() == 101) {
                                builder.append(((TextMsgContent) msg.getMsgContent()).getText());
                            } else if (msg.getMsgContentType() == 106) {
                                builder.append(getString(R.string.combine_message_content));
                            } else {
                                builder.append(getString(R.string.unknown_message));
                            }
                            // A newline follows each preview entry except the fourth. With two
                            // messages the preview is "A:...\nB:...\n", ending in a newline.
                            if (i != 3) {
                                builder.append("\n");
                            }
                        }
                    }

                    message.buildCombineMessage(title, builder.toString(), groupId, timelineIds, UserCache.getUserId());
                    return message;
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Message>() {
                    @Override
                    public void onNext(Message message) {
                        // Runs on the main thread, so any later dialog or send sees one combined
                        // message in place of the originals.
                        messages.clear();
                        messages.add(message);
                    }
                });
    }

    private void showForwardDialog(Context context, View.OnClickListener listener) {
        // Every caller of this overload is in a non-combine branch, so the null name and avatar
        // are never read.
        showForwardDialog(context, null, null, listener);
    }

    /**
     * In combine mode messages.get(0) must already be the combined message, or no dialog is
     * shown.
     */
    private void showForwardDialog(Context context, String groupName, String avatarUrl, View.OnClickListener listener) {
        if (!needCombine) {
            new AlertDialog(context).builder().setTitle(R.string.forward_tips)
                    .setPositiveButton(R.string.sure, listener)
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else {
            if (!(messages.get(0).getMsgContent() instanceof CombineMsgContent)) {
                return;
            }
            // The custom layout shows the avatar with the default person icon as both fallback
            // images, the target name, and the combine label followed by the combined message's
            // title.
            View layout = getLayoutInflater().inflate(R.layout.forward_combine_dialog_layout, null, false);
            ImageView avatarIv = layout.findViewById(R.id.avatar_iv);
            TextView groupNameTv = layout.findViewById(R.id.group_name_tv);
            groupNameTv.setText(groupName);
            TextView forwardMsgTv = layout.findViewById(R.id.forward_msg_tv);
            ImageUtils.loadImageWithRoundedCorners(context, avatarUrl, R.mipmap.default_person_icon, R.mipmap.default_person_icon, avatarIv);
            CombineMsgContent combineMsgContent = (CombineMsgContent) messages.get(0).getMsgContent();
            forwardMsgTv.setText(getString(R.string.combine_message_content) + " " + combineMsgContent.getTitle());

            new AlertDialog(context).builder().setTitle(getString(R.string.forward_to_title))
                    .setTitleGravity(Gravity.START)
                    .setCustomLayout(layout)
                    .setPositiveButton(R.string.sure, listener)
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    private void prepareData(Context context, String groupId, String userId, View.OnClickListener listener) {
        // One-element arrays let the background lambda store results that the main-thread observer
        // reads. If no lookup succeeds, both stay null and are passed on as null.
        final String[] name = new String[1];
        final String[] avatarUrl = new String[1];

        // Store reads run on a new thread. The single onNext then shows the dialog on the main
        // thread, so it appears only after the lookup.
        Observable.create((ObservableOnSubscribe<Object>) e -> {
            if (!TextUtils.isEmpty(groupId)) {
                Group group = GroupStoreHelper.getGroup(groupId);
                if (group != null) {
                    name[0] = group.getGroupName();
                    avatarUrl[0] = group.getGroupAvatar();
                }
            } else if (!TextUtils.isEmpty(userId)) {
                User user = UserStoreHelper.getUser(userId);
                if (user != null) {
                    name[0] = user.getName();
                    avatarUrl[0] = user.getAvatarTUrl();
                }
            }
            e.onNext(new Object());
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        showForwardDialog(context, name[0], avatarUrl[0], listener);
                    }
                });
    }
}
