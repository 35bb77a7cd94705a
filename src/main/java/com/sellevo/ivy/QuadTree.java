package com.sellevo.ivy;

import java.util.ArrayList;

/**
 * <p>Abstracts a two-dimensional library of (x,y) entities, each of which can associate its
 * coordinate with an arbitrary user-supplied value, and provides lookup for rectangular ranges
 * and minimum spacing.</p>
 * <p>The space is divided into four zones per node, and zones whose points don't fall into the
 * sought range are skipped.</p>
 */
public final class QuadTree {
  /**
   * The root is never replaced; clear and remove only change its fields and slots.
   */
  private QuadNode root;
  /**
   * Counts distinct coordinates: replacing a value at existing coordinates leaves it unchanged.
   */
  private int size = 0;

  /**
   * Builds an empty tree covering the given rectangular area.
   *
   * @param minX The minimum X of the area.
   * @param minY The minimum Y of the area.
   * @param maxX The maximum X of the area.
   * @param maxY The maximum Y of the area.
   */
  public QuadTree( double minX,double minY,double maxX,double maxY ) {
    // A node's min and max fields track the entries stored under it and start at plus or minus
    // infinity. getMinX through getMaxY therefore report the stored extent, not this area, and
    // give infinities while empty.
    root = new QuadNode( minX,minY,maxX-minX,maxY-minY,null );
  }

  @Override
  public final Object clone() { return copy(); }

  /**
   * Gets the maximum X coordinate represented by this tree.
   *
   * @return maxX.
   */
  public final double getMaxX() { return root.maxX; }

  /**
   * Gets the maximum Y coordinate represented by this tree.
   *
   * @return maxY.
   */
  public final double getMaxY() { return root.maxY; }

  /**
   * Gets the minimum X coordinate for this tree.
   *
   * @return minX.
   */
  public final double getMinX() { return root.minX; }

  /**
   * Gets the minimum Y coordinate supported by this tree.
   *
   * @return minY.
   */
  public final double getMinY() { return root.minY; }

  /**
   * Empties the tree.
   */
  public final void clear() {
    // The node's origin and size are final, so later inserts still use the area given at
    // construction.
    root.childSouthWest = null;
    root.childSouthEast = null;
    root.childNorthWest = null;
    root.childNorthEast = null;
    root.minX           = Double.POSITIVE_INFINITY;
    root.minY           = Double.POSITIVE_INFINITY;
    root.maxX           = Double.NEGATIVE_INFINITY;
    root.maxY           = Double.NEGATIVE_INFINITY;
    size                = 0;
  } // clear method

  /**
   * Makes a complete, distinct copy of the quad tree.
   *
   * @return A newly-allocated copy.
   */
  public final QuadTree copy() {
    // The constructor takes corners, so width and height here hold max corners, e.g. origin 2 and
    // width 5 pass 7.
    final double x      = root.originX,
                 y      = root.originY,
                 width  = x + root.width,
                 height = y + root.height;
    final QuadTree results = new QuadTree( x,y,width,height );
    // Entries are reinserted through insert, so the copy gets new nodes and entries but the same
    // value objects.
    visitAll( root,new TreeCopier( this,results ) );
    return results;
  }

  /**
   * Collects the values of the entities lying strictly inside the given bounds.  A node whose
   * entities spread less than both given minimum distances contributes only its first entity.
   *
   * @param minX The minimum X desired.
   * @param minY The minimum Y desired.
   * @param maxX The maximum X desired.
   * @param maxY The maximum Y desired.
   * @param minDistanceX The minimum X distance between collected entities.
   * @param minDistanceY The minimum Y distance between collected entities.
   *
   * @return An ArrayList of the collected values.
   */
  public final ArrayList search( double minX,double minY,double maxX,double maxY,double minDistanceX
                                ,double minDistanceY ) {
    final ArrayList matches = new ArrayList();
    // RectCollector takes minX, maxX, minY, maxY, in a different order from this method.
    searchNode( root,new RectCollector( this,minX,maxX,minY,maxY,matches ),minX,minY,maxX,maxY
               ,minDistanceX,minDistanceY );
    return matches;
  }

