// Stand-in for kotlinx-coroutines' IO dispatcher; hands on to Dispatchers.IO.
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object AppDispatchers {
    @JvmField val io: CoroutineDispatcher = Dispatchers.IO
}
