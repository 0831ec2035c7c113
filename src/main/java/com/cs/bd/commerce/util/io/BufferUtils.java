package com.cs.bd.commerce.util.io;

/**
 * Text of a buffer, "" for none.
 */
public final class BufferUtils {

  private BufferUtils() {
  }

  public static String asString(CharSequence buffer) {
    return buffer == null ? "" : buffer.toString();
  }
}
