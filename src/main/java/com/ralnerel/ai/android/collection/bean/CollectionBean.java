/*
 * Holds one collected entry as returned by the collection API. It is serializable so the launchers
 * can pass it between screens, and as a multi-item entity its type code doubles as the list
 * adapter's view type. Equality depends on favoriteId alone.
 */
package com.ralnerel.ai.android.collection.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

@SuppressWarnings("unused")
public class CollectionBean implements Serializable, MultiItemEntity {
    private String favoriteId; // used to delete
    private String collectionId;
    private long sequenceId;
    /**
     * One of the Constant COLLECTION_* codes, e.g. 102 for an image.
     */
    private int collectionType;
    private CollectionContentBean content;
    private long timestamp;

    public CollectionBean() {
    }

    /**
     * Sets only the type; ids stay null and numbers stay 0.
     */
    public CollectionBean(int collectionType) {
        this.collectionType = collectionType;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public long getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(long sequenceId) {
        this.sequenceId = sequenceId;
    }

    public int getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(int collectionType) {
        this.collectionType = collectionType;
    }

    public CollectionContentBean getContent() {
        return content;
    }

    public void setContent(CollectionContentBean content) {
        this.content = content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int getItemType() {
        return getCollectionType();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof CollectionBean)) {
            return false;
        }
        CollectionBean that = (CollectionBean) obj;
        // Beans with the same favoriteId are equal whatever their other fields hold, and two beans
        // whose favoriteId is null are also equal, as TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(this.favoriteId, that.getFavoriteId());
    }
}
