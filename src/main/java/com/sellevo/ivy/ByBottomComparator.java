package com.sellevo.ivy;

import java.util.Comparator;

/**
 * Orders by bottom, then by left.
 */
final class ByBottomComparator implements Comparator {
  @Override
  public final int compare( Object o1,Object o2 ) {
    Bounds _o1 = (Bounds)o1,
           _o2 = (Bounds)o2;
    int result = Float.compare( _o1.bottom,_o2.bottom );
    return ( result==0 ) ? Float.compare( _o1.left,_o2.left ) : result;
  }
  ByBottomComparator() { super(); }
}
