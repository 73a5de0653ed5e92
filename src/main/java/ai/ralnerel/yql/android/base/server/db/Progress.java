/*
 * Holds one transfer's state as public fields that the task, its listeners and the task table all
 * share. toValues and fromCursor map these fields to and from the table's columns. changeProgress
 * adds received or sent bytes and decides when listeners are due an update, computing speed and
 * fraction at that moment. The status constants go from NONE to FINISH, and a task moves among
 * WAITING, LOADING, PAUSE, ERROR and FINISH.
 */
package ai.ralnerel.yql.android.base.server.db;

import ai.ralnerel.yql.android.base.server.ServerHelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.SystemClock;

/**
 * The state of one upload or download, as kept in its task table.
 */
public class Progress {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    /** Downloads: the folder and the name the file gets; uploads: the file sent. */
    public String folder;
    public String fileName;
    public String filePath;
    /** Set for an encrypted file: the file's name on the server, sent as Encryption-File. */
    public String encryptionFile;
    public float fraction;
    /**
     * -1 means the size is not known yet. While it stays -1, changeProgress never forces a final
     * update by size, and fraction stays 0.
     */
    public long totalSize = -1;
    public long currentSize;
    /** Bytes per second. */
    public long speed;
    /**
     * Volatile because pause writes it on the caller's thread while the transfer loop reads it on
     * a pool thread.
     */
    public volatile int status;
    public int priority;
    /**
     * Creation time in milliseconds; getAll orders the table's rows by it.
     */
    public long date = System.currentTimeMillis();

    /**
     * This field and the next are the baseline of the last update; zero means none has happened
     * since this object was built. Neither is stored in the table.
     */
    private transient long lastRefreshTime;
    private transient long lastRefreshSize;

    /**
     * Adds count bytes; returns true when listeners are due an update (every REFRESH_TIME ms, and
     * at the end).
     */
    public boolean changeProgress(long count) {
        currentSize += count;
        long now = SystemClock.elapsedRealtime();
        // On the first call the baseline is taken after adding count, so that first chunk does not
        // count toward speed.
        if (lastRefreshTime == 0) {
            lastRefreshTime = now;
            lastRefreshSize = currentSize;
        }
        // Reaching totalSize forces an update even inside the refresh interval, so listeners see
        // the last bytes.
        boolean done = totalSize > 0 && currentSize >= totalSize;
        if (now - lastRefreshTime < ServerHelper.REFRESH_TIME && !done) {
            return false;
        }
        if (now > lastRefreshTime) {
            // Example: 64000 bytes since a refresh 500 ms ago give 64000 * 1000 / 500 = 128000
            // bytes per second. When no time has passed, the division is skipped and the old speed
            // stays.
            speed = (currentSize - lastRefreshSize) * 1000 / (now - lastRefreshTime);
        }
        // Example: 250 of 1000 bytes gives 0.25; an unknown size gives 0.
        fraction = totalSize > 0 ? currentSize * 1f / totalSize : 0;
        lastRefreshTime = now;
        lastRefreshSize = currentSize;
        return true;
    }

    /**
     * Keys must match the columns in TaskManager's table definition. speed and the refresh
     * baseline are not stored.
     */
    ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("tag", tag);
        values.put("url", url);
        values.put("folder", folder);
        values.put("file_name", fileName);
        values.put("file_path", filePath);
        values.put("encryption_file", encryptionFile);
        values.put("fraction", fraction);
        values.put("total_size", totalSize);
        values.put("current_size", currentSize);
        values.put("status", status);
        values.put("priority", priority);
        values.put("date", date);
        return values;
    }

    /**
     * getColumnIndexOrThrow throws if a column is absent. A row read back starts with speed 0 and
     * no refresh baseline.
     */
    static Progress fromCursor(Cursor cursor) {
        Progress progress = new Progress();
        progress.tag = cursor.getString(cursor.getColumnIndexOrThrow("tag"));
        progress.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        progress.folder = cursor.getString(cursor.getColumnIndexOrThrow("folder"));
        progress.fileName = cursor.getString(cursor.getColumnIndexOrThrow("file_name"));
        progress.filePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
        progress.encryptionFile = cursor.getString(cursor.getColumnIndexOrThrow("encryption_file"));
        progress.fraction = cursor.getFloat(cursor.getColumnIndexOrThrow("fraction"));
        progress.totalSize = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
        progress.currentSize = cursor.getLong(cursor.getColumnIndexOrThrow("current_size"));
        progress.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        progress.priority = cursor.getInt(cursor.getColumnIndexOrThrow("priority"));
        progress.date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
        return progress;
    }
}
