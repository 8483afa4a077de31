/*
 * Immutable pair of a url and a checksum string with value equality and a kotlinx.serialization
 * serializer. Decoding reads elements in whatever order the format reports them and records each
 * field seen as a bit in seenMask. It passes that mask to the constructor, which rejects input
 * lacking either field. Encoding writes both fields every time.
 */
package kg.tablo.player.net;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.PluginExceptionsKt;

public final class Asset {

    public static final Asset.Companion Companion = new Asset.Companion();
    public final String url;
    public final String checksum;

    // seenMask holds one bit per field that was present in the decoded input
    public Asset(int seenMask, String url, String checksum) {
        // Both fields are required: 3 is bit 1 (url) plus bit 2 (checksum). Example: a mask of 1
        // means checksum was absent, 1 & 3 = 1, and throwMissingFieldException reports the missing
        // name from the descriptor.
        if (3 != (seenMask & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 3, Asset.$serializer.INSTANCE.getDescriptor());
            throw null;
        }

        this.url = url;
        this.checksum = checksum;
    }

    @Override
    public final boolean equals(Object other) {
        // Compares url and then checksum with null-safe equality, returning false at the first
        // mismatch.
        if(this != other) {
            if(other instanceof Asset) {
                Asset asset = (Asset)other;
                if(!Intrinsics.areEqual(this.url, asset.url)) {
                    return false;
                }

                if(!Intrinsics.areEqual(this.checksum, asset.checksum)) {
                    return false;
                }

            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Combines url then checksum with the usual 31 multiplier, over the same two fields that
        // equals compares.
        int urlHash = this.url.hashCode();
        return urlHash * 31 + this.checksum.hashCode();
    }

    @Override
    public final String toString() {
        return "Asset(url=" + this.url + ", checksum=" + this.checksum + ")";
    }

    /**
     * Lets kotlinx.serialization find this type's serializer.
     */
    public static final class Companion {

        public final KSerializer serializer() {
            return Asset.$serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer {

        public static final Asset.$serializer INSTANCE = new Asset.$serializer();
        private static final SerialDescriptor descriptor;

        static {
            // Element indices come from the order added: url is 0 and checksum is 1, both marked
            // non-optional, under the fully qualified class name.
            PluginGeneratedSerialDescriptor desc = new PluginGeneratedSerialDescriptor("kg.tablo.player.net.Asset", INSTANCE, 2);
            desc.addElement("url", false);
            desc.addElement("checksum", false);
            descriptor = desc;
        }

        private $serializer() {
        }

        public final void serialize(Encoder encoder, Asset value) {
            SerialDescriptor desc = descriptor;
            CompositeEncoder output = encoder.beginStructure(desc);
            output.encodeStringElement(desc, 0, value.url);
            output.encodeStringElement(desc, 1, value.checksum);
            output.endStructure(desc);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // Bridges the untyped interface method to the typed one; a value that is not an Asset
            // fails with ClassCastException.
            serialize(encoder, (Asset) value);
        }

        @Override
        public final KSerializer[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // One serializer per element in index order, both plain strings.
            return new KSerializer[]{stringSerializer, stringSerializer};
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
        public final Asset deserialize(Decoder decoder) {
            SerialDescriptor desc = descriptor;
            CompositeDecoder input = decoder.beginStructure(desc);
            String url = null;
            String checksum = null;
            int seenMask = 0;
            boolean reading = true;

            while(reading) {
                // -1 is the decoder's end-of-structure signal; any index other than 0 or 1 raises
                // UnknownFieldException.
                int index = input.decodeElementIndex(desc);
                if(index == -1) {
                    reading = false;
                } else {
                    if(index != 0) {
                        if(index != 1) {
                            throw new UnknownFieldException(index);
                        }

                        checksum = input.decodeStringElement(desc, 1);
                        seenMask |= 2;
                    } else {
                        url = input.decodeStringElement(desc, 0);
                        seenMask |= 1;
                    }
                }
            }

            input.endStructure(desc);
            // Example: input holding only url leaves seenMask at 1, so this constructor call
            // throws after the structure is closed.
            return new Asset(seenMask, url, checksum);
        }
    }
}
