/*
 * Request body for one page of collections filtered by several type codes, carrying the types, the
 * sequence id to page from, the page size and the sort order. Fields that are never set stay at
 * their defaults: null for the array and 0 for the numbers.
 */
package com.ralnerel.ai.android.collection.bean;

import java.io.Serializable;

@SuppressWarnings("unused")
public class GetCollectionByTypesInput implements Serializable {
    private int[] collectionType;
    private long sequenceId;
    private int perPage;
    private int sortOrder;

    public int[] getCollectionTypes() {
        return collectionType;
    }

    public void setCollectionTypes(int[] collectionType) {
        this.collectionType = collectionType;
    }

    public long getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(long sequenceId) {
        this.sequenceId = sequenceId;
    }

    public int getPerPage() {
        return perPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
