/*
 * Keyword search request over several collection types, paged by sequence id, page size and sort
 * order like the by-types fetch input.
 */
package com.ralnerel.ai.android.collection.bean;

import java.io.Serializable;

@SuppressWarnings("unused")
public class SearchBean implements Serializable {
    private long sequenceId;
    /**
     * Several type codes at once, unlike the single int in SearchCollectionBean.
     */
    private int[] collectionTypes;
    private int perPage;
    private int sortOrder;
    /**
     * The search term; it stays null until set, and the class itself does no trimming or empty
     * check.
     */
    private String keyword;

    public int[] getCollectionTypes() {
        return collectionTypes;
    }

    public void setCollectionTypes(int[] collectionTypes) {
        this.collectionTypes = collectionTypes;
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
