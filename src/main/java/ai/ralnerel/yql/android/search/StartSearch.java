/*
 * Opens SearchActivity preloaded with a SearchParam that describes one kind of search: messages,
 * contracts, several search types, messages inside a group, or group members. Each public overload
 * asks SearchParam's builder for the matching parameter object and hands it to start. Every
 * builder call uses SEARCH_COUNT except one, where the caller supplies the count. Overloads
 * without a request code pass -1, so the screen opens without sending a result back.
 */
package ai.ralnerel.yql.android.search;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

public class StartSearch {

    /**
     * Key under which start stores the SearchParam extra; reading the parameter back from the
     * intent needs this same key.
     */
    public static final String KEY_SEARCH_PARAM = "key_search_param";
    public static final String KEY_SEARCH_WORD = "key_search_word";
    public static final String KEY_GROUP_NAME = "key_group_name";
    public static final String KEY_GROUP_ID = "key_group_id";
    public static final String KEY_MESSAGE_COUNT = "key_message_count";
    private static final String KEY_SEARCH_TYPE = "key_search_type";

    /**
     * Count passed to every builder call below except the messageCount overload of
     * startSearchMessageInGroup, where the caller chooses it.
     */
    public static final int SEARCH_COUNT = 50;

    public static void startSearchMessage(Activity activity, int requestCode) {
        SearchParam param = SearchParam.builder().buildSearchMessage(SEARCH_COUNT);
        start(activity, param, requestCode);
    }

    /**
     * Passing -1 sends start down the plain startActivity branch, so this activity receives no
     * onActivityResult callback for the search.
     */
    public static void startSearchMessage(Activity activity) {
        SearchParam param = SearchParam.builder().buildSearchMessage(SEARCH_COUNT);
        start(activity, param, -1);
    }

    public static void startSearchContracts(Activity activity, int requestCode) {
        SearchParam param = SearchParam.builder().buildSearchContracts(SEARCH_COUNT);
        start(activity, param, requestCode);
    }

    public static void startSearchContracts(Activity activity) {
        SearchParam param = SearchParam.builder().buildSearchContracts(SEARCH_COUNT);
        start(activity, param, -1);
    }

    /**
     * Forwards onlyFetchGroup to the builder; like the other overloads without a request code, it
     * never expects a result.
     */
    public static void startSearchContracts(Activity activity, boolean onlyFetchGroup) {
        SearchParam param = SearchParam.builder().buildSearchContracts(SEARCH_COUNT, onlyFetchGroup);
        start(activity, param, -1);
    }

    /**
     * searchTypeArr goes to the builder as given; this class does not check its contents.
     */
    public static void startSearchMulti(Activity activity, int[] searchTypeArr) {
        SearchParam param = SearchParam.builder().buildSearchMulti(SEARCH_COUNT, searchTypeArr);
        start(activity, param, -1);
    }

    public static void startSearchMulti(Activity activity, int[] searchTypeArr, int requestCode) {
        SearchParam param = SearchParam.builder().buildSearchMulti(SEARCH_COUNT, searchTypeArr);
        start(activity, param, requestCode);
    }

    /**
     * This is the only multi-type overload that combines onlyFetchGroup with a request code.
     */
    public static void startSearchMulti(Activity activity, int[] searchTypeArr, boolean onlyFetchGroup, int requestCode) {
        SearchParam param = SearchParam.builder().buildSearchMulti(SEARCH_COUNT, searchTypeArr, onlyFetchGroup);
        start(activity, param, requestCode);
    }

    public static void startSearchMulti(Activity activity, int[] searchTypeArr, String placeHolder) {
        SearchParam param = SearchParam.builder().buildSearchMulti(SEARCH_COUNT, searchTypeArr, placeHolder);
        start(activity, param, -1);
    }

    /**
     * Only groupId is marked non-null; groupName and keyword are forwarded as given, and the count
     * is fixed at SEARCH_COUNT.
     */
    public static void startSearchMessageInGroup(Activity activity, @NonNull String groupId, String groupName, String keyword, int requestCode) {
        SearchParam param = SearchParam.builder().buildSearchMessageInGroup(groupId, groupName, keyword, SEARCH_COUNT);
        start(activity, param, requestCode);
    }

    /**
     * messageCount comes before keyword here, unlike the overload above, and replaces
     * SEARCH_COUNT: passing 20 gives the builder 20 where the other overload gives 50.
     */
    public static void startSearchMessageInGroup(Activity activity, @NonNull String groupId, String groupName, int messageCount, String keyword) {
        SearchParam param = SearchParam.builder().buildSearchMessageInGroup(groupId, groupName, keyword, messageCount);
        start(activity, param, -1);
    }

    public static void startSearchContractsInGroup(Activity activity, String groupId, boolean hasFilterSelf, int requestCode) {
        SearchParam param = SearchParam.builder().buildSearchGroupMember(groupId, SEARCH_COUNT, hasFilterSelf);
        start(activity, param, requestCode);
    }

    /**
     * Adds hasFilterOwner, which the other two group-member overloads do not pass.
     */
    public static void startSearchContractsInGroup(Activity activity, String groupId, boolean hasFilterSelf, boolean hasFilterOwner, int requestCode) {
        SearchParam param = SearchParam.builder().buildSearchGroupMember(groupId, SEARCH_COUNT, hasFilterSelf, hasFilterOwner);
        start(activity, param, requestCode);
    }


    public static void startSearchContractsInGroup(Activity activity, String groupId, boolean hasFilterSelf) {
        SearchParam param = SearchParam.builder().buildSearchGroupMember(groupId, SEARCH_COUNT, hasFilterSelf);
        start(activity, param, -1);
    }

    // A negative request code starts the search without expecting a result.
    private static void start(Activity activity, SearchParam param, int requestCode) {
        Intent intent = new Intent(activity, SearchActivity.class);
        // The extra only compiles because SearchParam is Parcelable or Serializable, the object
        // types putExtra accepts.
        intent.putExtra(KEY_SEARCH_PARAM, param);
        // Zero counts as a valid code, so a call with requestCode 0 still expects a result. Only
        // negative values, such as the -1 from the overloads without a code, fall through to
        // startActivity.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

}
