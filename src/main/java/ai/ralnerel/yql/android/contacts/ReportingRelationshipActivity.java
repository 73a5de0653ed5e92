/*
 * Shows a user together with the list that UserStoreHelper.getManagers returns for that user,
 * inside a ReportingRelationshipView drawn over a blurred background. start takes a snapshot
 * through BlurBuilder and passes the User as a Parcelable extra. init then blurs the background,
 * reads the user back, wires the title bar and the item listeners, and loads the list on a new
 * thread before handing it to the view on the main thread. BlurBuilder's static calls tie start,
 * applyBlur and onDestroy together.
 */
package ai.ralnerel.yql.android.contacts;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.db.UserStoreHelper;
import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.base.utils.ToastUtil;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.utils.BlurBuilder;
import ai.ralnerel.yql.android.contacts.view.ReportingRelationshipPopWindow;
import ai.ralnerel.yql.android.contacts.view.ReportingRelationshipView;
import ai.ralnerel.yql.android.user.UserInfoActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 任职关系页面
 */
@Layout(R.layout.activity_reporting_relationship)
public class ReportingRelationshipActivity extends BaseActivity {

    /**
     * Intent extra key: start writes the User under it and init reads it back with
     * getParcelableExtra.
     */
    public static final String USER = "user";

    public static void start(Activity activity, User user) {

        // The snapshot is taken while the calling activity is still on screen, before this
        // activity is launched.
        BlurBuilder.snapShotWithoutStatusBar(activity);

        Intent intent = new Intent(activity, ReportingRelationshipActivity.class);
        intent.putExtra(USER, user);
        activity.startActivity(intent);
    }

    @BindView(R.id.layout_reporting_relationship)
    ReportingRelationshipView layoutReportingRelationship;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.iv_bg)
    ImageView ivBg;

    private User user;

    @Override
    protected void init() {

        // applyBlur runs before the null check, so the background is set even when the page closes
        // at once.
        applyBlur();

        user = getIntent().getParcelableExtra(USER);
        // With no user extra, the page shows an error toast and finishes, and none of the
        // listeners or the loading are set up.
        if (user == null) {
            ToastUtil.showError(this, R.string.load_user_error);
            finish();
        } else {
            titleBar.setTitle(String.format(getString(R.string.reporting_relationship_title), user.getName()));
            titleBar.setLeftClickListener(v -> finish());
            layoutReportingRelationship.setUserClickListener(new ReportingRelationshipView.UserClickListener() {
                @Override
                public boolean onLongClick(View v, User user) {
                    // Returns true to the view as the long-press result after opening the popup
                    // for the pressed user.
                    showPopWindow(v, user);
                    return true;
                }

                @Override
                public void onClick(View v, User user) {
                    UserInfoActivity.start(v.getContext(), user.getId());
                }
            });

            // The lookup runs on a new thread. A null result becomes an empty list, so the view
            // always gets at least the page's own user. For example, [A, B] becomes [A, B, user],
            // and null becomes [user].
            Observable.<List<User>>create(emitter -> {
                List<User> users = UserStoreHelper.getManagers(user);
                if (users == null) {
                    users = new ArrayList<>();
                }
                // The page's user is appended last, after every entry returned by getManagers.
                users.add(user);
                emitter.onNext(users);
            })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<List<User>>() {
                        @Override
                        public void onNext(List<User> list) {
                            loadUsers(list);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any exception thrown inside create, such as one from getManagers,
                            // arrives here on the main thread. It is logged, shown as a toast, and
                            // the page closes.
                            LogUtil.e(ReportingRelationshipActivity.class.getSimpleName(), e.getMessage());
                            ToastUtil.showError(ReportingRelationshipActivity.this, R.string.load_user_error);
                            finish();
                        }
                    });

        }
    }

    private void showPopWindow(View v, User user) {
        ReportingRelationshipPopWindow popWindow = new ReportingRelationshipPopWindow(this, user);
        popWindow.show(v);
    }

    private void loadUsers(List<User> list) {

        layoutReportingRelationship.addItems(list);
    }

    private void applyBlur() {
        // The blurred bitmap is always set, but the image is made visible only when isBlurFlag is
        // true. Otherwise it keeps its layout visibility.
        ivBg.setImageBitmap(BlurBuilder.blur(ivBg));
        if (BlurBuilder.isBlurFlag()) {
            ivBg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // BlurBuilder.recycle is called after super.onDestroy, which closes the blur work that
        // start began.
        BlurBuilder.recycle();
    }

}
