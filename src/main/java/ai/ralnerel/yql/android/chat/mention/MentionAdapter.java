/*
 * Shows group members as contact rows behind one header row and supplies letter-based sticky
 * section headers. Adapter positions count that header, so the header methods subtract one to read
 * the member list, while getPosByIndex works in member-list indices.
 */
package ai.ralnerel.yql.android.chat.mention;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.department.bean.DepartmentUserBean;
import ai.ralnerel.yql.android.contacts.fragment.view.StickyHeaderAdapter;
import ai.ralnerel.yql.android.contacts.fragment.view.holder.ContactsHeaderHolder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MentionAdapter extends BaseQuickAdapter<DepartmentUserBean, BaseViewHolder> implements StickyHeaderAdapter<ContactsHeaderHolder> {
    /**
     * A reference separate from the base adapter's data; the activity points it at the loaded
     * members with setUsers.
     */
    private List<DepartmentUserBean> users;
    public MentionAdapter(@Nullable List<DepartmentUserBean> data) {
        super(R.layout.contacts_list_item, data);
        users = data;
    }

    public void setUsers(List<DepartmentUserBean> users) {
        this.users = users;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DepartmentUserBean item) {
        ImageView iconView = helper.getView(R.id.iv_header);
        User.loadAvatar(iconView.getContext(), item.getAvatar(),iconView);
        // MentionActivity's child-click listener reads this tag back as the clicked member.
        helper.getView(R.id.root).setTag(item);
        if(!TextUtils.isEmpty(item.getMinorContent())){
            helper.setText(R.id.tv_title,item.getMinorContent());
            // setGone(id, true) makes the view visible here; without a secondary line the title
            // view is hidden.
            helper.setGone(R.id.tv_title,true);
        }else {
            helper.setGone(R.id.tv_title,false);
        }
        helper.setText(R.id.tv_name, item.getMainContent())
        .addOnClickListener(R.id.root);;
    }

    //显示header 或 分区的字母
    @Override
    public long getHeaderId(int position) {
        // Position 0 is the everyone header and gets -1, so it has no section; position 3 maps to
        // users.get(2) and takes that member's first character as its id.
        if(position == 0) return -1;
        return users.get(position-1).getFirstChar();
    }

    @Override
    public ContactsHeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new ContactsHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_header_item, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(ContactsHeaderHolder holder, int position) {
        if(position == 0) return;
        holder.mHeaderTV.setText(String.valueOf(users.get(position-1).getFirstChar()));
    }

    public int getPosByIndex(char index) {
        if (users == null) {
            return -1;
        }
        int size = users.size();
        // A linear scan that returns the first member with the letter; for first letters A, A, B,
        // the letter B gives 2.
        for (int i = 0; i < size; i++) {
            if (index == (users.get(i).getFirstChar())) {
                return i;
            }
        }
        return -1;
    }
}
