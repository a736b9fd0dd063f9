/*
 * Maps one int value to another through a single method.
 */
package com.vivo.upgradelibrary.common.modulebridge.bridge;

public interface ValueMapper {
  int mapValue(int in);
}
