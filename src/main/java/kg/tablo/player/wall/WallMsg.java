/*
 * Holds one message made of a required string type and seventeen optional values, and converts it
 * to and from any kotlinx.serialization format through the nested $serializer. The descriptor
 * fixes each element's wire name and index. deserialize reads elements in whatever order the input
 * gives, sets bit 1<<index for each one read, and passes the values and that mask to the mask
 * constructor, which throws when type is missing and stores null for every absent element.
 * serialize always writes type and writes the rest only when non-null or when the encoder asks for
 * defaults.
 */
package kg.tablo.player.wall;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.UnknownFieldException;

/**
 * Every field is public and final and is set once in a constructor, so an instance never changes
 * after it is built.
 */
public final class WallMsg {

    /**
     * Companion.serializer() is the entry point that formats use to reach the shared $serializer.
     */
    public static final Companion Companion = new Companion();

    /**
     * This is the only element whose presence deserialize enforces; if it is missing from the
     * input, the mask constructor throws instead of storing null.
     */
    public final String type;
    /**
     * This field and every field after it may be null, meaning the element was absent from the
     * input or was nulled by the defaults mask of the second constructor; on the wire each field
     * uses the snake_case name given in the descriptor.
     */
    public final String wallId;
    public final String deviceId;
    public final WallMsgCell cell;
    public final String manifestHash;
    public final Long t0;
    public final Long t1;
    public final Long t2;
    public final String itemId;
    public final String tileHash;
    public final Long startAt;
    public final Long seq;
    public final Long positionMs;
    public final Long at;
    public final Long driftMs;
    public final Long rttMs;
    public final Integer droppedFrames;
    public final Integer durationSec;

    /**
     * A single instance handles every WallMsg, and its descriptor is built once in the static
     * block.
     */
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor descriptor;

        static {
            // The order of the addElement calls sets each element's index (type 0 through
            // duration_sec 17). The childSerializers array, the deserialize switch, the serialize
            // calls and the constructor bits all rely on that numbering, so reordering or
            // inserting an element means changing all five together.
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("kg.tablo.player.wall.WallMsg", INSTANCE, 18);
            // The second argument marks an element optional; only type passes false, so only type
            // is required when decoding.
            generatedDescriptor.addElement("type", false);
            generatedDescriptor.addElement("wall_id", true);
            generatedDescriptor.addElement("device_id", true);
            generatedDescriptor.addElement("cell", true);
            generatedDescriptor.addElement("manifest_hash", true);
            generatedDescriptor.addElement("t0", true);
            generatedDescriptor.addElement("t1", true);
            generatedDescriptor.addElement("t2", true);
            generatedDescriptor.addElement("item_id", true);
            generatedDescriptor.addElement("tile_hash", true);
            generatedDescriptor.addElement("start_at", true);
            generatedDescriptor.addElement("seq", true);
            generatedDescriptor.addElement("position_ms", true);
            generatedDescriptor.addElement("at", true);
            generatedDescriptor.addElement("drift_ms", true);
            generatedDescriptor.addElement("rtt_ms", true);
            generatedDescriptor.addElement("dropped_frames", true);
            generatedDescriptor.addElement("duration_sec", true);
            descriptor = generatedDescriptor;
        }

