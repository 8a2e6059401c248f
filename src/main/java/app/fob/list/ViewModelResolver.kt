/*
 * Looks up FobScanViewModel for an activity through Koin's global context, using a
 * ViewModelProvider on the activity's store with a KoinViewModelFactory for the root scope, so
 * repeated calls on the same store return the same instance.
 */
package app.fob.list

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import org.koin.androidx.viewmodel.factory.KoinViewModelFactory
import org.koin.core.context.GlobalContext

class ViewModelResolver(private val owner: ComponentActivity) : () -> Any? {
    override fun invoke(): Any? {
        val viewModelStore = owner.viewModelStore
        val extras = owner.defaultViewModelCreationExtras
        val koin = GlobalContext.getOrNull()
        // Koin has to be started before the first lookup, otherwise this throws.
        if (koin == null) {
            throw IllegalStateException("KoinApplication has not been started".toString())
        } else {
            val rootScope = koin.scopeRegistry.rootScope
            val provider = ViewModelProvider(
                viewModelStore,
                KoinViewModelFactory(
                    FobScanViewModel::class,
                    rootScope,
                    null,
                    null
                ),
                extras
            )
            // View models of a non-root scope are stored under the scope id.
            val key = if (rootScope.isRoot) null else rootScope.id
            // A root scope gives a null key, so the default class-based key is used.
            return if (key != null) {
                provider[key, FobScanViewModel::class.java]
            } else {
                provider[FobScanViewModel::class.java]
            }
        }
    }
}
