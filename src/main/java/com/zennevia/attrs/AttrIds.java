/*
 * Holds one shared public table of six integer identifiers in a static array.
 */
package com.zennevia.attrs;

public final class AttrIds {
  public static final int[] ids = {0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005};
}
