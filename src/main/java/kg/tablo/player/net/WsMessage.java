/*
 * Wraps a message as a required type string plus an optional JSON object payload, and maps it
 * through kotlinx.serialization. The shared $serializer decodes the two elements in any order and
 * tracks each read with one bit. The bitmask constructor then throws when type is absent and
 * leaves payload null when it was not read. On output, type is always written, while payload is
 * written only when it is non-null or the format requests defaults. Both paths agree that an
 * absent payload means null.
 */
package kg.tablo.player.net;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.json.JsonObject;

import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.json.JsonObjectSerializer;

/**
 * Message envelope: a required {@code type} and an optional JSON {@code payload}.
 */
public final class WsMessage {
    public static final Companion Companion = new Companion();
    public final String type;
    public final JsonObject payload;

    // Serializer constructor: each bit of seen marks a field that was read; only type is required.
    public WsMessage(int seen, String type, JsonObject payload) {
        // Bit 1 stands for type. For example, input carrying only a payload gives seen=2, which
        // masks to 0, so the missing-field exception is raised.
        if (1 != (seen & 1)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 1, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.type = type;
        // A clear bit 2 means the payload element never appeared, so null is used whatever
        // argument was passed.
        if ((seen & 2) == 0) {
            this.payload = null;
            return;
        }
        this.payload = payload;
    }

    @Override
    public final int hashCode() {
        // For example, a message with a null payload hashes to type.hashCode()*31. This agrees
        // with equals, which treats two null payloads as equal.
        int result = type.hashCode() * 31;
        JsonObject value = this.payload;
        return result + (value == null ? 0 : value.hashCode());
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WsMessage)) {
            return false;
        }
        WsMessage that = (WsMessage) other;
        if (!Intrinsics.areEqual(type, that.type)) {
            return false;
        }
        if (!Intrinsics.areEqual(payload, that.payload)) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        return "WsMessage(type=" + type + ", payload=" + payload + ")";
    }

    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor descriptor;

        static {
            // The descriptor lists type at index 0 as required and payload at index 1 as optional.
            // These indices are the ones deserialize switches on and serialize writes.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("kg.tablo.player.net.WsMessage", INSTANCE, 2);
            pluginGeneratedSerialDescriptor.addElement("type", false);
            pluginGeneratedSerialDescriptor.addElement("payload", true);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        @Override
        public final KSerializer[] childSerializers() {
            // The payload slot wraps JsonObjectSerializer as nullable, so that an explicit null
            // payload decodes instead of failing.
            KSerializer serializer1 = BuiltinSerializersKt.getNullable(JsonObjectSerializer.INSTANCE);
            return new KSerializer[]{StringSerializer.INSTANCE, serializer1};
        }

        @Override
        public final WsMessage deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            String type = null;
            int reading = 1;
            int seen = 0;
            JsonObject payload = null;
            while (reading != 0) {
                int index = input.decodeElementIndex(descriptor);
                if (index != -1) {
                    if (index != 0) {
                        if (index != 1) {
                            throw new UnknownFieldException(index);
                        }
                        // An explicit null payload still sets bit 2, and its result matches an
                        // absent one: payload stays null.
                        payload = (JsonObject) input.decodeNullableSerializableElement(descriptor, 1, JsonObjectSerializer.INSTANCE, payload);
                        seen |= 2;
                        continue;
                    }
                    type = input.decodeStringElement(descriptor, 0);
                    seen |= 1;
                    continue;
                }
                reading = 0;
            }
            input.endStructure(descriptor);
            // A type that was never read leaves bit 1 clear, so the constructor throws rather than
            // keep the null placeholder.
            return new WsMessage(seen, type, payload);
        }

        public final void serialize(Encoder encoder, WsMessage value) {
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            String type = value.type;
            JsonObject payload = value.payload;
            // type is always written. payload is skipped when null unless
            // shouldEncodeElementDefault(descriptor, 1) is true, and decoding then restores null.
            output.encodeStringElement(descriptor, 0, type);
            if (output.shouldEncodeElementDefault(descriptor, 1) || payload != null) {
                output.encodeNullableSerializableElement(descriptor, 1, JsonObjectSerializer.INSTANCE, payload);
            }
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // This casts the untyped value to WsMessage before delegating, so passing any other
            // type fails with ClassCastException.
            serialize(encoder, (WsMessage) value);
        }

        private $serializer() {}

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }
    }

    public static final class Companion {
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }
}
