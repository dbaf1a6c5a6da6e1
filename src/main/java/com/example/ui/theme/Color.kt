/*
 * Declares the fixed green palette used by the light and dark color schemes, plus accent colors
 * for four answer options. Several values alias other values instead of defining new colors, so
 * editing one value can recolor several roles at once.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// Green palette
val GreenPrimary = Color(0xFF43A047)
/**
 * This is also GreenSecondary and, through it, OptionAColor, so changing it recolors all three.
 */
val GreenPrimaryVariant = Color(0xFF2E7D32)
/**
 * The light scheme's secondary.
 */
val GreenSecondary = GreenPrimaryVariant
val GreenTertiary = Color(0xFF689F38)
val GreenLightContainer = Color(0xFFEDF7ED)
val GreenDarkContainer = Color(0xFF1B5E20)

val BackgroundLight = Color(0xFFFBFDFB)
val SurfaceLight = Color(0xFFFFFFFF)
val SurfaceVariantLight = Color(0xFFF1F8F0)
val OnSurfaceLight = Color(0xFF111E11)
val OnSurfaceVariantLight = Color(0xFF3F523E)

val BackgroundDark = Color(0xFF121B12)
val SurfaceDark = Color(0xFF1B281B)
val SurfaceVariantDark = Color(0xFF273827)
val OnSurfaceDark = Color(0xFFF1F7F1)
val OnSurfaceVariantDark = Color(0xFFA5B8A4)

val PrimaryDark = Color(0xFF76C844)
val SecondaryDark = Color(0xFF81C784)
val TertiaryDark = Color(0xFFAED581)

// Accent colors for answer options
val OptionAColor = GreenSecondary
/**
 * This reuses GreenPrimary, so answer option B always matches the light primary color.
 */
val OptionBColor = GreenPrimary
val OptionCColor = Color(0xFF00796B)
val OptionDColor = Color(0xFF558B2F)
