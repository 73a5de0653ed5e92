/*
 * Lets the user edit one short text value: a group's name, their own status text or their job
 * description, chosen by the Type extra in the launch Intent. initData reads that Type and builds
 * the confirm handler, and initView then sets up the text field with the Type's hint, length limit
 * and starting text. The confirm action is enabled only when the trimmed text is non-empty and
 * differs from the starting text. Pressing it sends the value to a server API off the main thread.
 * The shared onNext and onError callbacks handle the reply; on success they update the local
 * cache, return RESULT_OK and close the screen.
 */
package ai.ralnerel.yql.android.group.rename;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.api.ApiService;
import ai.ralnerel.yql.android.api.SetGroupNameInput;
import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.net.response.Response;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.base.utils.ToastUtil;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.im.model.Group;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import butterknife.BindView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The fields below are filled by initData and initView before the user can act, so later callbacks
 * can rely on type, actionSure and originContent being set.
 */
@Layout(R.layout.activity_name_set)
public class NameSetActivity extends BaseActivity {

    /**
     * The field's text at the moment of a successful reply is what gets written into the local
     * group store or user cache.
     */
    @BindView(R.id.group_name_tv)
    EditText nameET;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    /**
     * The starting text from the launch Intent; the text watcher compares input against it so
     * confirm stays disabled until something changes.
     */
    private String originContent;
    /**
     * The confirm view returned by TitleBar.addAction; it is toggled by the text watcher in
     * initView.
     */
    private View actionSure;

    /**
     * Only startGroupNameSet puts this extra, so groupId stays null for the two profile types.
     */
    private static final String KEY_GROUP_ID = "key_group_id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ORIGIN_CONTENT = "key_origin_content";

    private String groupId;

    private Type type;

    /**
     * All three launchers use request code 10003, which HomeActivity.onActivityResult matches to
     * refresh its slide menu on RESULT_OK. The Type enum travels as a Serializable extra.
     */
    public static void startGroupNameSet(Activity activity, @NonNull String groupId, String content) {
        Intent intent = new Intent(activity, NameSetActivity.class);
        intent.putExtra(KEY_TYPE, Type.GROUP_NAME_SET);
        intent.putExtra(KEY_GROUP_ID, groupId);
        intent.putExtra(KEY_ORIGIN_CONTENT, content);
        activity.startActivityForResult(intent, 10003);
    }

    /**
     * The profile launchers pass no group id; the Type alone decides which profile path is
     * updated.
     */
    public static void startUserStatusSet(Activity activity, String content) {
        Intent intent = new Intent(activity, NameSetActivity.class);
        intent.putExtra(KEY_TYPE, Type.USER_STATUS_SET);
        intent.putExtra(KEY_ORIGIN_CONTENT, content);
        activity.startActivityForResult(intent, 10003);
    }

    public static void startUserJobDescriptionSet(Activity activity, String content) {
        Intent intent = new Intent(activity, NameSetActivity.class);
        intent.putExtra(KEY_TYPE, Type.USER_JOB_DESCRIPTION);
        intent.putExtra(KEY_ORIGIN_CONTENT, content);
        activity.startActivityForResult(intent, 10003);
    }

    @Override
    protected void init() {
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // A missing extra yields null, and null fails the instanceof check, so both a missing and
        // a wrong-typed extra close the screen.
        Serializable get = intent.getSerializableExtra(KEY_TYPE);
        if (!(get instanceof Type)) {
            finish();
            return;
        }

        type = (Type) get;
        ActionSureClickListener listener;
        // Chooses the confirm handler per Type; the default branch closes the screen for any
        // constant not listed here.
        switch (type) {
            case GROUP_NAME_SET:
                groupId = intent.getStringExtra(KEY_GROUP_ID);
                // The group handler sends the group id and the current text through setGroupName,
                // not through the profile endpoint.
                listener = () -> {
                    showLoading(null);
                    SetGroupNameInput input = new SetGroupNameInput();
                    input.setGroupId(groupId);
                    input.setGroupName(nameET.getText().toString());
                    // subscribeOn runs the request on a new thread, and observeOn brings the
                    // callbacks back to the main thread so they can touch views.
                    ApiService.getGroupService().setGroupName(input)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleObserver<Response>() {
                                @Override
                                public void onNext(Response response) {
                                    NameSetActivity.this.onNext(response);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    NameSetActivity.this.onError(e);
                                }
                            });
                };
                break;
            case USER_STATUS_SET:
                listener = getUploadProfileListener(Type.USER_STATUS_SET);
                break;
            case USER_JOB_DESCRIPTION:
                listener = getUploadProfileListener(Type.USER_JOB_DESCRIPTION);
                break;
            default:
                finish();
                return;
        }

