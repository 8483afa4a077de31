/*
 * Carries a pairing request: a required pairing code and hardware id, plus optional screen width
 * and height, OS version and app version. The five-argument constructor builds a request from
 * device data and sets the app version to the fixed string "0.4.1". $serializer.serialize writes
 * the two required strings and each optional element that is non-null or requested as a default.
 * deserialize collects elements into a bit mask and passes it to the mask constructor, which
 * rejects input without both required strings and sets any absent optional element to null.
 */
package kg.tablo.player.net;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import unnamed.HashUtils;
import kotlinx.serialization.internal.IntSerializer;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.UnknownFieldException;

public final class PairRequest {
    /**
     * Gives callers the serializer singleton through the Companion field.
     */
    public static final Companion Companion = new Companion();
    /**
     * Required element. Decoding fails if it is absent.
     */
    public final String pairingCode;
    /**
     * Required element, checked together with pairingCode by the mask test.
     */
    public final String hardwareId;
    /**
     * Boxed width, null when unknown, so that absent is kept apart from 0.
     */
    public final Integer resolutionW;
    /**
     * Boxed height, null when unknown.
     */
    public final Integer resolutionH;
    public final String osVersion;
    /**
     * Null only when decoded input lacks it. The five-argument constructor always sets it.
     */
    public final String appVersion;

