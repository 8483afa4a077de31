/*
 * Returns a new list serializer wrapping the Command serializer each time it is invoked; the
 * result is the same whatever the mode.
 */
package unnamed;

import kg.tablo.player.net.Command;

import kotlin.jvm.functions.Function0;
import kotlinx.serialization.internal.ArrayListSerializer;

/** Builds the serializer of HeartbeatResponse.commands on first use. */
public final class ChildSerializerFactory implements Function0 {
    public final byte mode;

    public ChildSerializerFactory(byte mode) {
        this.mode = mode;
    }

    @Override
    public Object invoke() {
        return new ArrayListSerializer(Command.$serializer.INSTANCE);
    }
}
