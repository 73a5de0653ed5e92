/*
 * Runs a "more" screen for one encrypted chat: it opens the encryption level screen for the user
 * and, after confirmation in an action sheet, deletes the chat's group together with its messages.
 * start passes the user and group IDs as extras and launches with a request code, so the caller
 * learns of a deletion through RESULT_OK. init reads those extras, and a tap on the delete button
 * shows the sheet, whose Delete item runs deleteGroup.
 */
package ai.ralnerel.yql.android.encrypt;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.db.MessageStoreHelper;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.ActionSheetDialog;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@Layout(R.layout.activity_encryption_chat_more)
public class EncryptionChatMoreActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.tv_encryption_level)
    TextView tvEncryptionLevel;
    @BindView(R.id.layout_encryption_level)
    RelativeLayout layoutEncryptionLevel;
    @BindView(R.id.btn_delete)
    Button btnDelete;

    /**
     * Required; init closes the screen at once when it is null or empty.
     */
    private String userId;
    /**
     * May be null or empty; deleteGroup treats that case as nothing to delete.
     */
    private String groupId;

    public static void start(Activity context, String userId,String groupId) {
        Intent intent = new Intent(context, EncryptionChatMoreActivity.class);
        intent.putExtra("key_user_id", userId);
        intent.putExtra("key_group_id", groupId);
        // The caller gets the outcome in onActivityResult under request code 10008, with RESULT_OK
        // set only after a successful deletion or an empty group ID.
        context.startActivityForResult(intent, 10008);
    }

    @Override
    protected void init() {
        userId = getIntent().getStringExtra("key_user_id");
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }
        // Read after the userId check, so groupId stays null when the screen closes early.
        groupId = getIntent().getStringExtra("key_group_id");
        titleBar.setTitle(R.string.more)
                .setLeftClickListener(v -> finish());
    }

    @OnClick({R.id.layout_encryption_level, R.id.btn_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_encryption_level:  // 加密等级
                EncryptionLevelActivity.start(this, userId);
                break;
            case R.id.btn_delete: // 删除
                // Deletion runs only from the sheet's Delete item; dismissing the sheet leaves the
                // chat untouched.
                ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setTitle(getString(R.string.delete_encryption_chat_confirm_title))
                        .addSheetItem(getString(R.string.delete), ActionSheetDialog.SheetItemColor.Red, which -> {
                            deleteGroup(groupId);
                        });
                dialog.setCancelTextColor(getResources().getColor(R.color.actionsheet_blue));
                dialog.show();
                break;
        }
    }

    /**
     * 删除群组
     *
     * @param groupId 聊天群组ID
     */
    private void deleteGroup(String groupId) {
        if (!TextUtils.isEmpty(groupId)) {
            // Messages are removed first and then the group; the emitted Boolean is the result of
            // the group deletion alone.
            Observable observable = Observable.create(emitter -> {
                MessageStoreHelper.removeByGroupId(groupId);
                emitter.onNext(GroupStoreHelper.delete(groupId));
            });
            // Storage work runs on RxJava's single shared worker thread, so deletions queue one
            // after another. The result comes back on the main thread, where the toast and finish
            // calls belong.
            observable.subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<Boolean>() {
                        @Override
                        public void onNext(Boolean result) {
                            // On false the failure text is shown, the second argument is true, and
                            // the screen stays open; on true it returns RESULT_OK and closes.
                            showToast(result ? getString(R.string.remove_group_success) : getString(R.string.remove_group_fail), !result);
                            if (result) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
        } else {
            // With no group ID nothing in storage is touched, yet the screen still reports success
            // and returns RESULT_OK.
            showToast(getString(R.string.remove_group_success), false);
            setResult(RESULT_OK);
            finish();
        }
    }

}