        /**
         * The constructor is private, so INSTANCE is the only instance.
         */
        private $serializer() {
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public final KSerializer[] childSerializers() {
            // Entries follow element index order; every entry except index 0 is wrapped as
            // nullable so a null value is accepted for that element.
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            KSerializer wallIdSerializer = BuiltinSerializersKt.getNullable(stringSerializer);
            KSerializer deviceIdSerializer = BuiltinSerializersKt.getNullable(stringSerializer);
            KSerializer cellSerializer = BuiltinSerializersKt.getNullable(WallMsgCell.$serializer.INSTANCE);
            KSerializer manifestHashSerializer = BuiltinSerializersKt.getNullable(stringSerializer);
            LongSerializer longSerializer = LongSerializer.INSTANCE;
            KSerializer t0Serializer = BuiltinSerializersKt.getNullable(longSerializer);
            KSerializer t1Serializer = BuiltinSerializersKt.getNullable(longSerializer);
            KSerializer t2Serializer = BuiltinSerializersKt.getNullable(longSerializer);
            KSerializer itemIdSerializer = BuiltinSerializersKt.getNullable(stringSerializer);
            KSerializer tileHashSerializer = BuiltinSerializersKt.getNullable(stringSerializer);
            KSerializer startAtSerializer = BuiltinSerializersKt.getNullable(longSerializer);
            KSerializer seqSerializer = BuiltinSerializersKt.getNullable(longSerializer);
            KSerializer positionMsSerializer = BuiltinSerializersKt.getNullable(longSerializer);
            KSerializer atSerializer = BuiltinSerializersKt.getNullable(longSerializer);
            KSerializer driftMsSerializer = BuiltinSerializersKt.getNullable(longSerializer);
            KSerializer rttMsSerializer = BuiltinSerializersKt.getNullable(longSerializer);
            IntSerializer intSerializer = IntSerializer.INSTANCE;
            // The two trailing nullable Int serializers are for dropped_frames (16) and
            // duration_sec (17).
            return new KSerializer[]{stringSerializer, wallIdSerializer, deviceIdSerializer, cellSerializer, manifestHashSerializer, t0Serializer, t1Serializer, t2Serializer, itemIdSerializer, tileHashSerializer, startAtSerializer, seqSerializer, positionMsSerializer, atSerializer, driftMsSerializer, rttMsSerializer, BuiltinSerializersKt.getNullable(intSerializer), BuiltinSerializersKt.getNullable(intSerializer)};
        }

        @Override
        public final WallMsg deserialize(Decoder decoder) {
            SerialDescriptor serialDescriptor = descriptor;
            // Every beginStructure is paired with the endStructure call after the loop, so the
            // format can close the object it opened.
            CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
            String type = null;
            String wallId = null;
            String deviceId = null;
            WallMsgCell cell = null;
            String manifestHash = null;
            Long t0 = null;
            Long t1 = null;
            Long t2 = null;
            String itemId = null;
            String tileHash = null;
            Long startAt = null;
            Long seq = null;
            Long positionMs = null;
            Long at = null;
            Long driftMs = null;
            Long rttMs = null;
            Integer droppedFrames = null;
            Integer durationSec = null;
            // Collects one bit per element read, using bit 1<<index; for example, input holding
            // only type and seq leaves seen = 1 | 2048 = 2049.
            int seen = 0;
            boolean reading = true;
            while (reading) {
                // Returns indices in the order the input supplies them, and -1 once no elements
                // remain, which ends the loop.
                int index = composite.decodeElementIndex(serialDescriptor);
                switch (index) {
                    case -1:
                        reading = false;
                        break;
                    case 0:
                        // If the input repeats the key, the later read overwrites type while the
                        // bit stays set.
                        type = composite.decodeStringElement(serialDescriptor, 0);
                        seen |= 1;
                        break;
                    case 1:
                        // The value read so far is passed as the previous value, and the decoded
                        // result replaces it, so for a repeated key the last occurrence wins.
                        wallId = (String) composite.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, wallId);
                        seen |= 2;
                        break;
                    case 2:
                        deviceId = (String) composite.decodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, deviceId);
                        seen |= 4;
                        break;
                    case 3:
                        cell = (WallMsgCell) composite.decodeNullableSerializableElement(serialDescriptor, 3, WallMsgCell.$serializer.INSTANCE, cell);
                        seen |= 8;
                        break;
                    case 4:
                        manifestHash = (String) composite.decodeNullableSerializableElement(serialDescriptor, 4, StringSerializer.INSTANCE, manifestHash);
                        seen |= 16;
                        break;
                    case 5:
                        t0 = (Long) composite.decodeNullableSerializableElement(serialDescriptor, 5, LongSerializer.INSTANCE, t0);
                        seen |= 32;
                        break;
                    case 6:
                        t1 = (Long) composite.decodeNullableSerializableElement(serialDescriptor, 6, LongSerializer.INSTANCE, t1);
                        seen |= 64;
                        break;
                    case 7:
                        t2 = (Long) composite.decodeNullableSerializableElement(serialDescriptor, 7, LongSerializer.INSTANCE, t2);
                        seen |= 128;
                        break;
                    case 8:
                        itemId = (String) composite.decodeNullableSerializableElement(serialDescriptor, 8, StringSerializer.INSTANCE, itemId);
                        seen |= 256;
                        break;
                    case 9:
                        tileHash = (String) composite.decodeNullableSerializableElement(serialDescriptor, 9, StringSerializer.INSTANCE, tileHash);
                        seen |= 512;
                        break;
                    case 10:
                        startAt = (Long) composite.decodeNullableSerializableElement(serialDescriptor, 10, LongSerializer.INSTANCE, startAt);
                        seen |= 1024;
                        break;
                    case 11:
                        seq = (Long) composite.decodeNullableSerializableElement(serialDescriptor, 11, LongSerializer.INSTANCE, seq);
                        seen |= 2048;
                        break;
                    case 12:
                        positionMs = (Long) composite.decodeNullableSerializableElement(serialDescriptor, 12, LongSerializer.INSTANCE, positionMs);
                        seen |= 4096;
                        break;
                    case 13:
                        at = (Long) composite.decodeNullableSerializableElement(serialDescriptor, 13, LongSerializer.INSTANCE, at);
                        seen |= 8192;
                        break;
                    case 14:
                        driftMs = (Long) composite.decodeNullableSerializableElement(serialDescriptor, 14, LongSerializer.INSTANCE, driftMs);
                        seen |= 16384;
                        break;
                    case 15:
                        rttMs = (Long) composite.decodeNullableSerializableElement(serialDescriptor, 15, LongSerializer.INSTANCE, rttMs);
                        seen |= 32768;
                        break;
                    case 16:
                        droppedFrames = (Integer) composite.decodeNullableSerializableElement(serialDescriptor, 16, IntSerializer.INSTANCE, droppedFrames);
                        seen |= 65536;
                        break;
                    case 17:
                        durationSec = (Integer) composite.decodeNullableSerializableElement(serialDescriptor, 17, IntSerializer.INSTANCE, durationSec);
                        seen |= 131072;
                        break;
                    default:
                        // Any index outside 0..17 stops decoding with UnknownFieldException.
                        throw new UnknownFieldException(index);
                }
            }
            // The structure is closed before the constructor runs, so a missing type is reported
            // only after the whole object has been consumed.
            composite.endStructure(serialDescriptor);
            // The mask goes first so the constructor can tell an absent element from one that was
            // read as null.
            return new WallMsg(seen, type, wallId, deviceId, cell, manifestHash, t0, t1, t2, itemId, tileHash, startAt, seq, positionMs, at, driftMs, rttMs, droppedFrames, durationSec);
        }

        /**
         * Fields are copied into locals and then written in index order 0 to 17, matching the
         * descriptor.
         */
        public final void serialize(Encoder encoder, WallMsg msg) {
            Integer durationSec = msg.durationSec;
            Integer droppedFrames = msg.droppedFrames;
            Long rttMs = msg.rttMs;
            Long driftMs = msg.driftMs;
            Long at = msg.at;
            Long positionMs = msg.positionMs;
            SerialDescriptor serialDescriptor = descriptor;
            CompositeEncoder composite = encoder.beginStructure(serialDescriptor);
            String type = msg.type;
            Long seq = msg.seq;
            Long startAt = msg.startAt;
            String tileHash = msg.tileHash;
            String itemId = msg.itemId;
            Long t2 = msg.t2;
            Long t1 = msg.t1;
            Long t0 = msg.t0;
            String manifestHash = msg.manifestHash;
            WallMsgCell cell = msg.cell;
            String deviceId = msg.deviceId;
            String wallId = msg.wallId;
            // type is written unconditionally as the required element.
            composite.encodeStringElement(serialDescriptor, 0, type);
            // Optional elements are written when set or when defaults must be encoded
            if (composite.shouldEncodeElementDefault(serialDescriptor, 1) || wallId != null) {
                // When shouldEncodeElementDefault returns true, a null wallId is written as an
                // explicit null instead of being left out.
                composite.encodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, wallId);
            }
            if (composite.shouldEncodeElementDefault(serialDescriptor, 2) || deviceId != null) {
                composite.encodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, deviceId);
            }
            if (composite.shouldEncodeElementDefault(serialDescriptor, 3) || cell != null) {
                composite.encodeNullableSerializableElement(serialDescriptor, 3, WallMsgCell.$serializer.INSTANCE, cell);
            }
            if (composite.shouldEncodeElementDefault(serialDescriptor, 4) || manifestHash != null) {
                composite.encodeNullableSerializableElement(serialDescriptor, 4, StringSerializer.INSTANCE, manifestHash);
            }
            if (composite.shouldEncodeElementDefault(serialDescriptor, 5) || t0 != null) {
                composite.encodeNullableSerializableElement(serialDescriptor, 5, LongSerializer.INSTANCE, t0);
            }
            if (composite.shouldEncodeElementDefault(serialDescriptor, 6) || t1 != null) {
                composite.encodeNullableSerializableElement(serialDescriptor, 6, LongSerializer.INSTANCE, t1);
            }
            if (composite.shouldEncodeElementDefault(serialDescriptor, 7) || t2 != null) {
                composite.encodeNullableSerializableElement(serialDescriptor, 7, LongSerializer.INSTANCE, t2);
            }
            if (composite.shouldEncodeElementDefault(serialDescriptor, 8) || itemId != null) {
                composite.encodeNullableSerializableElement(serialDescriptor, 8, StringSerializer.INSTANCE, itemId);
            }
            if (composite.shouldEncodeElementDefault(serialDescriptor, 9) || tileHash != null) {
                composite.encodeNullableSerializableElement(serialDescriptor, 9, StringSerializer.INSTANCE, tileHash);
            }
            if (composite.shouldEncodeElementDefault(serialDescriptor, 10) || startAt != null) {
                composite.encodeNullableSerializableElement(serialDescriptor, 10, LongSerializer.INSTANCE, startAt);
            }
            if (composite.shouldEncodeElementDefault(serialDescriptor, 11) || seq != null) {
                composite.encodeNullableSerializableElement(serialDescriptor, 11, LongSerializer.INSTANCE, seq);
            }
            if (composite.shouldEncodeElementDefault(serialDescriptor, 12) || positionMs != null) {
                composite.encodeNullableSerializableElement(serialDescriptor, 12, LongSerializer.INSTANCE, positionMs);
            }
            if (composite.shouldEncodeElementDefault(serialDescriptor, 13) || at != null) {
                composite.encodeNullableSerializableElement(serialDescriptor, 13, LongSerializer.INSTANCE, at);
            }
            if (composite.shouldEncodeElementDefault(serialDescriptor, 14) || driftMs != null) {
                composite.encodeNullableSerializableElement(serialDescriptor, 14, LongSerializer.INSTANCE, driftMs);
            }
            if (composite.shouldEncodeElementDefault(serialDescriptor, 15) || rttMs != null) {
                composite.encodeNullableSerializableElement(serialDescriptor, 15, LongSerializer.INSTANCE, rttMs);
            }
            if (composite.shouldEncodeElementDefault(serialDescriptor, 16) || droppedFrames != null) {
                composite.encodeNullableSerializableElement(serialDescriptor, 16, IntSerializer.INSTANCE, droppedFrames);
            }
            if (composite.shouldEncodeElementDefault(serialDescriptor, 17) || durationSec != null) {
                composite.encodeNullableSerializableElement(serialDescriptor, 17, IntSerializer.INSTANCE, durationSec);
            }
            // Closes the structure opened above; omitted elements leave no trace in the output.
            composite.endStructure(serialDescriptor);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // Untyped bridge for the KSerializer interface; it casts to WallMsg, so passing any
            // other type throws ClassCastException.
            serialize(encoder, (WallMsg) value);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            // WallMsg has no type parameters, so the array is empty.
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }
    }

    public static final class Companion {
        /**
         * Each call returns the same singleton.
         */
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }

    // Bit n of seen is set when element n was present in the decoded input; absent optional elements become null.
    public WallMsg(int seen, String type, String wallId, String deviceId, WallMsgCell cell, String manifestHash, Long t0, Long t1, Long t2, String itemId, String tileHash, Long startAt, Long seq, Long positionMs, Long at, Long driftMs, Long rttMs, Integer droppedFrames, Integer durationSec) {
        // Checks bit 0 (type). For example, seen = 2048 (only seq read) fails this test, and the
        // exception is built from the mask and the descriptor's element names.
        if (1 != (seen & 1)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 1, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.type = type;
        // Each optional field follows the same pattern: a clear bit stores null whatever value was
        // passed, and a set bit stores the decoded value, which may itself be null if the input
        // held an explicit null.
        if ((seen & 2) == 0) {
            this.wallId = null;
        } else {
            this.wallId = wallId;
        }
        if ((seen & 4) == 0) {
            this.deviceId = null;
        } else {
            this.deviceId = deviceId;
        }
        if ((seen & 8) == 0) {
            this.cell = null;
        } else {
            this.cell = cell;
        }
        if ((seen & 16) == 0) {
            this.manifestHash = null;
        } else {
            this.manifestHash = manifestHash;
        }
        if ((seen & 32) == 0) {
            this.t0 = null;
        } else {
            this.t0 = t0;
        }
        if ((seen & 64) == 0) {
            this.t1 = null;
        } else {
            this.t1 = t1;
        }
        if ((seen & 128) == 0) {
            this.t2 = null;
        } else {
            this.t2 = t2;
        }
        if ((seen & 256) == 0) {
            this.itemId = null;
        } else {
            this.itemId = itemId;
        }
        if ((seen & 512) == 0) {
            this.tileHash = null;
        } else {
            this.tileHash = tileHash;
        }
        if ((seen & 1024) == 0) {
            this.startAt = null;
        } else {
            this.startAt = startAt;
        }
        if ((seen & 2048) == 0) {
            this.seq = null;
        } else {
            this.seq = seq;
        }
        if ((seen & 4096) == 0) {
            this.positionMs = null;
        } else {
            this.positionMs = positionMs;
        }
        if ((seen & 8192) == 0) {
            this.at = null;
        } else {
            this.at = at;
        }
        if ((seen & 16384) == 0) {
            this.driftMs = null;
        } else {
            this.driftMs = driftMs;
        }
        // The same bit test, written with the operands swapped.
        if ((32768 & seen) == 0) {
            this.rttMs = null;
        } else {
            this.rttMs = rttMs;
        }
        if ((65536 & seen) == 0) {
            this.droppedFrames = null;
        } else {
            this.droppedFrames = droppedFrames;
        }
        if ((seen & 131072) == 0) {
            this.durationSec = null;
        } else {
            this.durationSec = durationSec;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WallMsg)) {
            return false;
        }
        WallMsg wallMsg = (WallMsg) obj;
        if (!Intrinsics.areEqual(this.type, wallMsg.type)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.wallId, wallMsg.wallId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.deviceId, wallMsg.deviceId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.cell, wallMsg.cell)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.manifestHash, wallMsg.manifestHash)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.t0, wallMsg.t0)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.t1, wallMsg.t1)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.t2, wallMsg.t2)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.itemId, wallMsg.itemId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tileHash, wallMsg.tileHash)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.startAt, wallMsg.startAt)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.seq, wallMsg.seq)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.positionMs, wallMsg.positionMs)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.at, wallMsg.at)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.driftMs, wallMsg.driftMs)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rttMs, wallMsg.rttMs)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.droppedFrames, wallMsg.droppedFrames)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.durationSec, wallMsg.durationSec)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Builds the usual 31-multiplier chain: start with type's hash times 31, add each next
        // field's hash (0 when null), and multiply by 31 before the following field; int
        // arithmetic wraps on overflow. type is hashed with no null check, so this requires a
        // non-null type.
        int hash = this.type.hashCode() * 31;
        String wallId = this.wallId;
        // i holds durationSec's contribution and stays 0 when durationSec is null.
        int i = 0;
        int hashCode = (hash + (wallId == null ? 0 : wallId.hashCode())) * 31;
        String deviceId = this.deviceId;
        int hashCode2 = (hashCode + (deviceId == null ? 0 : deviceId.hashCode())) * 31;
        WallMsgCell cell = this.cell;
        int hashCode3 = (hashCode2 + (cell == null ? 0 : cell.hashCode())) * 31;
        String manifestHash = this.manifestHash;
        int hashCode4 = (hashCode3 + (manifestHash == null ? 0 : manifestHash.hashCode())) * 31;
        Long t0 = this.t0;
        int hashCode5 = (hashCode4 + (t0 == null ? 0 : t0.hashCode())) * 31;
        Long t1 = this.t1;
        int hashCode6 = (hashCode5 + (t1 == null ? 0 : t1.hashCode())) * 31;
        Long t2 = this.t2;
        int hashCode7 = (hashCode6 + (t2 == null ? 0 : t2.hashCode())) * 31;
        String itemId = this.itemId;
        int hashCode8 = (hashCode7 + (itemId == null ? 0 : itemId.hashCode())) * 31;
        String tileHash = this.tileHash;
        int hashCode9 = (hashCode8 + (tileHash == null ? 0 : tileHash.hashCode())) * 31;
        Long startAt = this.startAt;
        int hashCode10 = (hashCode9 + (startAt == null ? 0 : startAt.hashCode())) * 31;
        Long seq = this.seq;
        int hashCode11 = (hashCode10 + (seq == null ? 0 : seq.hashCode())) * 31;
        Long positionMs = this.positionMs;
        int hashCode12 = (hashCode11 + (positionMs == null ? 0 : positionMs.hashCode())) * 31;
        Long at = this.at;
        int hashCode13 = (hashCode12 + (at == null ? 0 : at.hashCode())) * 31;
        Long driftMs = this.driftMs;
        int hashCode14 = (hashCode13 + (driftMs == null ? 0 : driftMs.hashCode())) * 31;
        Long rttMs = this.rttMs;
        int hashCode15 = (hashCode14 + (rttMs == null ? 0 : rttMs.hashCode())) * 31;
        Integer droppedFrames = this.droppedFrames;
        int hashCode16 = (hashCode15 + (droppedFrames == null ? 0 : droppedFrames.hashCode())) * 31;
        Integer durationSec = this.durationSec;
        // The last field is added without a further multiply by 31, closing the chain.
        if (durationSec != null) {
            i = durationSec.hashCode();
        }
        return hashCode16 + i;
    }

    @Override
    public final String toString() {
        // Labels use the wire names (wall_id, drift_ms and so on), not the Java field names.
        return "WallMsg(type=" + this.type + ", wall_id=" + this.wallId + ", device_id=" + this.deviceId + ", cell=" + this.cell + ", manifest_hash=" + this.manifestHash + ", t0=" + this.t0 + ", t1=" + this.t1 + ", t2=" + this.t2 + ", item_id=" + this.itemId + ", tile_hash=" + this.tileHash + ", start_at=" + this.startAt + ", seq=" + this.seq + ", position_ms=" + this.positionMs + ", at=" + this.at + ", drift_ms=" + this.driftMs + ", rtt_ms=" + this.rttMs + ", dropped_frames=" + this.droppedFrames + ", duration_sec=" + this.durationSec + ")";
    }

    // Bits set in defaults select parameters that are replaced by null.
    public WallMsg(String type, String deviceId, WallMsgCell cell, Long t0, Long t1, Long t2, String itemId, Long startAt, Long seq, Long positionMs, Long at, Long driftMs, Long rttMs, int defaults) {
        // Convenience constructor: type is stored as given with no presence check, and wallId,
        // manifestHash, tileHash, droppedFrames and durationSec have no parameter and are always
        // null. The mask bits use the element indices, so defaults = 4 | 2048 = 2052 nulls
        // deviceId and seq and keeps every other argument.
        this.type = type;
        this.wallId = null;
        this.deviceId = (defaults & 4) != 0 ? null : deviceId;
        this.cell = (defaults & 8) != 0 ? null : cell;
        this.manifestHash = null;
        this.t0 = (defaults & 32) != 0 ? null : t0;
        this.t1 = (defaults & 64) != 0 ? null : t1;
        this.t2 = (defaults & 128) != 0 ? null : t2;
        this.itemId = (defaults & 256) != 0 ? null : itemId;
        this.tileHash = null;
        this.startAt = (defaults & 1024) != 0 ? null : startAt;
        this.seq = (defaults & 2048) != 0 ? null : seq;
        this.positionMs = (defaults & 4096) != 0 ? null : positionMs;
        this.at = (defaults & 8192) != 0 ? null : at;
        this.driftMs = (defaults & 16384) != 0 ? null : driftMs;
        this.rttMs = (defaults & 32768) != 0 ? null : rttMs;
        this.droppedFrames = null;
        this.durationSec = null;
    }

    /**
     * Getters exist for only five fields; the other fields are read through their public
     * declarations.
     */
    public String getType() {
        return type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public WallMsgCell getCell() {
        return cell;
    }

    public Long getT0() {
        return t0;
    }

    public String getItemId() {
        return itemId;
    }
}
