/*
 * Entry points that open SelectHomeActivity for one operation each. Every method builds a
 * SelectParam with one type code below plus its group id, preset users and flags. start places
 * that parameter in the intent extras under KEY_SELECT_PARAM. A request code of -1 launches the
 * screen without expecting a result; any other value uses startActivityForResult, so the caller's
 * onActivityResult receives the outcome.
 */
package ai.ralnerel.yql.android.select;

import ai.ralnerel.yql.android.base.db.UserCache;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;

public class SelectStart {
    /**
     * Operation codes stored in SelectParam.type; each entry point below sets exactly one of them.
     */
    public static final int SELECT_CREATE_GROUP = 0;
    public static final int SELECT_ADD_MEMBER = 1;
    public static final int SELECT_DEL_MEMBER = 2;
    public static final int SELECT_SEARCH_DEL_MEMBER = 3;
    public static final int SELECT_ENCRYPTED_CHAT = 4;


    /**
     * Bundle key under which start stores the SelectParam.
     */
    public static final String KEY_SELECT_PARAM = "key_select_param";
    public static final String KEY_USERS_PARAM = "key_users_param";

    public static void startEncryptedChat(@NonNull Activity activity) {
        // Single-choice mode with only the current user preset. The singleton list cannot be
        // modified, and because the request code is not -1, the caller receives a result.
        SelectParam param = new SelectParam(SELECT_ENCRYPTED_CHAT, true);
        param.setUserIds(Collections.singletonList(UserCache.getUserId()));
        start(activity, param, 10007);
    }

    /**
     * 创建群组
     *
     * @param activity
     * @param users      默认选中的用户
     */
    public static void startCreateGroup(@NonNull Activity activity, ArrayList<String> users) {
        SelectParam param = new SelectParam(SELECT_CREATE_GROUP);
        param.setUserIds(users);
        // Passing -1 opens the screen without a result callback.
        start(activity, param,-1);
    }

    /**
     * 创建群组
     *
     * @param activity
     * @param users      默认选中的用户
     * @param requestCode
     */
    public static void startCreateGroup(@NonNull Activity activity, ArrayList<String> users, int requestCode) {
        SelectParam param = new SelectParam(SELECT_CREATE_GROUP);
        param.setUserIds(users);
        start(activity, param,requestCode);
    }

    /**
     * 创建群组
     *
     * @param activity
     * @param users      默认选中的用户
     * @param requestCode
     */
    public static void startCreateGroup(@NonNull Activity activity, ArrayList<String> users, boolean isForward, int requestCode) {
        // Same as the other create-group overloads, but also records the forward flag.
        SelectParam param = new SelectParam(SELECT_CREATE_GROUP);
        param.setForward(isForward);
        param.setUserIds(users);
        start(activity, param,requestCode);
    }

    /**
     * 群组添加成员
     *
     * @param activity
     * @param groupId    群组Id
     * @param users      群聊中现有群成员
     */
    public static void startGroupAddMember(@NonNull Activity activity, @NonNull String groupId, ArrayList<String> users) {
        SelectParam param = new SelectParam(SELECT_ADD_MEMBER);
        param.setGroupId(groupId);
        param.setUserIds(users);
        start(activity, param,-1);
    }

    /**
     * 群组添加成员
     *
     * @param activity
     * @param groupId    群组Id
     * @param users      群聊中现有群成员
     * @param requestCode
     */
    public static void startGroupAddMember(@NonNull Activity activity, @NonNull String groupId, ArrayList<String> users,int requestCode) {
        SelectParam param = new SelectParam(SELECT_ADD_MEMBER);
        param.setGroupId(groupId);
        param.setUserIds(users);
        start(activity, param,requestCode);
    }

    /**
     * 群组删除成员
     *
     * @param activity
     * @param groupId  群组Id
     */
    public static void startGroupDelMember(@NonNull Activity activity, @NonNull String groupId, ArrayList<String> users, int requestCode) {
        // Deleting has no overload without a request code, so the caller always chooses whether a
        // result comes back.
        SelectParam param = new SelectParam(SELECT_DEL_MEMBER);
        param.setGroupId(groupId);
        param.setUserIds(users);
        start(activity, param,requestCode);
    }


    /**
     * 群组删除成员
     *
     * @param activity
     * @param groupId  群组Id
     */
    public static void startSearchDelMember(@NonNull Activity activity, @NonNull String groupId, ArrayList<String> users, int requestCode) {
        // Takes the same parameters as startGroupDelMember; only the type code differs.
        SelectParam param = new SelectParam(SELECT_SEARCH_DEL_MEMBER);
        param.setGroupId(groupId);
        param.setUserIds(users);
        start(activity, param,requestCode);
    }


    private static void start(@NonNull Activity activity, @NonNull SelectParam param,int requestCode) {
        Intent i = new Intent(activity, SelectHomeActivity.class);
        Bundle b = new Bundle();
        b.putParcelable(KEY_SELECT_PARAM, param);
        i.putExtras(b);
        // -1 is the marker for a plain launch; every other value goes through
        // startActivityForResult.
        if (requestCode != -1) {
            activity.startActivityForResult(i, requestCode);
        } else {
            activity.startActivity(i);
        }
    }
}
