/*
 * Deletes files or whole folder trees, sums the sizes of the files under a folder, and formats a
 * byte count with B/KB/MB/GB/TB units.
 */
package com.belvitro.obridex.format

import android.text.TextUtils
import java.io.File
import java.math.BigDecimal

object FileUtils {
    /**
     * 删除指定的文件/递归删除文件夹下所有文件
     *
     * @param bol      true 时同时删除该文件或已清空的文件夹本身
     */
    fun deleteFile(filePath: String, bol: Boolean) {
        // With an empty path nothing happens. The if has no braces, so the whole try block is its
        // body.
        if (!TextUtils.isEmpty(filePath))
            try {
                val file: File = File(filePath)
                if (file.isDirectory()) {
                    // Children are always deleted with true, so a folder's contents are removed
                    // even when bol is false; bol only decides whether the top path itself goes.
                    // If listFiles returns null, the exception is caught and deletion stops there.
                    for (f in file.listFiles()) {
                        deleteFile(f.getAbsolutePath(), true)
                    }
                }
                if (bol) {
                    if (!file.isDirectory()) {
                        file.delete()
                    } else if (file.listFiles().isEmpty()) {
                        file.delete()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
    }

    /**
     * 取得文件夹大小
     */
    fun getFileSize(f: File): Long {
        var size: Long = 0
        try {
            // For a plain file, listFiles returns null; the exception is caught and 0 is returned.
            // On failure partway through, sizes summed so far are kept.
            val flist: Array<File> = f.listFiles()
            for (i in flist.indices) {
                if (flist[i].isDirectory()) {
                    size += getFileSize(flist[i])
                } else {
                    size += flist[i].length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    /**
     * 转换文件大小单位(B/KB/MB/GB/TB)
     */
    fun formatFileSize(fileS: Double): String {
        // Divides by 1024 at each step and stops at the first unit below 1024. For example, 1536.0
        // gives 1.5KB, shown as "1.50KB", and 512.0 gives "512.0B". Going through toString() keeps
        // BigDecimal from showing the long binary expansion of the double.
        val unit = 1024.0
        val kbSize = fileS / unit
        if (kbSize < 1) {
            return "${fileS}B"
        }
        val mbSize = kbSize / unit
        if (mbSize < 1) {
            return BigDecimal(kbSize.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "KB"
        }
        val gbSize = mbSize / unit
        if (gbSize < 1) {
            return BigDecimal(mbSize.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "MB"
        }
        val tbSize = gbSize / unit
        if (tbSize < 1) {
            return BigDecimal(gbSize.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "GB"
        }
        return BigDecimal(tbSize.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
            .toPlainString() + "TB"
    }
}
