/*
 * Shows a drop-down menu with add-member and remove-member entries below an anchor view, and
 * passes the chosen entry to the member management view before closing. The constructor inflates
 * the layout, points both entries at this class's onClick and then sets the window options, in
 * that order. When the menu closes it resets the activity window's alpha to 1. The context passed
 * in must therefore be an Activity.
 */
package ai.ralnerel.yql.android.chat.member;

import ai.ralnerel.yql.R;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

/**
 * 弹出PopupWindow 菜单
 */
public class GroupManagePopWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Used for inflating and for the background drawable, and cast to Activity when alpha is
     * restored on dismiss.
     */
    private Context context;

    /**
     * Receives the add or remove call chosen in the menu.
     */
    private GroupMembersManageContract.View mView;

    private View tvAddMembers;
    private View tvRemoveMembers;


    public GroupManagePopWindow(Context context, GroupMembersManageContract.View view) {
        super(context);
        this.context = context;
        this.mView = view;
        initialize();
    }

    private void initialize() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_group_manage, null);
        tvAddMembers = contentView.findViewById(R.id.tv_add_members);
        tvRemoveMembers = contentView.findViewById(R.id.tv_remove_members);
        tvAddMembers.setOnClickListener(this);
        tvRemoveMembers.setOnClickListener(this);
        setContentView(contentView);
        initWindow();
    }

    private void initWindow() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside or the back key close the menu,
        // which fires the dismiss listener.
        setFocusable(true);
        setOutsideTouchable(true);
        this.update();
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.mipmap.bg_shadow));
        // Restores full opacity (alpha 1) on the host window however the menu is closed.
        setOnDismissListener(() -> backgroundAlpha((Activity) context, 1f));
    }

    /**
     * 设置窗口的透明度
     *
     * @param activity 窗口
     * @param bgAlpha  透明度
     */
    public void backgroundAlpha(Activity activity, float bgAlpha) {
        // Alpha runs from 0 (transparent) to 1 (opaque); the dim-behind flag is added each time
        // before the attributes are written back.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    public void showAtBottom(View anchor) {
        // Places the menu 10 pixels below the anchor's bottom edge, with no horizontal shift.
        showAsDropDown(anchor, 0, 10);
    }

    @Override
    public void onClick(View v) {
        // Each entry calls its view method and then dismisses, which triggers the alpha reset;
        // other ids are ignored.
        switch (v.getId()) {
            case R.id.tv_add_members:
                mView.addGroupMembers();
                dismiss();
                break;
            case R.id.tv_remove_members:
                mView.removeGroupMembers();
                dismiss();
                break;
            default:
                break;
        }
    }
}
