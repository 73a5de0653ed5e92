package ai.ralnerel.yql.android.home.model;

/**
 * The enterprise's service parameters (GET /api/v1/user/enterprise), kept by
 * UserCache.saveServiceParam. A parameter the server leaves out stays null, so UserCache uses its
 * default for it.
 */
public class UserEnterpriseBean {
    /** Longest voice message, in seconds. */
    private Long voiceLengthLimit;
    /** How long a lost connection lasts before its tip shows, in ms. */
    private Long showLostTipsTime;
    /** How many recent single chats the recent contacts look at. */
    private Integer recentLimit;
    /** Whether the mail tab is offered (GlobalConfig.MAIL_ENABLE). */
    private boolean mailEnable;

    public boolean isMailEnable() {
        return mailEnable;
    }
}
