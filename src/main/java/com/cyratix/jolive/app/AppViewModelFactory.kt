/*
 * Adds nothing to NewInstanceFactory, so ViewModels are built through their no-argument
 * constructors.
 */
package com.cyratix.jolive.app

import androidx.lifecycle.ViewModelProvider

class AppViewModelFactory : ViewModelProvider.NewInstanceFactory()
