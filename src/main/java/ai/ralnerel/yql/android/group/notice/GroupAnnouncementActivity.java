/*
 * Edits and publishes the announcement of one group, whose id arrives as an Intent extra set by
 * start. init builds the title bar, then the editor and its watcher, then loads the stored group
 * off the main thread and fills the editor with its current notice. The publish action stays
 * disabled until the text is not blank and differs from that notice. Confirming in a dialog sends
 * the text to the group service; on success the stored announcement is updated, a
 * SetAnnouncementEvent carries the new text and the screen closes. The soft keyboard is forced
 * visible on resume and hidden on pause.
 */
package ai.ralnerel.yql.android.group.notice;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.api.ApiService;
import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.event.SetAnnouncementEvent;
import ai.ralnerel.yql.android.base.net.response.Response;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.AlertDialog;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.base.utils.ToastUtil;
import ai.ralnerel.yql.android.im.model.Group;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Layout(R.layout.activity_set_group_announcement)
public class GroupAnnouncementActivity extends BaseActivity {
    private static final String KEY_GROUP_ID = "key_group_id";

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.notice_et)
    EditText noticeET;

    private View actionPublish;
    private String groupId;
    private String currentAnnouncement;

    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, GroupAnnouncementActivity.class);
        intent.putExtra(KEY_GROUP_ID, groupId);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        // Order matters: the watcher added in initView and the setText in initData both touch
        // actionPublish, so the title bar must be built first.
        initTitleBar();
        initView();
        initData();
    }

    private void initTitleBar() {
        titleBar.setTitle(R.string.group_announcement)
                .setLeftClickListener(view -> {
                    finish();
                });
        actionPublish = titleBar.addAction(new TitleBar.TextAction(getString(R.string.publish)) {
            @Override
            public void performAction(View view) {
                // Only an empty editor is blocked here; blank text is already kept out by the
                // disabled action.
                if (noticeET.getText() != null && !TextUtils.isEmpty(noticeET.getText().toString())) {
                    new AlertDialog(GroupAnnouncementActivity.this).builder()
                            .setTitle(R.string.publish_announcement_title)
                            .setPositiveButton(R.string.publish, v -> {
                                // The text is read when the dialog's publish button is tapped, not
                                // when the dialog opened.
                                String content = noticeET.getText().toString();
                                publishAnnouncement(content);
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();

                }
            }
        });
        // Starts disabled until the watcher sees changed, non-blank text.
        actionPublish.setEnabled(false);
    }

    private void initView() {
        noticeET.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(noticeET, InputMethodManager.SHOW_IMPLICIT);

        noticeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The blank check trims but the equality check does not: with a current notice of
                // Hello, typing Hello plus a trailing space enables publishing, while restoring
                // exactly Hello disables it.
                if (TextUtils.isEmpty(editable.toString().trim()) || TextUtils.equals(currentAnnouncement, editable.toString())) {
                    actionPublish.setEnabled(false);
                } else {
                    actionPublish.setEnabled(true);
                }
            }
        });
    }

    private void initData() {
        if (getIntent() == null) {
            finish();
            return;
        }
        groupId = getIntent().getStringExtra(KEY_GROUP_ID);
        if (TextUtils.isEmpty(groupId)) {
            finish();
            return;
        }

        Observable.create((ObservableOnSubscribe<Group>) emitter -> {
            Group group = GroupStoreHelper.getGroup(groupId);
            // A missing group is replaced by an empty Group because RxJava 2 rejects null values
            // in onNext.
            emitter.onNext(group == null ? new Group() : group);
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Group>() {
                    @Override
                    public void onNext(Group group) {
                        currentAnnouncement = group.getGroupNotice();
                        if (!TextUtils.isEmpty(currentAnnouncement)) {
                            noticeET.setText(currentAnnouncement);
                            // Puts the cursor after the loaded text; the setText above also fires
                            // the watcher, which keeps publish disabled because the text equals
                            // currentAnnouncement.
                            noticeET.setSelection(currentAnnouncement.length());
                        }
                    }
                });
    }

    private void publishAnnouncement(String content) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("notice", content);

        showLoading("");
        ApiService.getGroupService().setGroupAnnouncement(params)
                .subscribeOn(Schedulers.newThread())
                .map(response -> {
                    if(response.isSuccess()) {
                        GroupStoreHelper.updateAnnouncement(content, groupId);
                    }
                    return response;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Response<Object, Object>>() {
                    @Override
                    public void onNext(Response<Object, Object> response) {
                        dismissLoading();
                        if (response.isSuccess()) {
                            EventBus.getDefault().post(new SetAnnouncementEvent(content));
                            ToastUtil.showSuccess(GroupAnnouncementActivity.this, getString(R.string.set_announcement_success));
                            finish();
                        } else {
                            // Code 511 gets its own message that the group cannot publish an
                            // announcement; any other failure shows the network error text.
                            if (response.getCode() == 511) {
                                ToastUtil.showError(GroupAnnouncementActivity.this, getString(R.string.group_cannot_publish_announcement));
                            } else {
                                ToastUtil.showError(GroupAnnouncementActivity.this, getString(R.string.network_error));
                            }
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        noticeET.requestFocus();
        // Forces the keyboard open each time the screen returns to the foreground; onPause hides
        // it again using the editor's window token.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(noticeET.getWindowToken(), 0);
    }
}
