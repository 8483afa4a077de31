/*
 * Carries the command list sent back by the server and converts it through the nested $serializer.
 * The list serializer is built lazily once and kept in commandSerializers, and childSerializers,
 * deserialize and serialize all fetch it from there. A missing "commands" key decodes to
 * EmptyList.INSTANCE, and an empty list is omitted on encode unless the format encodes defaults.
 */
package kg.tablo.player.net;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import unnamed.ChildSerializerFactory;
import kotlin.collections.EmptyList;
import unnamed.Equality;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Lazy;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.UnknownFieldException;

/// Server response with the command list.
public final class HeartbeatResponse {

    public static final Companion Companion = new Companion();
    /**
     * The lazy value is created with PUBLICATION mode, so concurrent first calls may each build a
     * serializer, but only one value is kept and returned to all callers.
     */
    public static final Lazy[] commandSerializers = {LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new ChildSerializerFactory((byte) 0))};
    public final List<Command> commands;

    // Bit 0 of seen is set when "commands" was present; otherwise the list stays empty.
    public HeartbeatResponse(List commands, int seen) {
        if ((seen & 1) == 0) {
            this.commands = EmptyList.INSTANCE;
            return;
        }
        // The decoded list is stored as given, with no copy made here.
        this.commands = commands;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HeartbeatResponse)) {
            return false;
        }
        HeartbeatResponse response = (HeartbeatResponse) o;
        if (!Equality.areEqual(commands, response.commands)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Delegates to the list's own hash, so the response hash follows the commands alone.
        return commands.hashCode();
    }

    @Override
    public final String toString() {
        return "HeartbeatResponse(commands=" + commands + ")";
    }

    public static final class Companion {
        public final KSerializer serializer() { return $serializer.INSTANCE; }
    }

    public static final class $serializer implements GeneratedSerializer {

        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor descriptor;

        static {
            // Adds one element as optional, so input with no commands key still decodes.
            PluginGeneratedSerialDescriptor builder = new PluginGeneratedSerialDescriptor("kg.tablo.player.net.HeartbeatResponse", INSTANCE, 1);
            builder.addElement("commands", true);
            descriptor = builder;
        }

        private $serializer() {}

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public final KSerializer[] childSerializers() {
            // Returns the same lazily built serializer that deserialize and serialize use, so all
            // three agree on the element type.
            return new KSerializer[]{(KSerializer) HeartbeatResponse.commandSerializers[0].getValue()};
        }

        @Override
        public final HeartbeatResponse deserialize(Decoder decoder) {
            CompositeDecoder input = decoder.beginStructure(descriptor);
            Lazy[] serializers = HeartbeatResponse.commandSerializers;
            List commands = null;
            boolean reading = true;
            int seen = 0;

            while (reading) {
                int index = input.decodeElementIndex(descriptor);
                // -1 ends the loop; any index other than 0 throws UnknownFieldException.
                switch (index) {
                    case -1:
                        reading = false;
                        break;
                    case 0:
                        // The element is read with a non-nullable serializer, and the earlier list
                        // is passed in as the previous value when the key appears more than once.
                        commands = (List) input.decodeSerializableElement(descriptor, 0, (KSerializer) serializers[0].getValue(), commands);
                        // With only one element, setting the mask to 1 gives the same result as
                        // seen |= 1.
                        seen = 1;
                        break;
                    default:
                        throw new UnknownFieldException(index);
                }
            }

            input.endStructure(descriptor);
            // If commands never appeared, seen is 0, and the constructor substitutes the empty
            // list for the null passed here.
            return new HeartbeatResponse(commands, seen);
        }

        public final void serialize(Encoder encoder, HeartbeatResponse value) {
            List commands = value.commands;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            Lazy[] serializers = HeartbeatResponse.commandSerializers;
            // A list equal to the empty default is omitted unless the format encodes defaults. On
            // decode, the constructor then restores EmptyList.INSTANCE.
            if (output.shouldEncodeElementDefault(descriptor, 0) || !Equality.areEqual(commands, EmptyList.INSTANCE)) {
                output.encodeSerializableElement(descriptor, 0, (KSerializer) serializers[0].getValue(), commands);
            }

            output.endStructure(descriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public void serialize(Encoder encoder, Object o) {
            // Casts to HeartbeatResponse and forwards; any other type fails with
            // ClassCastException.
            serialize(encoder, (HeartbeatResponse) o);
        }
    }
}
