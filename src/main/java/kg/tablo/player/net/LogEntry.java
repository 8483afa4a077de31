/*
 * Holds one log record, made of a level, a required event type, an optional message and an
 * optional JSON payload, and converts it through the nested $serializer. Decoding sets a bit in
 * seen for each element found. The mask-taking constructor then rejects input without event_type,
 * uses "info" for a missing level and null for a missing message or payload. Encoding always
 * writes event_type, writes level only when it differs from "info", and writes message and payload
 * only when non-null, unless the format encodes defaults.
 */
package kg.tablo.player.net;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.json.JsonObject;

import unnamed.Equality;
import kotlinx.serialization.internal.GeneratedSerializer;
import unnamed.Hashing;
import kotlinx.serialization.json.JsonObjectSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.UnknownFieldException;

public final class LogEntry {

    public static final Companion Companion = new Companion();
    public final String level;
    public final String eventType;
    public final String message;
    public final JsonObject payload;

    // Bit n of seen is set when element n was present; "event_type" is required.
    public LogEntry(int seen, String level, String eventType, String message, JsonObject payload) {
        // event_type is bit 2 (value 2). Input such as {"level":"warn"} gives seen = 1, which
        // fails this test, so throwMissingFieldException throws.
        if (2 != (seen & 2)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 2, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        // With {"event_type":"boot"}, seen is 2, so level becomes "info" and message and payload
        // become null.
        this.level = (seen & 1) == 0 ? "info" : level;
        this.eventType = eventType;
        if ((seen & 4) == 0) {
            this.message = null;
        } else {
            this.message = message;
        }
        if ((seen & 8) == 0) {
            this.payload = null;
            return;
        }
        this.payload = payload;
    }

    /**
     * Takes level as given, without the "info" default; payload is always null here.
     */
    public LogEntry(String level, String eventType, String message) {
        this.level = level;
        this.eventType = eventType;
        this.message = message;
        this.payload = null;
    }

    @Override
    public final int hashCode() {
        // The level hash times 31 is passed with eventType to Hashing.accumulate; message and
        // payload then follow the usual 31 chain, each counting 0 when null.
        int result = Hashing.accumulate(level.hashCode() * 31, 31, eventType);
        String message = this.message;
        result = (result + (message == null ? 0 : message.hashCode())) * 31;
        JsonObject payload = this.payload;
        return result + (payload != null ? payload.hashCode() : 0);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LogEntry)) {
            return false;
        }
        LogEntry entry = (LogEntry) o;
        // Compares the four fields in element order and returns false at the first that differs.
        if (!Equality.areEqual(level, entry.level)) {
            return false;
        }
        if (!Equality.areEqual(eventType, entry.eventType)) {
            return false;
        }
        if (!Equality.areEqual(message, entry.message)) {
            return false;
        }
        if (!Equality.areEqual(payload, entry.payload)) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        // Labels use the serial names rather than the Java field names.
        return "LogEntry(level=" + level + ", event_type=" + eventType + ", message=" + message + ", payload=" + payload + ")";
    }

    public static final class Companion {
        public final KSerializer serializer() { return $serializer.INSTANCE; }
    }

    public static final class $serializer implements GeneratedSerializer {

        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor descriptor;

        static {
            PluginGeneratedSerialDescriptor builder = new PluginGeneratedSerialDescriptor("kg.tablo.player.net.LogEntry", INSTANCE, 4);
            // Only event_type is added as required; the other three elements are optional,
            // matching the defaults in the mask-taking constructor.
            builder.addElement("level", true);
            builder.addElement("event_type", false);
            builder.addElement("message", true);
            builder.addElement("payload", true);
            descriptor = builder;
        }

        private $serializer() {}

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public final KSerializer[] childSerializers() {
            // Level and event type use non-nullable string serializers and message and payload use
            // nullable ones, in element order.
            return new KSerializer[]{StringSerializer.INSTANCE, StringSerializer.INSTANCE, BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(JsonObjectSerializer.INSTANCE)};
        }

        @Override
        public final LogEntry deserialize(Decoder decoder) {
            String level = null;
            JsonObject payload = null;
            String eventType = null;
            String message = null;
            int seen = 0;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            boolean reading = true;

            while (reading) {
                // -1 ends the loop, and any index above 3 throws UnknownFieldException.
                int index = input.decodeElementIndex(descriptor);
                switch (index) {
                    case -1:
                        reading = false;
                        break;
                    case 0:
                        // level and event_type are read as non-null strings, while message and
                        // payload go through nullable element reads.
                        level = input.decodeStringElement(descriptor, 0);
                        seen |= 1;
                        break;
                    case 1:
                        eventType = input.decodeStringElement(descriptor, 1);
                        seen |= 2;
                        break;
                    case 2:
                        // An explicit null and an absent key both end with a null message, since
                        // the constructor sets null when the bit is clear.
                        message = (String) input.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, message);
                        seen |= 4;
                        break;
                    case 3:
                        // The payload goes through JsonObjectSerializer, and a repeated key
                        // decodes over the earlier value.
                        payload = (JsonObject) input.decodeNullableSerializableElement(descriptor, 3, JsonObjectSerializer.INSTANCE, payload);
                        seen |= 8;
                        break;
                    default:
                        throw new UnknownFieldException(index);
                }
            }

            input.endStructure(descriptor);
            // The mask decides which decoded values the constructor keeps and whether it throws.
            return new LogEntry(seen, level, eventType, message, payload);
        }

        public final void serialize(Encoder encoder, LogEntry value) {
            String level = value.level;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // A level equal to "info" is left out unless the format encodes defaults, because
            // decode restores it; a level of "warn" is always written.
            if (output.shouldEncodeElementDefault(descriptor, 0) || !Equality.areEqual(level, "info")) {
                output.encodeStringElement(descriptor, 0, level);
            }

            String eventType = value.eventType;
            JsonObject payload = value.payload;
            String message = value.message;
            // event_type is required, so it is written without any default check.
            output.encodeStringElement(descriptor, 1, eventType);
            if (output.shouldEncodeElementDefault(descriptor, 2) || message != null) {
                output.encodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, message);
            }

            // A null payload is omitted by default and decodes back to null.
            if (output.shouldEncodeElementDefault(descriptor, 3) || payload != null) {
                output.encodeNullableSerializableElement(descriptor, 3, JsonObjectSerializer.INSTANCE, payload);
            }

            output.endStructure(descriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public void serialize(Encoder encoder, Object o) {
            // Casts to LogEntry and forwards; any other type fails with ClassCastException.
            serialize(encoder, (LogEntry) o);
        }
    }
}
