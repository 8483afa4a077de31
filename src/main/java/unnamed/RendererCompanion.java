package unnamed;

/** TabloRenderer's companion; it has no members. */
public final class RendererCompanion {
}
