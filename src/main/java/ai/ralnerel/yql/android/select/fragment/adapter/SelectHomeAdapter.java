/*
 * Binds a list of User rows to select_contacts_list_item using the same check-icon rules as
 * GroupContractAdapter. Ids from setSelectedIds show as disabled, delete mode checks the
 * activity's current users, and otherwise the selection tree decides. Each User is wrapped in a
 * DepartmentUserBean for those lookups.
 */
package ai.ralnerel.yql.android.select.fragment.adapter;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.department.bean.DepartmentUserBean;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.select.SelectHomeActivity;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SelectHomeAdapter extends BaseQuickAdapter<User, BaseViewHolder> {
	private List<IDisplayBean> selectedUsers;
	private boolean isSingleChoose;
	private SelectHomeActivity activity;
	/**
	 * The list getPosByIndex scans; it starts as the constructor's data, and setData replaces it.
	 */
	private List<User> mData;

	private List<String> hasSelectedIds;
	private boolean isUserDel;


    public SelectHomeAdapter(SelectHomeActivity activity,List<User> data,List<IDisplayBean> users, boolean isSingleChoose) {
        super(R.layout.select_contacts_list_item, data);
        this.activity = activity;
		this.mData = data;
		this.selectedUsers = users;
		this.isSingleChoose = isSingleChoose;
    }


	public void setData(List<User> mData) {
		this.mData = mData;
	}

	public void setSelectedIds(List<String> selectedIds) {
		this.hasSelectedIds = selectedIds;
	}

	@Override
    protected void convert(@NonNull BaseViewHolder helper, User item) {
		// A new wrapper is created on every bind, so finding it in the tree or in getCurrentUsers
		// can succeed only through equals, not identity.
		DepartmentUserBean bean = new DepartmentUserBean(item);
		// True unless the user's id is in the blocked list; for example, id x with blocked ids [x]
		// gets false and the disabled icon.
		boolean isSelect = hasSelectedIds == null || !hasSelectedIds.contains(item.getId());
		int imgResId = getCheckIcon(isSelect,bean);
		String title = item.getUserTitle();
        User.loadAvatar(mContext, item.getAvatarTUrl(), (ImageView) helper.getView(R.id.iv_header));
        helper.setText(R.id.tv_name, item.getName())
                .setImageResource(R.id.check_view, imgResId)
                .setGone(R.id.check_view, !isSingleChoose)
				.addOnClickListener(R.id.root)
				.setGone(R.id.tv_title, !(TextUtils.isEmpty(title)))
				.setText(R.id.tv_title,title);
        // The tag is the User, not the wrapper, so click handlers receive the User itself.
        helper.itemView.setTag(item);
    }

	private int getCheckIcon(boolean isSelect,DepartmentUserBean bean){
		if (!isSelect){
			return R.mipmap.select_contacts_disable;
		}
		if (isUserDel){
			return activity.getCurrentUsers().contains(bean) ?
					R.mipmap.select_contacts_checked : R.mipmap.select_contacts_nocheck;
		}
		if (activity.getTreeRoot().find(bean) != null){
			return R.mipmap.select_contacts_checked;
		}
		return R.mipmap.select_contacts_nocheck;
	}

	/**
	 * Returns the first index whose first character equals index, or -1; the list is typed as
	 * User, so no type check is needed.
	 */
	public int getPosByIndex(char index) {
        if (mData == null) {
            return -1;
        }
		for (int i = 0; i < mData.size(); i++) {
			if (index == mData.get(i).getFirstChar()) {
				return i;
			}
		}
		return -1;
	}

	public boolean isUserDel() {
		return isUserDel;
	}

	public void setUserDel(boolean userDel) {
		isUserDel = userDel;
	}
}
