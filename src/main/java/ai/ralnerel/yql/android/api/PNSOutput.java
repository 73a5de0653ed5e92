/*
 * Serializable carrier of one string, the pns value, with plain accessors.
 */
package ai.ralnerel.yql.android.api;

import java.io.Serializable;

public class PNSOutput implements Serializable {
    private String pns;//推送服务商类型

    public String getPns() {
        return pns;
    }

    public void setPns(String pns) {
        this.pns = pns;
    }
}
