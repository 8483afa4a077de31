/*
 * Describes a per-wall stats report: a required wall id string, plus nullable drift percentiles,
 * round-trip time and dropped-frame count. It is encoded with kotlinx.serialization. The shared
 * $serializer decodes elements in any order into locals and records one bit per field read. It
 * then hands the bitmask to a constructor that rejects input lacking wall_id and sets any unread
 * optional field to null. serialize always writes wall_id and writes each optional field only when
 * it is non-null, or when the format asks for defaults. A second constructor builds instances
 * directly from values, without a bitmask.
 */
package kg.tablo.player.net;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.encoding.CompositeDecoder;

/**
 * Stats report for a wall. {@code wall_id} is required; all other fields are optional.
 */
public final class WallStatsRequest {
    public static final Companion Companion = new Companion();
    public final String wall_id;
    public final Long drift_ms_p50;
    public final Long drift_ms_p95;
    public final Long rtt_ms;
    public final Integer dropped_frames;

    // Serializer constructor: each bit of seen marks a field that was read; only wall_id is required.
    public WallStatsRequest(int seen, String wall_id, Long drift_ms_p50, Long drift_ms_p95, Long rtt_ms, Integer dropped_frames) {
        // Only bit 1 (wall_id) is required. For example, seen=0x1E, where all four optional fields
        // were read but wall_id was not, masks to 0, so the missing-field exception is raised.
        if (1 != (seen & 1)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 1, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.wall_id = wall_id;
        // Each optional field defaults to null, so a clear bit discards whatever the deserializer
        // passed for that slot.
        if ((seen & 2) == 0) {
            this.drift_ms_p50 = null;
        } else {
            this.drift_ms_p50 = drift_ms_p50;
        }
        if ((seen & 4) == 0) {
            this.drift_ms_p95 = null;
        } else {
            this.drift_ms_p95 = drift_ms_p95;
        }
        if ((seen & 8) == 0) {
            this.rtt_ms = null;
        } else {
            this.rtt_ms = rtt_ms;
        }
        if ((seen & 0x10) == 0) {
            this.dropped_frames = null;
            return;
        }
        this.dropped_frames = dropped_frames;
    }

    /**
     * Assigns the five values as given. No default needs substituting here, because every optional
     * field's default is null, which is also the natural value of a nullable argument.
     */
    public WallStatsRequest(String wall_id, Long drift_ms_p50, Long drift_ms_p95, Long rtt_ms, Integer dropped_frames) {
        this.wall_id = wall_id;
        this.drift_ms_p50 = drift_ms_p50;
        this.drift_ms_p95 = drift_ms_p95;
        this.rtt_ms = rtt_ms;
        this.dropped_frames = dropped_frames;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WallStatsRequest)) {
            return false;
        }
        WallStatsRequest that = (WallStatsRequest) other;
        // Each comparison goes through Intrinsics.areEqual, so two null values count as equal and
        // boxed numbers are compared by value.
        if (!Intrinsics.areEqual(wall_id, that.wall_id)) {
            return false;
        }
        if (!Intrinsics.areEqual(drift_ms_p50, that.drift_ms_p50)) {
            return false;
        }
        if (!Intrinsics.areEqual(drift_ms_p95, that.drift_ms_p95)) {
            return false;
        }
        if (!Intrinsics.areEqual(rtt_ms, that.rtt_ms)) {
            return false;
        }
        if (!Intrinsics.areEqual(dropped_frames, that.dropped_frames)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The fields are folded with a multiplier of 31, in the same order that equals checks
        // them. With only wall_id set, the result is wall_id.hashCode()*31^4, that is times
        // 923521, and int overflow simply wraps.
        int result = wall_id.hashCode() * 31;
        Long l = this.drift_ms_p50;
        int result2 = (result + (l == null ? 0 : l.hashCode())) * 31;
        Long l2 = this.drift_ms_p95;
        int result3 = (result2 + (l2 == null ? 0 : l2.hashCode())) * 31;
        Long l3 = this.rtt_ms;
        int result4 = (result3 + (l3 == null ? 0 : l3.hashCode())) * 31;
        Integer num = this.dropped_frames;
        return result4 + (num != null ? num.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "WallStatsRequest(wall_id=" + wall_id + ", drift_ms_p50=" + drift_ms_p50 + ", drift_ms_p95=" + drift_ms_p95 + ", rtt_ms=" + rtt_ms
                + ", dropped_frames=" + dropped_frames + ")";
    }

    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor descriptor;

        static {
            // wall_id is marked with false, meaning required, and the other four with true,
            // meaning optional. This matches the single bit that the bitmask constructor demands.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("kg.tablo.player.net.WallStatsRequest", INSTANCE, 5);
            pluginGeneratedSerialDescriptor.addElement("wall_id", false);
            pluginGeneratedSerialDescriptor.addElement("drift_ms_p50", true);
            pluginGeneratedSerialDescriptor.addElement("drift_ms_p95", true);
            pluginGeneratedSerialDescriptor.addElement("rtt_ms", true);
            pluginGeneratedSerialDescriptor.addElement("dropped_frames", true);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        @Override
        public final KSerializer[] childSerializers() {
            LongSerializer longSerializer = LongSerializer.INSTANCE;
            // There are three nullable Long wrappers and one nullable Int wrapper. Together with
            // the plain string at slot 0, their positions match element indices 0 to 4.
            KSerializer serializer1 = BuiltinSerializersKt.getNullable(longSerializer);
            KSerializer serializer2 = BuiltinSerializersKt.getNullable(longSerializer);
            KSerializer serializer3 = BuiltinSerializersKt.getNullable(longSerializer);
            KSerializer serializer4 = BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE);
            return new KSerializer[]{StringSerializer.INSTANCE, serializer1, serializer2, serializer3, serializer4};
        }

        @Override
        public final WallStatsRequest deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            int seen = 0;
            String wallId = null;
            Long driftP50 = null;
            Long driftP95 = null;
            Long rtt = null;
            Integer droppedFrames = null;
            int reading = 1;
            // The loop runs until decodeElementIndex returns -1. A repeated element overwrites the
            // earlier value, and any index above 4 raises UnknownFieldException.
            while (reading != 0) {
                int index = input.decodeElementIndex(descriptor);
                if (index != -1) {
                    if (index != 0) {
                        if (index != 1) {
                            if (index != 2) {
                                if (index != 3) {
                                    if (index != 4) {
                                        throw new UnknownFieldException(index);
                                    }
                                    droppedFrames = (Integer) input.decodeNullableSerializableElement(descriptor, 4, IntSerializer.INSTANCE, droppedFrames);
                                    seen |= 0x10;
                                    continue;
                                }
                                rtt = (Long) input.decodeNullableSerializableElement(descriptor, 3, LongSerializer.INSTANCE, rtt);
                                seen |= 8;
                                continue;
                            }
                            driftP95 = (Long) input.decodeNullableSerializableElement(descriptor, 2, LongSerializer.INSTANCE, driftP95);
                            seen |= 4;
                            continue;
                        }
                        driftP50 = (Long) input.decodeNullableSerializableElement(descriptor, 1, LongSerializer.INSTANCE, driftP50);
                        seen |= 2;
                        continue;
                    }
                    // wall_id is read as a non-nullable string, so an explicit null for it is not
                    // accepted at this point.
                    wallId = input.decodeStringElement(descriptor, 0);
                    seen |= 1;
                    continue;
                }
                reading = 0;
            }
            input.endStructure(descriptor);
            // The constructor applies the missing-field check and the null defaults based on seen.
            return new WallStatsRequest(seen, wallId, driftP50, driftP95, rtt, droppedFrames);
        }

