/*
 * Immutable command with required id and type strings, an optional JSON object payload, value
 * equality and a kotlinx.serialization serializer. Decoding records each field read as a bit in
 * seenMask. The constructor requires id and type and substitutes an empty JsonObject when payload
 * was absent. Encoding omits a payload equal to that empty object unless the format asks for
 * defaults, so an absent payload stays absent when re-encoded.
 */
package kg.tablo.player.net;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.json.JsonObject;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import unnamed.Hashing;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.json.JsonElementSerializer;
import kotlin.collections.MapsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.PluginExceptionsKt;

public final class Command {

    public static final Command.Companion Companion = new Command.Companion();
    public final String id;
    public final String type;
    public final JsonObject payload;

    // seenMask holds one bit per field that was present in the decoded input
    public Command(int seenMask, String id, String type, JsonObject payload) {
        // Mask 3 covers only id (bit 1) and type (bit 2), leaving out payload's bit 4 because
        // payload may be missing. Example: id and payload present gives 5, 5 & 3 = 1, and decoding
        // fails naming type.
        if(3 != (seenMask & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 3, Command.$serializer.INSTANCE.getDescriptor());
            throw null;
        }

        this.id = id;
        this.type = type;
        // Bit 4 unset means the input had no payload element, so a new empty JsonObject is used in
        // its place.
        if((seenMask & 4) == 0) {
            this.payload = new JsonObject(MapsKt.emptyMap());
        } else {
            this.payload = payload;
        }

    }

    @Override
    public final int hashCode() {
        // Built from the same three fields equals compares: id and type pass through
        // Hashing.combine, then payload's hash is added.
        int hash = Hashing.combine(this.id.hashCode() * 31, 31, this.type);
        return this.payload.hashCode() + hash;
    }

    @Override
    public final boolean equals(Object other) {
        // Null-safe comparison of id, type and payload in that order, returning false at the first
        // mismatch.
        if(this != other) {
            if(other instanceof Command) {
                Command command = (Command)other;
                if(!Intrinsics.areEqual(this.id, command.id)) {
                    return false;
                }

                if(!Intrinsics.areEqual(this.type, command.type)) {
                    return false;
                }

                if(!Intrinsics.areEqual(this.payload, command.payload)) {
                    return false;
                }

            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public final String toString() {
        return "Command(id=" + this.id + ", type=" + this.type + ", payload=" + this.payload + ")";
    }

    public static final class Companion {

        public final KSerializer serializer() {
            return Command.$serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer {

        public static final Command.$serializer INSTANCE = new Command.$serializer();
        private static final SerialDescriptor descriptor;

        static {
            // Indices are id 0, type 1 and payload 2; only payload is flagged optional, which lets
            // decoding proceed without it.
            PluginGeneratedSerialDescriptor desc = new PluginGeneratedSerialDescriptor("kg.tablo.player.net.Command", INSTANCE, 3);
            desc.addElement("id", false);
            desc.addElement("type", false);
            desc.addElement("payload", true);
            descriptor = desc;
        }

        private $serializer() {
        }

        public final void serialize(Encoder encoder, Command value) {
            SerialDescriptor desc = descriptor;
            CompositeEncoder output = encoder.beginStructure(desc);
            JsonObject payload = value.payload;
            output.encodeStringElement(desc, 0, value.id);
            output.encodeStringElement(desc, 1, value.type);
            // Payload is written when the format encodes defaults or when it differs from an empty
            // object by content. Example: with default settings {} is skipped, while {"a":1} is
            // written.
            if(output.shouldEncodeElementDefault(desc, 2) || !Intrinsics.areEqual(payload, new JsonObject(MapsKt.emptyMap()))) {
                output.encodeSerializableElement(desc, 2, (KSerializer)JsonElementSerializer.INSTANCE, payload);
            }
            output.endStructure(desc);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (Command) value);
        }

        @Override
        public final KSerializer[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // Payload's element serializer is the general JsonElement one; the decoded result is
            // cast to JsonObject afterwards.
            return new KSerializer[]{stringSerializer, stringSerializer, (KSerializer)JsonElementSerializer.INSTANCE};
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public final Command deserialize(Decoder decoder) {
            SerialDescriptor desc = descriptor;
            CompositeDecoder input = decoder.beginStructure(desc);
            String id = null;
            String type = null;
            JsonObject payload = null;
            int seenMask = 0;
            boolean reading = true;

            while(reading) {
                int index = input.decodeElementIndex(desc);
                if(index == -1) {
                    reading = false;
                } else if(index != 0) {
                    if(index != 1) {
                        if(index != 2) {
                            throw new UnknownFieldException(index);
                        }

                        // The cast throws ClassCastException when the payload element is not a
                        // JSON object, for example an array.
                        payload = (JsonObject)input.decodeSerializableElement(desc, 2, (KSerializer)JsonElementSerializer.INSTANCE, payload);
                        seenMask |= 4;
                    } else {
                        type = input.decodeStringElement(desc, 1);
                        seenMask |= 2;
                    }
                } else {
                    id = input.decodeStringElement(desc, 0);
                    seenMask |= 1;
                }
            }

            input.endStructure(desc);
            // The constructor applies the required-field check and the payload default.
            return new Command(seenMask, id, type, payload);
        }
    }
}
