/*
 * Supplies the department table's CREATE TABLE statement and a named unique index over four of its
 * columns, shared through one static instance. The table must exist before CREATE_INDEX runs,
 * because the index names that table's columns.
 */
package ai.ralnerel.yql.android.base.store.db.table;

import ai.ralnerel.yql.android.base.store.db.Store;

/**
 * @description 用于存储部门相关信息的Store
 */
public class DepartmentInfoStore extends Store {

    public static final String TABLE_NAME = "DepartmentInfoStore";

    //部门索引
    public static final String CREATE_INDEX =
            "CREATE UNIQUE INDEX " +
                    "department_index " +
                    "ON " +
                    TABLE_NAME + " (" +
                    "id" + "," + "display_name" + "," + "parent_id" + "," + "parent_name" + ")";

    /**
     * Single shared instance through which callers reach getCreateSQL.
     */
    public static final DepartmentInfoStore STORE = new DepartmentInfoStore();

    @Override
    public String getCreateSQL() {
        // Since id is the primary key, the four-column index can never reject a row that the key
        // accepts; del and show_order become 0 when an insert leaves them out.
        return "CREATE TABLE IF NOT EXISTS DepartmentInfoStore (" +
                "id VARCHAR PRIMARY KEY NOT NULL," +
                "display_name VARCHAR," +
                "description VARCHAR," +
                "department_type VARCHAR," +
                "parent_id VARCHAR," +
                "del INTEGER DEFAULT 0," +
                "show_order INTEGER DEFAULT 0," +
                "parent_name VARCHAR)";
    }
}
