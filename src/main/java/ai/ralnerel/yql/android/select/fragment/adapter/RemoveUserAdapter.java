/*
 * Adapts SelectDepartmentUserAdapter for removing users. Single choice is off, user rows use the
 * removal layout, and the check icon is hidden. A remove icon reports clicks and carries the item
 * as its tag. Sticky headers group users by the first character of the row itself.
 */
package ai.ralnerel.yql.android.select.fragment.adapter;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.contacts.fragment.view.holder.ContactsHeaderHolder;
import ai.ralnerel.yql.android.select.SelectHomeActivity;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RemoveUserAdapter extends SelectDepartmentUserAdapter {
    public RemoveUserAdapter(SelectHomeActivity activity, List<IDisplayBean> staffs) {
        super(activity, staffs, false);
        // Registering type 1 again after the parent constructor points user rows at the removal
        // layout.
        addItemType(1, R.layout.remove_contacts_list_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, IDisplayBean item) {
        super.convert(helper, item);
        helper.setGone(R.id.check_view, false)
                .addOnClickListener(R.id.remove_icon);
        helper.getView(R.id.remove_icon).setTag(item);
    }

    @Override
    public long getHeaderId(int position) {
        // Unlike the parent, the header comes from this position rather than the one before it;
        // non-User rows get -1.
        if (mData.get(position) instanceof User) {
            User currentUser = (User) mData.get(position);
            return currentUser.getFirstChar();
        } else {
            return -1;
        }
    }

    @Override
    public void onBindHeaderViewHolder(ContactsHeaderHolder vh, int position) {
        if (mData.get(position) instanceof User) {
            User user = (User) mData.get(position);
            vh.mHeaderTV.setText(String.valueOf(user.getFirstChar()));
        } else {
            vh.mHeaderTV.setText("");
        }
    }
}
