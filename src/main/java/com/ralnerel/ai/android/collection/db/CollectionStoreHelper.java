/*
 * Keeps a local copy of collection entries in the "CollectionStore" table of the database that
 * StoreManager supplies, and reads pages of it back. Writers turn each CollectionBean into a row
 * through getContentValues, which stores the content as Gson JSON. Readers rebuild beans through
 * cursor2Collection, so the two must agree on column names. Both reBulkInsert overloads first
 * delete every row of the given types and then write the new list, while bulkInsert only upserts.
 * All three run in one transaction, match existing rows by favorite_id, and log and swallow
 * exceptions, so a failure rolls back the whole batch.
 */
package com.ralnerel.ai.android.collection.db;

import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.base.store.db.StoreManager;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.ralnerel.ai.android.collection.bean.CollectionBean;
import com.ralnerel.ai.android.collection.bean.CollectionContentBean;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class CollectionStoreHelper {

    private static final String TAG = "CollectionStoreHelper";

    /**
     * Removes the row with the given favorite_id. The result compares the deleted-row count with
     * zero, so deleting zero rows still returns true.
     */
    public static boolean delete(String favoriteId) {
        String whereClause = "favorite_id = ?";
        return StoreManager.getInstance().getDb().delete("CollectionStore", whereClause, new String[]{favoriteId}) >= 0;
    }

    /**
     * Replaces every stored row of one collection type with the given list. The delete and the
     * writes share one transaction. If any step throws, endTransaction runs without
     * setTransactionSuccessful and the old rows stay in place.
     */
    public static void reBulkInsert(int collectionType, List<CollectionBean> collections) {
        SQLiteDatabase db = StoreManager.getInstance().getDb();
        db.beginTransaction();
        try {
            String whereClause = "collection_type = ?";
            db.delete("CollectionStore", whereClause, new String[]{String.valueOf(collectionType)});
            for (CollectionBean collection : collections) {
                whereClause = "favorite_id = ?";
                String[] whereArgs = new String[]{collection.getFavoriteId()};
                // Updates by favorite_id first. A count of zero means no row has that id, so the
                // bean is inserted instead. getContentValues builds a fresh ContentValues for each
                // call.
                int update = db.updateWithOnConflict("CollectionStore", getContentValues(collection), whereClause, whereArgs, SQLiteDatabase.CONFLICT_REPLACE);
                if (update <= 0) {
                    db.insertWithOnConflict("CollectionStore", "favorite_id", getContentValues(collection), SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            // Without this mark, endTransaction rolls back the deletes and writes above.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Works like the single-type version but clears several types first. For example, {103, 105}
     * removes the rows of both types before the combined list is written.
     */
    public static void reBulkInsert(int[] collectionTypes, List<CollectionBean> collections) {
        SQLiteDatabase db = StoreManager.getInstance().getDb();
        db.beginTransaction();
        try {
            String whereClause = "collection_type = ?";
            for (int type : collectionTypes) {
                db.delete("CollectionStore", whereClause, new String[]{String.valueOf(type)});
            }
            for (CollectionBean collection : collections) {
                whereClause = "favorite_id = ?";
                String[] whereArgs = new String[]{collection.getFavoriteId()};
                int update = db.updateWithOnConflict("CollectionStore", getContentValues(collection), whereClause, whereArgs, SQLiteDatabase.CONFLICT_REPLACE);
                if (update <= 0) {
                    db.insertWithOnConflict("CollectionStore", "favorite_id", getContentValues(collection), SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Upserts the beans without removing any rows. A null or empty list returns before a
     * transaction is opened.
     */
    public static void bulkInsert(List<CollectionBean> collections) {
        if (collections == null || collections.size() == 0) return;
        SQLiteDatabase db = StoreManager.getInstance().getDb();
        db.beginTransaction();
        try {
            for (CollectionBean collection : collections) {
                String whereClause = "favorite_id = ?";
                String[] whereArgs = new String[]{collection.getFavoriteId()};
                int update = db.updateWithOnConflict("CollectionStore", getContentValues(collection), whereClause, whereArgs, SQLiteDatabase.CONFLICT_REPLACE);
                if (update <= 0) {
                    db.insertWithOnConflict("CollectionStore", "favorite_id", getContentValues(collection), SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads one page of a type relative to a sequence id. With sortType 0 it takes rows with
     * sequence_id below the given value, newest timestamp first, and appends them in that order.
     * With any other value it takes rows above the value in ascending timestamp order and prepends
     * each one, so that list also ends up newest first. For example, rows with timestamps 1, 2, 3
     * read ascending become [3, 2, 1]. Errors are printed, and whatever was read before the error
     * is returned.
     */
    public static List<CollectionBean> loadMoreCollections(int collectionType, int perPage, long sequenceId, int sortType) {
        List<CollectionBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuilder selection = new StringBuilder();
            selection.append("collection_type=? and ");
            if (sortType == 0) {
                // The sequence id is written into the selection as a number; only collection_type
                // is passed as a bound argument.
                selection.append(" sequence_id < " + sequenceId);
            } else {
                selection.append(" sequence_id > " + sequenceId);
            }
            cursor = StoreManager.getInstance().getDb().query("CollectionStore", null,
                    selection.toString(), new String[]{String.valueOf(collectionType)}, null, null,
                    sortType == 0 ? "timestamp desc" : "timestamp asc", String.valueOf(perPage));
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop never runs
            // and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CollectionBean collection = cursor2Collection(cursor);
                if (sortType == 0)
                    list.add(collection);
                else
                    list.add(0, collection);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return list;
    }

    /**
     * Returns up to perPage rows of a type, newest timestamp first, with no sequence-id bound. The
     * presenter uses this with 20 for the first page it shows.
     */
    public static List<CollectionBean> getLastCollections(int collectionType, int perPage) {
        List<CollectionBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = StoreManager.getInstance().getDb().query("CollectionStore", null,
                    "collection_type=?", new String[]{String.valueOf(collectionType)}, null, null,
                    "timestamp desc", String.valueOf(perPage));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CollectionBean collection = cursor2Collection(cursor);
                list.add(collection);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return list;
    }

    /**
     * Builds a bean from the current cursor row. Columns are looked up by name and must match the
     * keys written by getContentValues. The timestamp is read as a string and parsed with
     * Long.valueOf, which throws NumberFormatException on a null or non-numeric value. The read
     * loops catch that and stop reading.
     */
    private static CollectionBean cursor2Collection(Cursor cursor) {
        CollectionBean collection = new CollectionBean();
        collection.setCollectionType(cursor.getInt(cursor.getColumnIndex("collection_type")));
        collection.setCollectionId(cursor.getString(cursor.getColumnIndex("collection_id")));
        collection.setSequenceId(cursor.getLong(cursor.getColumnIndex("sequence_id")));
        collection.setFavoriteId(cursor.getString(cursor.getColumnIndex("favorite_id")));
        String json = cursor.getString(cursor.getColumnIndex("content"));
        // Gson returns null for a null JSON string, so a row with no content yields a bean with
        // null content.
        collection.setContent(new Gson().fromJson(json, CollectionContentBean.class));
        collection.setTimestamp(Long.valueOf(cursor.getString(cursor.getColumnIndex("timestamp"))));
        return collection;
    }

    /**
     * Maps a bean to the same column set that cursor2Collection reads back. The content object is
     * serialized to JSON.
     */
    private static ContentValues getContentValues(CollectionBean collection) {
        ContentValues values = new ContentValues();
        values.put("collection_id", collection.getCollectionId());
        values.put("collection_type", collection.getCollectionType());
        values.put("sequence_id", collection.getSequenceId());
        values.put("favorite_id", collection.getFavoriteId());
        values.put("content", new Gson().toJson(collection.getContent()));
        values.put("timestamp", collection.getTimestamp());
        return values;
    }
}
