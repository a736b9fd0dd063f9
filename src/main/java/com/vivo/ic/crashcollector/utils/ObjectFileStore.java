/*
 * Keeps Java-serialized objects in files under two crash directories from CrashUtils, one external
 * and one internal. Writes try the external directory first and use the internal one only when
 * that write reports failure. Reads also try external first and fall back to internal when the
 * result is null. Every read passes through a stream that resolves only a fixed list of classes,
 * and a truncated file is deleted. Read and write failures are logged and become false, null or
 * the current time instead of being thrown.
 */
package com.vivo.ic.crashcollector.utils;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.model.ExceptionData;
import com.vivo.ic.crashcollector.model.SaveWayInfo;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.List;

public final class ObjectFileStore {

    /**
     * 清除内部和外部存储的文件
     */
    public static void deleteObjectFiles(String dir, String fileName) {
        CrashCollector.getInstance().getContext();
        // The crash directory and dir are joined by plain concatenation with no separator added,
        // so dir must carry any separator it needs.
        String dirEx = CrashUtils.getExternalCrashDirectory() + dir;
        String dirIn = CrashUtils.getInnerCrashDirectory() + dir;
        File fileExterner = new File(dirEx);
        File fileDefault = new File(dirIn);
        // Both directories are created if they are absent, so they exist after this call even when
        // there was no file to delete.
        if (!fileExterner.exists()) {
            fileExterner.mkdirs();
        }

        if (!fileDefault.exists()) {
            fileDefault.mkdirs();
        }

        fileExterner = new File(fileExterner + File.separator + fileName);
        fileDefault = new File(fileDefault + File.separator + fileName);
        if (fileExterner.exists()) {
            fileExterner.delete();
        }

        if (fileDefault.exists()) {
            fileDefault.delete();
        }
    }

