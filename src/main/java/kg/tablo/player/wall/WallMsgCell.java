/*
 * Holds an integer column and row and serializes them as two required int elements, col and row;
 * WallMsg uses it as its optional cell element. deserialize records a seen bit for each element
 * read and the mask constructor throws if either bit is missing, while the plain two-argument
 * constructor stores its values without checks.
 */
package kg.tablo.player.wall;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.UnknownFieldException;

public final class WallMsgCell {

    public static final Companion Companion = new Companion();
    public final int col;
    public final int row;

    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor descriptor;

        static {
            // Index 0 is col and index 1 is row; both are marked required, so the input must
            // contain both.
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("kg.tablo.player.wall.WallMsgCell", INSTANCE, 2);
            generatedDescriptor.addElement("col", false);
            generatedDescriptor.addElement("row", false);
            descriptor = generatedDescriptor;
        }

        private $serializer() {
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public final KSerializer[] childSerializers() {
            IntSerializer intSerializer = IntSerializer.INSTANCE;
            return new KSerializer[]{intSerializer, intSerializer};
        }

        @Override
        public final WallMsgCell deserialize(Decoder decoder) {
            SerialDescriptor serialDescriptor = descriptor;
            CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
            int col = 0;
            int row = 0;
            int seen = 0;
            boolean reading = true;
            // Reads elements in input order until -1; a repeated key overwrites the earlier value,
            // and any index other than 0 or 1 throws UnknownFieldException.
            while (reading) {
                int index = composite.decodeElementIndex(serialDescriptor);
                if (index == -1) {
                    reading = false;
                } else if (index == 0) {
                    col = composite.decodeIntElement(serialDescriptor, 0);
                    seen |= 1;
                } else if (index == 1) {
                    row = composite.decodeIntElement(serialDescriptor, 1);
                    seen |= 2;
                } else {
                    throw new UnknownFieldException(index);
                }
            }
            composite.endStructure(serialDescriptor);
            return new WallMsgCell(seen, col, row);
        }

        public final void serialize(Encoder encoder, WallMsgCell cell) {
            SerialDescriptor serialDescriptor = descriptor;
            CompositeEncoder composite = encoder.beginStructure(serialDescriptor);
            // Both values are primitive ints, so both are always written, col before row, with no
            // null or default checks.
            composite.encodeIntElement(serialDescriptor, 0, cell.col);
            composite.encodeIntElement(serialDescriptor, 1, cell.row);
            composite.endStructure(serialDescriptor);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (WallMsgCell) value);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }
    }

    public static final class Companion {
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }

    // Both elements are required: bits 0 and 1 of seen must be set.
    public WallMsgCell(int seen, int col, int row) {
        // Requires both bits. For example, input with only col gives seen = 1, and 1 & 3 = 1
        // differs from 3, so the missing-field exception is thrown.
        if (3 != (seen & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 3, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.col = col;
        this.row = row;
    }

    /**
     * Builds a cell directly, with no presence checks.
     */
    public WallMsgCell(int col, int row) {
        this.col = col;
        this.row = row;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WallMsgCell)) {
            return false;
        }
        WallMsgCell cell = (WallMsgCell) obj;
        if (this.col != cell.col) {
            return false;
        }
        if (this.row != cell.row) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // For example, col = 2 and row = 3 give 2 * 31 + 3 = 65; col = 0 and row = 65 give the
        // same 65, so equals, not the hash, tells the two cells apart.
        return (this.col * 31) + this.row;
    }

    @Override
    public final String toString() {
        return "WallMsgCell(col=" + this.col + ", row=" + this.row + ")";
    }

    public int getCol() {
        return col;
    }

    public int getRow() {
        return row;
    }
}
