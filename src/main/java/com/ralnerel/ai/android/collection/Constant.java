package com.ralnerel.ai.android.collection;

/**
 * @ClassName Constant
 * @Description the constant of collection module
 */
public class Constant {
    // define page count here
    public static final int PAGE_COUNT = 20;

    // page before or after
    public static final int DIRECTION_BEFORE = 0;
    public static final int DIRECTION_AFTER = 1;

    public static final int COLLECTION_IMAGE_DIV = 9999;

    // define collection type here
    public static final int COLLECTION_TEXT = 101;
    /**
     * These codes are also the list item view types through CollectionBean.getItemType and are
     * sent as key_message_type, so each must stay unique and unchanged.
     */
    public static final int COLLECTION_IMAGE = 102;
    public static final int COLLECTION_FILE = 103;
    public static final int COLLECTION_GROUP = 104;
    public static final int COLLECTION_VOICE = 105;
}
