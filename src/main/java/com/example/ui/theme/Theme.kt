/*
 * Builds the app's Material 3 theme. Two fixed color schemes are made from the palette, and a
 * composable picks a wallpaper-based dynamic scheme, the fixed dark scheme or the fixed light
 * scheme. It then wraps the content in MaterialTheme with the shared Typography, so only the
 * colors differ between the cases.
 */
package com.example.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

/**
 * Roles not listed here, such as tertiaryContainer, keep the defaults that darkColorScheme
 * supplies.
 */
private val DarkColorScheme = darkColorScheme(
    primary = PrimaryDark,
    onPrimary = Color(0xFF0D210D),
    primaryContainer = GreenDarkContainer,
    onPrimaryContainer = Color(0xFFE8F5E9),
    secondary = SecondaryDark,
    onSecondary = Color(0xFF0D210D),
    secondaryContainer = Color(0xFF1B401B),
    onSecondaryContainer = Color(0xFFC8E6C9),
    tertiary = TertiaryDark,
    onTertiary = Color(0xFF0D210D),
    background = BackgroundDark,
    onBackground = OnSurfaceDark,
    surface = SurfaceDark,
    onSurface = OnSurfaceDark,
    surfaceVariant = SurfaceVariantDark,
    onSurfaceVariant = OnSurfaceVariantDark,
    error = Color(0xFFEF5350),
    outline = Color(0xFF5A725A)
)

/**
 * As with the dark scheme, unlisted roles fall back to the lightColorScheme defaults.
 */
private val LightColorScheme = lightColorScheme(
    primary = GreenPrimary,
    onPrimary = Color.White,
    primaryContainer = GreenLightContainer,
    onPrimaryContainer = Color(0xFF1B5E20),
    secondary = GreenSecondary,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFE8F5E9),
    onSecondaryContainer = Color(0xFF1B5E20),
    tertiary = GreenTertiary,
    onTertiary = Color.White,
    background = BackgroundLight,
    onBackground = OnSurfaceLight,
    surface = SurfaceLight,
    onSurface = OnSurfaceLight,
    surfaceVariant = SurfaceVariantLight,
    onSurfaceVariant = OnSurfaceVariantLight,
    error = Color(0xFFD32F2F),
    outline = Color(0xFFB0CBB0)
)

/**
 * dynamicColor defaults to false, so callers get the fixed green schemes unless they pass true.
 */
@Composable
fun MyApplicationTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color is available on Android 12+
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    // Branch order matters: the dynamic case is checked first, and when the SDK check fails, a
    // dynamic request falls through to the fixed dark or light scheme chosen by darkTheme.
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            // The context is read only in this branch, because the dynamic scheme builders need it
            // to fetch the system colors.
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
