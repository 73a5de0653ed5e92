/*
 * Empty subclass of JPush's JCommonService; all behaviour comes from the base service.
 */
package ai.ralnerel.yql.android.push.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {

}
