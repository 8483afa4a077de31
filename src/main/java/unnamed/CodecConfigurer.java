/*
 * Used as the builder block of a Json instance: invoke changes the builder it is given and returns
 * Unit, with the same effect for any mode.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.serialization.json.JsonBuilder;

/** Mode 8: the wall's Json settings (unknown keys are ignored). */
public final class CodecConfigurer implements Function1<JsonBuilder, Unit> {
    public final byte mode;

    public CodecConfigurer(byte mode) {
        this.mode = mode;
    }

    @Override
    public Unit invoke(JsonBuilder builder) {
        builder.setIgnoreUnknownKeys(true);
        return Unit.INSTANCE;
    }
}
