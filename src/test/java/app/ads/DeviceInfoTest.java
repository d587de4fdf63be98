/*
 * Checks that DeviceUtils derives a device id from the android_id setting as hex digests. Also
 * checks that AppInfo hashes streams to hex and that collectAppInfo reports the package fields,
 * leaving out any it cannot read.
 */
package app.ads;

import static org.junit.Assert.*;

import android.app.Application;
import android.provider.Settings;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    Application app = RuntimeEnvironment.getApplication();

    String md5(String text) throws Exception {
        // Builds the expected id prefix with the same toHex that the code under test uses.
        return DeviceUtils.toHex(MessageDigest.getInstance("MD5").digest(text.getBytes()));
    }

    @Test
    public void deviceIdIsTheAndroidIdsMd5AndASha1Suffix() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), "android_id", "0123456789abcdef");
        String id = DeviceUtils.deviceId(app);
        // 32 and 40 hex digits are the lengths of MD5 and SHA-1 digests, and only uppercase digits
        // are accepted; the id is also the same on a second call.
        assertTrue(id, id.matches("[0-9A-F]{32}-[0-9A-F]{40}"));
        assertEquals(md5("0123456789abcdef"), id.substring(0, 32));
        assertEquals(id, DeviceUtils.deviceId(app));
        // With this android_id stored, the prefix becomes the MD5 of "z" plus buildSignature, as
        // the last assertion checks.
        Settings.Secure.putString(app.getContentResolver(), "android_id", "9774d56d682e549c");
        String buildSignature = DeviceUtils.buildSignature();
        // buildSignature is 35 followed by 13 digits.
        assertTrue(buildSignature, buildSignature.matches("35[0-9]{13}"));
        assertEquals(md5("z" + buildSignature), DeviceUtils.deviceId(app).substring(0, 32));
    }

    @Test
    public void appInfoHashesAreLowercaseHex() throws Exception {
        // The digest comes out as lowercase hex, and a null stream gives null instead of an
        // exception.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                AppInfo.sha256(new ByteArrayInputStream("abc".getBytes())));
        assertNull(AppInfo.sha256(null));
        // Every byte becomes two lowercase digits with any leading zero kept: 0 gives 00, 10 gives
        // 0a and -1 gives ff.
        assertEquals("000aff", AppInfo.toHex(new byte[]{0, 10, -1}));
    }

    @Test
    public void collectAppInfoHasThePackageDetailsAndSkipsWhatFails() throws Exception {
        JSONObject info = AppInfo.collectAppInfo(app);
        assertEquals(app.getPackageName(), info.getString("packageName"));
        assertTrue(info.has("versionCode"));
        assertTrue(info.has("firstInstallTime"));
        // The apk key is present exactly when the package code path is a regular file.
        assertEquals(info.has("apk"), new java.io.File(app.getPackageCodePath()).isFile());
    }
}
