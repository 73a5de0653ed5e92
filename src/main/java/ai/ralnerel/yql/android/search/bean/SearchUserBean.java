package ai.ralnerel.yql.android.search.bean;

import ai.ralnerel.yql.android.contacts.bean.Email;
import ai.ralnerel.yql.android.contacts.bean.Phone;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.department.bean.DepartmentUserBean;

import android.text.TextUtils;

/**
 * A user found by a search. Being a DepartmentUserBean, it can be picked in the member picker
 * like any user row.
 */
public class SearchUserBean extends DepartmentUserBean {

    private final String key;
    private String departmentName;

    public SearchUserBean(User user, String key) {
        super(user);
        this.key = key;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    /**
     * The email or phone number that matched the keyword; else the department, else the title.
     */
    @Override
    public String getMinorContent() {
        if (getEmails() != null) {
            for (Email email : getEmails()) {
                if (matches(email.getValue())) {
                    return email.getValue();
                }
            }
        }
        if (getPhoneNumbers() != null) {
            for (Phone phone : getPhoneNumbers()) {
                if (matches(phone.getValue())) {
                    return phone.getValue();
                }
            }
        }
        return TextUtils.isEmpty(departmentName) ? getUserTitle() : departmentName;
    }

    private boolean matches(String value) {
        return value != null && key != null && value.toLowerCase().contains(key.toLowerCase());
    }
}