  /**
   * A simple step, given a node, visitor, and rectangular search range, to interrogate all entities
   * in the range to expose them to the given visitor.
   *
   * @param node the node to start searching under
   * @param visitor the visitor to expose matching items to
   * @param minX the minimum X of the range
   * @param minY the minimum Y of the range
   * @param maxX the maximum X of the range
   * @param maxY the maximum Y of the range
   * @param minDistanceX the minimum X spacing
   * @param minDistanceY the minimum Y spacing
   */
  private void searchNode( QuadNode node,Visitor visitor,double minX,double minY,double maxX
                          ,double maxY,double minDistanceX,double minDistanceY ) {
    // This is the spread of the entries actually stored under the node, not the node's area.
    final double boundsWidth  = node.maxX-node.minX,
                 boundsHeight = node.maxY-node.minY;
    // Both distances must strictly exceed the spread. For example, a spread of 0.5 by 0.2 with
    // minimum distances of 1 and 1 yields a single entry for the whole subtree.
    if ( minDistanceX>boundsWidth && minDistanceY>boundsHeight ) {
      final PointEntry e = firstPointIn( node );
      if ( e!=null ) visitor.visit( e );
    } // if
    else {
      // Same order as visitAll and firstPointIn, so the entry kept by thinning is the first one
      // found in this order.
      final Object[] quadrants = new Object[] { node.childSouthEast,node.childNorthEast
                                               ,node.childNorthWest,node.childSouthWest };
      for ( int i=0; i<4; i++ ) {
        final Object quadrant = quadrants[ i ];
        if ( quadrant instanceof QuadNode ) {
          final QuadNode subnode = (QuadNode)quadrant;
          // The overlap test uses the child's whole area with inclusive edges; exact filtering is
          // left to the visitor.
          if ( !(    subnode.originX>maxX || subnode.originX+subnode.width<minX
                  || subnode.originY>maxY || subnode.originY+subnode.height<minY ) )
            searchNode( subnode,visitor,minX,minY,maxX,maxY,minDistanceX,minDistanceY );
        } // if
        // Entries in slots reach the visitor without a range check, so the visitor must do its own
        // filtering.
        if ( quadrant instanceof PointEntry ) visitor.visit( (PointEntry)quadrant );
      } // for
    } // else
  } // searchNode method

  /**
   * A simple step, given a node and a visitor, to interrogate all entities in the tree to expose
   * them to the given visitor.
   *
   * @param node the node to start searching under
   * @param visitor the visitor to expose all leaf values to
   */
  private void visitAll( QuadNode node,Visitor visitor ) {
    // Visits every stored entry, including detached ones still sitting in a slot.
    final Object[] quadrants = new Object[] { node.childSouthEast,node.childNorthEast
                                             ,node.childNorthWest,node.childSouthWest };
    for ( int i=0; i<4; i++ ) {
      final Object quadrant = quadrants[ i ];
      if ( quadrant instanceof PointEntry ) visitor.visit( (PointEntry)quadrant );
      if ( quadrant instanceof QuadNode   ) visitAll( (QuadNode)quadrant,visitor );
    } // for
  } // visitAll method

  /**
   * A simple step, given a root node, to interrogate the tree and return its first entity in
   * depth-first order: south-east, north-east, north-west, then south-west.
   *
   * @param node the node to search under
   *
   * @return the first entity in this subtree
   */
  private PointEntry firstPointIn( QuadNode node ) {
    // Returns null only when the subtree holds no entry.
    final Object[] quadrants = new Object[] { node.childSouthEast,node.childNorthEast
                                             ,node.childNorthWest,node.childSouthWest };
    for ( int i=0; i<4; i++ ) {
      final Object quadrant = quadrants[ i ];
      if ( quadrant instanceof PointEntry ) return (PointEntry)quadrant;
      if ( quadrant instanceof QuadNode   ) {
        final PointEntry e = firstPointIn( (QuadNode)quadrant );
        if ( e!=null ) return e;
      } // if
    } // for
    return null;
  } // firstPointIn method

