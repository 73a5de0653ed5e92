/*
 * Request body for one page of a single collection type, like the by-types input but with one int
 * code instead of an array. Unset fields stay at their defaults, so a type of 0 matches none of
 * the Constant codes, which start at 101.
 */
package com.ralnerel.ai.android.collection.bean;

import java.io.Serializable;

@SuppressWarnings("unused")
public class GetCollectionInput implements Serializable {
    private int collectionType;
    private long sequenceId;
    private int perPage;
    private int sortOrder;

    public int getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(int collectionType) {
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
