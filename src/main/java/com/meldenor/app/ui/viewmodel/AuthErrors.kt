/*
 * Maps any Throwable to an AuthUi.Error, keeping ApiException codes and labelling everything else
 * NETWORK.
 */
package com.meldenor.app.ui.viewmodel

import com.meldenor.app.data.repository.ApiException

fun Throwable.toUiError(): AuthUi.Error = when (this) {
    is ApiException -> AuthUi.Error(code, message ?: "خطأ غير معروف.")
    else -> AuthUi.Error("NETWORK", message ?: "فشل الاتصال بالخادم.")
}
