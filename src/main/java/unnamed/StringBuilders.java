package unnamed;

/** Data-class toString step: appends the last value and the closing text. */
public final class StringBuilders {
    /**
     * A builder holding "CommandEvent(command=identify, seconds=" with 5 and ")" gives
     * "CommandEvent(command=identify, seconds=5)".
     */
    public static String finish(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
