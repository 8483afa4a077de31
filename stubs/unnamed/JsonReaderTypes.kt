// Stand-in for the scope type of kotlinx-serialization's internal JSON tree reader: Kotlin's DeepRecursiveScope.
package unnamed

import kotlinx.serialization.json.JsonElement

typealias mu = DeepRecursiveScope<Unit, JsonElement>
