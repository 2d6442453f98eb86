/*
 * Wraps javax.crypto AES (ECB mode, PKCS5 padding) for string content, and converts the cipher
 * bytes to and from uppercase hex so results can travel as text. encryptToHex and decryptHex chain
 * the byte-level encrypt and decrypt with the hex helpers.
 */
package com.yy.android.smallx.crypto

import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object AesCrypto {
    private const val ALGORITHM = "AES"
    private const val TRANSFORMATION = "AES/ECB/PKCS5Padding"
    const val DEFAULT_KEY = "1234567890abcdef"

    private val CHARSET: Charset = Charset.forName("UTF-8")

    private val HEX_CHARS = charArrayOf(
        '0',
        '1',
        '2',
        '3',
        '4',
        '5',
        '6',
        '7',
        '8',
        '9',
        'A',
        'B',
        'C',
        'D',
        'E',
        'F'
    )

    fun getCharset(): Charset
    {
        return CHARSET
    }

    @Throws(Exception::class)
    fun encrypt(content: String, encryptKey: String): ByteArray
    {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // Mode 1 is Cipher.ENCRYPT_MODE. The key string's UTF-8 bytes must be 16, 24 or 32 long,
        // or init throws.
        cipher.init(1, SecretKeySpec(encryptKey.toByteArray(), "AES"))
        val bytes = content.toByteArray(CHARSET)
        return cipher.doFinal(bytes)
    }

    @Throws(Exception::class)
    fun decrypt(bs: ByteArray, decryptKey: String): String
    {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // Mode 2 is Cipher.DECRYPT_MODE. doFinal throws if bs is not a whole number of blocks or
        // its padding is bad.
        cipher.init(2, SecretKeySpec(decryptKey.toByteArray(), "AES"))
        val result = cipher.doFinal(bs)
        return String(result, CHARSET)
    }

    @Throws(Exception::class)
    fun decryptHex(content: String?, decryptKey: String): String?
    {
        // Null or empty input returns null without touching the cipher.
        val contentBytes = if(content.isNullOrEmpty()) null else decrypt(hexToBytes(content.toCharArray()), decryptKey)
        return contentBytes
    }

    @Throws(Exception::class)
    fun encryptToHex(content: String, encryptKey: String): String
    {
        return bytesToHex(encrypt(content, encryptKey))
    }

    @Throws(IllegalArgumentException::class)
    fun hexToBytes(data: CharArray): ByteArray
    {
        val itemNum = data.size
        if((itemNum and 1) != 0){
            throw IllegalArgumentException("Odd number of characters.")
        } else {
            val result = ByteArray(itemNum shr 1)
            var i = 0

            var j = 0
            while(i < itemNum)
            {
                // Each step reads one pair, with the second index pre-incremented inside the call;
                // for example, "1F" gives 1 shl 4 or 15 = 31.
                result[j] = ((toDigit(data[i], i) shl 4 or toDigit(data[++i], i)) and 255).toByte()
                ++j
                ++i
            }

            return result
        }
    }

    fun bytesToHex(data: ByteArray): String
    {
        val itemNum = data.size
        val out = CharArray(itemNum shl 1)
        var i = 0



        var j = 0
        while(i < itemNum) {
            // Infix calls bind left to right, so this is (240 and b) ushr 4, the high nibble. Byte
            // 0xAB (-85) gives 160 ushr 4 = 10, which is 'A', and the next line gives 11, which is
            // 'B'.
            out[j++] = HEX_CHARS[240 and data[i].toInt() ushr 4]
            out[j++] = HEX_CHARS[15 and data[i].toInt()]
            ++i
        }

        return String(out)
    }

    @Throws(IllegalArgumentException::class)
    fun toDigit(c: Char, i: Int): Int
    {
        // Character.digit accepts both cases, so lower-case hex decodes too.
        val result = Character.digit(c, 16)
        if(result == -1){
            throw IllegalArgumentException("Illegal hexadecimal character $c at index $i")
        } else {
            return result
        }
    }
}
