/*
 * Deletes a directory tree depth first and reports whether the top directory itself was removed.
 */
package com.vivo.ic.crashcollector.utils;

import java.io.File;

public final class FileDeleter {
  public static boolean deleteRecursively(String path) {
    String delDir = path;
    // A trailing separator is added; a null path throws.
    if (!delDir.endsWith(File.separator)) {
      delDir = delDir + File.separator;
    }
    File dirFile = new File(delDir);
    if (!dirFile.exists() || !dirFile.isDirectory()) {
      return false;
    }
    boolean rc = true;
    File[] files = dirFile.listFiles();
    // A null listing returns true without deleting the directory itself.
    if (files == null) {
      return true;
    }
    // Stops at the first entry that is no longer a regular file or whose subtree fails to delete;
    // the directory is then left in place and false is returned.
    for (int i = 0; i < files.length; i++) {
      if (files[i].isFile()) {
        String filePath = files[i].getAbsolutePath();
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
          file.delete();
          rc = true;
        } else {
          rc = false;
        }
        if (!rc) {
          break;
        }
      } else {
        rc = deleteRecursively(files[i].getAbsolutePath());
        if (!rc) {
          break;
        }
      }
    }
    if (!rc) {
      return false;
    }
    if (dirFile.delete()) {
      return true;
    } else {
      return false;
    }
  }
}
