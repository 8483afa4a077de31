/*
 * Immutable device settings block holding an orientation, power_on and power_off strings and a
 * timezone, in which every field is optional. The defaults are orientation "landscape", null for
 * both power fields and timezone "Asia/Bishkek". Decoding marks each field it reads in seenMask,
 * and the constructor fills in the default for each unmarked field. Encoding skips any field equal
 * to its default unless the format asks for defaults. The no-argument constructor yields the
 * all-default block.
 */
package kg.tablo.player.net;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.UnknownFieldException;

public final class DeviceBlock {
    public static final DeviceBlock.Companion Companion = new DeviceBlock.Companion();
    public final String orientation;
    public final String powerOn;
    public final String powerOff;
    public final String timezone;

    // seenMask holds one bit per field that was present in the decoded input; absent fields take their defaults
    public DeviceBlock(int seenMask, String orientation, String powerOn, String powerOff, String timezone) {
        // Bit 1 is orientation, 2 is power_on, 4 is power_off and 8 is timezone. Example: input
        // with only timezone gives mask 8, so orientation becomes "landscape", both power fields
        // are null and timezone keeps the decoded value.
        this.orientation = (seenMask & 1) == 0 ? "landscape" : orientation;
        if((seenMask & 2) == 0) {
            // The default here is null, so an unset bit and an explicit JSON null give the same
            // field value.
            this.powerOn = null;
        } else {
            this.powerOn = powerOn;
        }

        if((seenMask & 4) == 0) {
            this.powerOff = null;
        } else {
            this.powerOff = powerOff;
        }

        if((seenMask & 8) == 0) {
            this.timezone = "Asia/Bishkek";
            return;
        }
        this.timezone = timezone;
    }

    /**
     * Same values the mask constructor picks for mask 0, so this block equals one decoded from an
     * empty object.
     */
    public DeviceBlock() {
        this.orientation = "landscape";
        this.powerOn = null;
        this.powerOff = null;
        this.timezone = "Asia/Bishkek";
    }

    @Override
    public final boolean equals(Object other) {
        // Null-safe comparison of all four fields in declaration order, returning false at the
        // first mismatch.
        if(this != other) {
            if(other instanceof DeviceBlock) {
                DeviceBlock block = (DeviceBlock)other;
                if(!Intrinsics.areEqual(this.orientation, block.orientation)) {
                    return false;
                }

                if(!Intrinsics.areEqual(this.powerOn, block.powerOn)) {
                    return false;
                }

                if(!Intrinsics.areEqual(this.powerOff, block.powerOff)) {
                    return false;
                }

                if(!Intrinsics.areEqual(this.timezone, block.timezone)) {
                    return false;
                }

            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // orientation and timezone are hashed directly, while each nullable power field
        // contributes 0 when null; the 31-multiplier chain follows the field order equals uses.
        int orientationHash = this.orientation.hashCode();
        int powerOffHash = 0;
        String value = this.powerOn;
        int powerOnHash;
        if(value != null) {
            powerOnHash = value.hashCode();
        } else {
            powerOnHash = 0;
        }

        value = this.powerOff;
        if(value != null) {
            powerOffHash = value.hashCode();
        }

        return ((orientationHash * 31 + powerOnHash) * 31 + powerOffHash) * 31 + this.timezone.hashCode();
    }

    @Override
    public final String toString() {
        // Prints the serial names power_on and power_off rather than the field names.
        return "DeviceBlock(orientation=" + this.orientation + ", power_on=" + this.powerOn + ", power_off=" + this.powerOff + ", timezone=" + this.timezone + ")";
    }

    public static final class Companion {

        public final KSerializer serializer() {
            return DeviceBlock.$serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer {

        public static final DeviceBlock.$serializer INSTANCE = new DeviceBlock.$serializer();
        private static final SerialDescriptor descriptor;

        static {
            // All four elements are optional, so decoding reports no missing field. Indices follow
            // declaration order 0 to 3 under the snake_case serial names.
            PluginGeneratedSerialDescriptor desc = new PluginGeneratedSerialDescriptor("kg.tablo.player.net.DeviceBlock", INSTANCE, 4);
            desc.addElement("orientation", true);
            desc.addElement("power_on", true);
            desc.addElement("power_off", true);
            desc.addElement("timezone", true);
            descriptor = desc;
        }

        private $serializer() {
        }

        public final void serialize(Encoder encoder, DeviceBlock value) {
            String timezone = value.timezone;
            String powerOff = value.powerOff;
            String powerOn = value.powerOn;
            String orientation = value.orientation;
            SerialDescriptor desc = descriptor;
            CompositeEncoder output = encoder.beginStructure(desc);
            // Each field is written when the format encodes defaults or its value differs from the
            // default. Example: with default settings, a block whose timezone is "UTC" and is
            // otherwise default encodes only timezone.
            if(output.shouldEncodeElementDefault(desc, 0) || !Intrinsics.areEqual(orientation, "landscape")) {
                output.encodeStringElement(desc, 0, orientation);
            }

            if(output.shouldEncodeElementDefault(desc, 1) || powerOn != null) {
                // The power fields use the nullable string serializer because they can still be
                // null here when the format encodes defaults.
                output.encodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, powerOn);
            }

            if(output.shouldEncodeElementDefault(desc, 2) || powerOff != null) {
                output.encodeNullableSerializableElement(desc, 2, StringSerializer.INSTANCE, powerOff);
            }

            if(output.shouldEncodeElementDefault(desc, 3) || !Intrinsics.areEqual(timezone, "Asia/Bishkek")) {
                output.encodeStringElement(desc, 3, timezone);
            }
            output.endStructure(desc);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (DeviceBlock) value);
        }

        @Override
        public final KSerializer[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // Index order matches the descriptor: plain strings for orientation and timezone,
            // nullable strings for the two power fields.
            return new KSerializer[]{stringSerializer, BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), stringSerializer};
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public final DeviceBlock deserialize(Decoder decoder) {
            SerialDescriptor desc = descriptor;
            CompositeDecoder input = decoder.beginStructure(desc);
            int seenMask = 0;
            String orientation = null;
            String powerOn = null;
            String powerOff = null;
            String timezone = null;
            boolean reading = true;

            while(reading) {
                // -1 ends decoding, and an index outside 0 to 3 raises UnknownFieldException.
                int index = input.decodeElementIndex(desc);
                if(index == -1) {
                    reading = false;
                } else if(index != 0) {
                    if(index != 1) {
                        if(index != 2) {
                            if(index != 3) {
                                throw new UnknownFieldException(index);
                            }

                            timezone = input.decodeStringElement(desc, 3);
                            seenMask |= 8;
                        } else {
                            // Nullable decoding accepts an explicit null; the bit is still set, so
                            // the constructor keeps that null.
                            powerOff = (String)input.decodeNullableSerializableElement(desc, 2, StringSerializer.INSTANCE, powerOff);
                            seenMask |= 4;
                        }
                    } else {
                        powerOn = (String)input.decodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, powerOn);
                        seenMask |= 2;
                    }
                } else {
                    orientation = input.decodeStringElement(desc, 0);
                    seenMask |= 1;
                }
            }

            input.endStructure(desc);
            // The constructor resolves defaults from seenMask, replacing fields that stayed null
            // because they were absent.
            return new DeviceBlock(seenMask, orientation, powerOn, powerOff, timezone);
        }
    }
}