  /**
   * Places the entry under the given node, splitting occupied quadrants into child nodes as
   * needed and widening the bounds of every node passed through.
   *
   * @param node The node to insert under.
   * @param entry The entry to insert.
   *
   * @return true if a new entry was added, false if it replaced one at the same coordinates.
   */
  private boolean insertNode( QuadNode node,PointEntry entry ) {
    // Descends iteratively; recursion happens only to reinsert an entry displaced by a split.
    while ( true ) {
      final double midx = node.originX+node.width/2,
                   midy = node.originY+node.height/2,
                   mx   = node.width/2,
                   my   = node.height/2;
      // The entry's node ends up as the node whose slot finally holds it.
      entry.node = node;
      // Bounds are widened at every node passed, even when the entry only replaces one at the same
      // coordinates.
      node.minX  = Math.min( node.minX,entry.x );
      node.minY  = Math.min( node.minY,entry.y );
      node.maxX  = Math.max( node.maxX,entry.x );
      node.maxY  = Math.max( node.maxY,entry.y );
      // Points exactly on a midline go east or north, and remove uses the same rule to find them
      // again.
      if ( entry.x<midx ) {
        if ( entry.y<midy ) {
          if ( node.childSouthWest==null ) {
            node.childSouthWest = entry;
            return true;
          } else if ( node.childSouthWest instanceof PointEntry ) {
            // A null node marks an entry detached by remove, so its slot counts as empty.
            if ( ( (PointEntry)node.childSouthWest ).node==null ) {
              node.childSouthWest = entry;
              return true;
            } else if ( ( (PointEntry)node.childSouthWest ).x==entry.x
                     && ( (PointEntry)node.childSouthWest ).y==entry.y ) {
              // Same coordinates: the new entry replaces the old one, and false keeps size
              // unchanged.
              node.childSouthWest = entry;
              return false;
            } else {
              // Splits the slot: the old entry moves into a new child first, then the loop places
              // the new entry in that same child.
              final PointEntry old = (PointEntry)node.childSouthWest;
              // Quadrants halve the area, e.g. origin (0,0) with size 8 by 8 gives SW at (0,0), NW
              // at (0,4), SE at (4,0) and NE at (4,4), each 4 by 4.
              node.childSouthWest = new QuadNode( node.originX    ,node.originY    ,mx,my,node );
              insertNode( (QuadNode)node.childSouthWest,old );
              node                = (QuadNode)node.childSouthWest;
            } // else
          } else if ( node.childSouthWest instanceof QuadNode ) {
            final QuadNode oldnode = ( (QuadNode)node.childSouthWest );
            // A child node with a null parent was detached during pruning, so the slot is reused
            // directly.
            if ( oldnode.parent==null ) {
              node.childSouthWest = entry;
              return true;
            } else {
              node = oldnode;
            } // else
          } else return false;
        } else {
          if ( node.childNorthWest==null ) {
            node.childNorthWest = entry;
            return true;
          } else if ( node.childNorthWest instanceof PointEntry ) {
            if ( ( (PointEntry)node.childNorthWest ).node==null ) {
              node.childNorthWest = entry;
              return true;
            } else if ( ( (PointEntry)node.childNorthWest ).x==entry.x
                     && ( (PointEntry)node.childNorthWest ).y==entry.y ) {
              node.childNorthWest = entry;
              return false;
            } else {
              final PointEntry old = (PointEntry)node.childNorthWest;
              node.childNorthWest = new QuadNode( node.originX    ,node.originY+my ,mx,my,node );
              insertNode( (QuadNode)node.childNorthWest,old );
              node                = (QuadNode)node.childNorthWest;
            } // else
          } else if ( node.childNorthWest instanceof QuadNode ) {
            final QuadNode oldnode = ( (QuadNode)node.childNorthWest );
            if ( oldnode.parent==null ) {
              node.childNorthWest = entry;
              return true;
            } else {
              node = oldnode;
            } // else
          } else return false;
        } // else
      } else {
        if ( entry.y<midy ) {
          if ( node.childSouthEast==null ) {
            node.childSouthEast = entry;
            return true;
          } else if ( node.childSouthEast instanceof PointEntry ) {
            if ( ( (PointEntry)node.childSouthEast ).node==null ) {
              node.childSouthEast = entry;
              return true;
            } else if ( ( (PointEntry)node.childSouthEast ).x==entry.x
                     && ( (PointEntry)node.childSouthEast ).y==entry.y ) {
              node.childSouthEast = entry;
              return false;
            } else {
              final PointEntry old = (PointEntry)node.childSouthEast;
              node.childSouthEast = new QuadNode( node.originX+mx,node.originY    ,mx,my,node );
              insertNode( (QuadNode)node.childSouthEast,old );
              node                = (QuadNode)node.childSouthEast;
            } // else
          } else if ( node.childSouthEast instanceof QuadNode ) {
            final QuadNode oldnode = ( (QuadNode)node.childSouthEast );
            if ( oldnode.parent==null ) {
              node.childSouthEast = entry;
              return true;
            } else {
              node = oldnode;
            } // else
          } else return false;
        } else {
          if ( node.childNorthEast==null ) {
            node.childNorthEast = entry;
            return true;
          } else if ( node.childNorthEast instanceof PointEntry ) {
            if ( ( (PointEntry)node.childNorthEast ).node==null ) {
              node.childNorthEast = entry;
              return true;
            } else if ( ( (PointEntry)node.childNorthEast ).x==entry.x
                     && ( (PointEntry)node.childNorthEast ).y==entry.y ) {
              node.childNorthEast = entry;
              return false;
            } else {
              final PointEntry old = (PointEntry)node.childNorthEast;
              node.childNorthEast = new QuadNode( node.originX+mx,node.originY+my ,mx,my,node );
              insertNode( (QuadNode)node.childNorthEast,old );
              node                = (QuadNode)node.childNorthEast;
            } // else
          } else if ( node.childNorthEast instanceof QuadNode ) {
            final QuadNode oldnode = ( (QuadNode)node.childNorthEast );
            if ( oldnode.parent==null ) {
              node.childNorthEast = entry;
              return true;
            } else {
              node = oldnode;
            } // else
          } else return false;
        } // else
      } // else
    } // while
  } // insertNode method

