package com.dratelix.mobile.utils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Des:文件工具类
 */
public class UtilsFile {

    /**
     * 删除文件或文件夹: a folder is deleted with everything in it. A missing file does nothing.
     */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 获取文件或文件夹大小
     * @param filePath 文件或文件夹路径
     * @param sizeType 1:B 2:KB 3:MB 4:GB
     * @return the size in that unit with two decimals, e.g. "1.25". A missing path gives "0.00".
     */
    public static String getFileOrFilesSize(String filePath, int sizeType) {
        long size = getSize(new File(filePath));
        BigDecimal unit = BigDecimal.valueOf(1024).pow(sizeType - 1);
        return BigDecimal.valueOf(size).divide(unit, 2, RoundingMode.HALF_UP).toPlainString();
    }

    private static long getSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getSize(child);
            }
        }
        return size;
    }
}
