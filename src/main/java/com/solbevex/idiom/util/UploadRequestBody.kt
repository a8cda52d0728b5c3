/*
 * An OkHttp request body that streams a file in 2048-byte chunks and reports the total bytes sent
 * so far. contentLength and writeTo each read the file's length at the time they are called. For
 * each chunk, writeTo adds the count to a running total, posts a ProgressUpdater holding that
 * snapshot to the main thread, and then writes the chunk to the sink.
 */
package com.solbevex.idiom.util

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

class UploadRequestBody(
	private val file: File,
	private val contentType: String,
	private val callback: UploadListener
) : RequestBody() {

	interface UploadListener {
		fun onProgressUpdate(uploaded: Long, total: Long)
	}

	override fun contentType(): MediaType? = contentType.toMediaTypeOrNull()

	override fun contentLength() = file.length()

	@Throws(IOException::class)
	override fun writeTo(sink: BufferedSink) {
		val fileLength = file.length()
		val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
		val inp = FileInputStream(file)
		inp.use {
			// Progress is posted to the main looper, so the listener runs on the main thread
			// whichever thread OkHttp uses to call writeTo.
			val handler = Handler(Looper.getMainLooper())
			var uploaded = 0L
			var read = it.read(buffer)
			while (read != -1) {
				// The chunk is added before progress is posted, so the last report is the full size.
				uploaded += read
				// Each post carries its own copy of the counts. With a 5000-byte file and full
				// reads, the listener sees 2048, 4096, then 5000.
				handler.post(ProgressUpdater(uploaded, fileLength))
				sink.write(buffer, 0, read)
				read = it.read(buffer)
			}
		}
	}

	/**
	 * It is declared inner so it can reach the outer body's callback.
	 */
	inner class ProgressUpdater(
		private val uploaded: Long,
		private val total: Long
	) :
		Runnable {
		override fun run() =
			callback.onProgressUpdate(uploaded, total)
	}

	companion object {
		private const val DEFAULT_BUFFER_SIZE = 2048
	}
}