    /**
     * Used by deserialize. Example: i = 3 (only the required pair) passes (3 & 3 == 3) and leaves
     * width, height, osVersion and appVersion null. i = 2 (hardware_id alone) fails and throws.
     */
    public PairRequest(int i, String pairingCode, String hardwareId,
                       Integer resolutionW, Integer resolutionH,
                       String osVersion, String appVersion) {
        // bit n of i is set when element n was present in the input
        if ((i & 3) != 3) {
            PluginExceptionsKt.throwMissingFieldException(i, 3, PairRequest.$serializer.INSTANCE.getDescriptor());
            // throwMissingFieldException always throws. This line only closes the branch for
            // Java's definite-assignment rules.
            throw null;
        } else {
            this.pairingCode = pairingCode;
            this.hardwareId = hardwareId;
            if ((i & 4) == 0) {
                this.resolutionW = null;
            } else {
                this.resolutionW = resolutionW;
            }
            if ((i & 8) == 0) {
                this.resolutionH = null;
            } else {
                this.resolutionH = resolutionH;
            }
            if ((i & 16) == 0) {
                this.osVersion = null;
            } else {
                this.osVersion = osVersion;
            }
            if ((i & 32) == 0) {
                this.appVersion = null;
            } else {
                this.appVersion = appVersion;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Starts from pairingCode, mixed with hardwareId through HashUtils.combine. Each optional
        // field then adds its hash (0 when null) before a multiply by 31, and appVersion is added
        // last without a multiply.
        int hash = HashUtils.combine(this.pairingCode.hashCode() * 31, 31, this.hardwareId);
        Integer width = this.resolutionW;
        hash = (hash + (width == null ? 0 : width.hashCode())) * 31;
        Integer height = this.resolutionH;
        hash = (hash + (height == null ? 0 : height.hashCode())) * 31;
        String osVersion = this.osVersion;
        hash = (hash + (osVersion == null ? 0 : osVersion.hashCode())) * 31;
        String appVersion = this.appVersion;
        return hash + (appVersion == null ? 0 : appVersion.hashCode());
    }

    /**
     * Builds a request from device values. appVersion is not a parameter but the fixed string, so
     * every request built here carries that value when encoded.
     */
    public PairRequest(String pairingCode, String hardwareId,
                       Integer resolutionW, Integer resolutionH,
                       String osVersion) {
        this.pairingCode = pairingCode;
        this.hardwareId = hardwareId;
        this.resolutionW = resolutionW;
        this.resolutionH = resolutionH;
        this.osVersion = osVersion;
        this.appVersion = "0.4.1";
    }

    /**
     * Compares all six fields with null-tolerant Intrinsics.areEqual, including appVersion, so
     * requests differing only in app version are not equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PairRequest)) return false;
        PairRequest other = (PairRequest) obj;
        if (!Intrinsics.areEqual(this.pairingCode, other.pairingCode)) return false;
        if (!Intrinsics.areEqual(this.hardwareId, other.hardwareId)) return false;
        if (!Intrinsics.areEqual(this.resolutionW, other.resolutionW)) return false;
        if (!Intrinsics.areEqual(this.resolutionH, other.resolutionH)) return false;
        if (!Intrinsics.areEqual(this.osVersion, other.osVersion)) return false;
        if (!Intrinsics.areEqual(this.appVersion, other.appVersion)) return false;
        return true;
    }

    /**
     * Labels values with their serial names, such as pairing_code.
     */
    @Override
    public final String toString() {
        return "PairRequest(pairing_code=" + this.pairingCode +
                ", hardware_id=" + this.hardwareId +
                ", resolution_w=" + this.resolutionW +
                ", resolution_h=" + this.resolutionH +
                ", os_version=" + this.osVersion +
                ", app_version=" + this.appVersion + ")";
    }

    /**
     * Stateless singleton used for every encode and decode of PairRequest.
     */
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor descriptor;

        static {
            // Six elements in constructor order. The index doubles as the mask bit, and only
            // pairing_code and hardware_id are required.
            PluginGeneratedSerialDescriptor plugingeneratedserialdescriptor = new PluginGeneratedSerialDescriptor("kg.tablo.player.net.PairRequest", INSTANCE, 6);
            plugingeneratedserialdescriptor.addElement("pairing_code", false);
            plugingeneratedserialdescriptor.addElement("hardware_id", false);
            plugingeneratedserialdescriptor.addElement("resolution_w", true);
            plugingeneratedserialdescriptor.addElement("resolution_h", true);
            plugingeneratedserialdescriptor.addElement("os_version", true);
            plugingeneratedserialdescriptor.addElement("app_version", true);
            descriptor = plugingeneratedserialdescriptor;
        }

        /**
         * Reuses the single String and Int serializer instances. Indices 2..5 are wrapped as
         * nullable so an explicit null decodes to null.
         */
        @Override
        public final KSerializer[] childSerializers() {
            StringSerializer stringserializer = StringSerializer.INSTANCE;
            IntSerializer intserializer = IntSerializer.INSTANCE;
            return new KSerializer[]{(KSerializer) stringserializer, (KSerializer) stringserializer,
                    BuiltinSerializersKt.getNullable((KSerializer) intserializer),
                    BuiltinSerializersKt.getNullable((KSerializer) intserializer),
                    BuiltinSerializersKt.getNullable((KSerializer) stringserializer),
                    BuiltinSerializersKt.getNullable((KSerializer) stringserializer)};
        }

        /**
         * Loops until decodeElementIndex returns -1. A repeated element overwrites the earlier
         * value, and any index above 5 raises UnknownFieldException.
         */
        @Override
        public final PairRequest deserialize(Decoder decoder) {
            decoder.getClass();
            SerialDescriptor serialdescriptor = descriptor;
            CompositeDecoder beginstructure = decoder.beginStructure(serialdescriptor);
            int decodeElementIndex;
            String pairingCode = null;
            String hardwareId = null;
            Integer resolutionW = null;
            // Presence mask: element n sets bit 2^n, and the mask constructor checks it.
            int i = 0;
            Integer resolutionH = null;
            String osVersion = null;
            String appVersion = null;
            boolean reading = true;
            while (reading) {
                decodeElementIndex = beginstructure.decodeElementIndex(serialdescriptor);
                switch (decodeElementIndex) {
                    case -1:
                        reading = false;
                        break;
                    case 0:
                        pairingCode = beginstructure.decodeStringElement(serialdescriptor, 0);
                        i |= 1;
                        break;
                    case 1:
                        hardwareId = beginstructure.decodeStringElement(serialdescriptor, 1);
                        i |= 2;
                        break;
                    case 2:
                        resolutionW = (Integer) beginstructure.decodeNullableSerializableElement(serialdescriptor, 2, IntSerializer.INSTANCE, resolutionW);
                        i |= 4;
                        break;
                    case 3:
                        resolutionH = (Integer) beginstructure.decodeNullableSerializableElement(serialdescriptor, 3, IntSerializer.INSTANCE, resolutionH);
                        i |= 8;
                        break;
                    case 4:
                        osVersion = (String) beginstructure.decodeNullableSerializableElement(serialdescriptor, 4, StringSerializer.INSTANCE, osVersion);
                        i |= 16;
                        break;
                    case 5:
                        appVersion = (String) beginstructure.decodeNullableSerializableElement(serialdescriptor, 5, StringSerializer.INSTANCE, appVersion);
                        i |= 32;
                        break;
                    default:
                        throw new UnknownFieldException(decodeElementIndex);
                }
            }
            beginstructure.endStructure(serialdescriptor);
            // Absent optional elements arrive as null locals with their bits clear, and the
            // constructor stores null for them.
            return new PairRequest(i, pairingCode, hardwareId, resolutionW, resolutionH, osVersion, appVersion);
        }

        /**
         * Copies the fields into locals, then writes them in descriptor order. The two required
         * strings are written without any condition.
         */
        public final void serialize(Encoder encoder, PairRequest pairRequest) {
            encoder.getClass();
            pairRequest.getClass();
            SerialDescriptor serialdescriptor = descriptor;
            CompositeEncoder beginstructure = encoder.beginStructure(serialdescriptor);
            String pairingCode = pairRequest.pairingCode;
            String appVersion = pairRequest.appVersion;
            String osVersion = pairRequest.osVersion;
            Integer height = pairRequest.resolutionH;
            Integer width = pairRequest.resolutionW;
            beginstructure.encodeStringElement(serialdescriptor, 0, pairingCode);
            beginstructure.encodeStringElement(serialdescriptor, 1, pairRequest.hardwareId);
            // Each optional element is written when the format wants defaults or the value is
            // non-null, so a null resolution is left out of normal output.
            if (beginstructure.shouldEncodeElementDefault(serialdescriptor, 2) || width != null) {
                beginstructure.encodeNullableSerializableElement(serialdescriptor, 2,
                        IntSerializer.INSTANCE, width);
            }
            if (beginstructure.shouldEncodeElementDefault(serialdescriptor, 3) || height != null) {
                beginstructure.encodeNullableSerializableElement(serialdescriptor, 3,
                        IntSerializer.INSTANCE, height);
            }
            if (beginstructure.shouldEncodeElementDefault(serialdescriptor, 4) || osVersion != null) {
                beginstructure.encodeNullableSerializableElement(serialdescriptor, 4,
                        StringSerializer.INSTANCE, osVersion);
            }
            // A request built with the five-argument constructor always has a non-null appVersion,
            // so app_version is always written for it.
            if (beginstructure.shouldEncodeElementDefault(serialdescriptor, 5) || appVersion != null) {
                beginstructure.encodeNullableSerializableElement(serialdescriptor, 5,
                        StringSerializer.INSTANCE, appVersion);
            }
            beginstructure.endStructure(serialdescriptor);
        }

        /**
         * PairRequest is not generic, so this returns the shared empty array.
         */
        @Override
        public KSerializer[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        /**
         * Untyped bridge. Anything other than a PairRequest fails the cast with
         * ClassCastException.
         */
        @Override
        public void serialize(Encoder encoder, Object o) {
            serialize(encoder, (PairRequest) o);
        }

        private $serializer() {}

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }
    }

    /**
     * Returns the same singleton as PairRequest.$serializer.INSTANCE.
     */
    public static final class Companion {
        public final KSerializer serializer() {
            return PairRequest.$serializer.INSTANCE;
        }
    }
}
