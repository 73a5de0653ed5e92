/*
 * Builds the map bodies for pin and do-not-disturb changes, shaped like the Map<String, Object>
 * that GroupService.setGroupStatus accepts. The class itself holds no state.
 */
package ai.ralnerel.yql.android.api;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SetGroupStatusInput implements Serializable {
    private static final String KEY_TOP_PARAM="stickFlag";
    private static final String KEY_DISTURBFLAG_PARAM="disturbFlag";
    private static final String KEY_GROUP_ID="groupId";
    private static final String KEY_USER_ID="userId";
    /**
     * A non-empty groupId wins and contactId is then dropped; if both are empty, only the flag is
     * sent. Example: (null, "u1", true) gives {userId=u1, stickFlag=true}.
     */
    public Map<String,Object>getTopParam(String groupId,String contactId,boolean stick){
        Map<String,Object>params=new HashMap<>();
        if (!TextUtils.isEmpty(groupId)){
            params.put(KEY_GROUP_ID,groupId);
        } else if (!TextUtils.isEmpty(contactId)){
            params.put(KEY_USER_ID,contactId);
        }
        params.put(KEY_TOP_PARAM,stick);
        return params;
    }

    /**
     * Same target rule as getTopParam, with the flag stored under disturbFlag.
     */
    public Map<String,Object>getDisturbflagParam(String groupId,String contactId,boolean disturb){
        Map<String,Object>params=new HashMap<>();
        if (!TextUtils.isEmpty(groupId)){
            params.put(KEY_GROUP_ID,groupId);
        } else if (!TextUtils.isEmpty(contactId)){
            params.put(KEY_USER_ID,contactId);
        }
        params.put(KEY_DISTURBFLAG_PARAM,disturb);
        return params;
    }
}
