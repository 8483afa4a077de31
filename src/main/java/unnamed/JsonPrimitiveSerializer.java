/*
 * Serializes and deserializes JSON primitives for kotlinx.serialization under a string-kind
 * descriptor. Decoding reads a whole JSON element and accepts it only when it is a primitive.
 * Encoding sends JsonNull to the null serializer and every other primitive to the literal
 * serializer.
 */
package unnamed;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonPrimitive;
import kotlinx.serialization.json.JsonLiteral;
import kotlinx.serialization.json.JsonNullSerializer;
import kotlinx.serialization.json.JsonElementSerializersKt;
import kotlinx.serialization.json.internal.JsonExceptionsKt;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

public final class JsonPrimitiveSerializer implements KSerializer {
    public static final JsonPrimitiveSerializer INSTANCE = new JsonPrimitiveSerializer();
    public static final SerialDescriptor descriptor = SerialDescriptorsKt.buildSerialDescriptor("kotlinx.serialization.json.JsonPrimitive", PrimitiveKind.STRING.INSTANCE, new SerialDescriptor[0], builder -> Unit.INSTANCE);

    @Override
    public final Object deserialize(Decoder decoder) {
        // The JSON-specific decoder is needed because the element is read as a tree, so objects
        // and arrays arrive whole rather than failing midway through parsing.
        JsonElement element = JsonElementSerializersKt.asJsonDecoder(decoder).decodeJsonElement();
        if (element instanceof JsonPrimitive) {
            return (JsonPrimitive) element;
        }
        // Any object or array ends here, and the message names its Kotlin class, for example
        // JsonObject; the offset -1 gives no input position.
        throw JsonExceptionsKt.JsonDecodingException(-1, "Unexpected JSON element, expected JsonPrimitive, had " + Reflection.getOrCreateKotlinClass(element.getClass()), element.toString());
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        JsonPrimitive primitive = (JsonPrimitive) value;
        // The result is unused; the call only requires the encoder to be a JSON encoder before
        // anything is written.
        JsonElementSerializersKt.asJsonEncoder(encoder);
        if (primitive instanceof JsonNull) {
            encoder.encodeSerializableValue(JsonNullSerializer.INSTANCE, JsonNull.INSTANCE);
        } else {
            // Any primitive that is not JsonNull must be a JsonLiteral, or this cast throws
            // ClassCastException.
            encoder.encodeSerializableValue(JsonLiteralSerializer.INSTANCE, (JsonLiteral) primitive);
        }
    }
}
