/*
 * Gathers identifying facts about the running app into a JSONObject: installer and version details
 * from PackageManager, a SHA-1 fingerprint of the first signing certificate, and a SHA-256 hash of
 * the installed APK file. Each part has its own catch, so a part that fails is simply absent from
 * the result. Both hashes go through toHex for lowercase hex output.
 */
package app.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.json.JSONObject;

public class AppInfo {

    public static String getApkHash(Context context) throws Exception {
        // getPackageCodePath gives the path of the installed APK, which is then hashed in full.
        String path = context.getPackageCodePath();
        InputStream is = null;
        long start = System.nanoTime();
        try {
            File f = new File(path);
            long size = f.length();
             size = size/1024/1024;
            is = new FileInputStream(f);
            return sha256(is);
        } finally {
            // Close errors are swallowed so they don't hide the hash result or an earlier
            // exception.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Ignore
                }
            }

        }
    }

    public static String sha256(InputStream is) throws IOException {
        // A null stream yields null instead of throwing; a missing SHA-256 provider also yields
        // null.
        if (is == null) {
            return null;
        }
        String SHA256 = "SHA-256";
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(SHA256);
        } catch (NoSuchAlgorithmException e) {
            Log.d("#", SHA256 + " algorithm not found", e);
            return null;
        }
        byte[] chunk = new byte[4096];
        int len;
        // Reads in 4096-byte chunks so a large APK is never held in memory at once; only the len
        // bytes actually read go into the digest.
        while ((len = is.read(chunk)) != -1) {
            md.update(chunk, 0, len);
        }
        return toHex(md.digest());
    }

    public static String toHex(byte[] bytes) {
        String result = "";
        for (byte b : bytes) {
            // Masking to 0..255 stops negative bytes from sign-extending, and values up to 15 get
            // a leading zero: byte 0x0A becomes "0a" and -1 becomes "ff".
            int i = b & 0xff;
            if (i <= 0xf) {
                result = result + "0";
            }
            result = result + Integer.toHexString(i);
        }
        return result;
    }


    public static JSONObject collectAppInfo(Context context) {
        JSONObject appInfo = new JSONObject();

        putPackageInfo(context, appInfo);
        try {
            String certFingerprint = getCertFingerprint(context);
            appInfo.put("cert", certFingerprint);
            Log.i("### ", "CERT: " + certFingerprint);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String apkHash = getApkHash(context);
            appInfo.put("apk", apkHash);
            Log.i("### ", "APK: " + apkHash);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appInfo;
    }

    public static void putPackageInfo(Context context, JSONObject appInfo) {
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            Log.i("### ", "PACKAGE INFO: "
                    + pm.getInstallerPackageName(packageName) + " "
                    + packageInfo.firstInstallTime + " "
                    + packageInfo.lastUpdateTime + " "
                    + packageInfo.versionCode + " "
                    + packageInfo.versionName + " "
                    + packageInfo.packageName
            );
            // getInstallerPackageName can return null, and JSONObject.put with a null value leaves
            // the installer key out.
            appInfo.put("installer", pm.getInstallerPackageName(packageName));
            appInfo.put("firstInstallTime", packageInfo.firstInstallTime);
            appInfo.put("lastUpdateTime", packageInfo.lastUpdateTime);
            appInfo.put("versionCode", packageInfo.versionCode);
            appInfo.put("versionName", packageInfo.versionName);
            appInfo.put("packageName", packageInfo.packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCertFingerprint(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        String fingerprint = null;
        try {
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // Only the first signature is fingerprinted; with none, fingerprint stays null and
            // collectAppInfo ends up with no cert key.
            if (signatures != null && signatures.length >= 1) {
                final InputStream input = new ByteArrayInputStream(signatures[0].toByteArray());
                final CertificateFactory cf = CertificateFactory.getInstance("X.509");
                final X509Certificate c = (X509Certificate) cf.generateCertificate(input);
                // SHA-1 over the certificate's DER encoding gives 20 bytes, or 40 hex characters.
                final MessageDigest digest = MessageDigest.getInstance("SHA-1");
                final byte[] fpBytes = digest.digest(c.getEncoded());
                fingerprint = toHex(fpBytes);
            }
        } catch (Exception ex) {
            // Any failure returns null instead of throwing to the caller.
            Log.d("###", "Exception when signing certificate fingerprint", ex);
        }
        return fingerprint;
    }
}
