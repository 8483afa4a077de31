package unnamed;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonPrimitive;

public final class JsonPrimitiveSerializer implements KSerializer {
    public static final JsonPrimitiveSerializer INSTANCE = new JsonPrimitiveSerializer();
    /**
     * The serial name matches kotlinx JsonPrimitive.
     */
    public static final BuiltDescriptor descriptor = DescriptorBuilders.buildSerialDescriptor("kotlinx.serialization.json.JsonPrimitive", JsonPrimitiveKind.KIND, new SerialDescriptor[0], new DescriptorBuilderAction((byte) 6));

    @Override
    public final Object deserialize(Decoder decoder) {
        JsonElement element = JsonDecoding.asJsonDecoder(decoder).decodeJsonElement();
        if (element instanceof JsonPrimitive) {
            return (JsonPrimitive) element;
        }
        // Any non-primitive element fails with offset -1 and the element's text.
        throw JsonErrors.decodingError(-1, "Unexpected JSON element, expected JsonPrimitive, had " + ClassNames.of(element.getClass()), element.toString());
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        JsonPrimitive primitive = (JsonPrimitive) value;
        // The result is unused; encoding below goes through the given encoder.
        JsonDecoding.asJsonEncoder(encoder);
        // JsonNull is written by its own serializer. Every other primitive is cast to JsonLiteral,
        // so any other subtype fails with ClassCastException.
        if (primitive instanceof JsonNull) {
            encoder.encodeSerializableValue(JsonNullSerializer.INSTANCE, JsonNull.INSTANCE);
        } else {
            encoder.encodeSerializableValue(JsonLiteralSerializer.INSTANCE, (JsonLiteral) primitive);
        }
    }
}
