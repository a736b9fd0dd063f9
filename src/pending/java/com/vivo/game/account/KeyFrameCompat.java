/*
 * Empty subclass of KeyFrameBase that adds no fields or methods.
 */
package com.vivo.game.account;

public class KeyFrameCompat extends KeyFrameBase {
}
