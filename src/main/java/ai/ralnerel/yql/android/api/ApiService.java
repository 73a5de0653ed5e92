/*
 * Builds Retrofit proxies for the user, group, message and system endpoints from the Retrofit that
 * NetWorkManager.getInstance() returns. Each getter calls create again on every call instead of
 * caching a proxy.
 */
package ai.ralnerel.yql.android.api;

import ai.ralnerel.yql.android.base.net.NetWorkManager;
import ai.ralnerel.yql.android.im.http.MessageService;

public class ApiService {
    public static UserService getUserService() {
        return NetWorkManager.getInstance().getRetrofit().create(UserService.class);
    }

    public static GroupService getGroupService() {
        return NetWorkManager.getInstance().getRetrofit().create(GroupService.class);
    }

    public static MessageService getMessageService() {
        return NetWorkManager.getInstance().getRetrofit().create(MessageService.class);
    }

    public static SystemService getSystemService() {
        return NetWorkManager.getInstance().getRetrofit().create(SystemService.class);
    }
}
