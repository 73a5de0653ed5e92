/*
 * Declares an empty helper class with no fields or methods.
 */
package com.ralnerel.ai.android.email.db;

public class EmailStoreHelper {
}