        public final void serialize(Encoder encoder, WallStatsRequest value) {
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            String wallId = value.wall_id;
            Integer droppedFrames = value.dropped_frames;
            Long rtt = value.rtt_ms;
            Long driftP95 = value.drift_ms_p95;
            Long driftP50 = value.drift_ms_p50;
            // wall_id has no default, so it is written unconditionally, ahead of the optional
            // fields.
            output.encodeStringElement(descriptor, 0, wallId);
            // A null optional field is skipped unless shouldEncodeElementDefault(descriptor, i) is
            // true. Decoding a skipped field gives null again through its clear bit.
            if (output.shouldEncodeElementDefault(descriptor, 1) || driftP50 != null) {
                output.encodeNullableSerializableElement(descriptor, 1, LongSerializer.INSTANCE, driftP50);
            }
            if (output.shouldEncodeElementDefault(descriptor, 2) || driftP95 != null) {
                output.encodeNullableSerializableElement(descriptor, 2, LongSerializer.INSTANCE, driftP95);
            }
            if (output.shouldEncodeElementDefault(descriptor, 3) || rtt != null) {
                output.encodeNullableSerializableElement(descriptor, 3, LongSerializer.INSTANCE, rtt);
            }
            if (output.shouldEncodeElementDefault(descriptor, 4) || droppedFrames != null) {
                // dropped_frames goes through IntSerializer, unlike the three Long fields before
                // it, which matches its slot-4 entry in childSerializers.
                output.encodeNullableSerializableElement(descriptor, 4, IntSerializer.INSTANCE, droppedFrames);
            }
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // This is the untyped overload the library calls. It casts and delegates to the typed
            // serialize.
            serialize(encoder, (WallStatsRequest) value);
        }

        private $serializer() {}

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }
    }

    public static final class Companion {
        /**
         * Every call returns the same serializer instance, whose descriptor is built once in its
         * static block.
         */
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }
}
