package unnamed;

/** The web client of a slot that shows a cached html item. */
public final class HtmlWebClient extends RendererWebClient {
}
