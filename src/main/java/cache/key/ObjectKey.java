/*
 * Wraps any non-null object as a cache key. Equality and hashing delegate to the object, and the
 * disk-cache digest uses the bytes of its toString in Key.CHARSET.
 */
package cache.key;

import com.bumptech.glide.util.Preconditions;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class ObjectKey implements Key {
   public final Object object;

   public ObjectKey(@NonNull Object object) {
      // A null object is rejected here, so equals, hashCode and updateDiskCacheKey never see null.
      this.object = Preconditions.checkNotNull(object);
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if (other instanceof ObjectKey) {
         ObjectKey that = (ObjectKey)other;
         result = this.object.equals(that.object);
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public void updateDiskCacheKey(@NonNull MessageDigest digest) {
      // The digest comes from toString, not equals. Objects with matching toString output produce
      // the same disk key, so toString must tell different objects apart.
      byte[] bytes = this.object.toString().getBytes(Key.CHARSET);
      digest.update(bytes);
   }

   @Override
   public int hashCode() {
      return this.object.hashCode();
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ObjectKey{object=");
      builder.append(this.object);
      builder.append('}');
      return builder.toString();
   }
}
