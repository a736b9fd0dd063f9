/*
 * A FileCache that stores nothing: getFile always returns null, put never calls its writer, remove
 * and clear do nothing; Factory makes a new one each call.
 */
package com.vivo.game.account;

import java.io.File;

public class NullFileCache implements FileCache {

    public static final class Factory implements FileCache.Factory {
        @Override
        public FileCache create() {
            return new NullFileCache();
        }
    }

    @Override
    public File getFile(Key key) {
        return null;
    }

    @Override
    public void put(Key key, FileCache.Writer writer) {
    }

    @Override
    public void remove(Key key) {
    }

    @Override
    public void clear() {
    }
}
