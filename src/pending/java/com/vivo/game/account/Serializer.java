package com.vivo.game.account;

import java.lang.reflect.Type;

/**
 * Converts objects of type T into serialized elements.
 *
 * @param <T> the type of objects this serializer handles
 *
 */
public interface Serializer<T> {

    /**
     * Serializes the given object.
     *
     * @param src the object to serialize.
     * @param typeOfSrc the actual type of the source object.
     * @param context the converter context.
     * @return the element for the object.
     */
    SerializedElement serialize(T src, Type typeOfSrc, ObjectConverter context);
}
