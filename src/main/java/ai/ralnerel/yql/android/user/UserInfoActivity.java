/*
 * Shows one user's profile, loaded by the id passed in the start intent. init creates a
 * UserInfoPresenter, which calls back refreshUserInfo with the loaded user. refreshUserInfo fills
 * the avatar, name, title, phone and email rows and description, then hands the department id back
 * to the presenter. The presenter answers through setUserDepartment with the name and department
 * list. When the shown user is the current user the send button is hidden and the description row
 * opens an editor.
 */
package ai.ralnerel.yql.android.user;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.chat.home.ChatStart;
import ai.ralnerel.yql.android.contacts.ReportingRelationshipActivity;
import ai.ralnerel.yql.android.contacts.bean.Department;
import ai.ralnerel.yql.android.contacts.bean.Email;
import ai.ralnerel.yql.android.contacts.bean.Phone;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.department.DepartmentActivity;
import ai.ralnerel.yql.android.group.rename.NameSetActivity;
import ai.ralnerel.yql.android.preview.PreviewActivityUtils;
import ai.ralnerel.yql.android.preview.imagevideo.ImageVideoPreviewBean;
import ai.ralnerel.yql.android.user.presenter.UserInfoPresenter;
import ai.ralnerel.yql.android.user.view.MobileEmailLayout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@Layout(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity implements UserInfoContract.View {
    /**
     * Intent extra holding the id of the user to show; start writes it and initUser reads it.
     */
    private static final String KEY_USER_ID = "key_user_id";

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.iv_user_avatar)
    ImageView ivUserAvatar;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_title)
    TextView tvUserTitle;
    @BindView(R.id.tv_department)
    TextView tvDepartment;
    @BindView(R.id.btn_send_message)
    View vSendBtn;
    @BindView(R.id.iv_array_job_description)
    View ivArrayRemarks;
    @BindView(R.id.layout_job_description)
    View layoutJobDescription;
    @BindView(R.id.tv_job_description_info)
    TextView tvRemarksInfo;
    @BindView(R.id.layout_mobile_email)
    LinearLayout layoutMobileEmail;
    @BindView(R.id.tv_error_hint)
    TextView tvErrorHint;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.view_line_jd)
    View viewLineJd;

    private String userId;
    private String departmentId;
    private String departmentName;
    private UserInfoContract.Presenter mPresenter;
    private User user;

    /**
     * Created in initUser and refilled in place by setUserDepartment; the department click passes
     * it to DepartmentActivity.
     */
    private ArrayList<Department> departments;

    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra(KEY_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        // The presenter must exist before initUser, which asks it to load the user.
        initPresenter();
        initTitle();
        initUser();
    }

    private void initPresenter() {
        mPresenter = new UserInfoPresenter(this);
    }

    private void initTitle() {
        titleBar.setTitle(R.string.user_info)
                .setLeftClickListener(v -> finish());
    }

    private void initUser() {
        // With no intent nothing is requested and the screen stays open; a missing or empty id
        // closes it instead.
        if (getIntent() == null) {
            return;
        }
        userId = getIntent().getStringExtra(KEY_USER_ID);
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }

        mPresenter.loadUserData(userId);
        departments = new ArrayList<>();
    }

    @Override
    public void refreshUserInfo(User user) {
        // A null user shows the error hint instead of the profile; the else branch reverses this
        // so a later successful load replaces the error.
        if (user == null) {
            tvErrorHint.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            return;
        } else {
            tvErrorHint.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
        this.user = user;

        String userName = user.getName();
        User.loadAvatar(this, user.getAvatarTUrl(), ivUserAvatar);
        tvUserName.setText(userName);
        tvUserTitle.setText(user.getUserTitle());
        int marginLeft = (int) getResources().getDimension(R.dimen.common_padding);
        List<Phone> phoneNumbers = user.getPhoneNumbers();
        if (phoneNumbers != null && phoneNumbers.size() > 0) {
            // A leading divider is added only when the container is empty; the container is
            // appended to and never cleared here.
            if (layoutMobileEmail.getChildCount() < 1) {
                layoutMobileEmail.addView(getViewLine(marginLeft));
            }
            for (Phone item : phoneNumbers) {
                String phone = item.getValue();
                if (TextUtils.isEmpty(phone)) {
                    continue;
                }
                String label;
                // Only the type "work", in any case, is labelled landline; any other type,
                // including null, is shown as mobile.
                if ("work".equalsIgnoreCase(item.getType())) {
                    label = getString(R.string.landline);
                } else {
                    label = getString(R.string.mobile);
                }
                MobileEmailLayout mobileEmailLayout = new MobileEmailLayout(UserInfoActivity.this, label, phone,
                        v -> mPresenter.dial(UserInfoActivity.this, phone));
                layoutMobileEmail.addView(mobileEmailLayout);
                layoutMobileEmail.addView(getViewLine(marginLeft));
            }
        }

        List<Email> emails = user.getEmails();
        if (emails != null && emails.size() > 0) {
            if (layoutMobileEmail.getChildCount() < 1) {
                layoutMobileEmail.addView(getViewLine(marginLeft));
            }
            for (Email item : emails) {
                String email = item.getValue();
                // Empty values are skipped and get neither a row nor a divider.
                if (TextUtils.isEmpty(email)) {
                    continue;
                }
                MobileEmailLayout emailLayout = new MobileEmailLayout(UserInfoActivity.this, getString(R.string.email), email,
                        v -> mPresenter.sendEmail(UserInfoActivity.this, email));
                layoutMobileEmail.addView(emailLayout);
                layoutMobileEmail.addView(getViewLine(marginLeft));
            }
        }
        //Remove the last dividing line
        int childCount = layoutMobileEmail.getChildCount();
        // Each row is followed by a divider. With two phones and one email this gives 1 leading
        // line, 3 rows and 3 dividers, 7 children; index 6 is removed, leaving 6. A lone leading
        // line, count 1, is kept.
        if (childCount > 1) {
            layoutMobileEmail.removeViewAt(childCount - 1);
        }

        departmentId = user.getDepartmentId();
        // The presenter resolves this id and reports back through setUserDepartment.
        mPresenter.setUserDepartment(departmentId);

        String remarks = user.getWorkDescription();
        tvRemarksInfo.setText(remarks);

        boolean isMe = TextUtils.equals(user.getId(), UserCache.getUserId());
        vSendBtn.setVisibility(isMe ? View.GONE : View.VISIBLE);
        ivArrayRemarks.setVisibility(isMe ? View.VISIBLE : View.GONE);
        if (isMe) {
            // this.user is read at click time, so after onActivityResult swaps in the cached user
            // the editor opens with the updated text.
            layoutJobDescription.setOnClickListener(v -> NameSetActivity.startUserJobDescriptionSet(this, this.user.getWorkDescription()));
        }
        // The description row and its divider depend only on whether the text is empty, not on
        // isMe.
        layoutJobDescription.setVisibility(TextUtils.isEmpty(remarks) ? View.GONE : View.VISIBLE);
        viewLineJd.setVisibility(TextUtils.isEmpty(remarks) ? View.GONE : View.VISIBLE);
    }

    @NotNull
    private View getViewLine(int marginLeft) {
        // One-pixel, full-width divider in dividerBg, inset on the left by marginLeft.
        View view = new View(this);
        view.setBackgroundColor(getResources().getColor(R.color.dividerBg));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.setMargins(marginLeft, 0, 0, 0);
        view.setLayoutParams(params);
        return view;
    }

    @OnClick({R.id.tv_reporting_relationship, R.id.btn_send_message, R.id.iv_user_avatar, R.id.layout_department})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_reporting_relationship:
                ReportingRelationshipActivity.start(this, user);
                break;
            case R.id.btn_send_message:
                ChatStart.startPrivateChat(this, user.getId(), user.getName(), false);
                break;
            case R.id.iv_user_avatar:
                //预览操作
                ImageVideoPreviewBean bean = new ImageVideoPreviewBean();
                bean.setUrl(user.getAvatarOUrl());

                Rect bounds = new Rect();
                // The avatar's visible rectangle in global coordinates goes into the bean along
                // with the original-size url.
                ivUserAvatar.getGlobalVisibleRect(bounds);
                bean.setBounds(bounds);

                // The intent's userId, not user.getId(), decides between the replace-avatar
                // preview and a plain preview opened at index 0.
                if (TextUtils.equals(UserCache.getUserId(), userId)) {//自己
                    PreviewActivityUtils.startUserReplaceAvatar(this, Collections.singletonList(bean));
                } else {
                    PreviewActivityUtils.startImagePreview(this, Collections.singletonList(bean), 0);
                }
                break;
            case R.id.layout_department://Department
                DepartmentActivity.start(this, departments);
            default:
                break;
        }
    }

    @Override
    public void setUserDepartment(String departmentName, List<Department> departments) {
        // Returns early once the activity is finishing or destroyed, so a callback that arrives
        // after closing does nothing.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        this.departmentName = departmentName;

        // The list contents are replaced, not the reference; a null argument leaves it empty.
        this.departments.clear();
        if (departments != null) {
            this.departments.addAll(departments);
        }

        // runOnUiThread runs at once on the UI thread and posts otherwise, so the presenter may
        // call this from any thread.
        runOnUiThread(() -> tvDepartment.setText(departmentName));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 10003 is handled. The user is re-read from UserCache,
        // and only the description text is refreshed, not its visibility.
        if (requestCode == 10003 && resultCode == RESULT_OK) {
            user = UserCache.getUser();
            tvRemarksInfo.setText(user.getWorkDescription());
        }
    }
}
