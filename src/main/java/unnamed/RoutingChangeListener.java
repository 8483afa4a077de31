/*
 * Forwards each audio routing change reported by the platform to RoutingHandler.handleRouting,
 * along with the handler this listener was built with.
 */
package unnamed;

import android.media.AudioRouting;

public final class RoutingChangeListener implements AudioRouting.OnRoutingChangedListener {
    public final RoutingHandler owner;

    public RoutingChangeListener(RoutingHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onRoutingChanged(AudioRouting routing) {
        RoutingHandler.handleRouting(owner, routing);
    }
}
