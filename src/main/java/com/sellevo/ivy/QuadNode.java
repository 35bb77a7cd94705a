package com.sellevo.ivy;

final class QuadNode {
  // The range in x and y of this node and its children.
  double maxX       = Double.NEGATIVE_INFINITY,
         minX       = Double.POSITIVE_INFINITY,
         maxY       = Double.NEGATIVE_INFINITY,
         minY       = Double.POSITIVE_INFINITY;
  // The parent of this node.
  QuadNode parent   = null;
  /**
   * Each slot holds null, a PointEntry, or a child QuadNode. A non-root child with a null parent
   * counts as detached.
   */
  Object childSouthWest = null;
  Object childSouthEast = null;
  Object childNorthWest = null;
  Object childNorthEast = null;
  // Origin and size of the area this node covers.
  final double originX, originY, width, height;
  public QuadNode( double x,double y,double width,double height,QuadNode parent ) {
    this.originX = x; this.originY = y; this.width = width; this.height = height;
    this.parent = parent;
  }
}
