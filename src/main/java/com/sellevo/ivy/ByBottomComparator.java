/*
 * Orders bounds by bottom edge, breaking ties by left edge; a TreeSet keeps only one of two equal
 * ones.
 */
package com.sellevo.ivy;

import java.util.Comparator;

final class ByBottomComparator implements Comparator<Bounds> {
  @Override
  public final int compare( Bounds o1,Bounds o2 ) {
    int result = Float.compare( o1.bottom,o2.bottom );
    return ( result==0 ) ? Float.compare( o1.left,o2.left ) : result;
  }
  ByBottomComparator() { super(); }
}
