/*
 * Singleton key that adds no bytes to the disk-cache digest. It does not override equals, so only
 * the shared INSTANCE equals itself.
 */
package cache.key;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class EmptySignature implements Key {
   public static final EmptySignature INSTANCE = new EmptySignature();

   @NonNull
   public static EmptySignature getInstance() {
      return INSTANCE;
   }

   @Override
   public void updateDiskCacheKey(@NonNull MessageDigest digest) {
   }

   @Override
   public String toString() {
      return "EmptySignature";
   }
}
