/*
 * Keyword search request limited to one collection type, paged by sequence id, page size and sort
 * order.
 */
package com.ralnerel.ai.android.collection.bean;

import java.io.Serializable;

@SuppressWarnings("unused")
public class SearchCollectionBean implements Serializable{
    /**
     * A single type code; left unset it is 0, which matches none of the Constant codes.
     */
    private int collectionType;
    private long sequenceId;
    private int perPage;
    private int sortOrder;
    /**
     * The search term; it is null until set, with no trimming or empty check in this class.
     */
    private String keyword;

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

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
