/*
 * Lazily builds, as a Function0, the list serializer for manifest items.
 */
package unnamed;

import kg.tablo.player.net.ManifestItem;

import kotlin.jvm.functions.Function0;
import kotlinx.serialization.internal.ArrayListSerializer;

/** Builds the serializer of Playlist.items on first use. */
public final class SerializerProvider implements Function0 {
    public final byte mode;

    public SerializerProvider(byte mode) {
        this.mode = mode;
    }

    @Override
    public Object invoke() {
        // The mode is never read, so each call returns a new list serializer of manifest items
        // whatever the mode is.
        return new ArrayListSerializer(ManifestItem.$serializer.INSTANCE);
    }
}
