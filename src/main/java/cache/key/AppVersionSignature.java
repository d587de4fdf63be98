/*
 * Produces a cache signature Key for each application package, built from the installed
 * versionCode, so keys differ between app versions. getSignature keeps one key per package name in
 * a static concurrent map and creates missing keys through createSignature. createSignature
 * combines getPackageInfo with getVersionString. clear empties the map for tests.
 */
package cache.key;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.load.Key;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class AppVersionSignature {
   public static final String TAG = "AppVersionSignature";
   public static final ConcurrentMap<String, Key> cache = new ConcurrentHashMap<>();

   @Nullable
   public static PackageInfo getPackageInfo(@NonNull Context context) {
      try {
         return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException e) {
         Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
         return null;
      }
   }

   @NonNull
   public static String getVersionString(@Nullable PackageInfo info) {
      String version;
      if (info != null) {
         version = String.valueOf(info.versionCode);
      } else {
         // Without package info, a random UUID is used, so every newly created signature differs.
         // The map in getSignature keeps one of them stable for the rest of the process.
         version = UUID.randomUUID().toString();
      }

      return version;
   }

   @NonNull
   public static Key getSignature(@NonNull Context context) {
      String packageName = context.getPackageName();
      // Check, then putIfAbsent: two threads may both build a key, but only the first one stored
      // is kept, and both callers return it.
      Key cached = cache.get(packageName);
      Key result = cached;
      if (cached == null) {
         cached = createSignature(context);
         Key previous = cache.putIfAbsent(packageName, cached);
         if (previous != null) {
            result = previous;
         } else {
            result = cached;
         }
      }

      return result;
   }

   @NonNull
   public static Key createSignature(@NonNull Context context) {
      return new ObjectKey(getVersionString(getPackageInfo(context)));
   }

   /**
    * After clear, the next getSignature call rebuilds the key, which produces a new UUID whenever
    * package info is unavailable.
    */
   @VisibleForTesting
   public static void clear() {
      cache.clear();
   }
}
