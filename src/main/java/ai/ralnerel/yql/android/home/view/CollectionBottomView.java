/*
 * Swaps the home footer menu for a bottom bar on the collection screen and turns taps on its
 * forward and delete icons into CollectionEvents posted on the default EventBus. The constructor
 * only finds the bar in the activity layout. init must run before a tap or before toggle shows a
 * label, since it finds the child views and attaches the listener.
 */
package ai.ralnerel.yql.android.home.view;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.event.CollectionEvent;
import ai.ralnerel.yql.android.base.ui.BaseActivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

// 收藏界面
public class CollectionBottomView {
    private BaseActivity activity;
    private TextView textView;
    private View view;
    private ImageView forwardIV, deleteIV;
    private FooterMenuView footerMenuView;

    public CollectionBottomView(BaseActivity activity, FooterMenuView footerMenuView) {
        this.activity = activity;
        this.footerMenuView = footerMenuView;
        view = activity.findViewById(R.id.collection_bottom);
    }

    public void init() {
        forwardIV = view.findViewById(R.id.forward_iv);
        deleteIV = view.findViewById(R.id.delete_iv);
        textView = view.findViewById(R.id.collection_tv);
        forwardIV.setOnClickListener(listener);
        deleteIV.setOnClickListener(listener);
        textView.setText(activity.getString(R.string.choose_pic));
    }

    /**
     * After each call exactly one of the bar and the footer menu is visible. A null or empty label
     * keeps the current text, which starts as the choose_pic string set in init.
     */
    public void toggle(boolean show, String item) {
        if (!show) {
            view.setVisibility(View.GONE);
            footerMenuView.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            footerMenuView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item)) {
               textView.setText(item); 
            }
        }
    }

    /**
     * Only VISIBLE counts as shown, so both GONE and INVISIBLE report false.
     */
    public boolean isShow() {
        return view.getVisibility() == View.VISIBLE;
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are compared by identity with the two icons. A tap on any other view posts
            // nothing.
            if (v == deleteIV) {
                EventBus.getDefault().post(new CollectionEvent("collection_image_delete")); 
            } else if (v == forwardIV) {
                EventBus.getDefault().post(new CollectionEvent("collection_image_forward"));
            }
        }
    };
}
