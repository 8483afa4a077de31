/*
 * Describes one block of a wall: its wall id, cell, grid cols and rows, orientation, rotation,
 * role, optional leader info and an audio flag. It is converted with kotlinx.serialization through
 * the nested $serializer. Decoding collects values and a presence mask; the mask-taking
 * constructor then demands wall_id, cell, cols, rows and role and fills in defaults for the rest.
 * A second constructor takes every field directly, with no defaults or checks. Nested WallCell and
 * WallLeaderInfo values are read and written through their own $serializer instances, and encoding
 * skips optional values equal to their defaults unless the format asks for defaults.
 */
package kg.tablo.player.net;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import unnamed.EqualityUtils;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.StringSerializer;
import unnamed.StringUtils;
import kotlinx.serialization.UnknownFieldException;

public final class WallBlock {
    public static final Companion Companion = new Companion();
    public final String wallId;
    public final WallCell cell;
    public final int cols;
    public final int rows;
    public final String orientation;
    public final int rotation;
    public final String role;
    public final WallLeaderInfo leader;
    public final boolean audio;

    // seen: bit n is set when element n was read from the input
    public WallBlock(int seen, String wallId, WallCell cell, int cols, int rows, String orientation, int rotation,
            String role, WallLeaderInfo leader, boolean audio) {
        // 0x4f is bits 0 to 3 plus bit 6: wall_id, cell, cols, rows and role. For example, seen =
        // 0x1bf (everything but role) gives 0x1bf & 0x4f = 0x0f, not 0x4f, so construction throws
        // and the throw null below is never reached.
        if (79 != (seen & 0x4f)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 79, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.wallId = wallId;
        this.cell = cell;
        this.cols = cols;
        this.rows = rows;
        // Absent optional elements default to orientation landscape, rotation 0, a null leader and
        // audio false.
        if ((seen & 0x10) == 0) {
            this.orientation = "landscape";
        } else {
            this.orientation = orientation;
        }
        if ((seen & 0x20) == 0) {
            this.rotation = 0;
        } else {
            this.rotation = rotation;
        }
        this.role = role;
        if ((seen & 0x80) == 0) {
            this.leader = null;
        } else {
            this.leader = leader;
        }
        if ((seen & 0x100) == 0) {
            this.audio = false;
            return;
        }
        this.audio = audio;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with factor 31. A null leader adds 0, and audio
        // adds 1231 or 1237, the values Boolean.hashCode uses for true and false.
        int hash = wallId.hashCode() * 31;
        int hash1 = StringUtils.addHashCode((StringUtils.addHashCode((((cell.hashCode() + hash) * 31 + cols) * 31
                + rows) * 31, 31, orientation) + rotation) * 31, 31, role);
        WallLeaderInfo leader = this.leader;
        return (hash1 + (leader == null ? 0 : leader.hashCode())) * 31 + (this.audio ? 1231 : 1237);
    }

    /**
     * Builds a block straight from caller values. Unlike the mask-taking constructor, it applies
     * no defaults and checks nothing, so every argument is stored as given.
     */
    public WallBlock(String wallId, WallCell cell, int cols, int rows, String orientation, int rotation, String role,
            WallLeaderInfo leader, boolean audio) {
        this.wallId = wallId;
        this.cell = cell;
        this.cols = cols;
        this.rows = rows;
        this.orientation = orientation;
        this.rotation = rotation;
        this.role = role;
        this.leader = leader;
        this.audio = audio;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WallBlock)) {
            return false;
        }
        WallBlock block = (WallBlock) o;
        if (!EqualityUtils.areEqual(wallId, block.wallId)) {
            return false;
        }
        // cell and leader are compared through EqualityUtils.areEqual, so their own equality
        // decides the result.
        if (!EqualityUtils.areEqual(cell, block.cell)) {
            return false;
        }
        if (cols != block.cols) {
            return false;
        }
        if (rows != block.rows) {
            return false;
        }
        if (!EqualityUtils.areEqual(orientation, block.orientation)) {
            return false;
        }
        if (rotation != block.rotation) {
            return false;
        }
        if (!EqualityUtils.areEqual(role, block.role)) {
            return false;
        }
        if (!EqualityUtils.areEqual(leader, block.leader)) {
            return false;
        }
        return audio == block.audio;
    }

    @Override
    public final String toString() {
        return "WallBlock(wall_id=" + wallId + ", cell=" + cell + ", cols=" + cols + ", rows=" + rows
                + ", orientation=" + orientation + ", rotation=" + rotation + ", role=" + role + ", leader=" + leader
                + ", audio=" + audio + ")";
    }

    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor descriptor;

        static {
            PluginGeneratedSerialDescriptor serialDescriptor =
                    new PluginGeneratedSerialDescriptor("kg.tablo.player.net.WallBlock", INSTANCE, 9);
            // Five elements are required and four are optional, in the index order 0 to 8 that
            // childSerializers, deserialize and serialize all rely on.
            serialDescriptor.addElement("wall_id", false);
            serialDescriptor.addElement("cell", false);
            serialDescriptor.addElement("cols", false);
            serialDescriptor.addElement("rows", false);
            serialDescriptor.addElement("orientation", true);
            serialDescriptor.addElement("rotation", true);
            serialDescriptor.addElement("role", false);
            serialDescriptor.addElement("leader", true);
            serialDescriptor.addElement("audio", true);
            descriptor = serialDescriptor;
        }

        @Override
        public final KSerializer[] childSerializers() {
            // leader uses a nullable wrapper around WallLeaderInfo's serializer so that an
            // explicit null decodes; cell uses WallCell's serializer unwrapped.
            KSerializer leaderSerializer = BuiltinSerializersKt.getNullable(WallLeaderInfo.$serializer.INSTANCE);
            KSerializer[] serializers = new KSerializer[9];
            StringSerializer string = StringSerializer.INSTANCE;
            serializers[0] = string;
            serializers[1] = WallCell.$serializer.INSTANCE;
            IntSerializer integer = IntSerializer.INSTANCE;
            serializers[2] = integer;
            serializers[3] = integer;
            serializers[4] = string;
            serializers[5] = integer;
            serializers[6] = string;
            serializers[7] = leaderSerializer;
            serializers[8] = BooleanSerializer.INSTANCE;
            return serializers;
        }

        @Override
        public final WallBlock deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            String wallId = null;
            WallCell cell = null;
            String orientation = null;
            String role = null;
            WallLeaderInfo leader = null;
            // These locals are placeholders. For each clear bit the constructor substitutes the
            // default, so an unread orientation's null becomes landscape.
            int seen = 0;
            int cols = 0;
            int rows = 0;
            int rotation = 0;
            boolean audio = false;
            int reading = 1;
            while (reading != 0) {
                int index = input.decodeElementIndex(descriptor);
                // -1 ends the loop, any index above 8 raises UnknownFieldException, and a repeated
                // element overwrites the earlier value.
                switch (index) {
                    case -1:
                        reading = 0;
                        continue;
                    case 0:
                        wallId = input.decodeStringElement(descriptor, 0);
                        seen |= 1;
                        continue;
                    case 1:
                        // The previously decoded cell is passed as the old value, for WallCell's
                        // serializer to use if cell appears more than once.
                        cell = (WallCell) input.decodeSerializableElement(descriptor, 1, WallCell.$serializer.INSTANCE,
                                cell);
                        seen |= 2;
                        continue;
                    case 2:
                        cols = input.decodeIntElement(descriptor, 2);
                        seen |= 4;
                        continue;
                    case 3:
                        rows = input.decodeIntElement(descriptor, 3);
                        seen |= 8;
                        continue;
                    case 4:
                        orientation = input.decodeStringElement(descriptor, 4);
                        seen |= 0x10;
                        continue;
                    case 5:
                        rotation = input.decodeIntElement(descriptor, 5);
                        seen |= 0x20;
                        continue;
                    case 6:
                        role = input.decodeStringElement(descriptor, 6);
                        seen |= 0x40;
                        continue;
                    case 7:
                        leader = (WallLeaderInfo) input.decodeNullableSerializableElement(descriptor, 7,
                                WallLeaderInfo.$serializer.INSTANCE, leader);
                        seen |= 0x80;
                        continue;
                    case 8:
                        audio = input.decodeBooleanElement(descriptor, 8);
                        seen |= 0x100;
                        continue;
                    default:
                        throw new UnknownFieldException(index);
                }
            }
            input.endStructure(descriptor);
            // Missing required elements are detected in this constructor call, after the structure
            // is closed.
            return new WallBlock(seen, wallId, cell, cols, rows, orientation, rotation, role, leader, audio);
        }

        public final void serialize(Encoder encoder, WallBlock block) {
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            String wallId = block.wallId;
            boolean audio = block.audio;
            WallLeaderInfo leader = block.leader;
            int rotation = block.rotation;
            String orientation = block.orientation;
            // The required elements are always written.
            output.encodeStringElement(descriptor, 0, wallId);
            output.encodeSerializableElement(descriptor, 1, WallCell.$serializer.INSTANCE, block.cell);
            output.encodeIntElement(descriptor, 2, block.cols);
            output.encodeIntElement(descriptor, 3, block.rows);
            // orientation is written only when it is not exactly landscape or when defaults are
            // requested; decoding an omitted orientation restores landscape.
            if (output.shouldEncodeElementDefault(descriptor, 4) || !EqualityUtils.areEqual(orientation, "landscape")) {
                output.encodeStringElement(descriptor, 4, orientation);
            }
            if (output.shouldEncodeElementDefault(descriptor, 5) || rotation != 0) {
                output.encodeIntElement(descriptor, 5, rotation);
            }
            // role is required, so it is written without a default test, between rotation and
            // leader in descriptor order.
            output.encodeStringElement(descriptor, 6, block.role);
            // A null leader is left out; on decoding, bit 7 stays clear and leader comes back
            // null.
            if (output.shouldEncodeElementDefault(descriptor, 7) || leader != null) {
                output.encodeNullableSerializableElement(descriptor, 7, WallLeaderInfo.$serializer.INSTANCE, leader);
            }
            // A false audio is omitted unless defaults are requested.
            if (output.shouldEncodeElementDefault(descriptor, 8) || audio) {
                output.encodeBooleanElement(descriptor, 8, audio);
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
            // WallBlock fails the cast with ClassCastException.
            serialize(encoder, (WallBlock) o);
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
