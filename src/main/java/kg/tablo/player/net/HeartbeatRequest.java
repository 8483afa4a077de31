/*
 * Holds the five optional heartbeat fields and converts them to and from a kotlinx.serialization
 * format through the nested $serializer. Decoding walks the input with decodeElementIndex and
 * records each element it meets in the seen bit mask. It then hands the values and the mask to the
 * mask-taking constructor, which sets every absent element to null. Encoding writes an element
 * only when it is non-null or the format asks for defaults, so null fields and absent keys
 * round-trip to the same object. The element indices 0 to 4 tie together the descriptor,
 * childSerializers, deserialize and serialize.
 */
package kg.tablo.player.net;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import unnamed.Equality;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.UnknownFieldException;

public final class HeartbeatRequest {

    public static final Companion Companion = new Companion();
    public final String manifestHash;
    public final String appVersion;
    public final Integer freeStorageMb;
    public final String currentItemId;
    public final Integer uptimeSec;

    // Bit n of seen is set when element n was present in the decoded input.
    public HeartbeatRequest(int seen, String manifestHash, String appVersion, Integer freeStorageMb, String currentItemId, Integer uptimeSec) {
        // Each test checks one bit. For input with only manifest_hash and uptime_sec, seen is 1 |
        // 16 = 17, so appVersion, freeStorageMb and currentItemId become null whatever was passed
        // for them.
        if ((seen & 1) == 0) {
            this.manifestHash = null;
        } else {
            this.manifestHash = manifestHash;
        }
        if ((seen & 2) == 0) {
            this.appVersion = null;
        } else {
            this.appVersion = appVersion;
        }
        if ((seen & 4) == 0) {
            this.freeStorageMb = null;
        } else {
            this.freeStorageMb = freeStorageMb;
        }
        if ((seen & 8) == 0) {
            this.currentItemId = null;
        } else {
            this.currentItemId = currentItemId;
        }
        // An explicit null in the input still sets the bit, so the field ends up null either way.
        if ((seen & 0x10) == 0) {
            this.uptimeSec = null;
            return;
        }
        this.uptimeSec = uptimeSec;
    }

