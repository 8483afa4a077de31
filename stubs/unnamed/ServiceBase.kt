// Stand-in name for androidx.lifecycle.LifecycleService, the real lifecycle-aware service.
package unnamed

typealias ServiceBase = androidx.lifecycle.LifecycleService
