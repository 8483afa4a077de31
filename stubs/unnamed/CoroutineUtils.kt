// Stand-in for kotlinx-serialization's empty serializer array and kotlinx-coroutines' delay; hands on to both.
package unnamed

import kotlinx.serialization.KSerializer

object CoroutineUtils {
    @JvmField val noSerializers: Array<KSerializer<*>> = arrayOf()
    @JvmField val EMPTY_SERIALIZERS: Array<KSerializer<*>> = noSerializers
    @JvmField val EMPTY_SERIALIZER_ARRAY: Array<KSerializer<*>> = noSerializers

    suspend fun delay(timeMillis: Long) = kotlinx.coroutines.delay(timeMillis)
}
