/*
 * Immutable carrier of a single success flag fixed at construction.
 */
package ai.ralnerel.yql.android.base.event;

public class ForwardEvent {
    private boolean isSuccess;

    public ForwardEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
