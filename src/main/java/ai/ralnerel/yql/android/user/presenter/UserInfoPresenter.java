/*
 * Serves the profile screen through UserInfoContract. The two loaders each run one blocking store
 * or path lookup on an RxJava io thread and deliver the result to the view on the Android main
 * thread. The two actions hand a phone number or an email address to the system dialer or to a
 * mail app chooser. Nothing is cached between calls, so each load reads the store again and the
 * view keeps only what it is given.
 */
package ai.ralnerel.yql.android.user.presenter;

import ai.ralnerel.yql.android.base.db.UserStoreHelper;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.contacts.bean.Department;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.department.DepartmentPresenter;
import ai.ralnerel.yql.android.user.UserInfoContract;

import android.content.Intent;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Reads the profile from the local store off the main thread and answers on the main thread.
 */
public class UserInfoPresenter implements UserInfoContract.Presenter {

    private final UserInfoContract.View view;

    public UserInfoPresenter(UserInfoContract.View view) {
        this.view = view;
    }

    /**
     * Answers refreshUserInfo with the user and its phones and emails, or with null when the store
     * does not know the id.
     */
    @Override
    public void loadUserData(String userId) {
        Observable.<User>create(e -> {
            User user = UserStoreHelper.getUser(userId, true, true);
            // RxJava 2 does not allow emitting null, so a missing user is emitted as an empty
            // User. The subscriber turns any user without an id back into null.
            e.onNext(user == null ? new User() : user);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<User>() {
                    @Override
                    public void onNext(User user) {
                        // The answer arrives after the io-thread lookup, so the screen may already
                        // be closing; in that case the update is skipped.
                        if (!view.isFinishing()) {
                            view.refreshUserInfo(user.getId() == null ? null : user);
                        }
                    }
                });
    }

    /**
     * Answers with the department's name and its path from the top department down to it.
     */
    @Override
    public void setUserDepartment(String departmentId) {
        Observable.<List<Department>>create(e -> e.onNext(DepartmentPresenter.getPath(departmentId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<Department>>() {
                    @Override
                    public void onNext(List<Department> path) {
                        // The path runs from the top department down to this one, so its last
                        // entry names the user's own department. For example, the path [Head
                        // office, Sales] gives "Sales". An empty path gives an empty name.
                        String name = path.isEmpty() ? "" : path.get(path.size() - 1).getDisplayName();
                        view.setUserDepartment(name, path);
                    }
                });
    }

    @Override
    public void dial(BaseActivity activity, CharSequence phoneNum) {
        // ACTION_DIAL only fills in the dialer, so no call starts until the user taps, and no call
        // permission is needed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum)));
    }

    @Override
    public void sendEmail(BaseActivity activity, CharSequence email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        // The chooser's title is the address itself.
        activity.startActivity(Intent.createChooser(intent, email));
    }
}
