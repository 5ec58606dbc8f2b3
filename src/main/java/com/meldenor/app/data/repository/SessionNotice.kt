package com.meldenor.app.data.repository

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A message for the sign-in screen about why the session ended (e.g. the server refused a
 * refresh because the subscription ended); ApiClient sets it, the UI shows and clears it.
 */
object SessionNotice {
    val message = MutableStateFlow<String?>(null)
}
