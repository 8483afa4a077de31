/*
 * Wraps the list of ManifestItem entries of a playlist and converts it with kotlinx.serialization
 * through the nested $serializer. The list's serializer sits in a lazily filled one-slot array
 * that childSerializers, deserialize and serialize all read, so it is built on first use. Decoding
 * reads the single items element if present; otherwise the constructor substitutes the shared
 * empty list. Encoding drops a list equal to the empty list unless defaults are requested, so in
 * both directions "no items" and "an empty list" are the same.
 */
package kg.tablo.player.net;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlin.collections.EmptyList;
import unnamed.EqualityUtils;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Lazy;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import unnamed.SerializerProvider;
import kotlinx.serialization.UnknownFieldException;

public final class Playlist {
    public static final Companion Companion = new Companion();
    // Lazily created serializer for the items list
    public static final Lazy[] itemsSerializers = {LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new SerializerProvider((byte) 10))};
    public final List<ManifestItem> items;

    public Playlist(List items, int seen) {
        // Bit 0 clear means items was absent from the input. For example, decoding an empty object
        // leaves seen = 0 and yields EmptyList.INSTANCE rather than null.
        if ((seen & 1) == 0) {
            this.items = EmptyList.INSTANCE;
            return;
        }
        this.items = items;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Playlist)) {
            return false;
        }
        Playlist playlist = (Playlist) o;
        if (!EqualityUtils.areEqual(items, playlist.items)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Delegates to the list, so two playlists with equal item sequences hash alike.
        return items.hashCode();
    }

    @Override
    public final String toString() {
        return "Playlist(items=" + items + ")";
    }

    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor descriptor;

        static {
            PluginGeneratedSerialDescriptor serialDescriptor =
                    new PluginGeneratedSerialDescriptor("kg.tablo.player.net.Playlist", INSTANCE, 1);
            // Marked optional, so input without items passes without any missing-field check.
            serialDescriptor.addElement("items", true);
            descriptor = serialDescriptor;
        }

        @Override
        public final KSerializer[] childSerializers() {
            return new KSerializer[]{(KSerializer) Playlist.itemsSerializers[0].getValue()};
        }

        @Override
        public final Playlist deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            Lazy[] serializers = Playlist.itemsSerializers;
            List list = null;
            int reading = 1;
            int seen = 0;
            // Loops until decodeElementIndex returns -1; any index other than 0 raises
            // UnknownFieldException.
            while (reading != 0) {
                int index = input.decodeElementIndex(descriptor);
                if (index != -1) {
                    if (index != 0) {
                        throw new UnknownFieldException(index);
                    }
                    // The list decoded so far is passed as the previous value, for the list
                    // serializer to use if items appears more than once.
                    list = (List) input.decodeSerializableElement(descriptor, 0,
                            (KSerializer) serializers[0].getValue(), list);
                    // A plain assignment is enough because bit 0 is the only element bit.
                    seen = 1;
                    continue;
                }
                reading = 0;
            }
            input.endStructure(descriptor);
            return new Playlist(list, seen);
        }

        public final void serialize(Encoder encoder, Playlist playlist) {
            List items = playlist.items;
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            Lazy[] serializers = Playlist.itemsSerializers;
            // An items list that EqualityUtils.areEqual reports equal to the empty list is skipped
            // unless the format encodes defaults. This matches the constructor's empty default.
            if (output.shouldEncodeElementDefault(descriptor, 0) || !EqualityUtils.areEqual(items, EmptyList.INSTANCE)) {
                output.encodeSerializableElement(descriptor, 0, (KSerializer) serializers[0].getValue(), items);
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
            // Playlist fails the cast with ClassCastException.
            serialize(encoder, (Playlist) o);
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
