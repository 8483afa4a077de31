// Stand-in for kotlinx-serialization's internal JSON lexer (Kotlin-internal there): the next token's code and the lexer error.
package unnamed;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.internal.JsonExceptionsKt;

public final class AbstractJsonLexer {
    public final String source;

    public AbstractJsonLexer(String source) {
        this.source = source;
    }

    /** 1 string, 6 object start, 8 array start, 0 any other literal. */
    public byte peekNextToken() {
        String text = source.trim();
        char first = text.isEmpty() ? ' ' : text.charAt(0);
        // Empty input and any other first character, such as a comma or closing bracket, give 0
        // here, while the library lexer has a distinct token code for each.
        return first == '"' ? (byte) 1 : first == '{' ? (byte) 6 : first == '[' ? (byte) 8 : (byte) 0;
    }

    public static JsonElement fail(AbstractJsonLexer lexer, String message, int position, int mask) {
        throw JsonExceptionsKt.JsonDecodingException(position, message, lexer.source);
    }
}
