package ai.ralnerel.yql.android.base.bean.email;

import java.io.Serializable;

/**
 * A mail folder on the server, e.g. "INBOX".
 */
public class EmailFolder implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
