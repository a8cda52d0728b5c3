package com.solbevex.idiom.util

import android.content.Context
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils

/**
 * Counting and cleaning both go through cacheDirs, so what is reported is what gets deleted.
 * externalCacheDir is null when shared storage is unavailable and is then skipped.
 */
object DataCleanManager {

    /** The folders that are both counted and cleaned. */
    private fun cacheDirs(context: Context) = listOfNotNull(context.cacheDir, context.externalCacheDir)

    /** Size of cacheDir plus externalCacheDir, e.g. "1.2MB". */
    fun getTotalCacheSize(context: Context): String =
        ConvertUtils.byte2FitMemorySize(cacheDirs(context).sumOf { FileUtils.getLength(it) }, 1)

    /** Deletes the contents of both cache folders; the folders themselves stay. */
    fun clearAllCache(context: Context) {
        cacheDirs(context).forEach { FileUtils.deleteAllInDir(it) }
    }
}
