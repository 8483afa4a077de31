package unnamed

import kg.tablo.player.net.Manifest
import kg.tablo.player.net.ManifestItem
import kg.tablo.player.net.ScheduleEntry
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** The playlist to play now in the device's time zone: see [activePlaylistAt]. */
val Manifest.activePlaylist: String?
    get() = activePlaylistAt(Calendar.getInstance(TimeZone.getTimeZone(device.timezone ?: "Asia/Bishkek")))

/** The items of the playlist to play now; empty when it is missing. */
val Manifest.activeItems: List<ManifestItem>
    get() = activePlaylist?.let { playlists[it]?.items }.orEmpty()

/**
 * The schedule entries that match the day (bit 0 = Monday ... bit 6 = Sunday), the date range and
 * the time window (a window whose end is before its start runs over midnight), and whose playlist
 * exists; the highest priority wins, then the latest created_at. With none, default_playlist_id.
 */
fun Manifest.activePlaylistAt(now: Calendar): String? {
    // Calendar numbers Sunday 1 to Saturday 7; (d + 5) % 7 turns Monday (2) into bit 0 and Sunday
    // (1) into bit 6.
    val dayBit = 1 shl ((now.get(Calendar.DAY_OF_WEEK) + 5) % 7)
    // Fixed-width yyyy-MM-dd and HH:mm strings sort like the times they stand for; Locale.US keeps
    // the digits ASCII.
    val today = format("yyyy-MM-dd", now)
    val time = format("HH:mm", now)
    val matching = schedule.filter { entry: ScheduleEntry ->
        val from = entry.timeFrom ?: "00:00"
        // Without times the window is the whole day, including the end minute.
        val until = entry.timeUntil ?: "23:59"
        // The overnight case: 22:00 to 06:00 matches 23:30 and 05:00 but not 12:00.
        entry.daysOfWeek and dayBit != 0 &&
            (entry.dateFrom == null || today >= entry.dateFrom.take(10)) &&
            (entry.dateUntil == null || today <= entry.dateUntil.take(10)) &&
            (if (from <= until) time in from..until else time >= from || time <= until) &&
            playlists.containsKey(entry.playlistId)
    }
    // A missing createdAt sorts as the earliest.
    val best = matching.maxWithOrNull(compareBy<ScheduleEntry> { it.priority }.thenBy { it.createdAt.orEmpty() })
    // defaultPlaylistId may be null or absent from playlists; activeItems is then empty.
    return best?.playlistId ?: defaultPlaylistId
}

private fun format(pattern: String, calendar: Calendar): String =
    SimpleDateFormat(pattern, Locale.US).apply { timeZone = calendar.timeZone }.format(calendar.time)
