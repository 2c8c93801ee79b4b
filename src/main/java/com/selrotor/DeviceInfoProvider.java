/*
 * Supplies the storage settings and cached payload for device screen data on top of
 * AbstractCachedParams: a file path under the migrated data directory, an encryption key, a task
 * id, and a ValueRecord built by createCached. Every literal these methods use comes from
 * decodeString, which decrypts with the shared cipherSeed. createCached reads the display metrics
 * and configuration through the provider's IContext and turns pixels and dpi into an orientation
 * label plus physical width, height and diagonal in inches.
 */
package com.selrotor;

import android.util.DisplayMetrics;

import com.cipher.core.SeedCipher;
import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.Logger;
import com.selrotor.core.util.IContext;

final class DeviceInfoProvider extends AbstractCachedParams {
   // Branch counters updated throughout to vary the control flow.
   private static int branchSeed = 0;
   private static int branchState = 1;
   /**
    * Used twice in decodeString: as the SeedCipher.decrypt key, and as the multiplier in the
    * position term XORed into each character.
    */
   private static long cipherSeed = -6941263134605328351L;
   private final String tag = decodeString("").intern();

   @Override
   protected final String getFilePath() {
      // The data directory is resolved again on each call, followed by three decoded segments, so
      // the path follows any change DataPathResolver makes.
      String path = DataPathResolver.migrateAndGetDataPath(this.getContext()) + decodeString("").intern() + decodeString("").intern() + decodeString("").intern();
      int step = branchSeed + 43;
      branchState = step % 128;
      if (step % 2 == 0) {
         ;
      }

      return path;
   }

   @Override
   protected final String getEncryptionKey() {
      int step = branchSeed + 57;
      branchState = step % 128;
      if (step % 2 == 0) {
         ;
      }

      String key = decodeString("").intern();
      int nextStep = branchSeed + 123;
      branchState = nextStep % 128;
      if (nextStep % 2 == 0) {
         ;
      }

      return key;
   }

   @Override
   final int getTaskId() {
      int step = branchState + 107;
      branchSeed = step % 128;
      int taskId;
      if (step % 2 != 0) {
         // The id is parsed from a decoded string, so Integer.valueOf throws NumberFormatException
         // if that text is not a decimal integer.
         taskId = Integer.valueOf(decodeString("").intern()).intValue();
         int length = ((Object[]) null).length;
      } else {
         taskId = Integer.valueOf(decodeString("").intern()).intValue();
      }

      return taskId;
   }

   // Reads the screen orientation and the physical screen size in inches.
   private static ValueRecord buildScreenInfo(IContext context) {
      ValueRecord record;
      DisplayMetrics metrics;
      String orientationLabel;
      try {
         record = new ValueRecord();
         metrics = context.getContext().getResources().getDisplayMetrics();
         // Android reports 2 for landscape and 1 for portrait; any other value, such as 0 for
         // undefined, keeps the label from the next line.
         int orientation = context.getContext().getResources().getConfiguration().orientation;
         orientationLabel = decodeString("").intern();
         if (orientation == 2) {
            orientationLabel = decodeString("").intern();
            int step = branchState + 1;
            branchSeed = step % 128;
            int parity = step % 2;
         } else if (orientation == 1) {
            orientationLabel = decodeString("").intern();
         }
      } catch (Throwable error) {
         // Any failure reading resources is reported and yields null, so createCached can return
         // null.
         CaughtExceptionManager.handleException(error);
         decodeString("").intern();
         return null;
      }

      try {
         record.label = orientationLabel;
         // Pixels divided by dots per inch give inches; for example 1080 px at 420 dpi is about
         // 2.571 in, and 2340 px at 420 dpi about 5.571 in.
         double width = metrics.widthPixels / metrics.xdpi;
         double height = metrics.heightPixels / metrics.ydpi;
         // The diagonal is rounded to one decimal: with the sizes above, sqrt(6.61 + 31.04) is
         // about 6.136, times 10 rounds to 61, giving 6.1.
         double diagonal = Math.round(Math.sqrt(Math.pow(width, 2.0D) + Math.pow(height, 2.0D)) * 10.0D) / 10.0D;
         double roundedWidth = Math.round(width * 100.0D) / 100.0D;
         // Width and height keep two decimals (2.57 and 5.57 in the example); height goes to
         // secondaryValue, width to primaryValue and the diagonal to tertiaryValue.
         double roundedHeight = record.secondaryValue = Math.round(height * 100.0D) / 100.0D;
         record.primaryValue = roundedWidth;
         record.tertiaryValue = diagonal;
         decodeString("").intern();
         Object[] values = new Object[]{Double.valueOf(diagonal).toString(), Double.valueOf(roundedWidth).toString(), Double.valueOf(roundedHeight).toString()};
      } catch (Throwable error) {
         CaughtExceptionManager.handleException(error);
         decodeString("").intern();
         return null;
      }

      int step = branchSeed + 83;
      branchState = step % 128;
      if (step % 2 == 0) {
         ((DeviceInfoProvider) null).superHashCode();
      }

      return record;
   }

   @Override
   final MapConvertible createCached() {
      int step = branchState + 55;
      branchSeed = step % 128;
      ValueRecord record;
      if (step % 2 != 0) {
         // The record is rebuilt from current metrics on each call and may be null when reading
         // the screen fails.
         record = buildScreenInfo(this.getIContext());
         ((DeviceInfoProvider) null).superHashCode();
      } else {
         record = buildScreenInfo(this.getIContext());
      }

      int nextStep = branchSeed + 99;
      branchState = nextStep % 128;
      if (nextStep % 2 == 0) {
         ((DeviceInfoProvider) null).superHashCode();
      }

      return record;
   }

   // Decodes an encoded literal; the first four chars of the decrypted buffer act as the XOR key.
   private static String decodeString(String text) {
      Object source;
      // A null text reaches SeedCipher.decrypt as a null array rather than being rejected here.
      if (text != null) {
         source = text.toCharArray();
      } else {
         source = text;
      }

      char[] encoded = (char[]) source;
      char[] decoded = SeedCipher.decrypt(cipherSeed, encoded);
      int step = branchState + 39;
      branchSeed = step % 128;
      if (step % 2 != 0) {
         int length = ((Object[]) null).length;
      }

      // The first four decrypted chars serve as a repeating key and are dropped from the result,
      // so the decrypted buffer must hold at least four chars. Index 5, for example, is XORed with
      // key char 1 and with 1 * cipherSeed, truncated to a char.
      for (int index = 4; index < decoded.length; ++index) {
         int loopStep = branchSeed + 5;
         branchState = loopStep % 128;
         if (loopStep % 2 == 0) {
            ;
         }

         int position = index - 4;
         decoded[index] = (char) (int) (decoded[index] ^ decoded[index % 4] ^ position * cipherSeed);
      }

      return new String(decoded, 4, decoded.length - 4);
   }

   private int superHashCode() {
      return super.hashCode();
   }

   static {
      branchState = 1;
      new Logger();
      int step = branchSeed + 69;
      branchState = step % 128;
      if (step % 2 == 0) {
         ((DeviceInfoProvider) null).superHashCode();
      }
   }
}
