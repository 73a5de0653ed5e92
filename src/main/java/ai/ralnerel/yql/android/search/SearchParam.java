package ai.ralnerel.yql.android.search;

import ai.ralnerel.yql.R;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * What to search. searchType: 0 messages, 1 contacts, 2 messages of one group, 3 members of one
 * group, 4 members of one department, 5 departments, 6 contacts not deleted, 7 groups, 100 the
 * types in multiType one after another. count caps the rows of each type.
 */
public class SearchParam implements Serializable {

    private int searchType;
    private int count;
    private String groupId;
    private String groupName;
    private String keyword;
    private String departmentId;
    private String placeHolder;
    private int[] multiType;
    private boolean onlyFetchGroup;

    private SearchParam(int searchType, int count) {
        this.searchType = searchType;
        this.count = count;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getSearchType() {
        return searchType;
    }

    public int getCount() {
        return count;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * The keyword to search at once when the screen opens; may be null.
     */
    public String getKeyword() {
        return keyword;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public int[] getMultiType() {
        return multiType;
    }

    /**
     * A picked user or group is only handed back (SearchDataEvent) rather than opened.
     */
    public boolean isOnlyFetchGroup() {
        return onlyFetchGroup;
    }

    public static class Builder {

        public SearchParam buildSearchMessage(int count) {
            return new SearchParam(0, count);
        }

        public SearchParam buildSearchContracts(int count) {
            return new SearchParam(1, count);
        }

        public SearchParam buildSearchContracts(int count, boolean onlyFetchGroup) {
            SearchParam param = new SearchParam(1, count);
            param.onlyFetchGroup = onlyFetchGroup;
            return param;
        }

        public SearchParam buildSearchMulti(int count, int[] multiType) {
            SearchParam param = new SearchParam(100, count);
            param.multiType = multiType;
            return param;
        }

        public SearchParam buildSearchMulti(int count, int[] multiType, boolean onlyFetchGroup) {
            SearchParam param = buildSearchMulti(count, multiType);
            param.onlyFetchGroup = onlyFetchGroup;
            return param;
        }

        public SearchParam buildSearchMulti(int count, int[] multiType, String placeHolder) {
            SearchParam param = buildSearchMulti(count, multiType);
            param.placeHolder = placeHolder;
            return param;
        }

        public SearchParam buildSearchMessageInGroup(String groupId, String groupName, String keyword, int count) {
            SearchParam param = new SearchParam(2, count);
            param.groupId = groupId;
            param.groupName = groupName;
            param.keyword = keyword;
            return param;
        }

        /**
         * The member search always leaves the signed-in user out, whatever hasFilterSelf says.
         */
        public SearchParam buildSearchGroupMember(String groupId, int count, boolean hasFilterSelf) {
            SearchParam param = new SearchParam(3, count);
            param.groupId = groupId;
            return param;
        }

        /**
         * The group owner is searched like any member, whatever hasFilterOwner says.
         */
        public SearchParam buildSearchGroupMember(String groupId, int count, boolean hasFilterSelf, boolean hasFilterOwner) {
            return buildSearchGroupMember(groupId, count, hasFilterSelf);
        }

        public SearchParam buildSearchDepartmentMember(String departmentId, int count, boolean onlyFetchGroup) {
            SearchParam param = new SearchParam(4, count);
            param.departmentId = departmentId;
            param.onlyFetchGroup = onlyFetchGroup;
            return param;
        }

        public SearchParam buildSearchNotDelContracts(int count, boolean onlyFetchGroup) {
            SearchParam param = new SearchParam(6, count);
            param.onlyFetchGroup = onlyFetchGroup;
            return param;
        }

        /**
         * A copy of param with another search type, for one part of a multi search.
         */
        public SearchParam buildNewOne(SearchParam param, int searchType) {
            SearchParam copy = new SearchParam(searchType, param.count);
            copy.groupId = param.groupId;
            copy.groupName = param.groupName;
            copy.keyword = param.keyword;
            copy.departmentId = param.departmentId;
            copy.placeHolder = param.placeHolder;
            copy.multiType = param.multiType;
            copy.onlyFetchGroup = param.onlyFetchGroup;
            return copy;
        }

        /**
         * The param of a general search tab, found by its title: contacts, organization, message
         * records, or else all three together.
         */
        public SearchParam getParamByType(Context context, String title) {
            if (TextUtils.equals(title, context.getString(R.string.contacts))) {
                return buildSearchContracts(StartSearch.SEARCH_COUNT);
            }
            if (TextUtils.equals(title, context.getString(R.string.organization))) {
                return new SearchParam(5, StartSearch.SEARCH_COUNT);
            }
            if (TextUtils.equals(title, context.getString(R.string.message_record))) {
                return buildSearchMessage(StartSearch.SEARCH_COUNT);
            }
            return buildSearchMulti(StartSearch.SEARCH_COUNT, new int[]{1, 5, 0});
        }
    }
}
