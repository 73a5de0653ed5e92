package ai.ralnerel.yql.android.select;

/**
 * Posted by SelectHomeActivity after each refresh with the number of users chosen.
 */
public class RefreshSelectCountEvent {

    private final int count;

    public RefreshSelectCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
