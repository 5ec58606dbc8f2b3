/*
 * Turns a creation lambda into a ViewModelProvider.Factory, so view models that take constructor
 * arguments can be built by the provider.
 */
package com.meldenor.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

class GenericVmFactory<T : ViewModel>(private val create: () -> T) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored and the cast is unchecked, so a wrong type fails only where it is
     * used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <VM : ViewModel> create(modelClass: KClass<VM>, extras: CreationExtras): VM = create() as VM
}
