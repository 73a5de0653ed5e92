package ai.ralnerel.yql.android.search;

import android.content.Context;

/**
 * Posted when a search hit is picked in a search that only fetches (for forwarding). type is the
 * hit's search type (1 user, 7 group); context is the search screen, to show dialogs over it.
 */
public class SearchDataEvent {

    private final int type;
    private final String id;
    private final String name;
    private final Context context;

    public SearchDataEvent(int type, String id, String name, Context context) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Context getContext() {
        return context;
    }
}
