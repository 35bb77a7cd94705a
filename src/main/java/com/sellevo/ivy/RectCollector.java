/*
 * Collects the values of points lying strictly inside a rectangle into a list the caller supplies.
 */
package com.sellevo.ivy;

import java.util.ArrayList;

final class RectCollector implements Visitor {
  private final double minX,minY,maxX,maxY;
  final ArrayList results;
  final QuadTree tree;

  /**
   * Takes both x limits before the y limits, unlike QuadTree.search.
   */
  RectCollector( QuadTree tree,double minX,double maxX,double minY,double maxY
               ,ArrayList results ) {
    this.tree    = tree;
    this.minX    =  minX;
    this.maxX    =  maxX;
    this.minY    =  minY;
    this.maxY    =  maxY;
    this.results = results;
  }

  public final void visit( PointEntry entry ) {
    // A point on the border fails these strict comparisons.
    if ( entry.x>minX && entry.x<maxX && entry.y>minY && entry.y<maxY ) results.add( entry.value );
  }
}
