/*
 * Persists a single bound mail account in the EmailAccountStore table of the SQLCipher database
 * from StoreManager, mapping Config fields to columns and back. insert replaces whatever row was
 * there, getConfig reads the first row, getCount tells callers whether an account is bound, and
 * clear removes it. Booleans are stored as 1 or 0 and read back by comparing with 1. insert,
 * getConfig and getCount catch exceptions and log or print them instead of throwing.
 */
package com.ralnerel.ai.android.email.db;

import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.base.store.db.StoreManager;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralnerel.ai.android.email.Config;

import net.sqlcipher.database.SQLiteDatabase;

public class EmailAccountStoreHelper {
    private static final String TAG = "BindEmailStoreHelper";

    public static void insert(Config config) {
        SQLiteDatabase db = StoreManager.getInstance().getDb();
        // The delete and insert run in one transaction, so a failed insert rolls back the delete
        // and the previous account stays. setTransactionSuccessful is reached only if both steps
        // succeed.
        db.beginTransaction();
        try {
            db.delete("EmailAccountStore", null, null);
            db.insert("EmailAccountStore", null, getContentValues(config));
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    public static void clear() {
        SQLiteDatabase db = StoreManager.getInstance().getDb();
        // Deletes every row outside a transaction, and exceptions here reach the caller.
        db.delete("EmailAccountStore", null, null);
    }

    public static Config getConfig() {
        SQLiteDatabase db = StoreManager.getInstance().getDb();
        Cursor cursor = null;
        Config config = null;
        try {
            // All rows and columns are queried but only the first row is used; insert keeps at
            // most one row in the table.
            cursor = db.query("EmailAccountStore", null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    config = cursor2Data(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // null when the table is empty or the query fails.
        return config;
    }

    public static int getCount() {
        SQLiteDatabase db = StoreManager.getInstance().getDb();
        Cursor cursor = null;
        int ret = 0;
        try {
            cursor = db.query("EmailAccountStore", null, null, null, null, null, null);
            // Counts rows through a full cursor. A failed query leaves ret at 0.
            ret = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Column names must match those written by getContentValues. The SSL flags are true only for a
     * stored 1, so 0 or any other value reads as false.
     */
    private static Config cursor2Data(Cursor cursor) {
        Config config = new Config();
        String account = cursor.getString(cursor.getColumnIndex("account"));
        config.setAccount(account);
        String password = cursor.getString(cursor.getColumnIndex("password"));
        config.setPassword(password);
        String recHost = cursor.getString(cursor.getColumnIndex("rec_host"));
        config.setImapHost(recHost);
        int recPort = cursor.getInt(cursor.getColumnIndex("rec_port"));
        config.setImapPort(recPort);
        String smtpHost = cursor.getString(cursor.getColumnIndex("send_host"));
        config.setSmtpHost(smtpHost);
        int smtpPort = cursor.getInt(cursor.getColumnIndex("send_port"));
        config.setSmtpPort(smtpPort);
        boolean recSSL = cursor.getInt(cursor.getColumnIndex("rec_ssl")) == 1;
        config.setImapSSL(recSSL);
        boolean isSmtpSSL = cursor.getInt(cursor.getColumnIndex("send_ssl")) == 1;
        config.setSmtpSSL(isSmtpSSL);
        return config;
    }

    /**
     * The inverse of cursor2Data: ports are stored as ints, SSL flags as 1 or 0, and the password
     * exactly as held in Config.
     */
    private static ContentValues getContentValues(Config config) {
        ContentValues values = new ContentValues();
        values.put("account", config.getAccount());
        values.put("password", config.getPassword());
        values.put("rec_host", config.getImapHost());
        values.put("rec_port", config.getImapPort());
        values.put("send_host", config.getSmtpHost());
        values.put("send_port", config.getSmtpPort());
        values.put("rec_ssl", config.isImapSSL() ? 1 : 0);
        values.put("send_ssl", config.isSmtpSSL() ? 1 : 0);
        return values;
    }
}
