/*
 * Keeps a double-ended queue of primitive ints in a circular array whose length is always a power
 * of two, so indexes wrap with a bitwise AND against mask. head is the first element and tail the
 * slot after the last, and equal values mean empty. Each insert writes first and calls grow as
 * soon as head meets tail, so the array is never left full and size stays below its length.
 */
package com.vivo.game.account;

public final class IntDeque {

  public int[] elements;
  public int mask;
  public int head;
  public int tail;

  public IntDeque() {
    this(8);
  }

  public IntDeque(int power) {
    if (power < 1) {
      throw new IllegalArgumentException("capacity must be >= 1");
    }
    if (power > 1 << 30) {
      throw new IllegalArgumentException("capacity must be <= 2^30");
    }
    // Rounds a non-power-of-two up: 5 gives highestOneBit(4) << 1 = 8, while 8 stays 8.
    int capacity = (Integer.bitCount(power) == 1) ? power : Integer.highestOneBit(power - 1) << 1;
    mask = capacity - 1;
    elements = new int[capacity];
  }

  public boolean isEmpty() {
    return head == tail;
  }

  public int get(int index) {
    if (index < 0 || index >= size()) {
      throw new ArrayIndexOutOfBoundsException();
    }
    return elements[mask & (head + index)];
  }

  public void clear() {
    tail = head;
  }

  public void addFirst(int e) {
    head = (head - 1) & mask;
    elements[head] = e;
    // After an insert, equal head and tail mean every slot is used, and they would read as empty,
    // so grow must run before any other call.
    if (head == tail) {
      grow();
    }
  }

  public void addLast(int e) {
    elements[tail] = e;
    tail = mask & (tail + 1);
    if (tail == head) {
      grow();
    }
  }

  /**
   * Unrolls the full ring into an array twice as long, starting at head: with length 8 and head 3,
   * slots 3..7 go to 0..4 and slots 0..2 go to 5..7, leaving head 0 and tail 8.
   */
  private void grow() {
    final int[] a = elements;
    final int r = a.length;
    int head = this.head;
    int newCapacity = r - head;
    int newSize = r << 1;
    if (newSize < 0) {
      throw new RuntimeException("Max array capacity exceeded");
    }
    int[] newArray = new int[newSize];
    System.arraycopy(a, head, newArray, 0, newCapacity);
    System.arraycopy(elements, 0, newArray, newCapacity, head);
    this.elements = newArray;
    this.head = 0;
    this.tail = r;
    this.mask = newArray.length - 1;
  }

  public void dropLast(int n) {
    if (n <= 0) {
      return;
    }
    if (n > size()) {
      throw new ArrayIndexOutOfBoundsException();
    }
    tail = mask & (tail - n);
  }

  public int peekFirst() {
    if (head == tail) throw new ArrayIndexOutOfBoundsException();
    return elements[head];
  }

  public int peekLast() {
    if (head == tail) {
      throw new ArrayIndexOutOfBoundsException();
    }
    return elements[(tail - 1) & mask];
  }

  public int pollFirst() {
    if (head == tail) {
      throw new ArrayIndexOutOfBoundsException();
    }
    int e = elements[head];
    head = (head + 1) & mask;
    return e;
  }

  public int pollLast() {
    if (head == tail) {
      throw new ArrayIndexOutOfBoundsException();
    }
    int t = (tail - 1) & mask;
    int e = elements[t];
    tail = t;
    return e;
  }

  public void dropFirst(int n) {
    if (n <= 0) {
      return;
    }
    if (n > size()) {
      throw new ArrayIndexOutOfBoundsException();
    }
    head = mask & (head + n);
  }

  public int size() {
    // The masked difference handles wraparound: with mask 7, head 6 and tail 1, (1 - 6) & 7 = 3.
    return (tail - head) & mask;
  }
}
