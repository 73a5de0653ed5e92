package ai.ralnerel.yql.android.im;

/**
 * Holds the app's single IM client.
 */
public class IMManager {
    private static final IMClient CLIENT = new IMClientImpl();

    public static IMClient getClient() {
        return CLIENT;
    }
}
