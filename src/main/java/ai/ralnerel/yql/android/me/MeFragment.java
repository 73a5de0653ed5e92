/*
 * Shows the Me tab with the home drawer's layout. SlideMenuView wires the rows once when the view
 * is built and refills the user on each resume. On every resume the department name is requested
 * from MePresenter with the cached user's department id, and the answer comes back through
 * setUserDepartment. A logout result arrives through logoutCallback: on success it sends the
 * package-scoped exit broadcast and opens the login screen, and on failure it shows the message.
 */
package ai.ralnerel.yql.android.me;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.ui.BaseFragment;
import ai.ralnerel.yql.android.base.utils.ToastUtil;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.home.view.SlideMenuView;
import ai.ralnerel.yql.android.login.LoginActivity;
import ai.ralnerel.yql.android.me.presenter.MePresenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The Me tab: my avatar, name, department and status, with the same rows as the home drawer.
 */
public class MeFragment extends BaseFragment implements MeContract.View {
    private MeContract.Presenter mPresenter;
    private View rootView;
    private TextView departmentView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_slide_menu, container, false);
        departmentView = rootView.findViewById(R.id.slide_menu_department);
        SlideMenuView.bindMenu(requireActivity(), rootView);
        // onResume calls mPresenter, so the presenter must exist before the first resume.
        mPresenter = new MePresenter(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        SlideMenuView.fillUser(rootView);
        User user = UserCache.getUser();
        // With no cached user, no department is requested and the department line keeps whatever
        // state it had.
        if (user != null) {
            mPresenter.setUserDepartment(user.getDepartmentId());
        }
    }

    @Override
    public void setUserDepartment(String department) {
        // The presenter answers from its own thread.
        rootView.post(() -> {
            // The line becomes visible only once a name arrives, so until then it keeps the
            // visibility set in the layout.
            departmentView.setText(department);
            departmentView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void logoutCallback(boolean isSuccess, String msg) {
        // A result that comes after the screen began closing changes nothing.
        if (isFinishing()) {
            return;
        }
        if (isSuccess) {
            // The action is the package name plus ".ExitListenerReceiver" (for example
            // "com.example.app.ExitListenerReceiver"), so only receivers registered for that exact
            // action get it.
            Intent event = new Intent(requireContext().getPackageName() + ".ExitListenerReceiver");
            event.putExtra("all_exit", true);
            requireContext().sendBroadcast(event);
            // The login screen is started after the broadcast is sent; this fragment does not
            // finish its own activity here.
            startActivity(new Intent(requireContext(), LoginActivity.class));
        } else {
            ToastUtil.showError(YQLApplication.getContext(), msg);
        }
    }
}
