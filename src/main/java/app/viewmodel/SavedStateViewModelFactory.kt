/*
 * A Koin parameter holder that starts with the values from valuesProvider, or with none when the
 * provider or its result is null. Any request for a SavedStateHandle gets one built from the
 * creation extras. Every other type uses the normal lookup.
 */
package app.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.core.parameter.ParametersHolder
import kotlin.reflect.KClass

/**
 * Parameter holder that supplies a [SavedStateHandle] built from the creation extras
 * whenever one is requested.
 */
class SavedStateViewModelFactory
    (valuesProvider: (() -> ParametersHolder?)?, extras: CreationExtras) : ParametersHolder (valuesProvider?.invoke()?.values?.toMutableList()
        ?: mutableListOf()) {
    private val extras: CreationExtras = extras

    override fun <T> getOrNull(clazz: KClass<*>): T? {
        return if (clazz == SavedStateHandle::class) {
            // Each request creates a new handle, and the unchecked cast assumes the caller asked
            // for a SavedStateHandle.
            extras.createSavedStateHandle() as T
        } else {
            super.getOrNull(clazz)
        }
    }
}
