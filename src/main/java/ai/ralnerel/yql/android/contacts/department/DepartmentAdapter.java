/*
 * Binds a shared list of display rows into one of two layouts, chosen by each row's item type, and
 * supplies the sticky letter headers and the side-index lookup. Positions from the recycler count
 * any header views added to the adapter, so userAt and getPosByIndex shift by getHeaderLayoutCount
 * to reach the data list. Rows that are not User instances get header id -1 and an empty header
 * text.
 */
package ai.ralnerel.yql.android.contacts.department;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.contacts.fragment.view.StickyHeaderAdapter;
import ai.ralnerel.yql.android.contacts.fragment.view.holder.ContactsHeaderHolder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Read-only rows of departments (type 0) and users (type 1), with letter headers over the users.
 * Each row's root carries its bean as tag and reports clicks as a child click.
 */
public class DepartmentAdapter extends BaseMultiItemQuickAdapter<IDisplayBean, BaseViewHolder>
        implements StickyHeaderAdapter<ContactsHeaderHolder> {

    public DepartmentAdapter(List<IDisplayBean> data) {
        super(data);
        addItemType(0, R.layout.org_list_item);
        addItemType(1, R.layout.contacts_list_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, IDisplayBean item) {
        // The tag is set again on every bind because row views are recycled, and the click
        // listeners read the bean back from the tag rather than from the position.
        helper.getView(R.id.root).setTag(item);
        helper.addOnClickListener(R.id.root);
        if (helper.getItemViewType() == 0) {
            // Department rows in this adapter never show the selection box.
            helper.setText(R.id.org_name, item.getMainContent())
                    .setGone(R.id.check_view, false);
        } else {
            // An empty title hides its line, so a user row with no title shows only the name.
            String title = item.getMinorContent();
            User.loadAvatar(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.iv_header));
            helper.setText(R.id.tv_name, item.getMainContent())
                    .setText(R.id.tv_title, title)
                    .setGone(R.id.tv_title, !TextUtils.isEmpty(title));
        }
    }

    private User userAt(int position) {
        // With one header view, adapter position 3 maps to data index 2. A negative index means
        // the position is a header view.
        int index = position - getHeaderLayoutCount();
        if (index < 0 || index >= mData.size() || !(mData.get(index) instanceof User)) {
            return null;
        }
        return (User) mData.get(index);
    }

    /**
     * Adapter position of the first user with that first character, or -1.
     */
    public int getPosByIndex(char index) {
        for (int i = 0; i < mData.size(); i++) {
            // Returns the first matching user in list order.
            if (mData.get(i) instanceof User && ((User) mData.get(i)).getFirstChar() == index) {
                return i + getHeaderLayoutCount();
            }
        }
        return -1;
    }

    @Override
    public long getHeaderId(int position) {
        User user = userAt(position);
        // The char widens to a long, so users sharing a first character share an id; departments
        // and header views all get -1.
        return user == null ? -1 : user.getFirstChar();
    }

    @Override
    public ContactsHeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new ContactsHeaderHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contacts_header_item, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(ContactsHeaderHolder holder, int position) {
        User user = userAt(position);
        holder.mHeaderTV.setText(user == null ? "" : String.valueOf(user.getFirstChar()));
    }
}
