package unnamed

import kotlinx.serialization.json.JsonElement

/** Reads the next JSON element, choosing how to read it by the lexer's next token. */
internal class JsonElementReader(
    private val reader: og,
) {
    /**
     * Dispatches on the lexer's next token code; any other code raises a lexer error.
     */
    suspend operator fun invoke(scope: mu, value: Any?): JsonElement {
        val lexer = reader.j as em1
        return when (lexer.t().toInt()) {
            1 -> reader.k(true)
            0 -> reader.k(false)
            6 -> reader.i(scope)
            8 -> reader.h()
            else -> em1.o(lexer, "Can't begin reading element, unexpected token", 0, 6)
        }
    }
}
