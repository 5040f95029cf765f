package util;

/**
 * Mutable singly linked list. A list is a chain of cells ending in an empty cell; <tt>tail()</tt>
 * is the rest of the same chain, so a change through a tail changes the whole list.
 */
public class list {

  private Object head = null;
  private list next = null; // null in the empty cell that ends the chain.

  public list() {}

  public boolean isEmpty() {
    return next == null;
  }

  public Object head() {
    return head;
  }

  public list tail() {
    return next;
  }

  public void prepend(Object o) {
    list rest = new list();
    rest.head = head;
    rest.next = next;
    head = o;
    next = rest;
  }

  /**
   * Appends o as one element, also when it is an array.
   */
  public void append(Object o) {
    list end = this;
    while (end.next != null)
      end = end.next;
    end.head = o;
    end.next = new list();
  }

  /**
   * Removes the first element by moving the rest of the chain into this cell.
   */
  public void removeFirst() {
    head = next.head;
    next = next.next;
  }

  public void removeAllElements() {
    head = null;
    next = null;
  }

}