        initActionSure(type.title, listener);
        originContent = intent.getStringExtra(KEY_ORIGIN_CONTENT);
    }

    /**
     * Builds a request map with "path" taken from the Type, for example "/statusDescription", and
     * "value" holding the current text. It is then sent to updateProfile with the same threading
     * and result handling as the group case.
     */
    private ActionSureClickListener getUploadProfileListener(@NonNull Type type) {
        return () -> {
            showLoading(null);
            Map<String, String> map = new HashMap<>();
            map.put("path", type.path);
            map.put("value", nameET.getText().toString());
            ApiService.getUserService().updateProfile(map)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<Response>() {
                        @Override
                        public void onNext(Response response) {
                            NameSetActivity.this.onNext(response);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            NameSetActivity.this.onError(e);
                        }
                    });
        };
    }

    /**
     * Sets the title bar text, routes the left button to onBackPressed and adds the confirm text
     * action, which runs the handler built in initData.
     */
    private void initActionSure(int titleRes, @NonNull ActionSureClickListener listener) {
        actionSure = titleBar.setTitle(titleRes)
                .setLeftClickListener(view -> onBackPressed())
                .addAction(new TitleBar.TextAction(getString(R.string.sure)) {
                    @Override
                    public void performAction(View view) {
                        // The check here is on the raw text, so spaces alone would pass it. The
                        // watcher already keeps the button disabled in that case.
                        if (TextUtils.isEmpty(nameET.getText())) {
                            return;
                        }

                        listener.apply();
                    }
                });
        // Starts disabled; only the text watcher can enable it.
        actionSure.setEnabled(false);
    }

    private void initView() {
        nameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example with originContent "Team": input "   " trims to empty, so disabled;
                // "Team" equals the original, so disabled; "Team " is non-empty and differs
                // because the comparison is untrimmed, so enabled.
                actionSure.setEnabled(!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.equals(originContent, s));
            }
        });

        nameET.setHint(type.editHint);
        // The LengthFilter caps input at the Type's maxLength: 25 characters for group names, 15
        // for status and 30 for job descriptions.
        nameET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(type.maxLength)});
        nameET.setText(originContent);
        if (!TextUtils.isEmpty(originContent)) {
            // Places the cursor after the starting text so the user can append or delete from the
            // end.
            nameET.setSelection(originContent.length());
        }
    }

    /**
     * Returns early if the activity is finishing or destroyed, so no dialog or toast is touched on
     * a dead screen. On failure the screen stays open for a retry. On success the cache is updated
     * from the field's current text before the result is set.
     */
    final void onNext(Response response) {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        dismissLoading();
        if (!response.isSuccess()) {
            // Code 510 gets a dedicated message only for group renames; any other failure shows
            // the server message, or the generic failure text when that message is empty.
            if (type == Type.GROUP_NAME_SET && response.getCode() == 510) {
                ToastUtil.showError(NameSetActivity.this, getString(R.string.group_cannot_change_name));
            } else {
                String message = response.getMessage();
                ToastUtil.showError(NameSetActivity.this, TextUtils.isEmpty(message) ? getString(R.string.set_fail) : message);
            }
        } else {
            ToastUtil.showSuccess(NameSetActivity.this, R.string.set_success);
            switch (type) {
                case GROUP_NAME_SET:
                    // The stored group is updated only if it already exists locally; otherwise the
                    // cache is left as is.
                    Group group = GroupStoreHelper.getGroup(groupId);
                    if (group != null) {
                        group.setGroupName(nameET.getText().toString());
                        GroupStoreHelper.insertOrUpdate(group);
                    }
                    break;
                case USER_STATUS_SET:
                    User user = UserCache.getUser();
                    user.setStatusDescription(nameET.getText().toString());
                    UserCache.saveMe(user);
                    break;
                case USER_JOB_DESCRIPTION:
                    user = UserCache.getUser();
                    user.setWorkDescription(nameET.getText().toString());
                    UserCache.saveMe(user);
                    break;
            }

            // RESULT_OK is what tells the caller to refresh; a failed reply never reaches here, so
            // the caller then sees no OK result.
            setResult(RESULT_OK);
            finish();
        }
    }

    final void onError(Throwable e) {
        // Logs before the lifecycle check, so the error is recorded even after the screen has
        // closed. String.valueOf turns a null message into "null".
        Log.d(NameSetActivity.class.getSimpleName(), String.valueOf(e.getMessage()));
        if (isFinishing() || isDestroyed()) {
            return;
        }
        dismissLoading();
        ToastUtil.showError(NameSetActivity.this, R.string.set_fail);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to the screen refocuses the field and keeps the soft
        // keyboard shown.
        nameET.requestFocus();
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard using the field's window token whenever the screen is paused.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameET.getWindowToken(), 0);
    }

    /**
     * Each constant carries the profile path for updateProfile, the title and hint string
     * resources, and the input length limit. GROUP_NAME_SET has an empty path because its handler
     * calls setGroupName instead.
     */
    public enum Type {
        GROUP_NAME_SET("", R.string.group_name, R.string.input_group_name, 25),
        USER_STATUS_SET("/statusDescription", R.string.user_status_edit, R.string.input_status_hint, 15),
        USER_JOB_DESCRIPTION("/workDescription", R.string.job_description, R.string.job_description_hint, 30);

        private String path;
        private int title;
        private int editHint;
        private int maxLength;

        Type(String path, int title, int editHint, int maxLength) {
            this.path = path;
            this.title = title;
            this.editHint = editHint;
            this.maxLength = maxLength;
        }
    }

    /**
     * The work of the confirm action; initData sets one per Type and initActionSure runs it.
     */
    @FunctionalInterface
    private interface ActionSureClickListener {
        void apply();
    }
}
