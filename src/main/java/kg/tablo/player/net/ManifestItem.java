/*
 * Describes one manifest item: a required id and type, plus optional url, checksum, size,
 * duration, asset list, a free-form JSON config, ad media type and campaign id.
 * $serializer.deserialize collects elements into locals and a bit mask, then calls the mask
 * constructor, which rejects input missing id or type and fills the defaults (null, or an empty
 * asset list) for everything else. serialize always writes id and type, and writes any other
 * element only when it differs from that default or the encoder asks for defaults. A second
 * constructor builds an item directly from values. The assets serializer is built lazily in
 * lazySerializers at index 6, matching its descriptor position.
 */
package kg.tablo.player.net;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.json.JsonElement;

import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlin.collections.EmptyList;
import kotlinx.serialization.internal.GeneratedSerializer;
import unnamed.HashUtils;
import kotlinx.serialization.internal.IntSerializer;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.json.JsonElementSerializer;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import unnamed.SerializerKind;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.UnknownFieldException;

public final class ManifestItem {
    /**
     * Gives callers the same serializer singleton through the Companion field.
     */
    public static final Companion Companion = new Companion();
    // Serializer of the assets element, created on first use
    public static final Lazy[] lazySerializers = {null, null, null, null, null, null,
            LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new SerializerKind((byte) 9)), null, null, null};
    /**
     * Required element. Decoding fails without it, and the direct constructor null-checks it.
     */
    public final String id;
    /**
     * Required element, checked together with id through the mask test (i & 3) != 3.
     */
    public final String type;
    public final String url;
    public final String checksum;
    /**
     * Boxed so that an absent or null size stays null instead of turning into 0.
     */
    public final Long sizeBytes;
    /**
     * Boxed for the same reason: null means no duration was given.
     */
    public final Integer durationSec;
    /**
     * Empty list rather than null when absent from the input.
     */
    public final List<Asset> assets;
    /**
     * Kept as an arbitrary JsonElement tree with no fixed schema. Null when absent or when the
     * input gives an explicit null.
     */
    public final JsonElement config;
    public final String adMediaType;
    public final String campaignId;

    /**
     * Used by deserialize. Example: i = 1 (only id seen) gives 1 & 3 = 1, which is not 3, so it
     * throws. i = 7 (id, type, url) passes, keeps url, and leaves checksum, sizeBytes,
     * durationSec, config, adMediaType and campaignId null and assets empty.
     */
    public ManifestItem(int i, String id, String type, String url, String checksum,
                        Long sizeBytes, Integer durationSec, List assets,
                        JsonElement config, String adMediaType, String campaignId) {
        // bit n of i is set when element n was present in the input
        if ((i & 3) != 3) {
            PluginExceptionsKt.throwMissingFieldException(i, 3, ManifestItem.$serializer.INSTANCE.getDescriptor());
            // throwMissingFieldException always throws. This line only closes the branch for
            // Java's definite-assignment rules.
            throw null;
        } else {
            this.id = id;
            this.type = type;
            if ((i & 4) == 0) {
                this.url = null;
            } else {
                this.url = url;
            }
            if ((i & 8) == 0) {
                this.checksum = null;
            } else {
                this.checksum = checksum;
            }
            if ((i & 16) == 0) {
                this.sizeBytes = null;
            } else {
                this.sizeBytes = sizeBytes;
            }
            if ((i & 32) == 0) {
                this.durationSec = null;
            } else {
                this.durationSec = durationSec;
            }
            if ((i & 64) == 0) {
                this.assets = EmptyList.INSTANCE;
            } else {
                this.assets = assets;
            }
            if ((i & 128) == 0) {
                this.config = null;
            } else {
                this.config = config;
            }
            if ((i & 256) == 0) {
                this.adMediaType = null;
            } else {
                this.adMediaType = adMediaType;
            }
            if ((i & 512) == 0) {
                this.campaignId = null;
            } else {
                this.campaignId = campaignId;
            }
        }
    }

    /**
     * Starts from id, mixed with type through HashUtils.combine. Each later field then adds its
     * hash (0 when null) and the total is multiplied by 31, with the last field added without a
     * final multiply. The fields follow the same order equals compares them in.
     */
    @Override
    public final int hashCode() {
        int hash = HashUtils.combine(this.id.hashCode() * 31, 31, this.type);
        String url = this.url;
        hash = (hash + (url == null ? 0 : url.hashCode())) * 31;
        String checksum = this.checksum;
        hash = (hash + (checksum == null ? 0 : checksum.hashCode())) * 31;
        Long sizeBytes = this.sizeBytes;
        hash = (hash + (sizeBytes == null ? 0 : sizeBytes.hashCode())) * 31;
        Integer durationSec = this.durationSec;
        hash = (hash + (durationSec == null ? 0 : durationSec.hashCode())) * 31;
        hash = (hash + this.assets.hashCode()) * 31;
        JsonElement config = this.config;
        hash = (hash + (config == null ? 0 : config.hashCode())) * 31;
        String adMediaType = this.adMediaType;
        hash = (hash + (adMediaType == null ? 0 : adMediaType.hashCode())) * 31;
        String campaignId = this.campaignId;
        return hash + (campaignId == null ? 0 : campaignId.hashCode());
    }

    /**
     * Builds an item from values. id and assets are null-checked with getClass(), which throws
     * NullPointerException; every other argument is stored as given, and null is allowed.
     */
    public ManifestItem(String id, String type, String url, String checksum, Long sizeBytes, Integer durationSec,
                        List assets, JsonElement config, String adMediaType,
                        String campaignId) {
        id.getClass();
        assets.getClass();
        this.id = id;
        this.type = type;
        this.url = url;
        this.checksum = checksum;
        this.sizeBytes = sizeBytes;
        this.durationSec = durationSec;
        this.assets = assets;
        this.config = config;
        this.adMediaType = adMediaType;
        this.campaignId = campaignId;
    }

    /**
     * Field-by-field comparison with null-tolerant Intrinsics.areEqual. config compares as
     * JsonElement trees and assets by List equality.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ManifestItem)) return false;
        ManifestItem other = (ManifestItem) obj;
        if (!Intrinsics.areEqual(this.id, other.id)) return false;
        if (!Intrinsics.areEqual(this.type, other.type)) return false;
        if (!Intrinsics.areEqual(this.url, other.url)) return false;
        if (!Intrinsics.areEqual(this.checksum, other.checksum)) return false;
        if (!Intrinsics.areEqual(this.sizeBytes, other.sizeBytes)) return false;
        if (!Intrinsics.areEqual(this.durationSec, other.durationSec)) return false;
        if (!Intrinsics.areEqual(this.assets, other.assets)) return false;
        if (!Intrinsics.areEqual(this.config, other.config)) return false;
        if (!Intrinsics.areEqual(this.adMediaType, other.adMediaType)) return false;
        if (!Intrinsics.areEqual(this.campaignId, other.campaignId)) return false;
        return true;
    }

    /**
     * Labels values with their serial names, such as size_bytes and campaign_id.
     */
    @Override
    public final String toString() {
        return "ManifestItem(id=" + this.id + ", type=" + this.type +
                ", url=" + this.url + ", checksum=" + this.checksum +
                ", size_bytes=" + this.sizeBytes + ", duration_sec=" + this.durationSec +
                ", assets=" + this.assets + ", config=" + this.config +
                ", ad_media_type=" + this.adMediaType + ", campaign_id=" +
                this.campaignId + ")";
    }

    /**
     * Stateless singleton shared by every encode and decode of ManifestItem.
     */
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor descriptor;

        static {
            // Ten elements in constructor order. The element index is the mask bit position; id
            // and type are the only required ones.
            PluginGeneratedSerialDescriptor plugingeneratedserialdescriptor = new PluginGeneratedSerialDescriptor("kg.tablo.player.net.ManifestItem", INSTANCE, 10);
            plugingeneratedserialdescriptor.addElement("id", false);
            plugingeneratedserialdescriptor.addElement("type", false);
            plugingeneratedserialdescriptor.addElement("url", true);
            plugingeneratedserialdescriptor.addElement("checksum", true);
            plugingeneratedserialdescriptor.addElement("size_bytes", true);
            plugingeneratedserialdescriptor.addElement("duration_sec", true);
            plugingeneratedserialdescriptor.addElement("assets", true);
            plugingeneratedserialdescriptor.addElement("config", true);
            plugingeneratedserialdescriptor.addElement("ad_media_type", true);
            plugingeneratedserialdescriptor.addElement("campaign_id", true);
            descriptor = plugingeneratedserialdescriptor;
        }

        /**
         * Must line up with descriptor indices 0..9. Everything except id, type and assets gets a
         * nullable wrapper so explicit nulls in the input decode to null.
         */
        @Override
        public final KSerializer[] childSerializers() {
            Lazy[] lazyArr = ManifestItem.lazySerializers;
            return new KSerializer[]{(KSerializer) StringSerializer.INSTANCE, (KSerializer) StringSerializer.INSTANCE,
                    BuiltinSerializersKt.getNullable((KSerializer) StringSerializer.INSTANCE),
                    BuiltinSerializersKt.getNullable((KSerializer) StringSerializer.INSTANCE),
                    BuiltinSerializersKt.getNullable((KSerializer) LongSerializer.INSTANCE),
                    BuiltinSerializersKt.getNullable((KSerializer) IntSerializer.INSTANCE), (KSerializer) lazyArr[6].getValue(),
                    BuiltinSerializersKt.getNullable((KSerializer) JsonElementSerializer.INSTANCE),
                    BuiltinSerializersKt.getNullable((KSerializer) StringSerializer.INSTANCE),
                    BuiltinSerializersKt.getNullable((KSerializer) StringSerializer.INSTANCE)};
        }

        /**
         * Reads until decodeElementIndex returns -1. A repeated element overwrites the earlier
         * local and sets the same bit again, and any index above 9 aborts with
         * UnknownFieldException.
         */
        @Override
        public final ManifestItem deserialize(Decoder decoder) {
            decoder.getClass();
            SerialDescriptor serialdescriptor = descriptor;
            CompositeDecoder beginstructure = decoder.beginStructure(serialdescriptor);
            Lazy[] lazyArr = ManifestItem.lazySerializers;
            String id = null;
            String type = null;
            String url = null;
            String checksum = null;
            Long sizeBytes = null;
            Integer durationSec = null;
            List assets = null;
            JsonElement config = null;
            String adMediaType = null;
            String campaignId = null;
            // Presence mask: element n sets bit 2^n, so all ten present gives 1023.
            int i = 0;
            boolean reading = true;
            while (reading) {
                int decodeElementIndex = beginstructure.decodeElementIndex(serialdescriptor);
                switch (decodeElementIndex) {
                    case -1:
                        reading = false;
                        break;
                    case 0:
                        id = beginstructure.decodeStringElement(serialdescriptor, 0);
                        i |= 1;
                        break;
                    case 1:
                        type = beginstructure.decodeStringElement(serialdescriptor, 1);
                        i |= 2;
                        break;
                    case 2:
                        url = (String) beginstructure.decodeNullableSerializableElement(serialdescriptor, 2, StringSerializer.INSTANCE, url);
                        i |= 4;
                        break;
                    case 3:
                        checksum = (String) beginstructure.decodeNullableSerializableElement(serialdescriptor, 3, StringSerializer.INSTANCE, checksum);
                        i |= 8;
                        break;
                    case 4:
                        sizeBytes = (Long) beginstructure.decodeNullableSerializableElement(serialdescriptor, 4, LongSerializer.INSTANCE, sizeBytes);
                        i |= 16;
                        break;
                    case 5:
                        durationSec = (Integer) beginstructure.decodeNullableSerializableElement(serialdescriptor, 5, IntSerializer.INSTANCE, durationSec);
                        i |= 32;
                        break;
                    case 6:
                        // The element serializer comes from lazySerializers[6], which is created
                        // on first use and then reused.
                        assets = (List) beginstructure.decodeSerializableElement(serialdescriptor, 6, (KSerializer) lazyArr[6].getValue(), assets);
                        i |= 64;
                        break;
                    case 7:
                        // The config subtree is read as a JsonElement without interpretation.
                        config = (JsonElement) beginstructure.decodeNullableSerializableElement(serialdescriptor, 7, JsonElementSerializer.INSTANCE, config);
                        i |= 128;
                        break;
                    case 8:
                        adMediaType = (String) beginstructure.decodeNullableSerializableElement(serialdescriptor, 8, StringSerializer.INSTANCE, adMediaType);
                        i |= 256;
                        break;
                    case 9:
                        campaignId = (String) beginstructure.decodeNullableSerializableElement(serialdescriptor, 9, StringSerializer.INSTANCE, campaignId);
                        i |= 512;
                        break;
                    default:
                        throw new UnknownFieldException(decodeElementIndex);
                }
            }
            beginstructure.endStructure(serialdescriptor);
            // The mask constructor decides which values to keep and which defaults to fill.
            return new ManifestItem(i, id, type, url, checksum, sizeBytes,
                    durationSec, assets, config, adMediaType, campaignId);
        }

        /**
         * Writes in descriptor order. id and type are written unconditionally because they have no
         * default.
         */
        public final void serialize(Encoder encoder, ManifestItem manifestItem) {
            encoder.getClass();
            manifestItem.getClass();
            SerialDescriptor serialdescriptor = descriptor;
            CompositeEncoder beginstructure = encoder.beginStructure(serialdescriptor);
            Lazy[] lazyArr = ManifestItem.lazySerializers;
            beginstructure.encodeStringElement(serialdescriptor, 0, manifestItem.id);
            beginstructure.encodeStringElement(serialdescriptor, 1, manifestItem.type);
            // Each nullable element is written when the format wants defaults or when it is
            // non-null, so null fields simply vanish from normal output.
            if (beginstructure.shouldEncodeElementDefault(serialdescriptor, 2) ||
                    manifestItem.url != null) {
                beginstructure.encodeNullableSerializableElement(serialdescriptor, 2,
                        StringSerializer.INSTANCE, manifestItem.url);
            }
            if (beginstructure.shouldEncodeElementDefault(serialdescriptor, 3) ||
                    manifestItem.checksum != null) {
                beginstructure.encodeNullableSerializableElement(serialdescriptor, 3,
                        StringSerializer.INSTANCE, manifestItem.checksum);
            }
            if (beginstructure.shouldEncodeElementDefault(serialdescriptor, 4) ||
                    manifestItem.sizeBytes != null) {
                beginstructure.encodeNullableSerializableElement(serialdescriptor, 4,
                        LongSerializer.INSTANCE, manifestItem.sizeBytes);
            }
            if (beginstructure.shouldEncodeElementDefault(serialdescriptor, 5) ||
                    manifestItem.durationSec != null) {
                beginstructure.encodeNullableSerializableElement(serialdescriptor, 5,
                        IntSerializer.INSTANCE, manifestItem.durationSec);
            }
            // areEqual with EmptyList uses List equality, so any empty assets list is omitted,
            // whatever its concrete type.
            if (beginstructure.shouldEncodeElementDefault(serialdescriptor, 6) ||
                    !Intrinsics.areEqual(manifestItem.assets, EmptyList.INSTANCE)) {
                beginstructure.encodeSerializableElement(serialdescriptor, 6,
                        (KSerializer) lazyArr[6].getValue(), manifestItem.assets);
            }
            // config is passed through JsonElementSerializer, which writes the stored tree back
            // out as it is.
            if (beginstructure.shouldEncodeElementDefault(serialdescriptor, 7) ||
                    manifestItem.config != null) {
                beginstructure.encodeNullableSerializableElement(serialdescriptor, 7,
                        JsonElementSerializer.INSTANCE,
                        manifestItem.config);
            }
            if (beginstructure.shouldEncodeElementDefault(serialdescriptor, 8) ||
                    manifestItem.adMediaType != null) {
                beginstructure.encodeNullableSerializableElement(serialdescriptor, 8,
                        StringSerializer.INSTANCE, manifestItem.adMediaType);
            }
            if (beginstructure.shouldEncodeElementDefault(serialdescriptor, 9) ||
                    manifestItem.campaignId != null) {
                beginstructure.encodeNullableSerializableElement(serialdescriptor, 9,
                        StringSerializer.INSTANCE, manifestItem.campaignId);
            }
            beginstructure.endStructure(serialdescriptor);
        }

        /**
         * ManifestItem is not generic, so this is always the empty array.
         */
        @Override
        public KSerializer[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        /**
         * Untyped bridge. Anything other than a ManifestItem fails the cast with
         * ClassCastException.
         */
        @Override
        public void serialize(Encoder encoder, Object o) {
            serialize(encoder, (ManifestItem) o);
        }

        private $serializer() {}

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }
    }

    /**
     * Returns the same singleton as ManifestItem.$serializer.INSTANCE.
     */
    public static final class Companion {
        public final KSerializer serializer() {
            return ManifestItem.$serializer.INSTANCE;
        }
    }
}
