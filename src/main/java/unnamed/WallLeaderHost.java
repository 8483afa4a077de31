package unnamed;

/** What the leader's server reports to: the wall controller. */
public final class WallLeaderHost {
    public final WallController controller;

    public WallLeaderHost(WallController controller) {
        this.controller = controller;
    }
}
