/*
 * Builds a vertical chain of contact rows, one per user passed to addItems, with each row indented
 * further than the one before it. Every row shows a name, an optional title and an avatar, and
 * passes clicks and long clicks, together with its user, to the listener set through
 * setUserClickListener. That listener must be set before addItems, because each row takes whatever
 * listener is present when the row is built. When the system font scale is above 1, row sizes,
 * margins and indents are all scaled by that factor. The first row hides its leading dashes, and
 * the last row swaps its switch icon for a plain dash.
 */
package ai.ralnerel.yql.android.contacts.view;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.utils.ScreenUtils;
import ai.ralnerel.yql.android.contacts.bean.User;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class ReportingRelationshipView extends LinearLayout {
    public ReportingRelationshipView(@NonNull Context context) {
        super(context);
        init();
    }

    public ReportingRelationshipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public ReportingRelationshipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor ends here, so rows always stack from top to bottom.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Appends rows and never removes earlier ones, so calling this twice doubles the chain, and an
     * empty list adds nothing. The pixel steps are all derived once from 1dp.
     */
    public void addItems(@NonNull List<User> list) {
        float oneDpx = ScreenUtils.dip2pxFloat(getContext(), 1);
        float sixDpx = oneDpx * 6;
        float sevenDpx = oneDpx * 7;
        float sixteenDpx = 16 * oneDpx;

        for (int i = 0; i < list.size(); i++) {
            // The row is inflated without a parent, so it has no layout params until addView gives
            // it LinearLayout ones.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_reporting_relationship, null);
            User user = list.get(i);

            View layoutUser = itemView.findViewById(R.id.layout_user);
            // The listener is captured here: one set later does not reach rows already built, and
            // with none set these rows get no click handlers.
            if (clickListener != null) {
                layoutUser.setOnClickListener(v -> clickListener.onClick(v, user));
                layoutUser.setOnLongClickListener(v -> clickListener.onLongClick(v, user));
            }

            // 设置大字体适配样式
            Configuration configuration = getResources().getConfiguration();
            // Multiplies each sized part of the row by fontScale and truncates the result to int;
            // for example, a 40px-wide user block at scale 1.3 becomes 52px.
            if (configuration.fontScale > 1) {
                View view_dash_bottom = itemView.findViewById(R.id.view_dash_bottom);
                View view_dash_top = itemView.findViewById(R.id.view_dash_top);
                View view_dash_start = itemView.findViewById(R.id.view_dash_start);
                View view_dash_end = itemView.findViewById(R.id.view_dash_end);
                View view_circle = itemView.findViewById(R.id.view_circle);
                View layout_switch_line = itemView.findViewById(R.id.layout_switch_line);
                View view_dash_switch = itemView.findViewById(R.id.view_dash_switch);
                View iv_switch = itemView.findViewById(R.id.iv_switch);

                ViewGroup.LayoutParams lp_layoutUser = layoutUser.getLayoutParams();
                ViewGroup.LayoutParams lp_view_dash_bottom = view_dash_bottom.getLayoutParams();
                ViewGroup.LayoutParams lp_view_dash_top = view_dash_top.getLayoutParams();
                ViewGroup.LayoutParams lp_view_dash_start = view_dash_start.getLayoutParams();
                ViewGroup.LayoutParams lp_view_dash_switch = view_dash_switch.getLayoutParams();
                ViewGroup.LayoutParams lp_iv_switch = iv_switch.getLayoutParams();
                // These three are cast to LinearLayout params because their margins are also
                // scaled, which plain ViewGroup params lack; the cast relies on their parents
                // being LinearLayouts.
                LinearLayout.LayoutParams lp_view_dash_end = (LinearLayout.LayoutParams) view_dash_end.getLayoutParams();
                LinearLayout.LayoutParams lp_view_circle = (LinearLayout.LayoutParams) view_circle.getLayoutParams();
                LinearLayout.LayoutParams lp_layout_switch_line = (LinearLayout.LayoutParams) layout_switch_line.getLayoutParams();

                lp_layoutUser.width = (int) (lp_layoutUser.width * configuration.fontScale);
                lp_layoutUser.height = (int) (lp_layoutUser.height * configuration.fontScale);

                lp_view_dash_bottom.width = (int) (lp_view_dash_bottom.width * configuration.fontScale);
                lp_view_dash_bottom.height = (int) (lp_view_dash_bottom.height * configuration.fontScale);

                lp_view_dash_top.width = (int) (lp_view_dash_top.width * configuration.fontScale);
                lp_view_dash_top.height = (int) (lp_view_dash_top.height * configuration.fontScale);

                lp_view_dash_start.width = (int) (lp_view_dash_start.width * configuration.fontScale);
                lp_view_dash_start.height = (int) (lp_view_dash_start.height * configuration.fontScale);

                lp_view_dash_switch.width = (int) (lp_view_dash_switch.width * configuration.fontScale);
                lp_view_dash_switch.height = (int) (lp_view_dash_switch.height * configuration.fontScale);

                lp_iv_switch.width = (int) (lp_iv_switch.width * configuration.fontScale);
                lp_iv_switch.height = (int) (lp_iv_switch.height * configuration.fontScale);

                lp_view_dash_end.width = (int) (lp_view_dash_end.width * configuration.fontScale);
                lp_view_dash_end.height = (int) (lp_view_dash_end.height * configuration.fontScale);
                lp_view_dash_end.topMargin = (int) (lp_view_dash_end.topMargin * configuration.fontScale);

                lp_view_circle.width = (int) (lp_view_circle.width * configuration.fontScale);
                lp_view_circle.height = (int) (lp_view_circle.height * configuration.fontScale);
                lp_view_circle.topMargin = (int) (lp_view_circle.topMargin * configuration.fontScale);
                lp_view_circle.rightMargin = (int) (lp_view_circle.rightMargin * configuration.fontScale);


                lp_layout_switch_line.topMargin = (int) (lp_layout_switch_line.topMargin * configuration.fontScale);
                lp_layout_switch_line.width = (int) (lp_layout_switch_line.width * configuration.fontScale);
                lp_layout_switch_line.height = (int) (lp_layout_switch_line.height * configuration.fontScale);
            }

            TextView tvUserName = layoutUser.findViewById(R.id.tv_user_name);
            TextView tvUserTitle = layoutUser.findViewById(R.id.tv_user_title);
            ImageView imageView = layoutUser.findViewById(R.id.iv_user_avatar);

            tvUserName.setText(user.getName());

            String userTitle = user.getUserTitle();
            tvUserTitle.setText(userTitle);
            // A null or blank title collapses the title line instead of leaving an empty gap.
            tvUserTitle.setVisibility(TextUtils.isEmpty(userTitle) ? View.GONE : View.VISIBLE);
            // 加载用户头像
            User.loadAvatar(getContext(), user.getAvatarTUrl(), imageView);
            // The row must be added before its margin is changed, because only after addView does
            // it carry the LinearLayout params that the cast below needs.
            addView(itemView);
            // The top dash is set to INVISIBLE rather than GONE, so it still takes up its space.
            if (i == 0) {// 首个不显示起始虚线
                itemView.findViewById(R.id.view_dash_start).setVisibility(GONE);
                itemView.findViewById(R.id.view_dash_top).setVisibility(INVISIBLE);
            } else { // 根据层级关系，设置边距
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();

                // This simplifies to 7dp + 21dp × (i - 1): row 1 is indented 7dp, row 2 by 28dp
                // and row 3 by 49dp, and at fontScale 1.2 row 2 becomes 33.6dp, truncated to whole
                // pixels.
                float marginStart = sixDpx * (i - 1)
                        + sixteenDpx * (i - 1)
                        + sevenDpx
                        - oneDpx * (i - 1);
                if (configuration.fontScale > 1) {
                    marginStart *= configuration.fontScale;
                }

                linearParams.setMarginStart((int) marginStart);
            }

            // A one-item list meets both this branch and the first-row branch, so its single row
            // gets both treatments.
            if (i == list.size() - 1) {// 最后一个，隐藏转向图标和底部虚线，显示转向虚线
                itemView.findViewById(R.id.iv_switch).setVisibility(GONE);
                itemView.findViewById(R.id.view_dash_switch).setVisibility(VISIBLE);
                itemView.findViewById(R.id.view_dash_bottom).setVisibility(GONE);
            }
        }
    }

    /**
     * 点击或长按监听
     */
    public interface UserClickListener {
        /**
         * Receives the tapped row view and the user that row was built for.
         */
        void onClick(View view, User user);

        /**
         * The value returned here is passed straight back from the row's long-click handler, so
         * returning true consumes the long press.
         */
        boolean onLongClick(View view, User user);
    }

    /**
     * Null until setUserClickListener is called; it is read only while addItems builds rows.
     */
    private UserClickListener clickListener;

    public void setUserClickListener(UserClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
