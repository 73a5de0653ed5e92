/*
 * Stores the view it was created with and adds no behavior; GroupMembersManageActivity creates it
 * in init.
 */
package ai.ralnerel.yql.android.chat.member;

public class GroupMembersManagePresenter implements GroupMembersManageContract.Presenter {

    private GroupMembersManageContract.View mView;

    public GroupMembersManagePresenter(GroupMembersManageContract.View view) {
        mView = view;
    }
}
