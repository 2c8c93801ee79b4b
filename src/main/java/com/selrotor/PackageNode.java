/*
 * Records one package name with an ordered list of TimeTrace entries. New traces go on the end
 * through append or appendAll, and updateLast and getLast work on the newest one. toMap turns the
 * node into a map holding the name and each trace's own map, in list order. The node uses default
 * Java serialization, and equals and hashCode are based on the same two fields.
 */
package com.selrotor;

import com.cipher.core.TextCipher;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class PackageNode implements MapConvertible<String, Object>, Serializable {
   // Branch counters updated throughout to vary the control flow.
   private static int branchSeed = 0;
   private static int branchState = 1;
   /**
    * Kept in insertion order; the final element is the trace that updateLast ends and getLast
    * returns.
    */
   private ArrayList<TimeTrace> children;
   private String packageName;
   /**
    * It is cloned on every decode, so each call starts from the same key values even if
    * TextCipher.transform changes the array it receives.
    */
   private static int[] keyTable = new int[]{};

   PackageNode(String packageName) throws NullPointerException, IllegalArgumentException {
      if (packageName == null) {
         // A null name is rejected at construction, so packageName is non-null for nodes built
         // here, though deserialization does not recheck it.
         throw new NullPointerException(decodeText(new int[]{}, 20).intern());
      } else {
         this.packageName = packageName;
         this.children = new ArrayList<>();
      }
   }

   final ArrayList<TimeTrace> getChildren() {
      int step = branchState + 77;
      branchSeed = step % 128;
      if (step % 2 != 0) {
         ;
      }

      ArrayList<TimeTrace> list = this.children;
      int nextStep = branchState + 107;
      branchSeed = nextStep % 128;
      if (nextStep % 2 != 0) {
         ((PackageNode) null).superHashCode();
      }

      return list;
   }

   final void appendAll(PackageNode other) {
      int step = branchSeed + 41;
      branchState = step % 128;
      if (step % 2 == 0) {
         ((PackageNode) null).superHashCode();
      }

      // A null argument is ignored. Otherwise the other node's traces are appended after this
      // node's in their order, and the same TimeTrace objects are then held by both lists.
      if (other == null) {
         return;
      }

      this.children.addAll(other.children);
      int nextStep = branchSeed + 121;
      branchState = nextStep % 128;
      if (nextStep % 2 == 0) {
         int quotient = 37 / 0;
      }
   }

   final void updateLast(long time) {
      int step = branchSeed + 71;
      branchState = step % 128;
      TimeTrace last;
      if (step % 2 == 0) {
         last = this.children.get(this.children.size() / 1);
      } else {
         // On an empty list, size() - 1 is -1 and ArrayList.get throws IndexOutOfBoundsException.
         last = this.children.get(this.children.size() - 1);
      }

      // append accepts null, so a null last entry is skipped instead of being ended.
      if (last != null) {
         int endStep = branchSeed + 41;
         branchState = endStep % 128;
         last.end(time);
         if (endStep % 2 == 0) {
            ((PackageNode) null).superHashCode();
         }
      }

      int nextStep = branchState + 93;
      branchSeed = nextStep % 128;
      if (nextStep % 2 != 0) {
         int quotient = 22 / 0;
      }
   }

   public final TimeTrace getLast() {
      int step = branchSeed + 107;
      branchState = step % 128;
      if (step % 2 == 0) {
         ;
      }

      // As in updateLast, this throws IndexOutOfBoundsException when no trace has been appended.
      TimeTrace last = this.children.get(this.children.size() - 1);
      int nextStep = branchSeed + 89;
      branchState = nextStep % 128;
      if (nextStep % 2 == 0) {
         ((PackageNode) null).superHashCode();
      }

      return last;
   }

   final void append(TimeTrace trace) {
      int step = branchState + 53;
      branchSeed = step % 128;
      if (step % 2 != 0) {
         this.children.add(trace);
         ((PackageNode) null).superHashCode();
      } else {
         this.children.add(trace);
      }
   }

   @Override
   public final Map<String, Object> toMap() {
      // The result has two entries: the package name and a list with one map per trace. A node
      // with three traces, for example, gives a list of three maps.
      Map<String, Object> map = new HashMap<>();
      map.put(decodeText(new int[]{}, 3).intern(), this.packageName);
      AbstractCollection entries = new ArrayList<>();
      Iterator<TimeTrace> iterator = this.children.iterator();

      while (iterator.hasNext()) {
         int step = branchSeed + 85;
         branchState = step % 128;
         entries.add(iterator.next().toMap());
         if (step % 2 == 0) {
            ((PackageNode) null).superHashCode();
         }
      }

      map.put(decodeText(new int[]{}, 2).intern(), entries);
      int step = branchState + 31;
      branchSeed = step % 128;
      if (step % 2 != 0) {
         int length = ((Object[]) null).length;
      }

      return map;
   }

   public final String getPackage() {
      int step = branchState + 75;
      branchSeed = step % 128;
      if (step % 2 != 0) {
         ;
      }

      String name = this.packageName;
      int nextStep = branchState + 123;
      branchSeed = nextStep % 128;
      if (nextStep % 2 != 0) {
         ;
      }

      return name;
   }

   private void writeObject(ObjectOutputStream stream) throws IOException {
      int step = branchState + 93;
      branchSeed = step % 128;
      if (step % 2 != 0) {
         // Writes both fields by default serialization, so every TimeTrace in the list must itself
         // be serializable or the write throws NotSerializableException.
         stream.defaultWriteObject();
         int length = ((Object[]) null).length;
      } else {
         stream.defaultWriteObject();
      }
   }

   private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
      int step = branchSeed + 41;
      branchState = step % 128;
      if (step % 2 != 0) {
         stream.defaultReadObject();
      } else {
         stream.defaultReadObject();
         int length = ((Object[]) null).length;
      }

      int nextStep = branchSeed + 19;
      branchState = nextStep % 128;
      if (nextStep % 2 == 0) {
         ;
      }
   }

   @Override
   public final boolean equals(Object object) {
      if (this == object) {
         return true;
      }

      // Equality needs the exact same class, the same traces in the same order by their equals,
      // and the same name. A null field matches only a null field.
      if (object == null || this.getClass() != object.getClass()) {
         return false;
      }

      PackageNode other = (PackageNode) object;
      if (this.children != null) {
         int step = branchState + 43;
         branchSeed = step % 128;
         if (step % 2 != 0) {
            ;
         }

         if (!this.children.equals(other.children)) {
            return false;
         }
      } else if (other.children != null) {
         return false;
      }

      if (this.packageName != null) {
         int step = branchState + 99;
         branchSeed = step % 128;
         boolean same = this.packageName.equals(other.packageName);
         if (step % 2 != 0) {
            ((PackageNode) null).superHashCode();
         }

         return same;
      }

      if (other.packageName == null) {
         int step = branchState + 89;
         branchSeed = step % 128;
         if (step % 2 != 0) {
            ;
         }

         return true;
      }

      return false;
   }

   @Override
   public final int hashCode() {
      int nameHash = 0;
      int step = branchSeed + 121;
      branchState = step % 128;
      if (step % 2 == 0) {
         ((PackageNode) null).superHashCode();
      }

      int childrenHash = this.children != null ? this.children.hashCode() : 0;
      // This is 31 * childrenHash + nameHash, consistent with equals. An empty list hashes to 1,
      // so a node without traces hashes to 31 plus the name's hash.
      int result = childrenHash * 31;
      if (this.packageName != null) {
         nameHash = this.packageName.hashCode();
      } else {
         int nextStep = branchState + 17;
         branchSeed = nextStep % 128;
         if (nextStep % 2 != 0) {
            ;
         }
      }

      return result + nameHash;
   }

   // Decodes packed pairs of chars in blocks of four using the key table.
   private static String decodeText(int[] packed, int length) {
      char[] block = new char[4];
      char[] output = new char[packed.length << 1];
      int[] key = keyTable.clone();
      int step = branchState + 27;
      branchSeed = step % 128;
      if (step % 2 != 0) {
         ;
      }

      int index = 0;

      while (index < packed.length) {
         int loopStep = branchSeed + 27;
         branchState = loopStep % 128;
         if (loopStep % 2 == 0) {
            ;
         }

         block[0] = (char) (packed[index] >> 16);
         block[1] = (char) packed[index];
         block[2] = (char) (packed[index + 1] >> 16);
         block[3] = (char) packed[index + 1];
         // Each four-char block is transformed in place with the shared key copy before it is
         // written out.
         TextCipher.transform(block, key, false);
         output[index << 1] = block[0];
         output[(index << 1) + 1] = block[1];
         output[(index << 1) + 2] = block[2];
         output[(index << 1) + 3] = block[3];
         index += 2;
      }

      return new String(output, 0, length);
   }

   private int superHashCode() {
      return super.hashCode();
   }
}
