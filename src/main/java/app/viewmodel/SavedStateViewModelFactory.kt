package app.viewmodel

import V.c_2
import V.f_2
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.createSavedStateHandle
import g2.a_2
import kotlin.reflect.KClass

/**
 * Parameter holder that supplies a [SavedStateHandle] built from the creation extras
 * whenever one is requested.
 */
class SavedStateViewModelFactory
    (valuesProvider: (() -> a_2?)?, extras: f_2) : a_2 (valuesProvider?.invoke()?.a?.toMutableList()
        ?: mutableListOf()) {
    private val extras: c_2 = extras

    // Each SavedStateHandle request builds a new handle from the extras; other classes go to the
    // base lookup.
    override fun b(clazz: KClass<*>): Any? {
        return if (clazz == SavedStateHandle::class) {
            extras.createSavedStateHandle()
        } else {
            super.b(clazz)
        }
    }
}
