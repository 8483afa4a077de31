/*
 * Describes one schedule rule that points at a playlist. The rule carries a priority, a
 * days_of_week value, a daily time window, an optional date range and an optional creation stamp,
 * and it is converted with kotlinx.serialization through the nested $serializer. Only playlist_id
 * is required; every other element has a default that the mask-taking constructor fills in when
 * the decoder did not report that element. deserialize gathers values and a presence mask in a
 * loop, then leaves all defaulting and the required check to that constructor. serialize mirrors
 * those defaults by omitting any value equal to its default unless the format asks for defaults,
 * so a round trip yields an equal object.
 */
package kg.tablo.player.net;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import unnamed.EqualityUtils;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.StringSerializer;
import unnamed.StringUtils;
import kotlinx.serialization.UnknownFieldException;

public final class ScheduleEntry {
    public static final Companion Companion = new Companion();
    public final int priority;
    public final int daysOfWeek;
    public final String timeFrom;
    public final String timeUntil;
    public final String dateFrom;
    public final String dateUntil;
    public final String playlistId;
    public final String createdAt;

    // seen: bit n is set when element n was read from the input
    public ScheduleEntry(int seen, int priority, int daysOfWeek, String timeFrom, String timeUntil, String dateFrom,
            String dateUntil, String playlistId, String createdAt) {
        // 0x40 is bit 6, playlist_id. Without it, throwMissingFieldException throws and the throw
        // null after it is never reached.
        if (64 != (seen & 0x40)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 64, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        // Each clear bit swaps in a default: priority 1, days_of_week 127, times 00:00 and 23:59,
        // and null for both dates and for created_at. For example, input holding only playlist_id
        // gives seen = 0x40, so all seven optional fields take these defaults, and the zero and
        // null placeholders from deserialize are ignored.
        this.priority = (seen & 1) == 0 ? 1 : priority;
        if ((seen & 2) == 0) {
            this.daysOfWeek = 127;
        } else {
            this.daysOfWeek = daysOfWeek;
        }
        if ((seen & 4) == 0) {
            this.timeFrom = "00:00";
        } else {
            this.timeFrom = timeFrom;
        }
        if ((seen & 8) == 0) {
            this.timeUntil = "23:59";
        } else {
            this.timeUntil = timeUntil;
        }
        if ((seen & 0x10) == 0) {
            this.dateFrom = null;
        } else {
            this.dateFrom = dateFrom;
        }
        if ((seen & 0x20) == 0) {
            this.dateUntil = null;
        } else {
            this.dateUntil = dateUntil;
        }
        // Assigned without its own check, because the 0x40 test above already guarantees
        // playlist_id was read.
        this.playlistId = playlistId;
        if ((seen & 0x80) == 0) {
            this.createdAt = null;
            return;
        }
        this.createdAt = createdAt;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with factor 31: priority, days, both times, then
        // the two dates, playlist_id and created_at. Each nullable field adds 0 when it is null.
        int hash = StringUtils.addHashCode(StringUtils.addHashCode((priority * 31 + daysOfWeek) * 31, 31, timeFrom),
                31, timeUntil);
        String dateFrom = this.dateFrom;
        int hash1 = (hash + (dateFrom == null ? 0 : dateFrom.hashCode())) * 31;
        String dateUntil = this.dateUntil;
        int hash2 = StringUtils.addHashCode((hash1 + (dateUntil == null ? 0 : dateUntil.hashCode())) * 31, 31,
                playlistId);
        String createdAt = this.createdAt;
        return hash2 + (createdAt != null ? createdAt.hashCode() : 0);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ScheduleEntry)) {
            return false;
        }
        ScheduleEntry entry = (ScheduleEntry) o;
        // Compares the same eight fields that hashCode uses: primitives by value, strings through
        // EqualityUtils.areEqual.
        if (priority != entry.priority) {
            return false;
        }
        if (daysOfWeek != entry.daysOfWeek) {
            return false;
        }
        if (!EqualityUtils.areEqual(timeFrom, entry.timeFrom)) {
            return false;
        }
        if (!EqualityUtils.areEqual(timeUntil, entry.timeUntil)) {
            return false;
        }
        if (!EqualityUtils.areEqual(dateFrom, entry.dateFrom)) {
            return false;
        }
        if (!EqualityUtils.areEqual(dateUntil, entry.dateUntil)) {
            return false;
        }
        if (!EqualityUtils.areEqual(playlistId, entry.playlistId)) {
            return false;
        }
        if (!EqualityUtils.areEqual(createdAt, entry.createdAt)) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        return "ScheduleEntry(priority=" + priority + ", days_of_week=" + daysOfWeek + ", time_from=" + timeFrom
                + ", time_until=" + timeUntil + ", date_from=" + dateFrom + ", date_until=" + dateUntil
                + ", playlist_id=" + playlistId + ", created_at=" + createdAt + ")";
    }

    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor descriptor;

        static {
            PluginGeneratedSerialDescriptor serialDescriptor =
                    new PluginGeneratedSerialDescriptor("kg.tablo.player.net.ScheduleEntry", INSTANCE, 8);
            // Seven of the eight elements are optional; playlist_id at index 6 is the only
            // required one, which matches mask 0x40 in the constructor.
            serialDescriptor.addElement("priority", true);
            serialDescriptor.addElement("days_of_week", true);
            serialDescriptor.addElement("time_from", true);
            serialDescriptor.addElement("time_until", true);
            serialDescriptor.addElement("date_from", true);
            serialDescriptor.addElement("date_until", true);
            serialDescriptor.addElement("playlist_id", false);
            serialDescriptor.addElement("created_at", true);
            descriptor = serialDescriptor;
        }

        @Override
        public final KSerializer[] childSerializers() {
            StringSerializer string = StringSerializer.INSTANCE;
            // A separate nullable wrapper of the string serializer is made for each of date_from,
            // date_until and created_at.
            KSerializer dateFromSerializer = BuiltinSerializersKt.getNullable(string);
            KSerializer dateUntilSerializer = BuiltinSerializersKt.getNullable(string);
            KSerializer createdAtSerializer = BuiltinSerializersKt.getNullable(string);
            KSerializer[] serializers = new KSerializer[8];
            // The indices follow the descriptor: two ints, two plain strings for the times,
            // nullable dates, a plain playlist_id, then a nullable created_at.
            serializers[1] = serializers[0] = IntSerializer.INSTANCE;
            serializers[2] = string;
            serializers[3] = string;
            serializers[4] = dateFromSerializer;
            serializers[5] = dateUntilSerializer;
            serializers[6] = string;
            serializers[7] = createdAtSerializer;
            return serializers;
        }

        @Override
        public final ScheduleEntry deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            int seen = 0;
            // These locals are placeholders. When an element is absent its bit stays clear and the
            // constructor replaces the placeholder with the real default, so the 0 here never
            // becomes the priority.
            int priority = 0;
            int daysOfWeek = 0;
            String timeFrom = null;
            String timeUntil = null;
            String dateFrom = null;
            String dateUntil = null;
            String playlistId = null;
            String createdAt = null;
            int reading = 1;
            while (reading != 0) {
                int index = input.decodeElementIndex(descriptor);
                // -1 signals that no elements remain; any index above 7 raises
                // UnknownFieldException. A repeated key overwrites the earlier value and sets the
                // same bit again.
                switch (index) {
                    case -1:
                        reading = 0;
                        continue;
                    case 0:
                        priority = input.decodeIntElement(descriptor, 0);
                        seen |= 1;
                        continue;
                    case 1:
                        daysOfWeek = input.decodeIntElement(descriptor, 1);
                        seen |= 2;
                        continue;
                    case 2:
                        timeFrom = input.decodeStringElement(descriptor, 2);
                        seen |= 4;
                        continue;
                    case 3:
                        timeUntil = input.decodeStringElement(descriptor, 3);
                        seen |= 8;
                        continue;
                    case 4:
                        // The nullable decoder accepts an explicit null, which still sets bit 4,
                        // so an explicit null and an absent date_from both end as null.
                        dateFrom = (String) input.decodeNullableSerializableElement(descriptor, 4,
                                StringSerializer.INSTANCE, dateFrom);
                        seen |= 0x10;
                        continue;
                    case 5:
                        dateUntil = (String) input.decodeNullableSerializableElement(descriptor, 5,
                                StringSerializer.INSTANCE, dateUntil);
                        seen |= 0x20;
                        continue;
                    case 6:
                        playlistId = input.decodeStringElement(descriptor, 6);
                        seen |= 0x40;
                        continue;
                    case 7:
                        createdAt = (String) input.decodeNullableSerializableElement(descriptor, 7,
                                StringSerializer.INSTANCE, createdAt);
                        seen |= 0x80;
                        continue;
                    default:
                        throw new UnknownFieldException(index);
                }
            }
            input.endStructure(descriptor);
            // The required check runs inside this constructor call, after endStructure has closed
            // the input.
            return new ScheduleEntry(seen, priority, daysOfWeek, timeFrom, timeUntil, dateFrom, dateUntil,
                    playlistId, createdAt);
        }

        public final void serialize(Encoder encoder, ScheduleEntry entry) {
            String dateUntil = entry.dateUntil;
            String dateFrom = entry.dateFrom;
            String timeUntil = entry.timeUntil;
            String timeFrom = entry.timeFrom;
            int daysOfWeek = entry.daysOfWeek;
            int priority = entry.priority;
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // A priority of 1 is not written unless defaults are requested, and decoding restores
            // it as 1.
            if (output.shouldEncodeElementDefault(descriptor, 0) || priority != 1) {
                output.encodeIntElement(descriptor, 0, priority);
            }
            // A days_of_week of 127 is written only when defaults are requested; any other value
            // is always written.
            if (output.shouldEncodeElementDefault(descriptor, 1) || daysOfWeek != 127) {
                output.encodeIntElement(descriptor, 1, daysOfWeek);
            }
            // The times are compared as strings, so a value such as 0:00 differs from 00:00 and is
            // written.
            if (output.shouldEncodeElementDefault(descriptor, 2) || !EqualityUtils.areEqual(timeFrom, "00:00")) {
                output.encodeStringElement(descriptor, 2, timeFrom);
            }
            if (output.shouldEncodeElementDefault(descriptor, 3) || !EqualityUtils.areEqual(timeUntil, "23:59")) {
                output.encodeStringElement(descriptor, 3, timeUntil);
            }
            // A null date is omitted; decoding then leaves its bit clear and restores null.
            if (output.shouldEncodeElementDefault(descriptor, 4) || dateFrom != null) {
                output.encodeNullableSerializableElement(descriptor, 4, StringSerializer.INSTANCE, dateFrom);
            }
            if (output.shouldEncodeElementDefault(descriptor, 5) || dateUntil != null) {
                output.encodeNullableSerializableElement(descriptor, 5, StringSerializer.INSTANCE, dateUntil);
            }
            String playlistId = entry.playlistId;
            String createdAt = entry.createdAt;
            // playlist_id is required and is always written, with no default test.
            output.encodeStringElement(descriptor, 6, playlistId);
            if (output.shouldEncodeElementDefault(descriptor, 7) || createdAt != null) {
                output.encodeNullableSerializableElement(descriptor, 7, StringSerializer.INSTANCE, createdAt);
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
            // ScheduleEntry fails the cast with ClassCastException.
            serialize(encoder, (ScheduleEntry) o);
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
