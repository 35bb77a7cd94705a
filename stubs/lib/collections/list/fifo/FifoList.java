// Stand-in for an outside library (a small collections helper bundled in the app, not served by
// any registry): a first-in, first-out list, which is exactly a linked list.
package lib.collections.list.fifo;

/**
 * A FIFO list: add at the tail, remove() from the head, with indexed access, peek and peekLast.
 * Raw, as the app uses it.
 */
@SuppressWarnings({"rawtypes", "serial"})
public class FifoList extends java.util.LinkedList {
}
