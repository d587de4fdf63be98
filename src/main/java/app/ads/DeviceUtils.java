/*
 * Derives a device identifier and a user agent string for ad requests, and offers a two-thread
 * executor for background work. deviceId hashes the Secure ANDROID_ID into uppercase MD5 hex
 * followed by a dash and a SHA-1 hex suffix. If that ID is unavailable or equals one specific
 * value, a digit string built from Build field lengths is hashed instead. userAgent prefers
 * WebView's default, then falls back to a hand-built Dalvik string, then to the http.agent
 * property.
 */
package app.ads;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebSettings;

import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceUtils {

    public static final ExecutorService executor = Executors.newFixedThreadPool(2);
    public static final char[] hexChars = "0123456789ABCDEF".toCharArray();

    public static String deviceId(Context context) {
        // Input for the SHA-1 suffix; it stays {0} unless the reflective lookup below throws
        // something other than NoSuchMethodException.
        byte[] bytes = {0};

        String id;
        try {
            // Android Secure ID
            id = androidId(context);
            if ("9774d56d682e549c".equals(id)) {
                // A char plus a String concatenates, giving "z35" followed by thirteen digits.
                id = 'z' + buildSignature();
            }
        } catch (Exception e) {
            id = 'z' + buildSignature();
        }
        MessageDigest sha1Digest = null;
        Exception error;

        // MD5 of the ID, followed by a SHA-1 suffix; on failure the fallback below is used
        try {
            sha1Digest = MessageDigest.getInstance("SHA-1");
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(id.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuilder buffer = new StringBuilder();
            for (byte aDigest : digest) {
                // %02X keeps two uppercase digits per byte, so the MD5 part is always 32
                // characters.
                buffer.append(String.format("%02X", aDigest));
            }
            id = buffer.toString();
            try {
                try {
                    Class.forName("android.os.Debug.MemoryInfo").getMethod("getTotalSharedClean").toGenericString();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Only in this case does the suffix depend on the id: the bytes are the id
                // followed by the exception's class name in UTF-8.
                bytes = (id + e.getClass().getName()).getBytes("UTF-8");
            }
            sha1Digest.update(bytes, 0, bytes.length);
            // The result is 32 hex characters, a dash, and 40 hex characters from SHA-1.
            return id + "-" + toHex(sha1Digest.digest());
        } catch (Exception e) {
            error = e;
        }

        try {
            // Reached only when the main block threw; if sha1Digest was never created, the
            // exception is printed and id is returned without a suffix.
            sha1Digest.update(bytes, 0, bytes.length);
            id = id + "-" + toHex(sha1Digest.digest());
            (id + error.getClass().getName()).getBytes("UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }

    public static String buildSignature() {
        // The String first term makes each + a concatenation, not an addition; each Build string
        // adds one digit, its length mod 10, so a BRAND of length 7 adds "7" and a MODEL of length
        // 12 adds "2".
        return String.valueOf(35) +
                Build.BOARD.length() % 10 +
                Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 +
                Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 +
                Build.HOST.length() % 10 +
                Build.ID.length() % 10 +
                Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 +
                Build.TYPE.length() % 10 +
                Build.USER.length() % 10;
    }

    public static String androidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    public static String toHex(byte[] bytes) {
        // Two output characters per byte, high nibble then low nibble, in uppercase; for example
        // 0x3F gives "3F".
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = DeviceUtils.hexChars[v >>> 4];
            hexChars[j * 2 + 1] = DeviceUtils.hexChars[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static void execute(Runnable task) {
        // Tasks run on one of the two pool threads; an exception thrown by a task is kept in the
        // returned Future, which is discarded here.
        executor.submit(task);
    }

    public static String userAgent(Context context) {
        String userAgent;
        try {
            // Any exception here moves on to the hand-built string below.
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception ignored) {
            try {
                StringBuilder buffer = new StringBuilder(64);
                buffer.append("Dalvik/");
                buffer.append(System.getProperty("java.vm.version"));
                buffer.append(" (Linux; U; Android ");

                String version = Build.VERSION.RELEASE;
                // An empty RELEASE is replaced by "1.0".
                buffer.append((version.length() > 0) ? version : "1.0");

                // add the model for the release build
                if ("REL".equals(Build.VERSION.CODENAME)) {
                    String model = Build.MODEL;
                    if (model.length() > 0) {
                        buffer.append("; ");
                        buffer.append(model);
                    }
                }

                String id = Build.ID;
                if (id.length() > 0) {
                    buffer.append(" Build/");
                    buffer.append(id);
                }
                buffer.append(")");

                userAgent =  buffer.toString();
            } catch (Exception ignored1) {
                // Last resort; this system property may be null, and that null is then returned.
                userAgent = System.getProperty("http.agent");
            }
        }
        return userAgent;
    }
}
