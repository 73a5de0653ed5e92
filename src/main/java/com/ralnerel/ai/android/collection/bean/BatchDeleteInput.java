/*
 * Carries the ids of the favorites to delete in one request. It is only written through its setter
 * and then serialized as the request body.
 */
package com.ralnerel.ai.android.collection.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Body of batchDelete.
 */
@SuppressWarnings("unused")
public class BatchDeleteInput implements Serializable {
    private List<String> favoriteIds;

    public void setFavoriteIds(List<String> favoriteIds) {
        this.favoriteIds = favoriteIds;
    }
}
