/*
 * Provides the disk and network helpers behind UploadManager: building paths under the app's files
 * directory, Java serialization of CollectorInfo records, gzip copying of a stream into a file,
 * and a coarse network type code. ANR uses dir_anr for records and source for logs, while every
 * other type shares dir_ne and source_ne. The path getters create missing directories as a side
 * effect, so callers can write straight into the returned path.
 */
package com.vivo.ic.crashcollector.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.utils.IoUtil;
import com.vivo.ic.crashcollector.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPOutputStream;

public final class UploadUtils {

  /**
   * Replaces any existing file with one serialized object. Errors are logged, not thrown, so a
   * failed write can leave an empty file that readCollectorInfo later returns null for.
   */
  public static void writeObjectToFile(String type, String name, CollectorInfo collectorInfo) {
    if (CrashCollector.getInstance().getContext() == null) {
      Logger.error("UploadUtils", "context is null!!!");
      return;
    }
    File file = new File(getCrashFilePath(type, name));
    if (!file.exists()) {
      try {
        // 创建文件
        file.createNewFile();
      } catch (Exception e) {
        Logger.error("UploadUtils", e.getMessage());
      }
    }

    FileOutputStream fileStream = null;
    ObjectOutputStream objectStream = null;

    try {
      fileStream = new FileOutputStream(file);
      objectStream = new ObjectOutputStream(fileStream);
      objectStream.writeObject(collectorInfo);
      objectStream.flush();
    } catch (Exception e) {
      Logger.info("UploadUtils", "writeObjectToFile Exception ", e);
    } finally {
      try {
        if (objectStream != null) {
          objectStream.close();
        }
        if (fileStream != null) {
          fileStream.close();
        }
      } catch (Exception e2) {
        Logger.info("UploadUtils", "writeObjectToFile finally ", e2);
      }
    }
  }

  /**
   * Returns null when the file is missing or cannot be deserialized. An object of another class
   * fails the cast, which is caught and also gives null.
   */
  public static CollectorInfo readCollectorInfo(String type, String name) {
    CollectorInfo collectorInfo = null;
    File file = new File(getCrashFilePath(type, name));
    if (!file.exists()) {
      return null;
    }
    FileInputStream fileStream = null;
    ObjectInputStream objectStream = null;

    try {
      fileStream = new FileInputStream(file);
      objectStream = new ObjectInputStream(fileStream);
      collectorInfo = (CollectorInfo) objectStream.readObject();
      objectStream.close();
      fileStream.close();
    } catch (Exception e) {
      Logger.info("UploadUtils", "readObjectFromFile Exception", e);
    } finally {
      IoUtil.close(objectStream);
      IoUtil.close(fileStream);
    }
    return collectorInfo;
  }

  /**
   * An empty fileName returns the directory itself with a trailing separator, the form uploadFiles
   * and deleteExpiredFiles use to list it.
   */
  public static String getCrashFilePath(String type, String fileName) {
    if (UploadManager.TYPE_ANR.equals(type)) {
      String fileDir = getCrashDir() + "dir_anr" + File.separator;
      File dir = new File(fileDir);
      if (!dir.exists()) {
        dir.mkdirs();
      }
      if (TextUtils.isEmpty(fileName)) {
        return fileDir;
      }
      return fileDir + fileName;
    } else {
      String fileDir = getCrashDir() + "dir_ne" + File.separator;
      File dir = new File(fileDir);
      if (!dir.exists()) {
        dir.mkdirs();
      }
      if (TextUtils.isEmpty(fileName)) {
        return fileDir;
      }
      return fileDir + fileName;
    }
  }

  /**
   * Resolves to filesDir/crash_upload/ with a trailing separator, or "" when there is no Context.
   */
  public static String getCrashDir() {
    Context context = CrashCollector.getInstance().getContext();
    if (context == null) {
      return "";
    }
    return context.getFilesDir() + File.separator +
            "crash_upload" + File.separator;
  }

  /**
   * Returns "" when there is no Context, which findFileByName and deleteExpiredFiles then treat as
   * a missing directory.
   */
  public static String getSourceDir(String type) {
    /*region 源日志目录*/
    if (UploadManager.TYPE_ANR.equals(type)) {
      if (CrashCollector.getInstance().getContext() == null) {
        return "";
      }
      String path = getCrashDir() + "source" + File.separator;
      File dir = new File(path);
      if (!dir.exists()) {
        dir.mkdirs();
      }
      return path;
    } else {
      if (CrashCollector.getInstance().getContext() == null) {
        return "";
      }
      String path = getCrashDir() + "source_ne" + File.separator;
      File folder = new File(path);
      if (!folder.exists()) {
        folder.mkdirs();
      }
      return path;
    }
  }

  /**
   * Returns 0 for no network, a network that is not connected or a lookup that throws (a null
   * context included), 1 for mobile, and 2 for Wi-Fi and every other connected type.
   */
  public static int getNetworkType(Context context) {
    NetworkInfo networkInfo = null;
    try {
      ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      networkInfo = manager.getActiveNetworkInfo();
    } catch (Exception e) {
      Logger.error("UploadUtils", e.getMessage());
    }
    if (networkInfo == null) {
      return 0;
    }
    if (networkInfo.getState() != NetworkInfo.State.CONNECTED) {
      // 没有网络
      return 0;
    }
    int networkType = networkInfo.getType();
    if (networkType == ConnectivityManager.TYPE_MOBILE) {
      // 移动网络
      return 1;
    }
    if (networkType == ConnectivityManager.TYPE_WIFI) {
      return 2;
    }
    return 2;
  }

  /**
   * 将字符串 文件名称保存到压缩文件中
   *
   * @param filename 文件名称 包括路径
   * @param content  内容
   */
  public static boolean gzipFile(String filename, InputStream content) {
    // Copies in 1024-byte chunks until read returns -1. The input stream is closed on every path.
    // On an exception the result is false, and a partly written file may remain.
    byte[] buffer = new byte[1024];
    GZIPOutputStream gzipOutputStream = null;
    try {
      gzipOutputStream = new GZIPOutputStream(new FileOutputStream(filename));
      int end = 0;

      while ((end = content.read(buffer)) > 0) {
        gzipOutputStream.write(buffer, 0, end);
      }

      content.close();
      gzipOutputStream.finish();
      gzipOutputStream.close();

      Logger.warn("UploadUtils", "gzipFile save success");
    } catch (Exception e) {
      Logger.info("UploadUtils", "gzipFile", e);
      return false;
    } finally {
      IoUtil.close(content);
      IoUtil.close(gzipOutputStream);
    }
    return true;
  }
}
