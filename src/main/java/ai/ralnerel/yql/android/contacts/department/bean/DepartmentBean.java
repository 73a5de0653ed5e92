package ai.ralnerel.yql.android.contacts.department.bean;

import ai.ralnerel.yql.android.base.db.DepartmentStoreHelper;
import ai.ralnerel.yql.android.contacts.bean.Department;

import android.content.Intent;
import android.text.TextUtils;

/**
 * A department row (item type 0). Two beans are equal when their ids are, which is how the
 * selection tree finds a department again.
 */
public class DepartmentBean implements IDisplayBean {

    private final Department department;

    private int count = -1;

    public DepartmentBean(Department department) {
        this.department = department;
    }

    public Department getDepartment() {
        return department;
    }

    @Override
    public String getId() {
        return department.getId();
    }

    public String getParentId() {
        return department.getParentId();
    }

    @Override
    public String getMainContent() {
        return department.getDisplayName();
    }

    @Override
    public String getMinorContent() {
        return null;
    }

    @Override
    public String getAvatar() {
        return null;
    }

    @Override
    public int getType() {
        return 5;
    }

    /**
     * Members plus sub-departments, counted through every level below. It is read from the store
     * once and then kept.
     */
    @Override
    public int getCount() {
        if (count < 0) {
            count = DepartmentStoreHelper.getDepartmentUserCount(getId());
        }
        return count;
    }

    @Override
    public Intent getExtra() {
        return null;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DepartmentBean && TextUtils.equals(((DepartmentBean) obj).getId(), getId());
    }

    @Override
    public int hashCode() {
        return getId() == null ? 0 : getId().hashCode();
    }
}
