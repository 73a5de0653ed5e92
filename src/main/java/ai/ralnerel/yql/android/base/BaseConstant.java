/*
 * Shared string constants: two keys starting with "sp_", an exit marker, and a name suffix
 * beginning with a dot.
 */
package ai.ralnerel.yql.android.base;

public class BaseConstant {


    public static final String SP_LANGUAGES = "sp_languages";
    public static final String SP_TEXT_SIZE = "sp_text_size";

    public static final String ALL_EXIT = "all_exit";

    public static final String EXIT_LISTENER_RECEIVER = ".ExitListenerReceiver";
}
