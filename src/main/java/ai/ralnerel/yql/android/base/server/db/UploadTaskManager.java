/*
 * Binds the shared task store to the "upload" table, through one instance made when the class
 * loads.
 */
package ai.ralnerel.yql.android.base.server.db;

/**
 * The upload task table.
 */
public class UploadTaskManager extends TaskManager {
    private static final UploadTaskManager INSTANCE = new UploadTaskManager();

    private UploadTaskManager() {
        super("upload");
    }

    public static UploadTaskManager getInstance() {
        return INSTANCE;
    }
}
