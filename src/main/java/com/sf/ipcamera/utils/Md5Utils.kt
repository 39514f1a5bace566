/*
 * Derives a 16-character lowercase hex key from the MD5 digest of a string's UTF-8 bytes.
 */
package com.sf.ipcamera.utils

import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

object Md5Utils {
// 返回MD5十六进制串的中间16位（小写），算法不可用时返回空串
fun getMD5String(str: String): String {
    return try {
        val digest = MessageDigest.getInstance("MD5")
        digest.reset()
        digest.update(str.toByteArray(StandardCharsets.UTF_8))
        val bytes = digest.digest()
        val hexstr = StringBuilder()
        for (item in bytes) {
            // Masking gives the unsigned range 0..255, and single hex digits get a leading zero:
            // byte 10 gives "0a", byte -1 gives "ff".
            val value = item.toInt() and 0xff
            if (Integer.toHexString(value).length == 1) {
                hexstr.append("0").append(Integer.toHexString(value))
            } else {
                hexstr.append(Integer.toHexString(value))
            }
        }
        // The 16-byte digest gives 32 hex chars, and this keeps chars 8 through 23.
        hexstr.substring(8, 24).lowercase(Locale.getDefault())
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        ""
    }
}
}
