/*
 * Home screen state is exactly one of: loading, ready with the home data, or an error message.
 */
package com.meldenor.app.ui.viewmodel

import com.meldenor.app.data.api.dto.HomeResponse

sealed class HomeUi {
    data object Loading : HomeUi()
    data class Ready(val data: HomeResponse) : HomeUi()
    data class Error(val message: String) : HomeUi()
}
