package ai.ralnerel.yql.android.im.model;

/**
 * Paging times of the group list: updateTime to store, maxUpdateTime to ask the next page from.
 */
public class InitGroupTimeBean {
    private long updateTime;
    private long maxUpdateTime;

    public long getUpdateTime() {
        return updateTime;
    }

    public long getMaxUpdateTime() {
        return maxUpdateTime;
    }
}
