package app.galbevo.luckywukong.helpers;

import app.galbevo.luckywukong.constant.Constant;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Signs a request: the server accepts it only when "secret" is the SHA-1 of "millis" followed by
 * the shared key.
 */
public class Sha1Helper {

    /**
     * A fresh pair on every call: "millis", the current time in milliseconds as text, and
     * "secret", the lower-case SHA-1 hex of that text with Constant.SECRET_KEY appended.
     */
    public static Map<String, String> getSecret() {
        String millis = String.valueOf(System.currentTimeMillis());
        Map<String, String> secretMap = new HashMap<>();
        secretMap.put("millis", millis);
        secretMap.put("secret", sha1(millis + Constant.SECRET_KEY));
        return secretMap;
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(Charset.forName("UTF-8")))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime provides SHA-1.
            throw new IllegalStateException(e);
        }
    }
}
