package unnamed;

import kg.tablo.player.TabloApp;

/** The running application, set in TabloApp.onCreate. */
public final class AppAccessor {
    public static TabloApp get() {
        // Whatever TabloApp.instance holds at the time of the call.
        return TabloApp.instance;
    }
}
