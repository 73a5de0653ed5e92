package ai.ralnerel.yql.android.email;

public class EmailUtils {
    public static String getImapHostByAccount(String account) {
        String[] split = account.trim().split("@");
        if (split.length < 2) {
            return null;
        }
        String substring = split[1].replace("@", "");
        String[] split1 = substring.split("\\.");

        if (split1.length < 2) {
            return null;
        }
        String host = "imap." + split1[0] + ".com";
        return host;
    }

    public static String getSmtpHostByAccount(String account) {
        String[] split = account.trim().split("@");
        if (split.length < 2) {
            return null;
        }
        String substring = split[1].replace("@", "");
        String[] split1 = substring.split("\\.");

        if (split1.length < 2) {
            return null;
        }
        String host = "smtp." + split1[0] + ".com";
        return host;
    }
}
