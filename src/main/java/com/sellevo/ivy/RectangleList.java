package com.sellevo.ivy;

import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Represents a collection of Bounds instances.
 */
public final class RectangleList extends Vector {
  /**
   * Forces self into direction-normalized rectangles.
   *
   * @param e The rectangle to add.
   *
   * @return Whether or not it was added.
   */
  @Override@SuppressWarnings( "SuspiciousMethodCalls" )
  public final boolean add( Object e ) { return addNormalized( (Bounds)e ); }

  /**
   * @return The bounds of all rectangles in this list.
   */
  public final Bounds getBounds() {
    // With an empty list the loop never runs, so the result has left and bottom at +infinity and
    // right and top at -infinity.
    float left                    = Float.POSITIVE_INFINITY,
          bottom                  = Float.POSITIVE_INFINITY,
          right                   = Float.NEGATIVE_INFINITY,
          top                     = Float.NEGATIVE_INFINITY;
    for ( int i=0; i<size(); i++ ) {
      if ( ( (Bounds)get( i ) ).left<left )     left   = ( (Bounds)get( i ) ).left;
      if ( ( (Bounds)get( i ) ).bottom<bottom ) bottom = ( (Bounds)get( i ) ).bottom;
      if ( ( (Bounds)get( i ) ).right>right )   right  = ( (Bounds)get( i ) ).right;
      if ( ( (Bounds)get( i ) ).top>top )       top    = ( (Bounds)get( i ) ).top;
    } // for
    return new Bounds( left,bottom,right,top );
  } // getBounds method

  /**
   * Synthesizes a frontier list of Rectangles from the internal list of Rectangles by calculating
   * the contour that, when rendered, produces those shapes.
   *
   * @return The frontier list.
   */
  public final RectangleList getFrontier() {
    Bounds temp;
    RectangleList results       = new RectangleList();
    Bounds bounds               = getBounds();
    // Rectangles with equal top and right compare as equal, so this set keeps only one of them.
    TreeSet bytop = new TreeSet( new ByTopComparator() );
    for ( int i=0; i<size() ; i++ ) bytop.add( get( i ) );
    // Walks from the highest top downwards, recording a band each time the top drops and the right
    // edge extends further.
    Iterator i                  = bytop.descendingSet().iterator();
    float upper                 =  bounds.top,
          far                   =  0.0f;
    while ( i.hasNext() ) {
      temp = ( (Bounds)i.next() );
      // Example: bounds top 10 and right 8, with A (top 10, right 3) and B (top 6, right 8). A
      // sets far to 3; B adds the band from x 3 to 8 and y 6 to 10, and upper becomes 6.
      if ( temp.top<upper && temp.right>far ) {
        results.addNormalized( new Bounds( far,temp.top,bounds.right,bounds.top ) );
        upper = temp.top;
      } // if
      far = temp.right;
    } // while
    upper = bounds.top;
    far   = 0.0f;
    i     = bytop.descendingSet().iterator();
    while ( i.hasNext() ) {
      temp = ( (Bounds)i.next() );
      if ( temp.top<upper && temp.left<far ) {
        // Arguments may run right-to-left here; addNormalized swaps them into order.
        results.addNormalized( new Bounds( far,temp.top,bounds.left,bounds.top ) );
        upper = temp.top;
      } // if
      far = temp.left;
    } // while
    // Ascending by bottom, so these two passes build the bands below the shapes the same way the
    // two passes above built those above.
    TreeSet bybottom = new TreeSet( new ByBottomComparator() );
    for ( int i2=0; i2<size() ; i2++ ) bybottom.add( get( i2 ) );
    Iterator i2                 = bybottom.iterator();
    float lower                 = bounds.bottom;
    far                         = 0.0f;
    while ( i2.hasNext() ) {
      temp = ( (Bounds)i2.next() );
      if ( temp.bottom>lower && temp.left<far ) {
        results.addNormalized( new Bounds( far,temp.bottom,bounds.left,bounds.bottom ) );
        lower = temp.bottom;
      } // if
      far = temp.left;
    } // while
    lower = bounds.bottom;
    i2    = bybottom.iterator();
    far   = 0.0f;
    while ( i2.hasNext() ) {
      temp = ( (Bounds)i2.next() );
      if ( temp.bottom>lower && temp.right>far ) {
        results.addNormalized( new Bounds( far,temp.bottom,bounds.right,bounds.bottom ) );
        lower = temp.bottom;
      } // if
      far = temp.right;
    } // while
    return results;
  } // getFrontier method

  /**
   * Swaps the rectangle's edges where needed so that left&lt;=right and bottom&lt;=top, then adds
   * it.
   *
   * @param x The rectangle to add.
   *
   * @return The superclass method result.
   */
  public boolean addNormalized( Bounds x ) {
    // The passed rectangle is swapped in place, so the caller's object is changed too.
    if ( x.right<x.left ) {
      float temp = x.right;
      x.right    = x.left;
      x.left     = temp;
    } // if
    if ( x.top<x.bottom ) {
      float temp = x.top;
      x.top      = x.bottom;
      x.bottom   = temp;
    } // if
    return super.add( x );
  } // addNormalized method

  /**
   * Returns the highest top among rectangles whose x range includes x, edges included. The result
   * is 0 when none does and never below 0.
   */
  public float maxYAtX( float x ) {
    final Iterator i = iterator();
    float result = 0.0f;
    while ( i.hasNext() ) {
      final Bounds vertex = ( (Bounds)i.next() );
      if ( x<=vertex.right && x>=vertex.left && vertex.top>result ) result = vertex.top;
    } // while
    return result;
  } // maxYAtX method

  /**
   * Returns the furthest right edge among rectangles whose y range includes y, edges included. The
   * result is 0 when none does and never below 0.
   */
  public float maxXAtY( float y ) {
    final Iterator i = iterator();
    float result = 0.0f;
    while ( i.hasNext() ) {
      final Bounds vertex = ( (Bounds)i.next() );
      if ( y<=vertex.top && y>=vertex.bottom && vertex.right>result ) result = vertex.right;
    } // while
    return result;
  } // maxXAtY method
}
