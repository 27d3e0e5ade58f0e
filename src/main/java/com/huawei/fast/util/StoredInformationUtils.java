/*
 * Static helpers report storage sizes through StatFs (block count times block size), test whether
 * a file exists, walk directories to total their size or delete them, and format byte counts as
 * readable text. Others list, count and split file names and read modification times. Both
 * external-storage queries return -1, because the availability check is fixed at false.
 */
package com.huawei.fast.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 文件操作工具类
 *            
 */
public class StoredInformationUtils {
    
    /**
     * Log tag used when getfilelist fails to list a directory.
     */
    static String TAG = "StoredInformationUtils";
    
    /**
     * 判断外部存储是否可用，当前固定返回 false
     * 
     * @return boolean
     */
    public static boolean isExternalStorageAvailable() {
        // Because this is constant, getAvailableExternalMemorySize and getTotalExternalMemorySize
        // never reach StatFs and always return -1.
        return false;
    }
    
    /**
     * 获取手机内部剩余存储空间
     * 
     * @return long
     */
    public static long getAvailableInternalMemorySize() {
        File file = Environment.getDataDirectory(); // 获得数据目录
        StatFs statFs = new StatFs(file.getPath());
        long blockSize = statFs.getBlockSize(); // Returns the size of the file
                                                // system's basic block
        long availableBlocks = statFs.getAvailableBlocks(); // 剩余的block数目 可用的blocks数目
        // The product is in bytes and computed as long. For example, 1000 free blocks of 4096
        // bytes give 4,096,000.
        return availableBlocks * blockSize;
    }
    
    /**
     * 获取手机内部总的存储空间
     * 
     * @return long
     */
    public static long getTotalInternalMemorySize() {
        File file = Environment.getDataDirectory(); // 获得数据目录
        StatFs statFs = new StatFs(file.getPath());
        long blockSize = statFs.getBlockSize(); // Returns the size of the file
                                                // system's basic block
        long totalBlocks = statFs.getBlockCount(); // 总的blocks数目
        return totalBlocks * blockSize;
    }
    
    /**
     * 获取手机外部剩余空间
     * 
     * @return long
     */
    public static long getAvailableExternalMemorySize() {
        if (isExternalStorageAvailable()) {
            File file = Environment.getExternalStorageDirectory(); // 获得外部存储的目录
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSize();
            long availableBlocks = statFs.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            // -1 marks external storage as unavailable, not as empty.
            return -1;
        }
    }
    
    /**
     * 获取手机外部总的存储空间
     * 
     * @return long
     */
    public static long getTotalExternalMemorySize() {
        if (isExternalStorageAvailable()) {
            File file = Environment.getExternalStorageDirectory(); // 获得外部存储的目录
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSize();
            long totalBlocks = statFs.getBlockCount();
            return totalBlocks * blockSize;
        } else {
            return -1;
        }
    }
    
    /**
     * 判断File是否存在的函数。
     * 
     * @param strFile 文件名。
     * @return 存在返回 true ，否则返回false
     */
    public static boolean fileIsExists(String strFile) {
        // Any exception from building or probing the File, such as a NullPointerException for a
        // null path, is reported as not existing.
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        
    }
    
