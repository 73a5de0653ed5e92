/*
 * Guesses the IMAP and SMTP server hosts from the domain part of an account by prefixing it with
 * imap. or smtp. When the system property below is set, its value is returned for both instead.
 */
package ai.ralnerel.yql.android.email;

public class EmailUtils {
    /**
     * System property that, when set, replaces the guessed server hosts (e.g. a local test mail server).
     */
    public static final String MAIL_HOST_PROPERTY = "yql.mail.host";

    public static String getImapHostByAccount(String account) {
        // The account must not be null. If the text after the @ is x.y the result is imap.x.y; an
        // account with no @, nothing after the @, a second @ or a domain without a dot gives null.
        String[] split = account.trim().split("@");
        if (split.length < 2) {
            return null;
        }
        String substring = split[1].replace("@", "");
        String[] split1 = substring.split("\\.");

        if (split1.length < 2) {
            return null;
        }
        String host = "imap." + substring;
        return System.getProperty(MAIL_HOST_PROPERTY, host);
    }

    public static String getSmtpHostByAccount(String account) {
        // Applies the same parsing and null cases as the IMAP variant, with smtp. as the prefix.
        String[] split = account.trim().split("@");
        if (split.length < 2) {
            return null;
        }
        String substring = split[1].replace("@", "");
        String[] split1 = substring.split("\\.");

        if (split1.length < 2) {
            return null;
        }
        String host = "smtp." + substring;
        return System.getProperty(MAIL_HOST_PROPERTY, host);
    }
}
