/*
 * Carries the network address of a wall leader, made up of a nullable device id, a nullable LAN IP
 * string and an int port, and maps it to and from kotlinx.serialization formats. Every field is
 * optional. A field absent on decode falls back to null for the strings or 9590 for the port, and
 * serialize omits a field whose value already equals that fallback. Because the writer omits
 * exactly what the reader restores, a round trip gives back an equal object. The shared
 * $serializer reached through Companion.serializer does all the encoding and decoding.
 */
package kg.tablo.player.net;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.encoding.CompositeDecoder;
import unnamed.StringBuilders;

/**
 * Address of a wall leader: device id, LAN IP and port. All fields are optional;
 * the port defaults to 9590.
 */
public final class WallLeaderInfo {
    public static final Companion Companion = new Companion();
    public final String device_id;
    public final String lan_ip;
    public final int port;

    // Serializer constructor: each bit of seen marks a field that was read; missing ones take defaults.
    public WallLeaderInfo(int seen, int port, String device_id, String lan_ip) {
        // A clear bit means the element was not in the input, so the passed-in argument is ignored
        // and the field takes its default of null.
        if ((seen & 1) == 0) {
            this.device_id = null;
        } else {
            this.device_id = device_id;
        }
        if ((seen & 2) == 0) {
            this.lan_ip = null;
        } else {
            this.lan_ip = lan_ip;
        }
        if ((seen & 4) == 0) {
            // A missing port becomes 9590, not the 0 that deserialize starts its local port
            // variable with.
            this.port = 9590;
            return;
        }
        this.port = port;
    }

    @Override
    public final String toString() {
        return StringBuilders.finish(new StringBuilder("WallLeaderInfo(device_id=").append(device_id).append(", lan_ip=").append(lan_ip)
                .append(", port="), port, ")");
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WallLeaderInfo)) {
            return false;
        }
        WallLeaderInfo that = (WallLeaderInfo) other;
        if (!Intrinsics.areEqual(device_id, that.device_id)) {
            return false;
        }
        if (!Intrinsics.areEqual(lan_ip, that.lan_ip)) {
            return false;
        }
        return port == that.port;
    }

    @Override
    public final int hashCode() {
        String s = this.device_id;
        // For example, with both strings null and port 9590, the hash is (0*31 + 0)*31 + 9590 =
        // 9590. Null strings count as 0, matching equals, which treats two nulls as equal.
        int result = (s == null ? 0 : s.hashCode()) * 31;
        String s2 = this.lan_ip;
        return (result + (s2 != null ? s2.hashCode() : 0)) * 31 + port;
    }

    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor descriptor;

        static {
            // Every element is added with true, marking each as optional, so no combination of
            // missing fields causes a decode error.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("kg.tablo.player.net.WallLeaderInfo", INSTANCE, 3);
            pluginGeneratedSerialDescriptor.addElement("device_id", true);
            pluginGeneratedSerialDescriptor.addElement("lan_ip", true);
            pluginGeneratedSerialDescriptor.addElement("port", true);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        @Override
        public final KSerializer[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // The two string slots are wrapped as nullable so that an explicit null in the input
            // decodes. The port uses the plain IntSerializer, since it is never null.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), IntSerializer.INSTANCE};
        }

        @Override
        public final WallLeaderInfo deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            String deviceId = null;
            int reading = 1;
            int seen = 0;
            int port = 0;
            String lanIp = null;
            // Elements may come in any order; the loop stops when decodeElementIndex returns -1.
            // Any index outside 0..2 raises UnknownFieldException.
            while (reading != 0) {
                int index = input.decodeElementIndex(descriptor);
                if (index != -1) {
                    if (index != 0) {
                        if (index != 1) {
                            if (index != 2) {
                                throw new UnknownFieldException(index);
                            }
                            port = input.decodeIntElement(descriptor, 2);
                            seen |= 4;
                            continue;
                        }
                        // An explicit null in the input still sets bit 2, so lan_ip ends up null
                        // by assignment rather than by default. The result is the same value
                        // either way.
                        lanIp = (String) input.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, lanIp);
                        seen |= 2;
                        continue;
                    }
                    deviceId = (String) input.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, deviceId);
                    seen |= 1;
                    continue;
                }
                reading = 0;
            }
            input.endStructure(descriptor);
            return new WallLeaderInfo(seen, port, deviceId, lanIp);
        }

        public final void serialize(Encoder encoder, WallLeaderInfo value) {
            int port = value.port;
            String lanIp = value.lan_ip;
            String deviceId = value.device_id;
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // A null string is skipped unless shouldEncodeElementDefault(descriptor, i) is true. On
            // reading back, the clear bit yields null again.
            if (output.shouldEncodeElementDefault(descriptor, 0) || deviceId != null) {
                output.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, deviceId);
            }
            if (output.shouldEncodeElementDefault(descriptor, 1) || lanIp != null) {
                output.encodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, lanIp);
            }
            // The port is compared with the same 9590 that the constructor restores. For example,
            // port 8080 is written, while 9590 is skipped and then decoded back as 9590 because
            // bit 4 stays clear.
            if (output.shouldEncodeElementDefault(descriptor, 2) || port != 9590) {
                output.encodeIntElement(descriptor, 2, port);
            }
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // This is the untyped entry point the library calls. It casts to WallLeaderInfo, so
            // any other object fails with ClassCastException.
            serialize(encoder, (WallLeaderInfo) value);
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
