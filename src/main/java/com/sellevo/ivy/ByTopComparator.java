package com.sellevo.ivy;

import java.util.Comparator;

/**
 * Orders by top, then by right.
 */
final class ByTopComparator implements Comparator {
  @Override
  public final int compare( Object o1,Object o2 ) {
    Bounds _o1 = (Bounds)o1,
           _o2 = (Bounds)o2;
    int result = Float.compare( _o1.top,_o2.top );
    return ( result==0 ) ? Float.compare( _o1.right,_o2.right ) : result;
  }
  ByTopComparator() { super(); }
}
