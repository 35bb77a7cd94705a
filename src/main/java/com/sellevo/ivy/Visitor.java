package com.sellevo.ivy;

/**
 * Receives entries from QuadTree traversals in south-east, north-east, north-west, south-west
 * order.
 */
interface Visitor {
  /**
   * Visits a value; typically collecting or modifying it.
   *
   * @param entry the value to visit
   */
  void visit( PointEntry entry );
}
