/*
 * Contract for a push provider: setup, start and stop of delivery, registration id, app badge
 * count and clearing notifications.
 */
package ai.ralnerel.yql.android.push;

import android.content.Context;

public abstract class AbsPush {

    public abstract void init(Context context);

    public abstract void startPush();

    public abstract void stopPush();

    public abstract String getRegId();

    public abstract void setBadgeCount(Context context, int count);

    public abstract void clearPush();
}
