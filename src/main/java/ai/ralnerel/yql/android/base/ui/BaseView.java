/*
 * Contract for views that show toasts and loading state and report finishing.
 */
package ai.ralnerel.yql.android.base.ui;

/**
 * view基类
 */
public interface BaseView<T> {
    void showToast(String message, boolean isError);

    boolean isFinishing();

    void showLoading(String text);

    void dismissLoading();
}
