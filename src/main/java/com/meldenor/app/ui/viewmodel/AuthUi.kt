package com.meldenor.app.ui.viewmodel

/**
 * Auth (sign in / sign up / reset / verification) state: idle form, in flight, an error, a
 * confirmation after sign-up, or the terminal "done" states the screen acts on.
 */
sealed class AuthUi {
    /**
     * The form is shown and no request is in flight.
     */
    data object Idle : AuthUi()

    /**
     * A request is in flight; the form waits for the outcome.
     */
    data object Loading : AuthUi()

    /**
     * A failed request, carrying a code alongside its message.
     */
    data class Error(
        val code: String,
        val message: String,
    ) : AuthUi()

    /** Signed up; verification is pending. */
    data object SignupSent : AuthUi()

    /** The verification code was accepted. */
    data object OtpVerified : AuthUi()

    /** Signed in; enter the app. */
    data object LoginSuccess : AuthUi()

    /** Password reset complete; prompt to sign in with the new password. */
    data object PasswordReset : AuthUi()

    /** Sign-in refused because the email is unverified. */
    data class NeedsVerification(
        val email: String,
    ) : AuthUi()
}
