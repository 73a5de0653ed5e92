/*
 * Stores departments in the DepartmentInfoStore table of the StoreManager database and reads them
 * back. Departments are written in one batch by bulkInsert, and every read maps rows to Department
 * objects through one shared column mapping. The list queries wrap each row in a DepartmentBean
 * for display. Soft-deleted rows, marked by del equal to 1, are left out of the child, root and
 * search queries but returned by the full query. getDepartmentUserCount walks the tree through
 * parent_id, combining member counts from UserStoreHelper with sub-department counts.
 */
package ai.ralnerel.yql.android.base.db;

import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.base.store.db.StoreManager;
import ai.ralnerel.yql.android.contacts.bean.Department;
import ai.ralnerel.yql.android.contacts.department.bean.DepartmentBean;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class DepartmentStoreHelper {
    private static String TAG = "DepartmentStoreHelper";

    /**
     * Writes all given departments inside one transaction, and a null or empty list does nothing.
     */
    public static void bulkInsert(List<Department> departments) {
        if (departments == null || departments.size() == 0) {
            return;
        }
        SQLiteDatabase db = StoreManager.getInstance().getDb();
        db.beginTransaction();
        try {
            for (Department department : departments) {
                // Null entries and entries without an id are skipped instead of aborting the
                // batch.
                if (department == null || TextUtils.isEmpty(department.getId())) {
                    continue;
                }
                // A row that conflicts on a unique constraint is replaced, so inserting a
                // department again overwrites its stored fields, and "id" is the null-column hack
                // used for an empty value set.
                db.insertWithOnConflict("DepartmentInfoStore", "id", getContentValues(department), SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Reached only when every insert succeeded, so an exception ends the transaction
            // without this mark and all inserts of the batch are rolled back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the first row with the given id mapped to a Department, or null for an empty id, and
     * query errors are printed and leave null.
     */
    public static Department getDepartmentById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        Cursor cursor = null;
        Department department = null;
        try {
            cursor = StoreManager.getInstance().getDb().query("DepartmentInfoStore", null, "id = ?", new String[]{id}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                department = cursor2Department(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return department;
    }

    /**
     * 获取直接下级部门列表（parentId 为空时返回根部门）
     *
     * @param parentId 父级id
     * @return 部门列表
     */
    public static List<IDisplayBean> getDepartmentsByParentId(String parentId) {
        // A null or empty parentId falls back to the root departments.
        if (TextUtils.isEmpty(parentId)) {
            return getRootDepartments();
        }
        return queryDepartments("parent_id = ? and del != 1",
                new String[]{parentId});
    }

    public static List<IDisplayBean> getRootDepartments() {
        // Root departments are rows whose parent_id is SQL NULL, so a row holding an empty-string
        // parent_id is not treated as a root.
        return queryDepartments("parent_id is null" + " and " + "del != 1", null);
    }

    /**
     * 全量查询
     *
     * @return 全量部门列表
     */
    public static List<IDisplayBean> getDepartments() {
        // Null selection and arguments read every row, including those with del equal to 1.
        return queryDepartments(null, null);
    }

    /**
     * Runs the selection ordered by show_order ascending and wraps each row in a DepartmentBean,
     * and on an error the rows collected so far are returned.
     */
    private static List<IDisplayBean> queryDepartments(String selection, String[] args) {
        List<IDisplayBean> result = new ArrayList<>();
        android.database.Cursor cursor = null;
        try {
            cursor = StoreManager.getInstance().getDb().query("DepartmentInfoStore", null, selection, args, null, null, "show_order");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Department department = cursor2Department(cursor);
                if (department != null) {
                    result.add(new DepartmentBean(department));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Reads columns by name, so it works for any query that returns the table's columns, and the
     * caller must already have placed the cursor on a row.
     */
    private static Department cursor2Department(android.database.Cursor cursor) {
        Department department = new Department();
        department.setId(cursor.getString(cursor.getColumnIndex("id")));
        department.setDisplayName(cursor.getString(cursor.getColumnIndex("display_name")));
        department.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        department.setDepartmentType(cursor.getString(cursor.getColumnIndex("department_type")));
        department.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
        department.setParentName(cursor.getString(cursor.getColumnIndex("parent_name")));
        department.setDel(cursor.getInt(cursor.getColumnIndex("del")));
        department.setShowOrder(cursor.getInt(cursor.getColumnIndex("show_order")));
        return department;
    }

    /**
     * Mirrors cursor2Department column for column, so a field added to one must be added to the
     * other to survive a round trip.
     */
    private static ContentValues getContentValues(Department department) {
        ContentValues values = new ContentValues();
        values.put("id", department.getId());
        values.put("display_name", department.getDisplayName());
        values.put("description", department.getDescription());
        values.put("department_type", department.getDepartmentType());
        values.put("parent_id", department.getParentId());
        values.put("parent_name", department.getParentName());
        values.put("del", department.getDel());
        values.put("show_order", department.getShowOrder());
        return values;
    }

    /**
     * Matches display_name containing the keyword anywhere, optionally only among direct children
     * of departmentId, skips deleted rows, and returns at most size results in no set order.
     */
    public static List<IDisplayBean> search(String keyword, int size, String departmentId) {
        List<IDisplayBean> result = new ArrayList<>();
        android.database.Cursor cursor = null;
        try {
            String sql = "display_name like ?";
            String[] selectionArgs = new String[]{"%" + keyword + "%"};
            if (!TextUtils.isEmpty(departmentId)) {
                // For keyword "ab" and departmentId "d1" the selection becomes display_name like ?
                // AND parent_id = ? AND del != 1, with the arguments %ab% and d1.
                sql = sql + " AND " + "parent_id" + " = ? ";
                selectionArgs = new String[]{"%" + keyword + "%", departmentId};
            }
            sql += (" AND " + "del" + " != 1 ");
            // The limit is passed as text, so a size of 5 yields LIMIT 5.
            cursor = StoreManager.getInstance().getDb().query("DepartmentInfoStore",
                    null, sql, selectionArgs, null, null, null,
                    String.valueOf(size));
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Department department = cursor2Department(cursor);
                result.add(new DepartmentBean(department));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 获取部门的成员人数与下级部门数（递归统计所有下级部门）
     */
    public static int getDepartmentUserCount(String departmentId) {
        if (TextUtils.isEmpty(departmentId)) {
            return 0;
        }
        int count = 0;
        // Direct members of this department, taken from the user store.
        List<IDisplayBean> userBeanList = UserStoreHelper.getSelectUsersByDepartmentId(departmentId);
        if (userBeanList != null) {
            count = userBeanList.size();
        }
        List<IDisplayBean> departmentBeanList = getDepartmentsByParentId(departmentId);
        if (departmentBeanList == null || departmentBeanList.size() == 0) {
            return count;
        }
        // Each direct sub-department counts as one, and its own total is then added recursively.
        // With 3 members and two childless sub-departments holding 2 and 0 members, the result is
        // 3 + 2 + 2 + 0 = 7.
        count = count + departmentBeanList.size();
        for (IDisplayBean displayBean : departmentBeanList) {
            count += getDepartmentUserCount(displayBean.getId());
        }
        return count;
    }
}
