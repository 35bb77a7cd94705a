/*
 * Orders bounds by top edge, breaking ties by right edge; a TreeSet keeps only one of two equal
 * ones.
 */
package com.sellevo.ivy;

import java.util.Comparator;

final class ByTopComparator implements Comparator<Bounds> {
  @Override
  public final int compare( Bounds o1,Bounds o2 ) {
    int result = Float.compare( o1.top,o2.top );
    return ( result==0 ) ? Float.compare( o1.right,o2.right ) : result;
  }
  ByTopComparator() { super(); }
}
