// Stand-in for kotlinx-serialization's (package-private) JsonLiteral serializer; hands on to the public JsonPrimitiveSerializer, which writes literals through it.
package unnamed;

import kotlinx.serialization.KSerializer;

public final class JsonLiteralSerializer {
    /**
     * JsonPrimitiveSerializer also accepts JsonNull, which the JsonLiteral serializer rejects.
     */
    public static final KSerializer INSTANCE = kotlinx.serialization.json.JsonPrimitiveSerializer.INSTANCE;
}
