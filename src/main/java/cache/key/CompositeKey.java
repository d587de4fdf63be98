/*
 * Cache key built from a string, a long and an int. Equality, hashing and the disk-cache digest
 * all use all three values. The constructor replaces a null value, so text is never null.
 */
package cache.key;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class CompositeKey implements Key {
   public final int count;
   public final long number;
   @NonNull
   public final String text;

   public CompositeKey(@Nullable String value, long number, int count) {
      String nonNullValue = value;
      if (value == null) {
         nonNullValue = "";
      }

      this.text = nonNullValue;
      this.number = number;
      this.count = count;
   }

   @Override
   public void updateDiskCacheKey(@NonNull MessageDigest digest) {
      // Writes 12 bytes: the long as 8 big-endian bytes, then the int as 4 bytes, then the text in
      // Key.CHARSET. With number 1 and count 2, bytes 8 and 12 are 01 and 02. The fixed widths
      // keep the numbers from running into the text.
      byte[] numbers = ByteBuffer.allocate(12).putLong(this.number).putInt(this.count).array();
      digest.update(numbers);
      byte[] textBytes = this.text.getBytes(Key.CHARSET);
      digest.update(textBytes);
   }

   @Override
   public boolean equals(Object other) {
      boolean result = true;
      if (this != other) {
         // The exact class must match, so a subclass instance never equals a CompositeKey.
         if (other != null && this.getClass() == other.getClass()) {
            CompositeKey that = (CompositeKey)other;
            if (this.number != that.number) {
               return false;
            }

            if (this.count != that.count) {
               return false;
            }

            if (!this.text.equals(that.text)) {
               return false;
            }
         } else {
            result = false;
         }
      }

      return result;
   }

   @Override
   public int hashCode() {
      // Folds the long by XORing its two halves, so number 1L<<32 contributes 1. Each term is then
      // combined with the multiplier 31.
      return ((this.text.hashCode() * 31 + (int)(this.number ^ this.number >>> 32)) * 31) + this.count;
   }
}
