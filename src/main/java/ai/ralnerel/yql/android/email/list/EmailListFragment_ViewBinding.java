/*
 * Connects EmailListFragment to its layout. The constructor finds the title bar, list and refresh
 * layout by id and assigns them to the fragment's fields, and unbind nulls those fields again.
 */
package ai.ralnerel.yql.android.email.list;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EmailListFragment_ViewBinding implements Unbinder {
    private EmailListFragment target;

    @UiThread
    public EmailListFragment_ViewBinding(EmailListFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, so a mismatched
        // layout fails here at bind time; the quoted text names the field in that error.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.emailRV = Utils.findRequiredViewAsType(source, R.id.emali_rv, "field 'emailRV'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EmailListFragment target = this.target;
        // Clearing target makes a second unbind throw instead of repeating silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.emailRV = null;
        target.swipeRefreshLayout = null;
    }
}
