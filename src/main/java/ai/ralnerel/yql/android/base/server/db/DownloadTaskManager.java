/*
 * Binds the shared task store to the "download" table, through one instance made when the class
 * loads.
 */
package ai.ralnerel.yql.android.base.server.db;

/**
 * The download task table.
 */
public class DownloadTaskManager extends TaskManager {
    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    private DownloadTaskManager() {
        super("download");
    }

    public static DownloadTaskManager getInstance() {
        return INSTANCE;
    }
}