    /**
     * Returns true only after writeObject and flush succeed. An empty dir returns false before
     * anything on disk is touched. Missing directories are created first.
     */
    public static boolean writeObjectToFile(Object obj, String dir, String fileName) {
        boolean flag = false;
        FileOutputStream out = null;
        ObjectOutputStream objOut = null;
        if (TextUtils.isEmpty(dir)) {
            return flag;
        }

        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(file + File.separator + fileName);
        // A failure here is only printed. Opening the stream below then decides whether the write
        // succeeds.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // Opening the file truncates any earlier content, so the file afterwards holds just
            // this one object.
            out = new FileOutputStream(file);
            objOut = new ObjectOutputStream(out);
            objOut.writeObject(obj);
            objOut.flush();
            flag = true;
        } catch (Exception e) {
            Logger.error("ObjectReadAndWriteUtil", "writeObjectToFile Exception " + e);
        } finally {
            try {
                // Closing the object stream also closes out, so the second close repeats it and
                // any IOException is ignored.
                if (objOut != null) {
                    objOut.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {}
        }
        return flag;
    }

    /**
     * Returns null for an empty dir, a missing path, a path that is not a regular file, or any
     * read error. A stored null looks the same as a failure.
     */
    public static Object readObjectFromFile(String fileDir, String fileName) {
        FileInputStream in = null;
        ObjectInputStream objIn = null;
        Object retObj = null;
        if (TextUtils.isEmpty(fileDir)) {
            return retObj;
        }

        File f = new File(fileDir + File.separator + fileName);
        if (!f.exists() || !f.isFile()) {
            return retObj;
        }
        try {
            in = new FileInputStream(f);
            // The storage files hold only these; the external copy is open to other apps.
            objIn = new AllowedClassesInputStream(in, SaveWayInfo.class, ExceptionData.class);
            retObj = objIn.readObject();
            objIn.close();
            in.close();
        } catch (EOFException e) {
            Logger.error("ObjectReadAndWriteUtil", "readObjectFromFile " + e);
            try {
                if (f.exists()) {
                    f.delete();
                }
            } catch (Exception e1) {}
        } catch (Exception e) {
            Logger.error("ObjectReadAndWriteUtil", "readObjectFromFile " + e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (objIn != null) {
                    objIn.close();
                }
            } catch (IOException e) {}
        }
        return retObj;
    }

    public static void writeObjectToStorage(Object obj, String dir, String fileName) {
        String dirEx = CrashUtils.getExternalCrashDirectory() + dir;
        boolean result = writeObjectToFile(obj, dirEx, fileName);

        // Any false result from the external write triggers the internal write, not only a
        // permission problem. After a successful external write the internal copy is not updated,
        // so the two copies can differ.
        if (!result) {
            Logger.debug("ObjectReadAndWriteUtil", "write object no storage permission");
            String dirIn = CrashUtils.getInnerCrashDirectory() + dir;
            writeObjectToFile(obj, dirIn, fileName);
        }
    }

    /**
     * Needs a non-null context. Unlike writeObjectToFile it does not create parent directories and
     * does not report failure to the caller.
     */
    public static void writeObjectToPath(Object obj, String filePath) {
        Context context = CrashCollector.getInstance().getContext();
        if (context == null) {
            Logger.info("ObjectReadAndWriteUtil", "context is null!!!");
            return;
        }
        FileOutputStream out = null;
        ObjectOutputStream objOut =null;
        filePath = FileUtils.getFilePath(filePath);
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            }catch (Exception e) {
                Logger.info("ObjectReadAndWriteUtil", e.getMessage());
            }
        }
        try {
            out = new FileOutputStream(file);
            objOut = new ObjectOutputStream(out);
            objOut.writeObject(obj);
            objOut.flush();
        } catch (IOException e) {
            Logger.error("ObjectReadAndWriteUtil", "writeObjectToFile IOException " + e);
        } catch (Exception e) {
            Logger.error("ObjectReadAndWriteUtil", "writeObjectToFile Exception ");
        } finally {
            try {
                if (objOut != null) {
                    objOut.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {}
        }
    }

    /**
     * A null from the external copy, whether from a missing, truncated or rejected file, falls
     * through to the internal copy.
     */
    public static Object readObjectFromStorage(String dir, String fileName) {
        Object retObj = null;
        Context context = CrashCollector.getInstance().getContext();
        if (context == null) {
            Logger.info("ObjectReadAndWriteUtil", "context is null!!!");
            return retObj;
        }

        String dirEx = CrashUtils.getExternalCrashDirectory() + dir;
        retObj = readObjectFromFile(dirEx, fileName);
        if (retObj == null) {
            Logger.debug("ObjectReadAndWriteUtil", "read object from ex is null");
            String dirIn = CrashUtils.getInnerCrashDirectory() + dir;
            retObj = readObjectFromFile(dirIn, fileName);
        }
        return retObj;
    }

    /**
     * 从文件中读取时间戳，读取失败时返回当前时间
     */
    public static long readTimeStampFromFile(String timeStampPath) {
        // This default is returned for a missing file, a truncated file or any other error. Only a
        // successful readObject replaces it.
        long timeStamp = System.currentTimeMillis();
        FileInputStream in = null;
        ObjectInputStream objIn = null;
        File fileTimeStamp = new File(timeStampPath);
        try {
            if (!fileTimeStamp.exists()) {
                return timeStamp;
            }
            in = new FileInputStream(fileTimeStamp);
            // Number is allowed as well because a serialized Long also carries the descriptor of
            // its serializable superclass Number, and resolveClass is asked for both.
            objIn = new AllowedClassesInputStream(in, Long.class, Number.class);
            // The cast unboxes a Long. Any other type would throw ClassCastException, which the
            // handler below catches.
            timeStamp = (long) objIn.readObject();
        } catch (EOFException e) {
            Logger.error("ObjectReadAndWriteUtil", "readTimeStampFromFile " +  e);
            try {
                if (fileTimeStamp.exists()) {
                    fileTimeStamp.delete();
                }
            } catch (Exception e1) {}
        } catch (Exception e) {
            Logger.error("ObjectReadAndWriteUtil", "readTimeStampFromFile " + e);
        } finally {
            IoUtil.closeQuietly(objIn);
            IoUtil.closeQuietly(in);
        }

        return timeStamp;
    }

    /**
     * Resolves only the given classes, so a file holding any other object is not deserialized.
     */
    static final class AllowedClassesInputStream extends ObjectInputStream {
        /**
         * Fixed at construction and compared against each descriptor by its exact binary name.
         */
        private final List<Class<?>> allowed;

        AllowedClassesInputStream(InputStream in, Class<?>... allowed) throws IOException {
            super(in);
            this.allowed = Arrays.asList(allowed);
        }

        /**
         * Called once for each class descriptor in the stream. It returns the matching listed
         * class without loading anything by name. Any class not listed, including classes of
         * objects nested inside a listed one, is rejected.
         */
        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            for (Class<?> clazz : allowed) {
                if (clazz.getName().equals(desc.getName())) {
                    return clazz;
                }
            }
            // Throwing here stops readObject before any instance of the rejected class is created.
            throw new InvalidClassException(desc.getName(), "not allowed");
        }
    }

}
