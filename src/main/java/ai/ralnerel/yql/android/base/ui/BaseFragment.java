/*
 * Fragment base that passes toast and loading-dialog calls to its host activity when the host is a
 * BaseActivity. When the fragment is detached, the host is finishing or the host is some other
 * kind of activity, each call does nothing.
 */
package ai.ralnerel.yql.android.base.ui;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    /**
     * True when detached, so callbacks that arrive after detach can skip UI work.
     */
    public boolean isFinishing() {
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * 显示提示框
     *
     * @param isError true 错误提示 false 成功提示
     */
    public void showToast(String message, boolean isError) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (!(getActivity() instanceof BaseActivity)) return;
        ((BaseActivity) getActivity()).showToast(message, isError);
    }

    public void showLoading(String text) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (!(getActivity() instanceof BaseActivity)) return;
        ((BaseActivity) getActivity()).showLoading(text);
    }

    public void dismissLoading(){
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (!(getActivity() instanceof BaseActivity)) return;
        ((BaseActivity) getActivity()).dismissLoading();
    }
}
