package com.solbevex.idiom.util

import android.content.Context
import java.io.File
import java.util.Locale

object DataCleanManager {

    /** Size of cacheDir plus externalCacheDir, e.g. "1.2MB". */
    fun getTotalCacheSize(context: Context): String {
        var size = dirs(context).sumOf { d -> d.walkTopDown().filter { it.isFile }.sumOf { it.length() } }.toDouble()
        val units = arrayOf("B", "KB", "MB", "GB")
        var i = 0
        while (size >= 1024 && i < units.size - 1) {
            size /= 1024
            i++
        }
        return if (i == 0) "${size.toLong()}B" else String.format(Locale.US, "%.1f%s", size, units[i])
    }

    /** Deletes the contents of both cache folders; the folders themselves stay. */
    fun clearAllCache(context: Context) {
        dirs(context).forEach { d -> d.listFiles()?.forEach { it.deleteRecursively() } }
    }

    private fun dirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)
}
