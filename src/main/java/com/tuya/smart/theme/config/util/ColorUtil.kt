/*
 * Converts between packed ARGB Ints, "#RRGGBB"/"#AARRGGBB" strings and float channels from 0 to 1,
 * and sorts colors into light or dark by their HSB values. The channel getters feed argb,
 * colorWithAlpha and blendARGB. floatToString produces the alpha hex digits that
 * appendAlphaChannel adds and parseColor then packs.
 */
package com.tuya.smart.theme.config.util

import kotlin.math.floor

internal object ColorUtil {

    /**
     * Writes hue, saturation and brightness, each from 0 to 1, into hsbvals or a new array and
     * returns that array. Example: (0,0,255) has saturation 1, and its hue is (4 + 1 − 1)/6 ≈
     * 0.667.
     */
    fun RGBtoHSB(r: Int, g: Int, b: Int, hsbvals: FloatArray? = null): FloatArray? {
        var rr = r
        var gg = g
        var bb = b
        var hue: Float
        val saturation: Float
        val brightness: Float
        val hsbvals = hsbvals ?: FloatArray(3)
        var cmax = if (rr > gg) rr else gg
        if (bb > cmax) cmax = bb
        var cmin = if (rr < gg) rr else gg
        if (bb < cmin) cmin = bb
        brightness = cmax.toFloat() / 255.0f
        saturation = if (cmax != 0) (cmax - cmin).toFloat() / cmax.toFloat() else 0f
        // A gray has zero saturation, so its hue stays 0 and the divisions by cmax − cmin never
        // see a zero range.
        if (saturation != 0f) {
            hue = if (rr == cmax) {
                (cmax - bb).toFloat() / (cmax - cmin).toFloat() - (cmax - gg).toFloat() / (cmax - cmin).toFloat()
            } else if (gg == cmax) {
                2.0f + (cmax - rr).toFloat() / (cmax - cmin).toFloat() - (cmax - bb).toFloat() / (cmax - cmin).toFloat()
            } else {
                4.0f + (cmax - gg).toFloat() / (cmax - cmin).toFloat() - (cmax - rr).toFloat() / (cmax - cmin).toFloat()
            }

            hue = hue / 6.0f
            if (hue < 0) hue += 1.0f
        } else {
            hue = 0.0f
        }

        hsbvals[0] = hue
        hsbvals[1] = saturation
        hsbvals[2] = brightness
        return hsbvals
    }

    /**
     * For "#RRGGBB", alphaHex goes right after '#'. A "#AARRGGBB" string keeps its own alpha and
     * ignores alphaHex. Any other length throws.
     */
    fun appendAlphaChannel(colorRGB: String, alphaHex: String): String {
        if (colorRGB.length == 9 || colorRGB.length == 7) {
            return StringBuilder().apply {
                append('#')
                append(if (colorRGB.length != 9) alphaHex else "")
                append(colorRGB.replace("#", ""))
            }.toString()
        } else {
            throw IllegalArgumentException("Unknown color")
        }
    }

    fun colorWithAlpha(color: Int, alpha: Float): Int {
        val r = red(color) / 255f
        val g = green(color) / 255f
        val b = blue(color) / 255f
        return argb(alpha, r, g, b)
    }

    /**
     * Multiplies by 256, floors, then clamps to 0..255, so 1f gives 255 rather than 256.
     */
    fun floatToInt(channel: Float) =
        255.0.coerceAtMost(floor(channel * 256.0)).toInt().coerceAtLeast(0)

    fun floatToString(channel: Float): String {
        return formatChannelDigit(floatToInt(channel))
    }

    /**
     * Pads a single digit with a zero, so 5 becomes "05" and 230 becomes "e6".
     */
    fun formatChannelDigit(channel: Int): String {
        return channel.toString(16).let {
            if (it.length > 1)
                it.substring(0, 2)
            else
                "0$it"
        }
    }

    fun isDarkColor(colorRGB: Int): Boolean {
        return !isLightColor(colorRGB)
    }

    // light means low saturation and high brightness
    fun isLightColor(colorRGB: Int): Boolean {
        // A color is light when saturation is at most 0.4 and brightness at least 0.6. White is
        // light; pure red (saturation 1) and (50,50,50) (brightness ≈ 0.2) are dark.
        val hsv = RGBtoHSB(red(colorRGB), green(colorRGB), blue(colorRGB), null)
        return if (hsv != null && hsv.size == 3) {
            hsv[1] in 0.0..0.4 && hsv[2] in 0.6..1.0
        } else {
            false
        }
    }

    fun parseColor(colorString: String): Int {
        if (colorString[0] == '#') {
            // Reading the digits as a Long lets eight-digit values above 0x7FFFFFFF parse, and
            // toInt then keeps the low 32 bits.
            var color = colorString.substring(1).toLong(radix = 16)
            when (colorString.length) {
                7 -> {
                    color = color or -0x1000000
                }

                9 -> {}
                else -> {
                    throw IllegalArgumentException("Unknown color")
                }
            }
            return color.toInt()
        } else {
            throw IllegalArgumentException("Unknown color")
        }
    }


    fun valueOf(color: Int): String {
        val r = red(color)
        val g = green(color)
        val b = blue(color)
        return "#${formatChannelDigit(alpha(color))}${formatChannelDigit(r)}" +
                "${formatChannelDigit(g)}${formatChannelDigit(b)}"
    }

    /**
     * Draws color1 over color2: color2's alpha is scaled by the share color1 leaves uncovered.
     * Example: color1 at alpha 0.5 over an opaque color2 gives outAlpha 1 and each channel as the
     * mean of the two.
     */
    fun blendARGB(color1: Int, color2: Int): Int {
        val alpha = alpha(color1) / 255f
        val red = red(color1) / 255f
        val green = green(color1) / 255f
        val blue = blue(color1) / 255f

        val alpha2 = alpha(color2) / 255f
        val red2 = red(color2) / 255f
        val green2 = green(color2) / 255f
        val blue2 = blue(color2) / 255f

        val oneMinusAlpha = 1f - alpha
        val dAlpha = alpha2 * oneMinusAlpha
        val outAlpha = alpha + dAlpha

        fun blendChannel(channel: Float, channel2: Float): Float {
            return (channel * alpha + channel2 * dAlpha) / outAlpha
        }

        return argb(
            alpha = outAlpha,
            red = blendChannel(red, red2),
            green = blendChannel(green, green2),
            blue = blendChannel(blue, blue2)
        )

    }

    fun argb(
        alpha: Float,
        red: Float,
        green: Float,
        blue: Float
    ): Int {
        // Scales each channel to 255 and adds 0.5 before truncating, so the value is rounded.
        return (alpha * 255.0f + 0.5f).toInt() shl 24 or
                ((red * 255.0f + 0.5f).toInt() shl 16) or
                ((green * 255.0f + 0.5f).toInt() shl 8) or
                (blue * 255.0f + 0.5f).toInt()
    }

    fun alpha(color: Int): Int {
        // ushr avoids sign extension, so negative Ints such as opaque colors still yield 0..255.
        return color ushr 24
    }

    fun green(color: Int): Int {
        return color shr 8 and 0xFF
    }

    fun blue(color: Int): Int {
        return color and 0xFF
    }

    fun red(color: Int): Int {
        return color shr 16 and 0xFF
    }

}
