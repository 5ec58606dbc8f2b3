package com.meldenor.app.ui.screens.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.meldenor.app.ads.AdsCenter
import com.meldenor.app.data.repository.SessionNotice
import com.meldenor.app.ui.components.PillButton
import com.meldenor.app.ui.theme.Cairo
import com.meldenor.app.ui.theme.Gold
import com.meldenor.app.ui.theme.Ink400
import com.meldenor.app.ui.theme.Ink800
import com.meldenor.app.ui.theme.Ink900
import com.meldenor.app.ui.theme.Red500
import com.meldenor.app.ui.theme.TextMid
import com.meldenor.app.ui.theme.White
import com.meldenor.app.ui.viewmodel.AuthUi
import com.meldenor.app.ui.viewmodel.AuthViewModel
import com.meldenor.app.ui.viewmodel.GenericVmFactory
import com.meldenor.app.ui.viewmodel.ResendUi

/**
 * Sign-in, sign-up and code check (routes login, signup, otp) over one AuthViewModel, so the
 * email that signed up reaches the code screen. A stored session switches the shell to the tabs.
 */
@Composable
fun TvAuthFlow() {
    val owner = remember { ScreenOwner() }
    DisposableEffect(Unit) { onDispose { owner.viewModelStore.clear() } }
    CompositionLocalProvider(LocalViewModelStoreOwner provides owner) {
        val vm: AuthViewModel = viewModel(factory = GenericVmFactory { AuthViewModel() })
        val state by vm.state.collectAsState()
        var route by remember { mutableStateOf("login") }
        var otpEmail by remember { mutableStateOf("") }
        LaunchedEffect(route) { AdsCenter.onNavigated(route) }
        LaunchedEffect(state) {
            when (val s = state) {
                AuthUi.SignupSent -> { otpEmail = vm.pendingEmail; route = "otp"; vm.reset() }
                is AuthUi.NeedsVerification -> { otpEmail = s.email; route = "otp"; vm.reset() }
                else -> Unit
            }
        }
        val go: (String) -> Unit = { route = it; vm.reset() }
        Box(Modifier.fillMaxSize().background(Ink900), contentAlignment = Alignment.Center) {
            Column(
                Modifier.width(420.dp).background(Ink800, RoundedCornerShape(16.dp)).padding(28.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text("KOVI", color = Red500, fontSize = 28.sp, fontWeight = FontWeight.W900, fontFamily = Cairo)
                when (route) {
                    "signup" -> SignupForm(vm, onLogin = { go("login") })
                    "otp" -> OtpForm(vm, otpEmail, onLogin = { go("login") })
                    else -> LoginForm(vm, onSignup = { go("signup") })
                }
                (state as? AuthUi.Error)?.let { Text(it.message, color = Red500, fontSize = 13.sp, fontFamily = Cairo) }
            }
        }
    }
}

@Composable
private fun LoginForm(vm: AuthViewModel, onSignup: () -> Unit) {
    val notice by SessionNotice.message.collectAsState()
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    Title("تسجيل الدخول")
    notice?.let { Text(it, color = Gold, fontSize = 13.sp, fontFamily = Cairo) }
    AuthField("البريد الإلكتروني", email, { email = it }, KeyboardType.Email)
    AuthField("كلمة المرور", password, { password = it }, KeyboardType.Password)
    Submit(vm, "دخول") { vm.login(email, password) }
    PillButton(text = "ليس لديك حساب؟ أنشئ حساباً", selected = false, onClick = onSignup)
}

@Composable
private fun SignupForm(vm: AuthViewModel, onLogin: () -> Unit) {
    var name by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    Title("إنشاء حساب")
    AuthField("الاسم", name, { name = it })
    AuthField("البريد الإلكتروني", email, { email = it }, KeyboardType.Email)
    AuthField("كلمة المرور", password, { password = it }, KeyboardType.Password)
    AuthField("رقم الهاتف (اختياري)", phone, { phone = it }, KeyboardType.Phone)
    Submit(vm, "إنشاء الحساب") { vm.signup(email, password, name, phone) }
    PillButton(text = "لديك حساب؟ سجّل الدخول", selected = false, onClick = onLogin)
}

@Composable
private fun OtpForm(vm: AuthViewModel, email: String, onLogin: () -> Unit) {
    val resend by vm.resend.collectAsState()
    var code by remember { mutableStateOf("") }
    Title("رمز التحقق")
    Text("أرسلنا رمزاً من 6 أرقام إلى $email", color = TextMid, fontSize = 13.sp, fontFamily = Cairo)
    AuthField("الرمز", code, { code = it.filter(Char::isDigit).take(6) }, KeyboardType.Number)
    Submit(vm, "تحقّق") { vm.verifyOtp(email, code) }
    val resendLabel = when (val r = resend) {
        ResendUi.Idle -> "إعادة إرسال الرمز"
        ResendUi.Sending -> "جارٍ الإرسال…"
        ResendUi.Sent -> "تم إرسال رمز جديد ✓"
        is ResendUi.Error -> r.message
    }
    PillButton(text = resendLabel, selected = false, onClick = { vm.resendOtp(email) })
    PillButton(text = "رجوع لتسجيل الدخول", selected = false, onClick = onLogin)
}

@Composable
private fun Title(text: String) {
    Text(text, color = White, fontSize = 20.sp, fontWeight = FontWeight.W800, fontFamily = Cairo)
}

@Composable
private fun Submit(vm: AuthViewModel, label: String, onClick: () -> Unit) {
    val state by vm.state.collectAsState()
    val busy = state == AuthUi.Loading
    // While a request is in flight the button shows it and ignores further clicks.
    PillButton(text = if (busy) "جارٍ التحميل…" else label, selected = true, onClick = { if (!busy) onClick() })
}

@Composable
private fun AuthField(label: String, value: String, onChange: (String) -> Unit, type: KeyboardType = KeyboardType.Text) {
    val colors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = White, unfocusedTextColor = White,
        focusedBorderColor = White, unfocusedBorderColor = Ink400,
        focusedLabelColor = White, unfocusedLabelColor = TextMid, cursorColor = Red500,
    )
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(label, fontFamily = Cairo) },
        singleLine = true,
        colors = colors,
        keyboardOptions = KeyboardOptions(keyboardType = type),
        visualTransformation = if (type == KeyboardType.Password) PasswordVisualTransformation() else androidx.compose.ui.text.input.VisualTransformation.None,
    )
}
