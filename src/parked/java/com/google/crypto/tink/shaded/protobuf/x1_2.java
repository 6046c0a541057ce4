/*
 * Handles list-valued fields found at a long offset inside a message object, reading them through
 * j4_2.Q and passing replacements to j4_2.t0. Two shared instances split the work: b_2 inspects
 * each list's runtime type and covers plain java.util lists as well as several special kinds,
 * while c_2 casts every field to n1_2.k_2. Both offer a merge (d), a closing step (c) and a fetch
 * of a list to add to (e).
 */
package com.google.crypto.tink.shaded.protobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Helper class to implement operations on list fields of messages. */
@x_2
public abstract class x1_2 {
  /**
   * Stateless shared instances, also returned by a() and b(), so callers pick the strategy through
   * the accessor they call.
   */
  public static final x1_2 a = new b_2();
  public static final x1_2 b = new c_2();

  public static x1_2 a() {
    return a;
  }

  public static x1_2 b() {
    return b;
  }

  /**
   * Appends otherMsg's list at offset onto msg's; when msg's list is empty, both implementations
   * pass on otherMsg's list object itself, not a copy.
   */
  public abstract <L> void d(Object msg, Object otherMsg, long offset);

  public abstract void c(Object message, long offset);

  public abstract <L> List<L> e(Object message, long offset);

  /** Used when normal List implementation in proto is used. */
  public static final class b_2 extends x1_2 {
    /**
     * Runtime class of the JDK wrapper returned by Collections.unmodifiableList; isAssignableFrom
     * against it lets c and g spot lists already wrapped that way.
     */
    public static final Class<?> c =
        Collections.unmodifiableList(Collections.emptyList()).getClass();

    public b_2() {
      super();
    }

    @Override
    @SuppressWarnings("unchecked") // Guaranteed by proto runtime.
    public <E> void d(Object msg, Object otherMsg, long offset) {
      // Other's size is the capacity for any list g creates; with 2 and 3 elements, mine ends with
      // 5.
      List<E> other = f(otherMsg, offset);
      List<E> mine = g(msg, offset, other.size());
      int size1 = mine.size();
      int size2 = other.size();
      if (size1 > 0 && size2 > 0) {
        mine.addAll(other);
      }
      // If mine was empty, other is passed on as is, so no copy is made.
      List<E> list = (size1 > 0) ? mine : other;
      j4_2.t0(msg, offset, list);
    }

    @Override
    @SuppressWarnings("unchecked") // We perform runtime checks to make sure cast safety.
    public void c(Object message, long offset) {
      // w1_2 supplies its own view through N(); known wrappers are left alone; a z2_2 that is also
      // an n1_2.k_2 gets m0() only when r3() is true and is never passed to t0; any other list is
      // wrapped with Collections.unmodifiableList.
      List<?> list = (List<?>) j4_2.Q(message, offset);
      List<?> immutable;
      if (list instanceof w1_2) {
        immutable = ((w1_2) list).N();
      } else {
        if (c.isAssignableFrom(list.getClass())) {
          // Skip "makeImmutable" calls for unmodifiable lists protobuf internal implementation.
          return;
        } else if (list instanceof z2_2 && list instanceof n1_2.k_2) {
          n1_2.k_2<?> mpList = (n1_2.k_2<?>) list;
          if (mpList.r3()) {
            mpList.m0();
          }
          // Skip the put
          return;
        } else {
          immutable = Collections.unmodifiableList(list);
        }
      }
      j4_2.t0(message, offset, immutable);
    }

    @SuppressWarnings("unchecked")
    public static <E> List<E> f(Object message, long offset) {
      return (List<E>) j4_2.Q(message, offset);
    }

    /**
     * Gets a mutable version of the list at position {@code offset} in {@code message}.
     *
     * <p>Assumes the field is present.
     */
    @SuppressWarnings("unchecked") // We perform runtime checks to make sure cast safety.
    public static <L> List<L> g(Object message, long offset, int capacity) {
      List<L> list = f(message, offset);
      // An empty field is never reused: it is replaced by a new v1_2, k_2.c copy or ArrayList
      // sized to capacity.
      if (list.isEmpty()) {
        List<L> newList;
        if (list instanceof w1_2) {
          newList = (List<L>) new v1_2(capacity);
        } else if ((list instanceof z2_2) && (list instanceof n1_2.k_2)) {
          newList = ((n1_2.k_2<L>) list).c(capacity);
        } else {
          newList = new ArrayList<L>(capacity);
        }
        j4_2.t0(message, offset, newList);
        return newList;
      }
      // Only wrappers, h4_2 lists and k_2 lists whose r3() is false are replaced, by copies sized
      // size plus capacity: 3 elements with capacity 2 gives room for 5. Other lists return
      // unchanged.
      if (c.isAssignableFrom(list.getClass())) {
        List<L> newList = new ArrayList<L>(list.size() + capacity);
        newList.addAll(list);
        j4_2.t0(message, offset, newList);
        list = newList;
      } else if (list instanceof h4_2) {
        v1_2 newList = new v1_2(list.size() + capacity);
        newList.addAll((h4_2) list);
        j4_2.t0(message, offset, newList);
        list = (List<L>) newList;
      } else if ((list instanceof z2_2) && (list instanceof n1_2.k_2)) {
        n1_2.k_2<L> mpList = (n1_2.k_2<L>) list;
        if (!mpList.r3()) {
          mpList = mpList.c(list.size() + capacity);
          j4_2.t0(message, offset, mpList);
        }
        list = mpList;
      }
      return list;
    }

    @Override
    public <L> List<L> e(Object message, long offset) {
      // 10 is the capacity for any list g creates here.
      return g(message, offset, 10);
    }
  }

  /** Used when protobuf lists are used in proto. */
  public static final class c_2 extends x1_2 {

    @SuppressWarnings("unchecked")
    public static <E> n1_2.k_2<E> f(Object message, long offset) {
      return (n1_2.k_2<E>) j4_2.Q(message, offset);
    }

    @Override
    public void c(Object message, long offset) {
      n1_2.k_2<?> mpList = f(message, offset);
      // Unlike b_2.c, m0() runs without first checking r3().
      mpList.m0();
    }

    @Override
    public <E> void d(Object msg, Object otherMsg, long offset) {
      n1_2.k_2<E> mine = f(msg, offset);
      n1_2.k_2<E> other = f(otherMsg, offset);
      int size1 = mine.size();
      int size2 = other.size();
      if (size1 > 0 && size2 > 0) {
        // When r3() is false, mine becomes mine.c(size1 + size2): 4 and 6 elements give a list
        // sized 10 before addAll.
        if (!mine.r3()) {
          mine = mine.c(size1 + size2);
        }
        mine.addAll(other);
      }
      j4_2.t0(msg, offset, size1 > 0 ? mine : other);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <L> List<L> e(Object message, long offset) {
      n1_2.k_2<L> mpList = f(message, offset);
      if (!mpList.r3()) {
        int size = mpList.size();
        // An empty list gets capacity 10, otherwise the size doubles: 7 elements give 14.
        int newSize = size == 0 ? 10 : size * 2;
        mpList = mpList.c(newSize);
        j4_2.t0(message, offset, mpList);
      }

      return (List<L>) mpList;
    }
  }

  public x1_2() {}
}
