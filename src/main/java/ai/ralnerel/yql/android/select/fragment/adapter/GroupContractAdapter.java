/*
 * Binds a flat list of IDisplayBean rows to the select_contacts_list_item layout, showing avatar,
 * name, an optional title and a check icon. The icon is chosen in priority order. Ids passed to
 * setSelectedIds show as disabled. In delete mode, membership in the activity's current users
 * decides. Otherwise the activity's selection tree decides.
 */
package ai.ralnerel.yql.android.select.fragment.adapter;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.select.SelectHomeActivity;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GroupContractAdapter extends BaseQuickAdapter<IDisplayBean, BaseViewHolder> {
    private List<IDisplayBean> selectedUsers;
    private boolean isSingleChoose;
    private SelectHomeActivity selectHomeActivity;

    /**
     * Ids drawn with the disabled icon; null disables none.
     */
    private List<String> hasSelectedIds;

    private boolean isUserDel;

    public GroupContractAdapter(SelectHomeActivity activity, List<IDisplayBean> data,List<IDisplayBean> users, boolean isSingleChoose) {
        super(R.layout.select_contacts_list_item, data);
        this.selectHomeActivity = activity;
        this.selectedUsers = users;
        this.isSingleChoose = isSingleChoose;
    }

    public void setSelectedIds(List<String> selectedIds) {
        this.hasSelectedIds = selectedIds;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, IDisplayBean item) {
        // isSelect is true when there is no blocked list or the item's id is absent from it. For
        // example, with blocked ids [a, b], item b gets false and the disabled icon.
        boolean isSelect = hasSelectedIds == null || !hasSelectedIds.contains(item.getId());
        int imgResId = getCheckIcon(isSelect, item);
        String title = item.getMinorContent();
        User.loadAvatar(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.iv_header));
        helper.setText(R.id.tv_name, item.getMainContent())
                .setImageResource(R.id.check_view, imgResId)
                .setGone(R.id.check_view, !isSingleChoose)
                .addOnClickListener(R.id.root)
                .setGone(R.id.tv_title, !(TextUtils.isEmpty(title)))
                .setText(R.id.tv_title, title);
        // The row's tag carries the bean, so the handler for the registered root click can recover
        // which item was tapped.
        helper.itemView.setTag(item);
    }

    private int getCheckIcon(boolean isSelect, IDisplayBean bean) {
        if (!isSelect) {
            return R.mipmap.select_contacts_disable;
        }
        // Delete mode ignores the tree and checks getCurrentUsers, so the result depends on the
        // bean's equals.
        if (isUserDel) {
            return selectHomeActivity.getCurrentUsers().contains(bean) ?
                    R.mipmap.select_contacts_checked : R.mipmap.select_contacts_nocheck;
        }
        if (selectHomeActivity.getTreeRoot().find(bean) != null) {
            return R.mipmap.select_contacts_checked;
        }
        return R.mipmap.select_contacts_nocheck;
    }

    public boolean isUserDel() {
        return isUserDel;
    }

    public void setUserDel(boolean userDel) {
        isUserDel = userDel;
    }
}
