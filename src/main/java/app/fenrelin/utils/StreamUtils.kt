/*
 * Reads a whole stream as UTF-8 text, then closes it.
 */
package app.fenrelin.utils

import java.io.InputStream

abstract class StreamUtils {
    companion object {
        fun read(stream: InputStream): String = stream.bufferedReader(Charsets.UTF_8).use { it.readText() }
    }
}
