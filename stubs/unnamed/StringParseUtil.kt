// Stand-in for Kotlin's String.toIntOrNull; hands on to it.
package unnamed

object StringParseUtil {
    fun parseIntOrNull(text: String): Int? = text.toIntOrNull()
}
