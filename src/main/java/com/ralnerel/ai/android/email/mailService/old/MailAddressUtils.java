/*
 * Turns a string of addresses separated by commas or semicolons into JavaMail addresses for the
 * To, Cc and Bcc fields.
 */
package com.ralnerel.ai.android.email.mailService.old;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Address;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class MailAddressUtils {
    /**
     * "a@x.com, b@y.com;c@z.com" to three addresses. Entries that do not parse are skipped; null
     * stays null.
     */
    public static Address[] toArrays(String str) {
        if (str == null) {
            return null;
        }
        List<Address> addresses = new ArrayList<>();
        for (String s : str.split("[,;]")) {
            if (s.trim().length() == 0) continue;
            try {
                addresses.add(new InternetAddress(s.trim()));
            } catch (AddressException e) {
                e.printStackTrace();
            }
        }
        return addresses.toArray(new Address[0]);
    }
}
