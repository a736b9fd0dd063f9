/*
 * Converts an object to a ConvertedValue, optionally toward a given Type.
 */
package com.vivo.game.account;

import java.lang.reflect.Type;

public interface ObjectConverter {
   ConvertedValue parse(Object source);

   ConvertedValue parse(Object source, Type type);
}
