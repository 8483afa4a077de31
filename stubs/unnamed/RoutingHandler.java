// Stand-in for media3 DefaultAudioSink's routing handler: keeps the routed device.
package unnamed;

import android.media.AudioDeviceInfo;
import android.media.AudioRouting;

public class RoutingHandler {
    public AudioDeviceInfo routedDevice;

    public static void handleRouting(RoutingHandler owner, AudioRouting routing) {
        owner.routedDevice = routing.getRoutedDevice();
    }
}
