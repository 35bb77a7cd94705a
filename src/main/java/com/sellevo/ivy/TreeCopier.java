/*
 * Visitor that copies each point and its value it visits into the target tree through insert.
 */
package com.sellevo.ivy;

final class TreeCopier implements Visitor {
  private final QuadTree source,target;
  TreeCopier( QuadTree source,QuadTree target ) {
    this.source = source;
    this.target = target;
  }

  public final void visit( PointEntry entry ) { target.insert( entry.x,entry.y,entry.value ); }
}
