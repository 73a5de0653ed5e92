/*
 * A loading dialog whose only content is a text label; setText shows the label with the given
 * text, or hides it when the text is empty.
 */
package ai.ralnerel.yql.android.base.view;

import ai.ralnerel.yql.R;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
    private TextView tv_loading = (TextView) findViewById(R.id.tv_loading);
    private Context context;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;

    }

    /**
     * Applies the transparent style and the layout, and blocks dismissal by an outside touch. It
     * looks tv_loading up after setContentView, since findViewById only finds views in the
     * inflated layout.
     */
    public static LoadingDialog getInstance(Context activity) {
        LoadingDialog dialog = new LoadingDialog(activity, R.style.transparentDialog);
        dialog.setContentView(R.layout.loading_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.tv_loading = (TextView) dialog.findViewById(R.id.tv_loading);
        dialog.context = activity;
        return dialog;
    }

    public LoadingDialog setText(String text) {
        // Null or empty text hides the label entirely instead of showing a blank line; returning
        // this allows chained calls.
        if (TextUtils.isEmpty(text))
            tv_loading.setVisibility(View.GONE);
        else {
            tv_loading.setVisibility(View.VISIBLE);
            tv_loading.setText(text);
        }
        return this;
    }

    public LoadingDialog setText(int id) {
        return setText(context.getString(id));
    }
}
