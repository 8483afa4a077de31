// Stand-in for kotlinx-serialization's internal JSON tree reader (Kotlin-internal there); each read hands on to Json.parseToJsonElement.
package unnamed;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElement;

public final class JsonTreeReader {
    public final AbstractJsonLexer lexer;

    public JsonTreeReader(String source) {
        this.lexer = new AbstractJsonLexer(source);
    }

    /**
     * Each read ignores its argument and parses the whole source, whereas the library reader reads
     * one value from the lexer's position.
     */
    public JsonElement readValue(boolean isString) {
        return Json.Default.parseToJsonElement(lexer.source);
    }

    public JsonElement readObject(Object scope) {
        return Json.Default.parseToJsonElement(lexer.source);
    }

    public JsonElement readArray() {
        return Json.Default.parseToJsonElement(lexer.source);
    }
}
