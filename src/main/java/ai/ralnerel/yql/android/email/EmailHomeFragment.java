/*
 * Hosts one child screen for the mail tab and swaps it. At first creation it asks the email
 * manager whether an account is bound and shows the inbox or the bind screen; afterwards an
 * EmailSwitchEvent on the bus picks the next screen. The bus registration lasts from onViewCreated
 * to onDestroyView.
 */
package ai.ralnerel.yql.android.email;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.BaseFragment;
import ai.ralnerel.yql.android.email.list.EmailListFragment;
import ai.ralnerel.yql.android.email.list.EmailSwitchEvent;
import ai.ralnerel.yql.android.email.login.BindEmailFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralnerel.ai.android.servicemanager.YQLServiceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Mail tab: shows the bind screen while no account is bound, else the inbox, and switches on
 * EmailSwitchEvent.
 */
public class EmailHomeFragment extends BaseFragment {

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout rootView = new FrameLayout(inflater.getContext());
        // show replaces into this id; without it the child transaction has no container.
        rootView.setId(R.id.email_home_container);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        // After recreation the child fragment manager restores the previous child, so adding one
        // again would stack a second screen.
        if (savedInstanceState == null) {
            show(YQLServiceManager.getInstance().getEmailManager().checkAccount()
                    ? new EmailListFragment() : new BindEmailFragment());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmailSwitch(EmailSwitchEvent event) {
        // The list wins if both flags are set; an event with neither changes nothing.
        if (event.isJumpToList()) {
            show(new EmailListFragment());
        } else if (event.isJumpToBind()) {
            show(new BindEmailFragment());
        }
    }

    private void show(Fragment fragment) {
        // The bind result may arrive while the host is stopped (manual settings screen on top).
        getChildFragmentManager().beginTransaction()
                .replace(R.id.email_home_container, fragment)
                .commitAllowingStateLoss();
    }
}
