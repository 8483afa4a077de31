package unnamed;

/** WallLeaderServer's companion; it has no members. */
public final class WallLeaderCompanion {
}
