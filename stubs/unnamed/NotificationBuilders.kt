// Stand-ins for androidx NotificationCompat's internal builder helpers: each hands on to the platform Notification.Builder.
package unnamed

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.net.Uri

object BuilderExt {
    fun setLargeIcon(b: Notification.Builder, icon: Bitmap?) { b.setLargeIcon(icon) }
}

object BuilderSetters {
    fun setLocalOnly(b: Notification.Builder, value: Boolean) { b.setLocalOnly(value) }
    fun setGroup(b: Notification.Builder, value: String?) { b.setGroup(value) }
    fun setSortKey(b: Notification.Builder, value: String?) { b.setSortKey(value) }
    fun setGroupSummary(b: Notification.Builder, value: Boolean) { b.setGroupSummary(value) }
}

object BuilderExtras {
    fun setCategory(b: Notification.Builder, value: String?) { b.setCategory(value) }
    fun setColor(b: Notification.Builder, value: Int) { b.setColor(value) }
    fun setVisibility(b: Notification.Builder, value: Int) { b.setVisibility(value) }
    fun setPublicVersion(b: Notification.Builder, value: Notification?) { b.setPublicVersion(value) }
    @Suppress("DEPRECATION")
    fun setSound(b: Notification.Builder, sound: Uri?, attributes: AudioAttributes?) { b.setSound(sound, attributes) }
    @Suppress("DEPRECATION")
    fun addPerson(b: Notification.Builder, uri: String) { b.addPerson(uri) }
}

object BuilderExtras2 {
    fun setRemoteInputHistory(b: Notification.Builder, history: Array<CharSequence>?) { b.setRemoteInputHistory(history) }
}

object NotificationBuilderApi26 {
    fun createBuilder(context: Context, channelId: String): Notification.Builder = Notification.Builder(context, channelId)
    fun setBadgeIconType(b: Notification.Builder, value: Int) { b.setBadgeIconType(value) }
    fun setSettingsText(b: Notification.Builder, value: CharSequence?) { b.setSettingsText(value) }
    fun setShortcutId(b: Notification.Builder, value: String?) { b.setShortcutId(value) }
    fun setTimeoutAfter(b: Notification.Builder, value: Long) { b.setTimeoutAfter(value) }
    fun setGroupAlertBehavior(b: Notification.Builder, value: Int) { b.setGroupAlertBehavior(value) }
}

object NotificationBuilderExt29 {
    fun setAllowSystemGeneratedContextualActions(b: Notification.Builder, value: Boolean) { b.setAllowSystemGeneratedContextualActions(value) }
    fun setBubbleMetadata(b: Notification.Builder, value: Notification.BubbleMetadata?) { b.setBubbleMetadata(value) }
}

/** androidx ArraySet stand-in: an insertion-ordered set. */
class OrderedSet<E>(capacity: Int) : java.util.LinkedHashSet<E>(capacity)

object UnreachableUtil {
    fun unreachable(): Unit = throw IllegalStateException("unreachable")
}
