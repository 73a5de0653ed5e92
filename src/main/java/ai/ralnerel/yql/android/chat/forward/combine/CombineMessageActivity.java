/*
 * Opens a combined message, fetches the messages it bundles from the message service and lists
 * them through CombineAdapter. The launching Intent carries the Message and its title. After init
 * has set up the views, it triggers the load; the mapping step turns the response into
 * CombineMessageBeans, adds cached sender details and writes them into the list the adapter
 * displays. Child clicks open a file preview or an image preview, or start another instance of
 * this screen for a nested combined message. The title bar's more action offers forwarding of the
 * whole combined message.
 */
package ai.ralnerel.yql.android.chat.forward.combine;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.api.ApiService;
import ai.ralnerel.yql.android.base.bean.CombineMsgContent;
import ai.ralnerel.yql.android.base.bean.ImageMsgContent;
import ai.ralnerel.yql.android.base.db.UserStoreHelper;
import ai.ralnerel.yql.android.base.net.NetConstant;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.ActionSheetDialog;
import ai.ralnerel.yql.android.base.ui.AlertDialog;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.chat.forward.ForwardMessageActivity;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.im.model.Message;
import ai.ralnerel.yql.android.preview.PreviewActivityUtils;
import ai.ralnerel.yql.android.preview.imagevideo.ImageVideoPreviewBean;
import ai.ralnerel.yql.android.preview.start.PreviewStartActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Layout(R.layout.activity_combine_message)
public class CombineMessageActivity extends BaseActivity {

    private static final String KEY_MESSAGE = "key_message";
    private static final String KEY_TITLE = "key_title";
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private Message message;
    private CombineAdapter adapter;
    /**
     * Shared with the adapter as its data list, so filling it and then calling
     * notifyDataSetChanged is how loaded messages appear.
     */
    private List<CombineMessageBean> beans;
    private String title;
    private String timelineId;
    /**
     * Holds senders already found in UserStoreHelper during this activity's lifetime, keyed by
     * fromId. Senders with no stored record are never cached, so they are looked up again on each
     * load.
     */
    private Map<String, User> userCache = new HashMap<>();
    private Disposable messagesDisposable;

    /**
     * Ignores any message whose content type is not 106, so the CombineMsgContent cast below only
     * runs for combined messages.
     */
    public static void start(Context context, Message message) {
        if (message.getMsgContentType() != 106) {
            return;
        }
        CombineMsgContent msgContent = (CombineMsgContent) message.getMsgContent();
        Intent intent = new Intent(context, CombineMessageActivity.class);
        intent.putExtra(KEY_TITLE, msgContent.getTitle());
        intent.putExtra(KEY_MESSAGE, message);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        if(getIntent()==null) {
            finish();
            return;
        }
        // Any of a missing Intent, a missing Message or an empty timeline id ends the screen,
        // because getMessages needs both the timeline id and the message's fromId.
        this.message= (Message) getIntent().getSerializableExtra(KEY_MESSAGE);
        if(message==null) {
            finish();
            return;
        }
        this.timelineId=message.getTimelineId();
        title = getIntent().getStringExtra(KEY_TITLE);
        titleBar.setTitle(title);
        titleBar.setLeftClickListener(v -> finish());
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_more) {
            @Override
            public void performAction(View view) {
                showMoreDialog();
            }
        });
        if (TextUtils.isEmpty(timelineId)) {
            finish();
            return;
        }
        beans = new ArrayList<>();
        adapter = new CombineAdapter(this, beans);
        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes beans directly; this matches the adapter's rows because the
                // adapter is built on the same list.
                Message message = beans.get(position).getMessage();
                if (message.getMsgContentType() == 103) {
                    PreviewStartActivity.start(CombineMessageActivity.this, message.getMsgId(), message);
                } else if (message.getMsgContentType() == 102) {
                    ImageMsgContent imageMsgContent = (ImageMsgContent) message.getMsgContent();
                    ImageVideoPreviewBean imageVideoPreviewBean = new ImageVideoPreviewBean();
                    Rect bound = new Rect();
                    ImageView imageView = view.findViewById(R.id.image_iv);
                    // The image's on-screen rectangle is passed with the preview bean, so the
                    // preview starts from where the thumbnail sits. The URL it loads is the full
                    // download URL rather than the thumbnail one.
                    imageView.getGlobalVisibleRect(bound);
                    imageVideoPreviewBean.setBounds(bound);
                    imageVideoPreviewBean.setUrl(NetConstant.getNewDownloadUrl(message.getTimelineId(), imageMsgContent == null ? "" : imageMsgContent.getUrl()));
                    PreviewActivityUtils.startImagePreview(CombineMessageActivity.this, Collections.singletonList(imageVideoPreviewBean), 0);
                } else if (message.getMsgContentType() == 106) {
                    // A combined message nested inside this one opens as a new instance of this
                    // activity on top of the current one.
                    CombineMessageActivity.start(CombineMessageActivity.this, message);
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        getMessages();
    }

    /**
     * Can run again from the retry button. Each run shows the loading indicator and replaces
     * messagesDisposable with the newest subscription.
     */
    private void getMessages() {
        showLoading(getString(R.string.loading));
        ApiService.getMessageService()
                .getCombineMessages(timelineId, this.message.getFromId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> {
                    if (!response.isSuccess()) {
                        return false;
                    }
                    // Clearing here rather than in onNext means beans is emptied on a successful
                    // response before the null-results check.
                    beans.clear();
                    List<Message> messages = response.getResults();
                    if (messages == null)
                        return false;
                    for (Message m : messages) {
                        CombineMessageBean bean = new CombineMessageBean(m);
                        if (!userCache.containsKey(m.getFromId())) {
                            User user = UserStoreHelper.getUser(m.getFromId());
                            if (user != null) {
                                userCache.put(m.getFromId(), user);
                                bean.setUser(user);
                            }
                        } else {
                            bean.setUser(userCache.get(m.getFromId()));
                        }
                        beans.add(bean);
                    }
                    return true;
                })
                .doOnSubscribe(d -> messagesDisposable = d)
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean success) {
                        // Both branches dismiss the loading indicator. Only success refreshes the
                        // list; failure offers retry, whose positive button calls getMessages
                        // again.
                        if (success) {
                            dismissLoading();
                            adapter.notifyDataSetChanged();
                        } else {
                            dismissLoading();
                            new AlertDialog(CombineMessageActivity.this)
                                    .builder()
                                    .setTitle(R.string.get_combine_message_fail)
                                    .setNegativeButton(R.string.cancel, null)
                                    .setPositiveButton(R.string.retry, v -> getMessages())
                                    .show();
                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        // Disposing the load stops the mapping and onNext from touching the list or showing a
        // dialog after the activity is destroyed.
        if (messagesDisposable != null) {
            messagesDisposable.dispose();
        }
        super.onDestroy();
    }

    private void showMoreDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
        dialog.addSheetItem(getString(R.string.forward), ActionSheetDialog.SheetItemColor.Blue, which -> {
            // Forwards the outer combined message received through the Intent, not any single
            // message inside it.
            ForwardMessageActivity.start(this,message);
        });
        dialog.setCancelTextColor(getResources().getColor(R.color.actionsheet_blue));
        dialog.show();
    }
}
