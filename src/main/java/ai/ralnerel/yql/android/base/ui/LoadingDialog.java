/*
 * Loading dialog with an optional message line, built through getInstance with a transparent style
 * and a layout that holds the message TextView.
 */
package ai.ralnerel.yql.android.base.ui;

import ai.ralnerel.yql.android.base.R;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * 加载框
 */
public class LoadingDialog extends Dialog {
    private Context context;
    private TextView tvLoading = findViewById(R.id.tv_loading);

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Builds a new dialog on every call rather than sharing one; tvLoading is looked up after
     * setContentView so setText can reach it, and touches outside do not dismiss it.
     */
    public static LoadingDialog getInstance(Context context) {
        LoadingDialog loadingDialog =
                new LoadingDialog(context, R.style.transparentDialog);
        loadingDialog.setContentView(R.layout.loading_dialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.tvLoading = loadingDialog.findViewById(R.id.tv_loading);
        loadingDialog.context = context;
        return loadingDialog;
    }

    /**
     * Empty or null text hides the message line; any other text is shown in it, and the dialog is
     * returned for chaining.
     */
    public LoadingDialog setText(String text) {
        if (TextUtils.isEmpty(text)) {
            tvLoading.setVisibility(View.GONE);
        } else {
            tvLoading.setVisibility(View.VISIBLE);
            tvLoading.setText(text);
        }
        return this;
    }

    public LoadingDialog setText(int text) {
        return setText(context.getString(text));
    }
}
