/*
 * Holds one ad impression, made of a required campaign id, a viewed-seconds count and a completed
 * flag, and converts it through the nested $serializer. Decoding records present elements in the
 * seen mask. The mask-taking constructor then rejects input without campaign_id, and fills
 * viewed_seconds with 0 and completed with true when they are absent. Encoding always writes
 * campaign_id and skips the other two when they hold those defaults, unless the format encodes
 * defaults.
 */
package kg.tablo.player.net;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.internal.BooleanSerializer;
import unnamed.Equality;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.UnknownFieldException;

public final class ImpressionRequest {

    public static final Companion Companion = new Companion();
    public final String campaignId;
    public final int viewedSeconds;
    public final boolean completed;

    // Bit n of seen is set when element n was present; "campaign_id" is required.
    public ImpressionRequest(int seen, int viewedSeconds, String campaignId, boolean completed) {
        // When bit 0 is clear, throwMissingFieldException throws a MissingFieldException naming
        // the absent fields, so the next line is never reached.
        if (1 != (seen & 1)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 1, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.campaignId = campaignId;
        // The parameter order (seen, viewedSeconds, campaignId, completed) differs from element
        // order, so callers must match it; with seen = 1, viewedSeconds becomes 0 and completed
        // becomes true.
        this.viewedSeconds = (seen & 2) == 0 ? 0 : viewedSeconds;
        if ((seen & 4) == 0) {
            this.completed = true;
            return;
        }
        this.completed = completed;
    }

    /**
     * Sets completed to true, the same default decode uses, so serialize omits it unless the
     * format encodes defaults.
     */
    public ImpressionRequest(String campaignId, int viewedSeconds) {
        this.campaignId = campaignId;
        this.viewedSeconds = viewedSeconds;
        this.completed = true;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImpressionRequest)) {
            return false;
        }
        ImpressionRequest request = (ImpressionRequest) o;
        if (!Equality.areEqual(campaignId, request.campaignId)) {
            return false;
        }
        if (viewedSeconds != request.viewedSeconds) {
            return false;
        }
        return completed == request.completed;
    }

    @Override
    public final int hashCode() {
        // The boolean adds 1231 for true and 1237 for false, as Boolean.hashCode does. For
        // campaign "c" (hash 99), 10 seconds and completed, the result is (99 * 31 + 10) * 31 +
        // 1231 = 96680.
        return (campaignId.hashCode() * 31 + viewedSeconds) * 31 + (completed ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "ImpressionRequest(campaign_id=" + campaignId + ", viewed_seconds=" + viewedSeconds + ", completed=" + completed + ")";
    }

    public static final class Companion {
        public final KSerializer serializer() { return $serializer.INSTANCE; }
    }

    public static final class $serializer implements GeneratedSerializer {

        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor descriptor;

        static {
            PluginGeneratedSerialDescriptor builder = new PluginGeneratedSerialDescriptor("kg.tablo.player.net.ImpressionRequest", INSTANCE, 3);
            // campaign_id is added as required, which lets the constructor report it as missing;
            // the other two elements are optional.
            builder.addElement("campaign_id", false);
            builder.addElement("viewed_seconds", true);
            builder.addElement("completed", true);
            descriptor = builder;
        }

        private $serializer() {}

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public final KSerializer[] childSerializers() {
            // Non-nullable serializers in element order: string, int, boolean.
            return new KSerializer[]{StringSerializer.INSTANCE, IntSerializer.INSTANCE, BooleanSerializer.INSTANCE};
        }

        @Override
        public final ImpressionRequest deserialize(Decoder decoder) {
            boolean completed = false;
            String campaignId = null;
            int seen = 0;
            int viewedSeconds = 0;
            // All element values are read inside this one composite structure, which endStructure
            // closes before the object is built.
            CompositeDecoder input = decoder.beginStructure(descriptor);
            boolean reading = true;

            while (reading) {
                int index = input.decodeElementIndex(descriptor);
                switch (index) {
                    case -1:
                        reading = false;
                        break;
                    case 0:
                        // The primitive decode calls read each value directly, with no nullable
                        // path for any element.
                        campaignId = input.decodeStringElement(descriptor, 0);
                        seen |= 1;
                        break;
                    case 1:
                        viewedSeconds = input.decodeIntElement(descriptor, 1);
                        seen |= 2;
                        break;
                    case 2:
                        completed = input.decodeBooleanElement(descriptor, 2);
                        seen |= 4;
                        break;
                    default:
                        throw new UnknownFieldException(index);
                }
            }

            input.endStructure(descriptor);
            return new ImpressionRequest(seen, viewedSeconds, campaignId, completed);
        }

        public final void serialize(Encoder encoder, ImpressionRequest value) {
            CompositeEncoder output = encoder.beginStructure(descriptor);
            boolean completed = value.completed;
            int viewedSeconds = value.viewedSeconds;
            String campaignId = value.campaignId;
            output.encodeStringElement(descriptor, 0, campaignId);
            // 0 is the decoded default, so a zero count is omitted unless the format encodes
            // defaults, while a count of 25 is always written.
            if (output.shouldEncodeElementDefault(descriptor, 1) || viewedSeconds != 0) {
                output.encodeIntElement(descriptor, 1, viewedSeconds);
            }

            // By default only a false flag is written, since an absent flag decodes back to true.
            if (output.shouldEncodeElementDefault(descriptor, 2) || !completed) {
                output.encodeBooleanElement(descriptor, 2, completed);
            }

            output.endStructure(descriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public void serialize(Encoder encoder, Object o) {
            // Casts to ImpressionRequest and forwards; any other type fails with
            // ClassCastException.
            serialize(encoder, (ImpressionRequest) o);
        }
    }
}
