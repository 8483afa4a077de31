// Stand-in for androidx ServiceCompat.startForeground as the service calls it; hands on to it (media playback type).
package unnamed

import android.app.Notification
import android.app.Service
import android.content.pm.ServiceInfo
import androidx.core.app.ServiceCompat

object ForegroundCompat {
    /**
     * The notification id is fixed at 1 and the type at media playback. A null notification throws
     * IllegalArgumentException.
     */
    fun startForeground(service: Service, notification: Notification?) =
        ServiceCompat.startForeground(service, 1, requireNotNull(notification), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
}
