/*
 * Identifies a cached decoded resource by its source key, signature, target width and height,
 * optional transformation, decoded class and options. equals and hashCode cover all of these and
 * treat a null transformation as a valid value. updateDiskCacheKey feeds the same parts into a
 * MessageDigest to build a disk key. The bytes of the decoded class name are kept in a shared LRU
 * cache so they are not rebuilt for every digest.
 */
package com.vivo.game.account;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class ResourceCacheKey implements Key {
    /**
     * Shared by every instance and created with a limit of 50, so these name bytes are built once
     * per class until evicted.
     */
    public static final LruCache<Class<?>, byte[]> CLASS_NAME_BYTES = new LruCache<>(50L);
    public final ArrayPool arrayPool;
    public final int width;
    public final int height;
    public final Class<?> decodedResourceClass;
    public final Key signature;
    public final Options options;
    public final Key sourceKey;
    public final Transformation<?> transformation;

    public ResourceCacheKey(
            ArrayPool arrayPool,
            Key sourceKey,
            Key signature,
            int width,
            int height,
            Transformation<?> transformation,
            Class<?> decodedResourceClass,
            Options options) {
        this.arrayPool = arrayPool;
        this.sourceKey = sourceKey;
        this.signature = signature;
        this.width = width;
        this.height = height;
        this.transformation = transformation;
        this.decodedResourceClass = decodedResourceClass;
        this.options = options;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ResourceCacheKey) {
            ResourceCacheKey other = (ResourceCacheKey) o;
            // Only the transformation goes through Equality.areEqual, since it may be null; the
            // other object fields are dereferenced directly, so they must be non-null.
            return height == other.height
                    && width == other.width
                    && Equality.areEqual(transformation, other.transformation)
                    && decodedResourceClass.equals(other.decodedResourceClass)
                    && sourceKey.equals(other.sourceKey)
                    && signature.equals(other.signature)
                    && options.equals(other.options);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = sourceKey.hashCode();
        result = 31 * result + signature.hashCode();
        result = 31 * result + width;
        result = 31 * result + height;
        // A null transformation adds nothing to the hash. This stays consistent with equals,
        // because two equal keys either both have null or have equal transformations.
        if (transformation != null) {
            result = 31 * result + transformation.hashCode();
        }
        result = 31 * result + decodedResourceClass.hashCode();
        result = 31 * result + options.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ResourceCacheKey{"
                + "sourceKey="
                + sourceKey
                + ", signature="
                + signature
                + ", width="
                + width
                + ", height="
                + height
                + ", decodedResourceClass="
                + decodedResourceClass
                + ", transformation='"
                + transformation
                + '\''
                + ", options="
                + options
                + '}';
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // 8 bytes hold the width and height as two ints
        byte[] dimensions =
                arrayPool.get(8, byte[].class);
        // ByteBuffer writes big-endian by default, so a width of 100 and a height of 200 give 00
        // 00 00 64 00 00 00 C8. The value returned by array() is not used, since the bytes are
        // written into the pooled array itself.
        ByteBuffer.wrap(dimensions).putInt(width).putInt(height).array();
        // The order of these updates fixes the digest; reordering them would change every disk key
        // built from it.
        signature.updateDiskCacheKey(messageDigest);
        sourceKey.updateDiskCacheKey(messageDigest);
        messageDigest.update(dimensions);
        if (transformation != null) {
            transformation.updateDiskCacheKey(messageDigest);
        }
        options.updateDiskCacheKey(messageDigest);
        messageDigest.update(getResourceClassBytes());
        // The pooled array goes back only after the digest has consumed it, and it must not be
        // read after this point.
        arrayPool.put(dimensions);
    }

    private byte[] getResourceClassBytes() {
        byte[] result = CLASS_NAME_BYTES.get(decodedResourceClass);
        // On a cache miss, the class name is encoded with CHARSET and stored, so later keys for
        // the same class reuse the same array.
        if (result == null) {
            result = decodedResourceClass.getName().getBytes(CHARSET);
            CLASS_NAME_BYTES.put(decodedResourceClass, result);
        }
        return result;
    }
}