    /**
     * Builds a request with only the manifest hash and free storage; the other three fields are
     * null, so serialize leaves them out unless the format encodes defaults.
     */
    public HeartbeatRequest(String manifestHash, Integer freeStorageMb) {
        this.manifestHash = manifestHash; appVersion = null; this.freeStorageMb = freeStorageMb;
        currentItemId = null; uptimeSec = null;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HeartbeatRequest)) {
            return false;
        }
        HeartbeatRequest request = (HeartbeatRequest) o;
        // Fields are compared in element order, and the method returns false at the first one that
        // differs.
        if (!Equality.areEqual(manifestHash, request.manifestHash)) {
            return false;
        }
        if (!Equality.areEqual(appVersion, request.appVersion)) {
            return false;
        }
        if (!Equality.areEqual(freeStorageMb, request.freeStorageMb)) {
            return false;
        }
        if (!Equality.areEqual(currentItemId, request.currentItemId)) {
            return false;
        }
        if (!Equality.areEqual(uptimeSec, request.uptimeSec)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String manifestHash = this.manifestHash;
        // Each field adds its hash, or 0 when null, and the running sum is multiplied by 31 before
        // the next field; the last field is added without the multiplier.
        int result = (manifestHash == null ? 0 : manifestHash.hashCode()) * 31;
        String appVersion = this.appVersion;
        result = (result + (appVersion == null ? 0 : appVersion.hashCode())) * 31;
        Integer freeStorageMb = this.freeStorageMb;
        result = (result + (freeStorageMb == null ? 0 : freeStorageMb.hashCode())) * 31;
        String currentItemId = this.currentItemId;
        result = (result + (currentItemId == null ? 0 : currentItemId.hashCode())) * 31;
        Integer uptimeSec = this.uptimeSec;
        return result + (uptimeSec != null ? uptimeSec.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Labels use the serial names rather than the Java field names.
        return "HeartbeatRequest(manifest_hash=" + manifestHash + ", app_version=" + appVersion + ", free_storage_mb=" + freeStorageMb
                + ", current_item_id=" + currentItemId + ", uptime_sec=" + uptimeSec + ")";
    }

    public static final class Companion {
        /**
         * Returns the shared $serializer, the entry point for encoding or decoding a
         * HeartbeatRequest.
         */
        public final KSerializer serializer() { return $serializer.INSTANCE; }
    }

    public static final class $serializer implements GeneratedSerializer {

        /**
         * INSTANCE is declared before the static block, so it already exists when the descriptor
         * is built with it.
         */
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor descriptor;

        static {
            // All five elements are added as optional, so a decoder accepts input missing any of
            // them; the order of the addElement calls fixes the indices 0 to 4 used below.
            PluginGeneratedSerialDescriptor builder = new PluginGeneratedSerialDescriptor("kg.tablo.player.net.HeartbeatRequest", INSTANCE, 5);
            builder.addElement("manifest_hash", true);
            builder.addElement("app_version", true);
            builder.addElement("free_storage_mb", true);
            builder.addElement("current_item_id", true);
            builder.addElement("uptime_sec", true);
            descriptor = builder;
        }

        private $serializer() {}

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public final KSerializer[] childSerializers() {
            // Wraps each serializer as nullable, in the same index order as the descriptor: three
            // strings and two ints.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE)};
        }

        @Override
        public final HeartbeatRequest deserialize(Decoder decoder) {
            Integer uptimeSec = null;
            String currentItemId = null;
            Integer freeStorageMb = null;
            String appVersion = null;
            String manifestHash = null;
            int seen = 0;
            // Every element is read from this one composite decoder, which endStructure closes
            // before the object is built.
            CompositeDecoder input = decoder.beginStructure(descriptor);
            boolean reading = true;

            while (reading) {
                // The decoder yields element indices in input order until it returns -1, which
                // ends the loop; an index outside 0 to 4 throws UnknownFieldException.
                int index = input.decodeElementIndex(descriptor);
                switch (index) {
                    case -1:
                        reading = false;
                        break;
                    case 0:
                        // The earlier value is passed in, so a key seen twice is decoded again and
                        // the later value is kept.
                        manifestHash = (String) input.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, manifestHash);
                        seen |= 1;
                        break;
                    case 1:
                        appVersion = (String) input.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, appVersion);
                        seen |= 2;
                        break;
                    case 2:
                        freeStorageMb = (Integer) input.decodeNullableSerializableElement(descriptor, 2, IntSerializer.INSTANCE, freeStorageMb);
                        seen |= 4;
                        break;
                    case 3:
                        currentItemId = (String) input.decodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, currentItemId);
                        seen |= 8;
                        break;
                    case 4:
                        uptimeSec = (Integer) input.decodeNullableSerializableElement(descriptor, 4, IntSerializer.INSTANCE, uptimeSec);
                        seen |= 16;
                        break;
                    default:
                        throw new UnknownFieldException(index);
                }
            }

            input.endStructure(descriptor);
            // The mask, not the values, decides which fields keep their decoded value in the
            // constructor.
            return new HeartbeatRequest(seen, manifestHash, appVersion, freeStorageMb, currentItemId, uptimeSec);
        }

        public final void serialize(Encoder encoder, HeartbeatRequest value) {
            Integer uptimeSec = value.uptimeSec;
            String currentItemId = value.currentItemId;
            Integer freeStorageMb = value.freeStorageMb;
            String appVersion = value.appVersion;
            String manifestHash = value.manifestHash;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // An element is written when the format asks for defaults or the value is non-null;
            // otherwise a null field is left out of the output and decodes back to null.
            if (output.shouldEncodeElementDefault(descriptor, 0) || manifestHash != null) {
                output.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, manifestHash);
            }

            if (output.shouldEncodeElementDefault(descriptor, 1) || appVersion != null) {
                output.encodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, appVersion);
            }

            if (output.shouldEncodeElementDefault(descriptor, 2) || freeStorageMb != null) {
                output.encodeNullableSerializableElement(descriptor, 2, IntSerializer.INSTANCE, freeStorageMb);
            }

            if (output.shouldEncodeElementDefault(descriptor, 3) || currentItemId != null) {
                output.encodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, currentItemId);
            }

            if (output.shouldEncodeElementDefault(descriptor, 4) || uptimeSec != null) {
                output.encodeNullableSerializableElement(descriptor, 4, IntSerializer.INSTANCE, uptimeSec);
            }

            output.endStructure(descriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            // The class has no type parameters, so there are no serializers to report.
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public void serialize(Encoder encoder, Object o) {
            // Bridges the untyped interface method to the typed one; anything other than a
            // HeartbeatRequest fails the cast with ClassCastException.
            serialize(encoder, (HeartbeatRequest) o);
        }
    }
}
