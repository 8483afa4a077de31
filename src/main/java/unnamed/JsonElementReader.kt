package unnamed

import kotlinx.serialization.json.JsonElement

/** Reads the next JSON element, choosing how to read it by the lexer's next token. */
internal class JsonElementReader(
    private val reader: JsonTreeReader,
) {
    /**
     * Dispatches on the lexer's next token code; any other code raises a lexer error.
     */
    suspend operator fun invoke(scope: DeepRecursiveScope<Unit, JsonElement>, value: Any?): JsonElement {
        val lexer = reader.lexer
        return when (lexer.peekNextToken().toInt()) {
            1 -> reader.readValue(true)
            0 -> reader.readValue(false)
            6 -> reader.readObject(scope)
            8 -> reader.readArray()
            else -> AbstractJsonLexer.fail(lexer, "Can't begin reading element, unexpected token", 0, 6)
        }
    }
}
