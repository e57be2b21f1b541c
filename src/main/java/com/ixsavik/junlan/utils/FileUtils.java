/*
 * Reads a whole file into one UTF-8 string and checks whether a path names a regular file. The
 * class holds no state.
 */
package com.ixsavik.junlan.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * SD 卡上文件的读取
 */
public class FileUtils {

    public FileUtils() {
    }

    /**
     * 把整个文本文件读成一个字符串（UTF-8，原样不加换行）
     * @param path 文件的绝对路径
     * @return 文件内容；文件不存在或读取失败时返回空串
     */
    public String readSDFile(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (FileInputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[4096];
            int n;
            // Copies 4 KB at a time until read returns -1, writing only the n bytes read each
            // pass, so a file of any size is read in full.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A missing file throws FileNotFoundException, an IOException, so it also ends here.
            // The result is the same empty string an empty file gives.
            return "";
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * @param path 文件的绝对路径
     * @return 该路径上有文件时返回true
     */
    public boolean isFileExists(String path) {
        // isFile is false for directories as well as for missing paths.
        return new File(path).isFile();
    }
}
