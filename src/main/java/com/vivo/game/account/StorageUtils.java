/*
 * Static helpers that report free space in bytes on external storage through StatFs, giving 0 when
 * storage is not mounted.
 */
package com.vivo.game.account;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

/**
 * 存储工具类
 *
 */
public final class StorageUtils{

    public StorageUtils(){
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static long getExternalAvailableSize(){
        return getAvailableSize(getExternalStoragePath());
    }

    public static String getExternalStoragePath(){
        if(isExternalStorageMounted()){
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return "";
    }

    public static boolean isExternalStorageMounted(){
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * An empty path, which getExternalStoragePath returns when storage is unmounted, yields 0
     * without touching StatFs.
     */
    public static long getAvailableSize(String path){
        if(TextUtils.isEmpty(path)){
            return 0L;
        }
        StatFs statFs=new StatFs(path);
        long availableSize;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2){
            availableSize=statFs.getBlockSizeLong()*statFs.getAvailableBlocksLong();
        }else
        {
            // Casting one factor to long before multiplying keeps the product from overflowing
            // int: 4096-byte blocks times 1,000,000 free blocks is 4,096,000,000, beyond
            // 2,147,483,647.
            availableSize=statFs.getBlockSize()*(long)statFs.getAvailableBlocks();
        }

        return availableSize;
    }
}
