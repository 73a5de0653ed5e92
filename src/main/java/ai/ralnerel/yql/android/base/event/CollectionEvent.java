/*
 * Value object pairing an action string, for which four constants are defined here, with an
 * optional payload and favorite id that stay null until their setters run.
 */
package ai.ralnerel.yql.android.base.event;

public class CollectionEvent {

    public static final String COLLECTION_DELETE_SUCCESS = "collection_delete_success";
    public static final String COLLECTION_IMAGE_FORWARD = "collection_image_forward";
    public static final String COLLECTION_GROUP_DELETE = "collection_group_delete";
    public static final String COLLECTION_IMAGE_DELETE = "collection_image_delete";


    private String action;
    private Object object;
    private String favoriteId;

    /**
     * The action is fixed at construction and has no setter, so a different action needs a new
     * event.
     */
    public CollectionEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
