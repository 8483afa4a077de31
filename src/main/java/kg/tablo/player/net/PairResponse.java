/*
 * Holds the three string values of a pairing reply and converts them to and from any
 * kotlinx.serialization format through the nested $serializer. Decoding walks the input elements
 * in whatever order the decoder reports them and records each one in a bit mask. It then hands the
 * values and the mask to the mask-taking constructor, which rejects input lacking device_token or
 * device_id and sets organization_id to null when it is absent. Encoding writes the two required
 * strings and omits a null organization_id unless the format asks for defaults.
 * Companion.serializer returns the single shared $serializer instance.
 */
package kg.tablo.player.net;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import unnamed.EqualityUtils;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.StringSerializer;
import unnamed.StringUtils;
import kotlinx.serialization.UnknownFieldException;

public final class PairResponse {
    public static final Companion Companion = new Companion();
    public final String deviceToken;
    public final String deviceId;
    public final String organizationId;

    // seen: bit n is set when element n was read from the input
    public PairResponse(int seen, String deviceToken, String deviceId, String organizationId) {
        // Mask 3 covers bits 0 and 1, the two required elements. For example, seen = 5 (token and
        // organization only) gives 5 & 3 = 1, not 3, so construction fails and device_id is
        // reported missing.
        if (3 != (seen & 3)) {
            // throwMissingFieldException throws, so the throw null after it is never reached; it
            // only ends the branch so the final fields are not left unassigned.
            PluginExceptionsKt.throwMissingFieldException(seen, 3, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.deviceToken = deviceToken;
        this.deviceId = deviceId;
        // An absent organization_id (bit 2 clear) becomes null, the same value an explicit null in
        // the input produces.
        if ((seen & 4) == 0) {
            this.organizationId = null;
            return;
        }
        this.organizationId = organizationId;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in declaration order, starting from deviceToken times 31; a null
        // organization_id adds 0, so it still hashes without failing.
        int hash = StringUtils.addHashCode(deviceToken.hashCode() * 31, 31, deviceId);
        String organizationId = this.organizationId;
        return hash + (organizationId == null ? 0 : organizationId.hashCode());
    }

    @Override
    public final String toString() {
        return StringUtils.appendAndBuild(new StringBuilder("PairResponse(device_token=").append(deviceToken)
                .append(", device_id=").append(deviceId)
                .append(", organization_id="), organizationId, ")");
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PairResponse)) {
            return false;
        }
        PairResponse response = (PairResponse) o;
        // All three fields take part, so two replies with the same token and id but different
        // organizations are not equal.
        if (!EqualityUtils.areEqual(deviceToken, response.deviceToken)) {
            return false;
        }
        if (!EqualityUtils.areEqual(deviceId, response.deviceId)) {
            return false;
        }
        if (!EqualityUtils.areEqual(organizationId, response.organizationId)) {
            return false;
        }
        return true;
    }

    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor descriptor;

        static {
            PluginGeneratedSerialDescriptor serialDescriptor =
                    new PluginGeneratedSerialDescriptor("kg.tablo.player.net.PairResponse", INSTANCE, 3);
            // The second argument marks an element optional; only organization_id may be absent,
            // which matches the mask 3 that the constructor checks.
            serialDescriptor.addElement("device_token", false);
            serialDescriptor.addElement("device_id", false);
            serialDescriptor.addElement("organization_id", true);
            descriptor = serialDescriptor;
        }

        @Override
        public final KSerializer[] childSerializers() {
            StringSerializer string = StringSerializer.INSTANCE;
            // The order must follow the descriptor indices: two plain strings, then a nullable
            // string for organization_id.
            return new KSerializer[]{string, string, BuiltinSerializersKt.getNullable(string)};
        }

        @Override
        public final PairResponse deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            String deviceToken = null;
            int reading = 1;
            int seen = 0;
            String deviceId = null;
            String organizationId = null;
            // decodeElementIndex returns -1 once no elements remain, which ends the loop; any
            // index outside 0 to 2 fails with UnknownFieldException. A repeated key overwrites the
            // earlier value.
            while (reading != 0) {
                int index = input.decodeElementIndex(descriptor);
                if (index != -1) {
                    if (index != 0) {
                        if (index != 1) {
                            if (index != 2) {
                                throw new UnknownFieldException(index);
                            }
                            // The current value is passed as the previous one, for the decoder to
                            // use if organization_id appears more than once.
                            organizationId = (String) input.decodeNullableSerializableElement(descriptor, 2,
                                    StringSerializer.INSTANCE, organizationId);
                            seen |= 4;
                            continue;
                        }
                        deviceId = input.decodeStringElement(descriptor, 1);
                        seen |= 2;
                        continue;
                    }
                    deviceToken = input.decodeStringElement(descriptor, 0);
                    seen |= 1;
                    continue;
                }
                reading = 0;
            }
            input.endStructure(descriptor);
            // The required-field check happens here, inside the constructor, after endStructure,
            // using the collected mask.
            return new PairResponse(seen, deviceToken, deviceId, organizationId);
        }

        public final void serialize(Encoder encoder, PairResponse response) {
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            String deviceToken = response.deviceToken;
            String organizationId = response.organizationId;
            output.encodeStringElement(descriptor, 0, deviceToken);
            output.encodeStringElement(descriptor, 1, response.deviceId);
            // A null organization_id is skipped unless the format asks for defaults; decoding then
            // leaves bit 2 clear and restores null.
            if (output.shouldEncodeElementDefault(descriptor, 2) || organizationId != null) {
                output.encodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, organizationId);
            }
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public void serialize(Encoder encoder, Object o) {
            // Untyped entry point from the serializer interface; an argument that is not a
            // PairResponse fails the cast with ClassCastException.
            serialize(encoder, (PairResponse) o);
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
