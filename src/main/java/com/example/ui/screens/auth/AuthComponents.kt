/*
 * Supplies the shared look of the auth screens: four brand colors, one pill shape and three
 * stateless composables that GetStartedScreen and SignUpScreen build their layouts from.
 * AuthPillTextField puts a caption above a single-line outlined field. The caller owns that
 * field's text and its changes. AuthActionButton draws a full-width filled or outlined button, and
 * GoogleSignInButton draws an outlined button with a logo. All three reuse authPillShape and
 * authButtonGreen, so changing either restyles every auth control at once. Each takes a test tag
 * or a caller modifier, so UI tests can find it by tag.
 */
package com.example.ui.screens.auth

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R

/**
 * These are public so the auth screens can use them directly. authButtonGreen is also the focus
 * border and cursor color inside AuthPillTextField.
 */
val authBackgroundGreen = Color(0xFFEFF7EE)
val authUnderlineBlue = Color(0xFF1E88E5)
val authButtonGreen = Color(0xFF2E7D32)
val authLinkGreen = Color(0xFF1B5E20)

/**
 * The Int overload of RoundedCornerShape takes a percent, so 50 turns each end into a half circle
 * at any height. On a 52 dp button that is a 26 dp radius.
 */
private val authPillShape = RoundedCornerShape(50)

@Composable
fun AuthPillTextField(
    label: String,
    value: String,
    placeholder: String,
    isPassword: Boolean,
    onValueChange: (String) -> Unit,
    testTag: String
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = label,
            color = Color(0xFF334155),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(start = 12.dp, bottom = 6.dp)
        )
        // The field keeps no text of its own. It shows value and forwards every edit through
        // onValueChange, so typed text only appears if the caller writes the new string back into
        // the state it passes as value. isPassword switches the masking and the password keyboard
        // together. The test tag sits on the field rather than on the Column, so tests type into
        // the field itself.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            placeholder = { Text(placeholder, color = Color(0xFF94A3B8)) },
            singleLine = true,
            shape = authPillShape,
            visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = if (isPassword) KeyboardOptions(keyboardType = KeyboardType.Password) else KeyboardOptions.Default,
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = Color.White,
                unfocusedContainerColor = Color.White,
                focusedBorderColor = authButtonGreen,
                unfocusedBorderColor = Color(0xFFCBD5E1),
                focusedTextColor = Color(0xFF0F172A),
                unfocusedTextColor = Color(0xFF0F172A),
                cursorColor = authButtonGreen
            ),
            modifier = Modifier
                .fillMaxWidth()
                .testTag(testTag)
        )
    }
}

@Composable
fun AuthActionButton(
    text: String,
    onClick: () -> Unit,
    isSecondary: Boolean = false,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first in the chain, so any tag or padding it carries stays
    // applied. The full width and 52 dp height are always added after it.
    val buttonModifier = modifier
        .fillMaxWidth()
        .height(52.dp)
    // isSecondary picks an outlined button with a green border on white; otherwise the button is
    // filled green with white text. Both branches share shape, size and label style, so a primary
    // and a secondary button look like a matched pair.
    if (isSecondary) {
        OutlinedButton(
            onClick = onClick,
            shape = authPillShape,
            border = BorderStroke(1.5.dp, authButtonGreen),
            colors = ButtonDefaults.outlinedButtonColors(
                containerColor = Color.White,
                contentColor = authButtonGreen
            ),
            modifier = buttonModifier
        ) {
            Text(text = text, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
    } else {
        Button(
            onClick = onClick,
            shape = authPillShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = authButtonGreen,
                contentColor = Color.White
            ),
            modifier = buttonModifier
        ) {
            Text(text = text, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
fun GoogleSignInButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Only the click comes from the caller. The logo, the label and the grey border are fixed. The
    // 52 dp pill size matches AuthActionButton, so the buttons line up.
    OutlinedButton(
        onClick = onClick,
        shape = authPillShape,
        border = BorderStroke(1.dp, Color(0xFFCBD5E1)),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = Color.White,
            contentColor = Color(0xFF1E1E1E)
        ),
        modifier = modifier
            .fillMaxWidth()
            .height(52.dp)
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_google_logo),
            contentDescription = "Google logo",
            modifier = Modifier.size(22.dp)
        )
        // The 12 dp gap separates the 22 dp logo from the label inside the button's content row.
        Spacer(modifier = Modifier.width(12.dp))
        Text(text = "Continue with Google", fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
    }
}
