/*
 * Stores a point, its value and its owning tree node, ordering points by x, then by y.
 */
package com.sellevo.ivy;

final class PointEntry implements Comparable {
  public final int compareTo( Object o ) {
    PointEntry p = (PointEntry)o;
    return x<p.x ? -1 : x>p.x ? 1 : y<p.y ? -1 : y>p.y ? 1 : 0;
  }
  double x, y;
  Object value;
  /**
   * The quad tree clears this on removal, and insertion then treats the slot as free.
   */
  QuadNode node;
  public PointEntry( double x,double y,Object v ) {
    this.x = x; this.y = y; this.value = v;
  }
  public String toString() { return "("+ x +", "+ y +")"; }
}
