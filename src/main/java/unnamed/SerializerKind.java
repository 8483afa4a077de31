/*
 * Lazily builds the collection serializers as Function0 instances. Mode 7 gives a list of schedule
 * entries and mode 8 gives a map from string keys to playlists. Every other mode gives a list of
 * assets.
 */
package unnamed;

import kg.tablo.player.net.Asset;
import kg.tablo.player.net.Playlist;
import kg.tablo.player.net.ScheduleEntry;

import kotlin.jvm.functions.Function0;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.StringSerializer;

/**
 * Builds the collection serializers of Manifest and ManifestItem on first use: 7 schedule,
 * 8 playlists, 9 assets.
 */
public final class SerializerKind implements Function0 {
    public final byte mode;

    public SerializerKind(byte mode) {
        this.mode = mode;
    }

    @Override
    public Object invoke() {
        switch (mode) {
            case 7:
                return new ArrayListSerializer(ScheduleEntry.$serializer.INSTANCE);
            case 8:
                return new LinkedHashMapSerializer(StringSerializer.INSTANCE, Playlist.$serializer.INSTANCE);
            // Any mode other than 7 or 8 ends up here, not only 9, so an unexpected mode quietly
            // yields the asset list serializer.
            default:
                return new ArrayListSerializer(Asset.$serializer.INSTANCE);
        }
    }
}
