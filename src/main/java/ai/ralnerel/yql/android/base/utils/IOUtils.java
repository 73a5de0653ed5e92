/*
 * Throws NullPointerException carrying the given message when the argument is null.
 */
package ai.ralnerel.yql.android.base.utils;

public class IOUtils {

    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }
}
