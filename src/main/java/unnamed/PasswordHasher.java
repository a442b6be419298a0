package unnamed;

import java.security.MessageDigest;

/** MD5 of a text, as lower-case hex: the form in which passwords are stored. */
public final class PasswordHasher {
    public final String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
