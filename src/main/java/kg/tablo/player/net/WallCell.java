/*
 * Holds a wall-grid position as a pair of final ints and converts it to and from
 * kotlinx.serialization formats. Companion.serializer hands out the single $serializer instance,
 * whose descriptor lists col at index 0 and row at index 1. deserialize reads the elements in
 * whatever order the decoder reports them and sets one bit per field it reads. It then passes the
 * bitmask to the constructor, which rejects any record missing either field. serialize writes both
 * ints every time, so its output always has both bits set when read back.
 */
package kg.tablo.player.net;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.CompositeDecoder;

/**
 * One cell of the wall grid, addressed by column and row index.
 */
public final class WallCell {
    public static final Companion Companion = new Companion();
    public final int col;
    public final int row;

    // Serializer constructor: each bit of seen marks a field that was read; both are required.
    public WallCell(int seen, int col, int row) {
        // Masking with 3 keeps just the two field bits. For example, seen=1 (col read, row absent)
        // gives 1, which is not 3, so the missing-field exception is raised with seen and the
        // required mask 3.
        if (3 != (seen & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 3, $serializer.INSTANCE.getDescriptor());
            // The throw ends this branch in Java's eyes, so the final fields need no assignment on
            // this path.
            throw null;
        }
        this.col = col;
        this.row = row;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WallCell)) {
            return false;
        }
        WallCell that = (WallCell) other;
        if (col != that.col) {
            return false;
        }
        return row == that.row;
    }

    @Override
    public final int hashCode() {
        // For example, col=2 and row=3 give 2*31+3=65. Distinct cells can share a hash, such as
        // (0,31) and (1,0), which both give 31; equals still tells them apart.
        return col * 31 + row;
    }

    @Override
    public final String toString() {
        return "WallCell(col=" + col + ", row=" + row + ")";
    }

    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor descriptor;

        static {
            // INSTANCE is declared above this block and static initializers run in text order, so
            // the descriptor receives the finished instance rather than null.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("kg.tablo.player.net.WallCell", INSTANCE, 2);
            pluginGeneratedSerialDescriptor.addElement("col", false);
            pluginGeneratedSerialDescriptor.addElement("row", false);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        @Override
        public final KSerializer[] childSerializers() {
            KSerializer[] serializers = new KSerializer[2];
            // Both slots hold the same IntSerializer, in the element order col, row.
            serializers[1] = serializers[0] = IntSerializer.INSTANCE;
            return serializers;
        }

        @Override
        public final WallCell deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            int reading = 1;
            int seen = 0;
            int col = 0;
            int row = 0;
            // Each pass decodes one element until decodeElementIndex returns -1, which marks the
            // end of the structure. If a field appears twice, the later value overwrites the
            // earlier one, and its bit is simply set again.
            while (reading != 0) {
                int index = input.decodeElementIndex(descriptor);
                if (index != -1) {
                    if (index != 0) {
                        if (index != 1) {
                            throw new UnknownFieldException(index);
                        }
                        row = input.decodeIntElement(descriptor, 1);
                        seen |= 2;
                        continue;
                    }
                    col = input.decodeIntElement(descriptor, 0);
                    seen |= 1;
                    continue;
                }
                reading = 0;
            }
            input.endStructure(descriptor);
            // Any field that was never read leaves its bit clear here, so the constructor throws
            // instead of building a cell from the placeholder zeros.
            return new WallCell(seen, col, row);
        }

        public final void serialize(Encoder encoder, WallCell value) {
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // Indices 0 and 1 must match the addElement order in the descriptor, or decoding would
            // swap col and row.
            output.encodeIntElement(descriptor, 0, value.col);
            output.encodeIntElement(descriptor, 1, value.row);
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (WallCell) value);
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
