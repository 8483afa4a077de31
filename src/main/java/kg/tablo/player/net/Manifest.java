/*
 * Holds one parsed manifest (a required hash plus an optional device block, default playlist id,
 * schedule, playlist map and wall block) and converts it to and from any kotlinx.serialization
 * format. $serializer.deserialize reads elements in whatever order the decoder reports them and
 * records each one seen as a bit in an int mask. It then hands the values and the mask to the mask
 * constructor, which fills in defaults for absent elements and throws if manifest_hash is missing.
 * serialize always writes manifest_hash and leaves out each optional element that still equals its
 * default, unless the encoder asks for defaults. Both directions share the static descriptor and
 * lazySerializers, which are indexed by element position.
 */
package kg.tablo.player.net;

import java.util.List;
import java.util.Map;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import unnamed.SerializerKind;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.UnknownFieldException;

public final class Manifest {
    /**
     * Gives callers the same singleton returned by the static serializer() method, through the
     * Companion field instead of a static call.
     */
    public static final Companion Companion = new Companion();
    // Serializers of the schedule and playlists elements, created on first use
    public static final Lazy[] lazySerializers = {null, null, null, LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new SerializerKind((byte) 7)),
            LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new SerializerKind((byte) 8)), null};
    /**
     * The only element without a default, so decoded input lacking it is rejected by the mask
     * constructor. decodeStringElement never yields null, so hashCode can dereference it directly.
     */
    public final String manifestHash;
    /**
     * Becomes a fresh DeviceBlock() when absent. serialize omits it by comparing against a fresh
     * DeviceBlock(), so DeviceBlock's equals decides what counts as the default.
     */
    public final DeviceBlock device;
    public final String defaultPlaylistId;
    /**
     * Empty list rather than null when absent from the input, so callers can iterate without a
     * null check.
     */
    public final List<ScheduleEntry> schedule;
    /**
     * Empty map rather than null when absent, keyed as the input's playlists object.
     */
    public final Map<String, Playlist> playlists;
    /**
     * Stays null both when absent and when the input gives an explicit null, because its child
     * serializer is nullable.
     */
    public final WallBlock wall;

    /**
     * Used by deserialize. Example: input holding only manifest_hash and wall gives i = 1 | 32 =
     * 33. Bit 1 is set so no exception is thrown, bits 2, 4, 8 and 16 are clear so device,
     * defaultPlaylistId, schedule and playlists take their defaults, and bit 32 keeps the decoded
     * wall.
     */
    public Manifest(int i, String manifestHash, DeviceBlock device,
                    String defaultPlaylistId, List schedule,
                    Map playlists, WallBlock wall) {
        // bit n of i is set when element n was present in the input
        if ((i & 1) == 0) {
            PluginExceptionsKt.throwMissingFieldException(i, 1, Manifest.$serializer.INSTANCE.getDescriptor());
            // throwMissingFieldException always throws, naming the missing element from the
            // descriptor. The throw null only ends the branch so Java's definite-assignment rules
            // for the final fields are met.
            throw null;
        } else {
            this.manifestHash = manifestHash;
            if ((i & 2) == 0) {
                this.device = new DeviceBlock();
            } else {
                this.device = device;
            }
            if ((i & 4) == 0) {
                this.defaultPlaylistId = null;
            } else {
                this.defaultPlaylistId = defaultPlaylistId;
            }
            if ((i & 8) == 0) {
                this.schedule = EmptyList.INSTANCE;
            } else {
                this.schedule = schedule;
            }
            if ((i & 16) == 0) {
                this.playlists = MapsKt.emptyMap();
            } else {
                this.playlists = playlists;
            }
            if ((i & 32) == 0) {
                this.wall = null;
            } else {
                this.wall = wall;
            }
        }
    }

    /**
     * Compares all six fields with the null-tolerant Intrinsics.areEqual, so two separately
     * decoded manifests with the same content are equal. schedule and playlists compare by List
     * and Map equality, element by element.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Manifest)) return false;
        Manifest other = (Manifest) obj;
        if (!Intrinsics.areEqual(this.manifestHash, other.manifestHash)) return false;
        if (!Intrinsics.areEqual(this.device, other.device)) return false;
        if (!Intrinsics.areEqual(this.defaultPlaylistId, other.defaultPlaylistId)) return false;
        if (!Intrinsics.areEqual(this.schedule, other.schedule)) return false;
        if (!Intrinsics.areEqual(this.playlists, other.playlists)) return false;
        if (!Intrinsics.areEqual(this.wall, other.wall)) return false;
        return true;
    }

    /**
     * Folds fields in declaration order with the 31 multiplier, so objects equal under equals hash
     * alike. Nullable defaultPlaylistId and wall contribute 0 when null.
     */
    @Override
    public final int hashCode() {
        int hash = this.manifestHash.hashCode() * 31 + this.device.hashCode();
        String str = this.defaultPlaylistId;
        hash = hash * 31 + (str == null ? 0 : str.hashCode());
        hash = hash * 31 + this.schedule.hashCode();
        hash = hash * 31 + this.playlists.hashCode();
        WallBlock wall = this.wall;
        return hash * 31 + (wall == null ? 0 : wall.hashCode());
    }

    /**
     * Labels values with their serial names such as manifest_hash, not the Java field names.
     */
    @Override
    public final String toString() {
        return "Manifest(manifest_hash=" + this.manifestHash +
                ", device=" + this.device + ", default_playlist_id=" +
                this.defaultPlaylistId + ", schedule=" + this.schedule +
                ", playlists=" + this.playlists + ", wall=" + this.wall +
                ")";
    }

    /**
     * Stateless singleton. Its static descriptor is built once and shared by every encode and
     * decode.
     */
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor descriptor;

        static {
            // Six elements in the same order as the constructor parameters. The element index
            // equals the bit position used in the presence mask, and the boolean marks the element
            // as optional, so only manifest_hash is required.
            PluginGeneratedSerialDescriptor plugingeneratedserialdescriptor = new PluginGeneratedSerialDescriptor("kg.tablo.player.net.Manifest", INSTANCE, 6);
            plugingeneratedserialdescriptor.addElement("manifest_hash", false);
            plugingeneratedserialdescriptor.addElement("device", true);
            plugingeneratedserialdescriptor.addElement("default_playlist_id", true);
            plugingeneratedserialdescriptor.addElement("schedule", true);
            plugingeneratedserialdescriptor.addElement("playlists", true);
            plugingeneratedserialdescriptor.addElement("wall", true);
            descriptor = plugingeneratedserialdescriptor;
        }

        /**
         * The array must line up with the descriptor indices. default_playlist_id and wall get
         * nullable wrappers because the input may hold an explicit null there.
         */
        @Override
        public final KSerializer[] childSerializers() {
            Lazy[] lazyArr = Manifest.lazySerializers;
            return new KSerializer[]{(KSerializer) StringSerializer.INSTANCE, (KSerializer) DeviceBlock.$serializer.INSTANCE,
                    BuiltinSerializersKt.getNullable((KSerializer) StringSerializer.INSTANCE), (KSerializer) lazyArr[3].getValue(),
                    (KSerializer) lazyArr[4].getValue(),
                    BuiltinSerializersKt.getNullable((KSerializer) WallBlock.$serializer.INSTANCE)};
        }

        /**
         * Loops until decodeElementIndex returns -1 (CompositeDecoder.DECODE_DONE). If an element
         * repeats, the earlier value is passed in as the old value and the mask bit is simply set
         * again. Any index outside 0..5 aborts with UnknownFieldException.
         */
        @Override
        public final Manifest deserialize(Decoder decoder) {
            // getClass() serves as a null check and throws NullPointerException on a null decoder
            // before any reading starts.
            decoder.getClass();
            SerialDescriptor serialdescriptor = descriptor;
            CompositeDecoder beginstructure = decoder.beginStructure(serialdescriptor);
            Lazy[] lazyArr = Manifest.lazySerializers;
            int i = 0;
            String manifestHash = null;
            DeviceBlock device = null;
            String defaultPlaylistId = null;
            List schedule = null;
            Map playlists = null;
            WallBlock wall = null;
            boolean reading = true;
            while (reading) {
                int decodeElementIndex = beginstructure.decodeElementIndex(serialdescriptor);
                switch (decodeElementIndex) {
                    case -1:
                        reading = false;
                        break;
                    case 0:
                        manifestHash = beginstructure.decodeStringElement(serialdescriptor, 0);
                        i |= 1;
                        break;
                    case 1:
                        device = (DeviceBlock) beginstructure.decodeSerializableElement(serialdescriptor, 1, DeviceBlock.$serializer.INSTANCE, device);
                        i |= 2;
                        break;
                    case 2:
                        defaultPlaylistId = (String) beginstructure.decodeNullableSerializableElement(serialdescriptor, 2, StringSerializer.INSTANCE, defaultPlaylistId);
                        i |= 4;
                        break;
                    case 3:
                        schedule = (List) beginstructure.decodeSerializableElement(serialdescriptor, 3, (KSerializer) lazyArr[3].getValue(), schedule);
                        i |= 8;
                        break;
                    case 4:
                        playlists = (Map) beginstructure.decodeSerializableElement(serialdescriptor, 4, (KSerializer) lazyArr[4].getValue(), playlists);
                        i |= 16;
                        break;
                    case 5:
                        wall = (WallBlock) beginstructure.decodeNullableSerializableElement(serialdescriptor, 5, WallBlock.$serializer.INSTANCE, wall);
                        i |= 32;
                        break;
                    default:
                        throw new UnknownFieldException(decodeElementIndex);
                }
            }
            // Closing the structure lets the decoder finish the object (for example, consume the
            // closing brace) before the Manifest is built.
            beginstructure.endStructure(serialdescriptor);
            return new Manifest(i, manifestHash, device, defaultPlaylistId, schedule, playlists, wall);
        }

        /**
         * Writes elements in descriptor order through the same descriptor that deserialize reads
         * with, so output decodes back to an equal Manifest.
         */
        public final void serialize(Encoder encoder, Manifest manifest) {
            encoder.getClass();
            manifest.getClass();
            SerialDescriptor serialdescriptor = descriptor;
            CompositeEncoder beginstructure = encoder.beginStructure(serialdescriptor);
            Lazy[] lazyArr = Manifest.lazySerializers;
            beginstructure.encodeStringElement(serialdescriptor, 0, manifest.manifestHash);
            // shouldEncodeElementDefault returns true when the format is set to write defaults.
            // Otherwise the element is written only when it differs from the value the mask
            // constructor would fill in.
            if (beginstructure.shouldEncodeElementDefault(serialdescriptor, 1) ||
                    !Intrinsics.areEqual(manifest.device, new DeviceBlock())) {
                beginstructure.encodeSerializableElement(serialdescriptor, 1,
                        DeviceBlock.$serializer.INSTANCE,
                        manifest.device);
            }
            if (beginstructure.shouldEncodeElementDefault(serialdescriptor, 2) ||
                    manifest.defaultPlaylistId != null) {
                beginstructure.encodeNullableSerializableElement(serialdescriptor, 2,
                        StringSerializer.INSTANCE,
                        manifest.defaultPlaylistId);
            }
            // areEqual against EmptyList uses List equality, so any empty schedule is left out,
            // not only the EmptyList instance itself.
            if (beginstructure.shouldEncodeElementDefault(serialdescriptor, 3) ||
                    !Intrinsics.areEqual(manifest.schedule, EmptyList.INSTANCE)) {
                beginstructure.encodeSerializableElement(serialdescriptor, 3,
                        (KSerializer) lazyArr[3].getValue(), manifest.schedule);
            }
            // Likewise, any empty playlists map equals emptyMap() and is left out unless defaults
            // are requested.
            if (beginstructure.shouldEncodeElementDefault(serialdescriptor, 4) ||
                    !Intrinsics.areEqual(manifest.playlists, MapsKt.emptyMap())) {
                beginstructure.encodeSerializableElement(serialdescriptor, 4,
                        (KSerializer) lazyArr[4].getValue(), manifest.playlists);
            }
            if (beginstructure.shouldEncodeElementDefault(serialdescriptor, 5) ||
                    manifest.wall != null) {
                beginstructure.encodeNullableSerializableElement(serialdescriptor, 5,
                        WallBlock.$serializer.INSTANCE,
                        manifest.wall);
            }
            beginstructure.endStructure(serialdescriptor);
        }

        /**
         * Manifest takes no type parameters, so there are no serializers to supply for them.
         */
        @Override
        public KSerializer[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        /**
         * Bridges the untyped KSerializer signature to the typed overload. Any object that is not
         * a Manifest fails the cast with ClassCastException.
         */
        @Override
        public void serialize(Encoder encoder, Object o) {
            serialize(encoder, (Manifest) o);
        }

        private $serializer() {}

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }
    }

    /** The typed serializer, for Kotlin callers. */
    public static KSerializer<Manifest> serializer() {
        // Casts the raw singleton to the typed KSerializer so Java callers get Manifest-typed
        // encode and decode.
        return (KSerializer<Manifest>) (KSerializer) $serializer.INSTANCE;
    }

    /**
     * Exists so code reaching the serializer through Manifest.Companion gets the same singleton.
     */
    public static final class Companion {
        public final KSerializer serializer() {
            return Manifest.$serializer.INSTANCE;
        }
    }
}
