/*
 * Throws IllegalArgumentException, with the message formatted by String.format, when the check is
 * false.
 */
package com.vivo.game.account;

public class Preconditions3 {
   public static void checkArgument(boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
      if(!expression) {
         throw new IllegalArgumentException(String.format(errorMessageTemplate, errorMessageArgs));
      }
   }
}
