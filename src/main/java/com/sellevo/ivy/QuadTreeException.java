/*
 * Unchecked exception the quad tree throws for out-of-bounds points or invalid node types.
 */
package com.sellevo.ivy;

public final class QuadTreeException extends RuntimeException {
  public QuadTreeException( String message ) {
    super( message );
  }
}
