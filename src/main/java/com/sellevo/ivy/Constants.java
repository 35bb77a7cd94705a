/*
 * Declares a public final class with no members.
 */
package com.sellevo.ivy;

public final class Constants {
}
