/*
 * Holds one address of a mail with its role. The role is fixed in the constructor and has no
 * setter, while the name and address are filled in afterwards and may stay null.
 */
package ai.ralnerel.yql.android.base.bean.email;

import java.io.Serializable;

/**
 * One mail address. type: 0 TO, 1 CC, 2 BCC, 3 FROM.
 */
public class EmailAddress implements Serializable {
    private int type;
    private String name;
    private String address;

    public EmailAddress(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
