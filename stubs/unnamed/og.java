// Stand-in for kotlinx-serialization's internal JSON tree reader (Kotlin-internal there); each read hands on to Json.parseToJsonElement.
package unnamed;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElement;

public final class og {
    public final em1 j;

    public og(String source) {
        this.j = new em1(source);
    }

    public JsonElement k(boolean quoted) {
        return Json.Default.parseToJsonElement(j.source);
    }

    public JsonElement i(Object scope) {
        return Json.Default.parseToJsonElement(j.source);
    }

    public JsonElement h() {
        return Json.Default.parseToJsonElement(j.source);
    }
}
