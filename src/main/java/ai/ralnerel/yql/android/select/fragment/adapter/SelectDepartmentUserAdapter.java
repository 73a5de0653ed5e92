/*
 * Binds a mixed list of departments (type 0) and users (type 1) for the selection screen and
 * supplies sticky letter headers. Each row's check icon comes from the activity's selection tree.
 * A department compares the size of its tree node with its member count to show none, part or all
 * selected. A user is checked when present in the tree and disabled when listed in selectedIds.
 * Each row carries its bean as a tag and reports root clicks; department rows also report clicks
 * on the check icon.
 */
package ai.ralnerel.yql.android.select.fragment.adapter;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.contacts.fragment.view.StickyHeaderAdapter;
import ai.ralnerel.yql.android.contacts.fragment.view.holder.ContactsHeaderHolder;
import ai.ralnerel.yql.android.select.SelectHomeActivity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scalified.tree.TreeNode;

import java.util.List;

public class SelectDepartmentUserAdapter extends BaseMultiItemQuickAdapter<IDisplayBean, BaseViewHolder>
        implements StickyHeaderAdapter<ContactsHeaderHolder> {
    /**
     * Ids drawn with the disabled icon; null disables none.
     */
    public List<String> selectedIds;

    private boolean isSingleChoose;
    public List<IDisplayBean> currentStaff;

    private SelectHomeActivity selectHomeActivity;

    private List<IDisplayBean> staffs;

    /**
     * data becomes the adapter's list and is also kept as staffs; each item's type, 0 or 1, picks
     * one of the two layouts registered below.
     */
    public SelectDepartmentUserAdapter(SelectHomeActivity activity, List<IDisplayBean> data,
            boolean isSingleChoose) {
        super(data);
        addItemType(0, R.layout.org_list_item);
        addItemType(1, R.layout.select_contacts_list_item);

        this.selectHomeActivity = activity;
        this.staffs = data;
        this.isSingleChoose = isSingleChoose;
    }

    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void setCurrentStaff(List<IDisplayBean> currentStaff) {
        this.currentStaff = currentStaff;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, IDisplayBean item) {
        int type = helper.getItemViewType();
        switch (type) {
            case 0:
                helper.itemView.setTag(item);
                helper.getView(R.id.check_view).setTag(item);

                // A scalified TreeNode's size counts the node plus everything under it, so size
                // minus one is the number of entries under this department.
                TreeNode<IDisplayBean> node = selectHomeActivity.getTreeRoot().find(item);
                if (node == null) {
                    helper.setImageResource(R.id.check_view, R.mipmap.select_contacts_nocheck);
                } else if (node.size() - 1 == item.getCount()) {
                    helper.setImageResource(R.id.check_view, R.mipmap.select_contacts_checked);
                } else if (node.size() == 1) {
                    helper.setImageResource(R.id.check_view, R.mipmap.select_contacts_nocheck);
                } else {
                    helper.setImageResource(R.id.check_view, R.mipmap.select_part_checked);
                }

                helper.setText(R.id.org_name, item.getMainContent())
                        .setGone(R.id.check_view, !isSingleChoose)
                        .addOnClickListener(R.id.root)
                        .addOnClickListener(R.id.check_view);
                break;
            case 1:
                String title = item.getMinorContent();
                helper.itemView.setTag(item);
                helper.setImageResource(R.id.check_view, getCheckResId(item))
                        .setGone(R.id.check_view, !isSingleChoose)
                        .setText(R.id.tv_name, item.getMainContent())
                        .setText(R.id.tv_title, title)
                        .setGone(R.id.tv_title, !TextUtils.isEmpty(title));
                User.loadAvatar(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.iv_header));

                helper.addOnClickListener(R.id.root);
                break;
        }
    }

    /**
     * Blocked ids take priority over the tree, so a user in selectedIds stays disabled even when
     * present in the tree.
     */
    public int getCheckResId(IDisplayBean item) {
        if (selectedIds != null && selectedIds.contains(item.getId())) {
            return R.mipmap.select_contacts_disable;
        }
        if (selectHomeActivity.getTreeRoot().find(item) != null) {
            return R.mipmap.select_contacts_checked;
        }
        return R.mipmap.select_contacts_nocheck;
    }

    @Override
    protected void convertPayloads(@NonNull BaseViewHolder helper, IDisplayBean item, @NonNull List<Object> payloads) {
        // A payload update rebinds the whole row, so notifyItemChanged with a payload refreshes
        // the icons exactly as a full bind does.
        convert(helper, item);
    }

    /**
     * A linear scan that returns the first user whose first character equals index. Departments
     * are skipped, and -1 means no match or no data.
     */
    public int getPosByIndex(char index) {
        if (mData == null) {
            return -1;
        }
        for (int i = 0; i < mData.size(); i++) {
            User user = null;
            if (mData.get(i) instanceof User) {
                user = (User) mData.get(i);
            }
            if (user != null) {
                if (index == user.getFirstChar()) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public long getHeaderId(int position) {
        // Headers read the item before position: position 0 gets -1, position n uses item n-1, and
        // a department there also gives -1.
        if (position == 0) {
            return -1;
        } else if (mData.get(position - 1) instanceof User) {
            User currentUser = (User) mData.get(position - 1);
            return currentUser.getFirstChar();
        } else {
            return -1;
        }
    }

    @Override
    public ContactsHeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contacts_header_item, parent, false);
        return new ContactsHeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(ContactsHeaderHolder vh, int position) {
        // Matches getHeaderId's offset; at position 0 the holder's text is left as it was.
        if (position == 0) {
            return;
        }
        if (mData.get(position - 1) instanceof User) {
            User user = (User) mData.get(position - 1);
            vh.mHeaderTV.setText(String.valueOf(user.getFirstChar()));
        } else {
            vh.mHeaderTV.setText("");
        }
    }
}
