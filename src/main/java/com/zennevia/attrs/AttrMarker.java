/*
 * Declares an empty final class that has no fields or methods.
 */
package com.zennevia.attrs;

public final class AttrMarker {}