  /**
   * Both ends of the area are accepted, e.g. an area from 0 to 10 accepts x = 10. Anything outside
   * throws QuadTreeException.
   */
  public final void insert( double x,double y,Object value ) {
    if (     x<root.originX
          || y<root.originY
          || x>root.originX+root.width
          || y>root.originY+root.height
       ) throw new QuadTreeException( "Out of bounds : ("+x+", "+y+")" );
    // Replacing a value at existing coordinates doesn't increase size.
    if ( insertNode( root,new PointEntry( x,y,value ) ) ) { size++; }
  }

  /**
   * Removes the entity at exactly the given coordinates, then recomputes the bounds of the nodes
   * above it and prunes nodes left empty or holding a single entity.
   *
   * @param x The X coordinate of the entity.
   * @param y The Y coordinate of the entity.
   *
   * @return The removed entity's value, or null if there was none at those coordinates.
   */
  public final Object remove( double x,double y ) {
    PointEntry found = null;
    QuadNode node = root;
    while ( true ) {
      final double midx = node.originX+node.width/2,
                   midy = node.originY+node.height/2;
      final Object result;
      // Same midpoint rule as insertNode, so this follows the path that insertion took.
      if      ( x<midx       ) result = y<midy ? node.childSouthWest : node.childNorthWest;
      else if ( y<midy       ) result = node.childSouthEast;
      else                     result = node.childNorthEast;
      // An empty slot means nothing is stored at these coordinates, and null is returned.
      if (result==null) break;
      else if ( result instanceof PointEntry ) {
        final PointEntry entry = (PointEntry)result;
        // An entry in the right slot at other coordinates also counts as not found.
        found = ( entry.x==x && entry.y==y ) ? entry : null;
        break;
      } else if ( result  instanceof QuadNode   ) {
        node = (QuadNode)result;
      } else {
        throw new QuadTreeException( "Invalid nodetype" );
      } // else
    } // while
    if ( found!=null ) {
      final Object value = found.value;
      final QuadNode removed = found.node;
      // Detaching the entry makes the later passes treat its slot as empty.
      found.node = null;
      if ( removed != null ) {
        QuadNode current = removed;
        while ( true ) {
          boolean removeentry               = false;
          final Object[] slots              = new Object[] { current.childSouthEast
                                                            ,current.childNorthEast
                                                            ,current.childNorthWest
                                                            ,current.childSouthWest };
          // Bounds are recomputed only on axes where the removed point sat on the edge. The
          // detached entry is skipped because its node is null.
          if ( x==current.minX ) {
            removeentry                      = true;
            current.minX                     = Double.POSITIVE_INFINITY;
            for ( int i=0; i<4; i++ ) {
              final Object slot              = slots[ i ];
              if ( slot instanceof PointEntry ) {
                final PointEntry pe          = (PointEntry)slot;
               current.minX                  = pe.node==null
                                               ? current.minX
                                               : Math.min( current.minX,pe.x );
              } // if
              if ( slot instanceof QuadNode   ) {
                final QuadNode n             = (QuadNode)slot;
               current.minX                  = n.parent==null
                                               ? current.minX
                                               : Math.min( current.minX,n.minX );
              } // if
            } // for
          } // if
          if ( x==current.maxX ) {
            removeentry                      = true;
            current.maxX                     = Double.NEGATIVE_INFINITY;
            for ( int i=0; i<4; i++ ) {
              final Object slot              = slots[ i ];
              if ( slot instanceof PointEntry ) {
                final PointEntry pe          = (PointEntry)slot;
               current.maxX                  = pe.node==null
                                               ? current.maxX
                                               : Math.max( current.maxX,pe.x );
              } // if
              if ( slot instanceof QuadNode   ) {
                final QuadNode n             = (QuadNode)slot;
               current.maxX                  = n.parent==null
                                               ? current.maxX
                                               : Math.max( current.maxX,n.maxX );
              } // if
            } // for
          } // if
          if ( y==current.minY ) {
            removeentry                      = true;
            current.minY                     = Double.POSITIVE_INFINITY;
            for ( int i=0; i<4; i++ ) {
              final Object slot              = slots[ i ];
              if ( slot instanceof PointEntry ) {
                final PointEntry pe          = (PointEntry)slot;
               current.minY                  = pe.node==null
                                               ? current.minY
                                               : Math.min( current.minY,pe.y );
              } // if
              if ( slot instanceof QuadNode   ) {
                final QuadNode n             = (QuadNode)slot;
               current.minY                  = n.parent==null
                                               ? current.minY
                                               : Math.min( current.minY,n.minY );
              } // if
            } // for
          } // if
          if ( y==current.maxY ) {
            removeentry                      = true;
            current.maxY                     = Double.NEGATIVE_INFINITY;
            for ( int i=0; i<4; i++ ) {
              final Object slot              = slots[ i ];
              if ( slot instanceof PointEntry ) {
                final PointEntry pe          = (PointEntry)slot;
               current.maxY                  = pe.node==null
                                               ? current.maxY
                                               : Math.max( current.maxY,pe.y );
              } // if
              if ( slot instanceof QuadNode   ) {
                final QuadNode n             = (QuadNode)slot;
               current.maxY                  = n.parent==null
                                               ? current.maxY
                                               : Math.max( current.maxY,n.maxY );
              } // if
            } // for
          } // if
          // Moves upward only while some bound changed, since an unchanged node leaves its
          // ancestors' bounds as they were.
          if ( removeentry && current.parent != null ) {
            current = current.parent;
          } else {
            break;
          } // else
        } // while
      } // if
      // Pruning starts again at the node that held the removed entry.
      QuadNode current = removed;
      // Pruning: detached slots are cleared first, then the node is collapsed upward while it is
      // empty or holds a single entry.
      while ( true ) {
        if (  current.childSouthWest instanceof PointEntry
           && ( (PointEntry)current.childSouthWest ).node == null
           )
          current.childSouthWest = null;
        if (  current.childSouthWest instanceof QuadNode
           && ( (QuadNode)current.childSouthWest ).parent == null
           )
          current.childSouthWest = null;
        if (  current.childSouthEast instanceof PointEntry
           && ( (PointEntry)current.childSouthEast ).node == null
           )
          current.childSouthEast = null;
        if (  current.childSouthEast instanceof QuadNode
           && ( (QuadNode)current.childSouthEast ).parent == null
           )
          current.childSouthEast = null;
        if (  current.childNorthEast instanceof PointEntry
           && ( (PointEntry)current.childNorthEast ).node == null
           )
          current.childNorthEast = null;
        if (  current.childNorthEast instanceof QuadNode
           && ( (QuadNode)current.childNorthEast ).parent == null
           )
          current.childNorthEast = null;
        if (  current.childNorthWest instanceof PointEntry
           && ( (PointEntry)current.childNorthWest ).node == null
           )
          current.childNorthWest = null;
        if (  current.childNorthWest instanceof QuadNode
           && ( (QuadNode)current.childNorthWest ).parent == null
           )
          current.childNorthWest = null;
        Object orphan = null;
        final Object[] slots = new Object[] { current.childSouthEast,current.childNorthEast
                                             ,current.childNorthWest,current.childSouthWest };
        int slotcount = 0;
        // When exactly one slot is filled, orphan is that slot.
        for ( int i=0; i<4; i++ ) if ( slots[ i ] != null ) { slotcount++; orphan = slots[ i ]; }
        if ( slotcount == 0 ) {
          final QuadNode parent = current.parent;
          // A null parent marks this node as detached, so the parent's slot holding it counts as
          // empty from here on.
          current.parent = null;
          if ( parent != null ) {
             current = parent;
          } else {
            break;
          } // else
        } else if ( slotcount == 1 && orphan instanceof PointEntry ) {
          final QuadNode parent = current.parent;
          current.parent = null;
          if ( parent != null ) {
            // insertNode routes the orphan into the slot that held this node, since it lies in the
            // same quadrant, and resets its node to the parent.
            insertNode( parent,(PointEntry)orphan );
            current = parent;
          } else
            break;
        } else {
          // A single child node, or two or more children, ends pruning.
          break;
        } // else
      } // while
      // Decremented only when an entry at exactly these coordinates was found.
      this.size--;
      return value;
    } // if
    return null;
  } // remove method
}
