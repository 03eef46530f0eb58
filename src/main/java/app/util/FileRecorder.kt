package app.util

import com.taltetec.eframe.app.BaseApplication
import java.io.File
import java.io.FileWriter
import java.io.Writer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Appends debug records to text files under the app's files directory ("record/"), one file a name.
 * HTTP call summaries go to a file named by the day ("http_yyyyMMdd.log"). Writing happens on one
 * background thread in call order, so callers on the main thread never wait for the disk.
 */
class FileRecorder private constructor() {

    companion object {
        private const val DIR_NAME = "record"

        @Volatile
        private var instance: FileRecorder? = null

        @JvmStatic
        fun getInstance(): FileRecorder {
            if (instance == null) {
                synchronized(FileRecorder::class.java) {
                    if (instance == null) {
                        instance = FileRecorder()
                    }
                }
            }
            return instance!!
        }
    }

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val writers = HashMap<String, Writer>()

    private fun timeText(pattern: String) = SimpleDateFormat(pattern, Locale.US).format(Date())

    /**
     * One HTTP call summary a line.
     */
    fun record(content: String?) {
        append("http_" + timeText("yyyyMMdd") + ".log", content)
    }

    fun write(fileName: String?, content: String?) {
        append(fileName, content)
    }

    fun writeContent(fileName: String?, content: String?) {
        append(fileName, content)
    }

    /**
     * Lines of the web log carry their time and tag.
     */
    fun writeLog(tag: String?, content: String?) {
        append("web_" + timeText("yyyyMMdd") + ".log", timeText("HH:mm:ss.SSS") + " " + tag + ": " + content)
    }

    fun flush() {
        executor.execute {
            for (writer in writers.values) {
                try {
                    writer.flush()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Closes the open files; a later write opens its file again.
     */
    fun close() {
        executor.execute {
            for (writer in writers.values) {
                try {
                    writer.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            writers.clear()
        }
    }

    private fun append(fileName: String?, content: String?) {
        if (fileName.isNullOrEmpty() || content == null) return
        executor.execute {
            try {
                var writer = writers[fileName]
                if (writer == null) {
                    val dir = File(BaseApplication.baseApp.filesDir, DIR_NAME)
                    if (!dir.exists()) dir.mkdirs()
                    writer = FileWriter(File(dir, fileName), true)
                    writers[fileName] = writer
                }
                writer.write(content)
                writer.write("\n")
                writer.flush()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
