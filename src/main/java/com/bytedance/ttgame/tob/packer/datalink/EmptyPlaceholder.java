/*
 * Declares an empty public class with no fields or methods.
 */
package com.bytedance.ttgame.tob.packer.datalink;

public class EmptyPlaceholder {
}
