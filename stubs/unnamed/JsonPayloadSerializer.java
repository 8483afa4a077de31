// Stand-in for kotlinx-serialization's JsonObject serializer; hands on to JsonObjectSerializer.
package unnamed;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.json.JsonObjectSerializer;

public final class JsonPayloadSerializer {
    public static final KSerializer INSTANCE = JsonObjectSerializer.INSTANCE;
}