    /**
     * 递归求取目录大小，目录无法读取时返回 -1
     */
    public static long getFolderSize(File file) {
        
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            // listFiles returns null for a path that is not a directory or cannot be read, so such
            // a call returns -1 rather than 0.
            if (fileList == null) {
                return -1;
            }
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    long subSize = getFolderSize(fileList[i]);
                    // Subdirectories that return -1 (unreadable) or 0 add nothing, so an
                    // unreadable subtree never lowers the total.
                    if (subSize > 0) {
                        size = size + subSize;
                    }
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            // An exception part way through returns the size summed up to that point.
            e.printStackTrace();
        }
        return size;
    }
    
    /**
     * 递归遍历文件夹中的所有文件，删除文件
     * 
     * @param filePath 文件的绝对路径
     * @param deleteThisPath 是否删除自身的路径
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        // A null or empty path is ignored.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) { // 处理目录
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        // Children are always deleted, including the directory itself, before the
                        // parent decides whether to delete itself, so the tree is cleared
                        // bottom-up.
                        deleteFolderFile(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) { // 如果是文件，删除
                        file.delete();
                    } else { // 目录
                        // A directory is removed only if nothing is left inside it; a child that
                        // failed to delete keeps its parent.
                        if (file.listFiles().length == 0) { // 目录下没有文件或者目录，删除
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 提供字符的获得文件大小格式化方法。
     * 
     * @name: getFormatSize
     * @param d:文件大小。
     * @return:格式化后的文件大小字符。
     */
    public static String getFormatSize(double d) {
        String strReturnValue;
        // Each step divides by 1024 again and stops at the first unit whose value is below 1. For
        // example, 1536 gives 1.5 here, then about 0.0015 below, so the result is "1.50KB".
        double dTemp = d / 1024;
        
        if (dTemp < 1) {
            // Below 1024 the raw double is printed, so 500 becomes "500.0Byte(s)".
            strReturnValue = d + "Byte(s)";
        } else {
            dTemp = dTemp / 1024;
            if (dTemp < 1) {
                // Building from Double.toString gives the short decimal form of the double before
                // rounding half up to two places.
                BigDecimal bd = new BigDecimal(Double.toString(d / 1024));
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                strReturnValue = bd.toPlainString() + "KB";
            } else {
                dTemp = dTemp / 1024;
                if (dTemp < 1) {
                    BigDecimal bd = new BigDecimal(Double.toString(d / 1024 / 1024));
                    bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                    strReturnValue = bd.toPlainString() + "MB";
                } else {
                    dTemp = dTemp / 1024;
                    if (dTemp < 1) {
                        BigDecimal bd = new BigDecimal(Double.toString(d / 1024 / 1024 / 1024));
                        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                        strReturnValue = bd.toPlainString() + "GB";
                    } else {
                        // From 1024 GB upward everything is shown in TB. This branch passes the
                        // double directly, so BigDecimal starts from its exact binary value.
                        BigDecimal bd = new BigDecimal(d / 1024 / 1024 / 1024 / 1024);
                        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                        strReturnValue = bd.toPlainString() + "TB";
                    }
                }
            }
        }
        
        return strReturnValue;
    }
    
    /**
     * 方法摘要：遍历文件夹下的文件
     * 
     * @param 传入文件路径
     */
    public static ArrayList<String> getfilelist(String path) {
        // Only bare names are collected, not full paths. If the path cannot be listed, the failure
        // is logged and an empty list is returned.
        ArrayList<String> filelist = new ArrayList<String>();
        try {
            File f = new File(path);
            File[] files = f.listFiles();
            for (int i = 0; i < files.length; i++) {
                filelist.add(files[i].getName());
            }
        } catch (Exception e) {
            Log.v(TAG, "Exception:" + e.toString());
        }
        
        return filelist;
    }
    
    /**
     * 方法摘要：获取文件扩展名
     * 
     * @param 传入文件名称
     * @return 文件扩展名
     */
    public static String getfilelastname(String s) {
        String s1;
        if (StringUtil.isNull(s)) {
            s1 = "";
        } else {
            if (s.contains(".")) {
                // The extension starts at the last dot and includes it: "a.tar.gz" gives ".gz".
                s1 = s.substring(s.lastIndexOf("."));
            } else {
                s1 = "";
            }
        }
        return s1;
    }
    
    /**
     * 方法摘要：获取文件前缀名
     * 
     * @param 传入文件名称(带扩展名)
     * @return 文件前缀名
     */
    public static String getfilfirstname(String s) {
        String s1;
        if (StringUtil.isNull(s)) {
            s1 = "";
        } else {
            if (s.contains(".")) {
                // Everything before the last dot is kept: "a.tar.gz" gives "a.tar". A name without
                // a dot gives "", not the whole name.
                s1 = s.substring(0, s.lastIndexOf("."));
            } else {
                s1 = "";
            }
        }
        return s1;
    }
    
    /**
     * 方法摘要：获取当前文件夹下的文件数量
     * 
     * @param 传入文件路径
     * @return 当前路径下的文件数量
     */
    public static int getfilesnumber(String path) {
        File file = new File(path);
        String[] list = file.list();
        // list() returns null for a missing path or a non-directory, which is counted as 0
        // entries.
        if (list == null) {
            return 0;
        }
        return list.length;
        
    }
    
    /**
     * 方法摘要：获取文件的最后修改时间
     * 
     * @param 文件路径
     * @return 文件的修改时间
     */
    public static long getfiletime(String path) {
        File file = new File(path);
        // lastModified gives 0 for a missing file. The Calendar round trip returns the same
        // millisecond value.
        Long time = file.lastModified();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.getTime().getTime();
    }
    
}
