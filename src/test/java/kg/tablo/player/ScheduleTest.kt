/*
 * Checks activePlaylistAt, which picks the playlist a manifest's schedule names for a given
 * moment. manifest() builds a manifest from raw schedule entries with four empty playlists and
 * main as the default. at() builds a UTC moment in the week that starts Monday 14 December 2026.
 * Cases cover the weekday bit, date limits, the time window, a window across midnight, an unknown
 * playlist and ties between matching entries.
 */
package kg.tablo.player

import kg.tablo.player.net.Manifest
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import unnamed.activePlaylistAt
import java.util.Calendar
import java.util.TimeZone

/** The schedule's choice of playlist. */
class ScheduleTest {
    /**
     * Unknown keys are ignored; playlists a, b and night exist, so only "gone" names a missing
     * playlist.
     */
    private fun manifest(vararg entries: String) = Json { ignoreUnknownKeys = true }.decodeFromString(
        Manifest.serializer(),
        """{"manifest_hash":"h","default_playlist_id":"main","schedule":[${entries.joinToString()}],
           "playlists":{"main":{},"a":{},"b":{},"night":{}}}"""
    )

    /** 2026-12-14 is a Monday. */
    private fun at(day: Int, time: String) = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
        // clear() zeroes seconds and milliseconds, so times compare on whole minutes; day 1 is the
        // 14th (Monday), day 2 Tuesday, day 3 Wednesday.
        clear()
        set(2026, Calendar.DECEMBER, 13 + day, time.substringBefore(':').toInt(), time.substringAfter(':').toInt())
    }

    @Test
    fun dayBitDatesAndTimeWindowChooseTheEntryElseTheDefault() {
        // bit 0 = Monday: 1 is Mondays only
        val m = manifest("""{"playlist_id":"a","days_of_week":1,"time_from":"09:00","time_until":"18:00","date_until":"2026-12-31"}""")
        // 09:00 on a Monday lies in a window starting at 09:00, so the start is included.
        assertEquals("a", m.activePlaylistAt(at(1, "09:00")))
        assertEquals("main", m.activePlaylistAt(at(2, "09:00")))
        // 18:01 on the same Monday is past 18:00, so the default applies.
        assertEquals("main", m.activePlaylistAt(at(1, "18:01")))
        // An entry dated from 2027 has not started yet and is skipped.
        assertEquals("main", manifest("""{"playlist_id":"a","date_from":"2027-01-01"}""").activePlaylistAt(at(1, "10:00")))
        // An entry naming a playlist absent from the manifest falls back to the default.
        assertEquals("main", manifest("""{"playlist_id":"gone"}""").activePlaylistAt(at(1, "10:00")))
    }

    @Test
    fun aWindowEndingBeforeItStartsRunsOverMidnight() {
        val m = manifest("""{"playlist_id":"night","time_from":"22:00","time_until":"06:00"}""")
        // 23:30 and 05:59 lie on either side of midnight inside 22:00 to 06:00; noon lies outside.
        assertEquals("night", m.activePlaylistAt(at(3, "23:30")))
        assertEquals("night", m.activePlaylistAt(at(3, "05:59")))
        assertEquals("main", m.activePlaylistAt(at(3, "12:00")))
    }

    @Test
    fun higherPriorityWinsThenTheLaterCreatedAt() {
        val low = """{"playlist_id":"a","priority":1}"""
        val high = """{"playlist_id":"b","priority":3,"created_at":"2026-01-01"}"""
        // Priority 3 beats priority 1.
        assertEquals("b", manifest(low, high).activePlaylistAt(at(1, "10:00")))
        val newer = """{"playlist_id":"a","priority":3,"created_at":"2026-02-01"}"""
        // At equal priority the February created_at beats the January one.
        assertEquals("a", manifest(high, newer).activePlaylistAt(at(1, "10:00")))
    }
}
