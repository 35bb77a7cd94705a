/*
 * Marker interface with no methods, implemented by SmuController and SourceState.
 */
package com.sellevo.ivy;

public interface SourceModel {

}
