/*
 * Converts strings to UTF-8 bytes and back by hand. Each direction first copies a leading ASCII
 * run into a worst-case buffer and returns right away if the whole input is ASCII. Otherwise a
 * slower loop resumes at the first non-ASCII position in that same buffer, and the result is
 * trimmed to the length actually written. Encoding writes '?' for unpaired surrogates, while
 * decoding writes U+FFFD for each malformed, truncated, overlong or out-of-range sequence.
 */
package app.text

/**
 * The buffer holds four bytes per char, which is an upper bound because no single char needs more
 * than three bytes and a surrogate pair needs four for two chars.
 */
public fun String.encodeUtf8(): ByteArray {
  // Fast-path: ascii
  val ascii = ByteArray(this.length * 4)

  var i = 0
  while (i < this.length) {
    val c = this[i]
    if (c.code >= 0x80) {
      break
    }
    ascii[i] = c.code.toByte()
    i++
  }

  if (i == this.length) {
    return ascii.copyOf(this.length)
  }

  // Slow-path: unicode
  val utf8 = ascii

  // Each ASCII char so far wrote exactly one byte, so the output index starts equal to the input
  // index.
  var j = i
  while (i < this.length) {
    val c = this[i]

    when {
      // After this char, the inner loop copies the rest of an ASCII run without going back through
      // the when.
      c.code < 0x80 -> {
        utf8[j++] = c.code.toByte()

        i++

        while (i < this.length && this[i].code < 0x80) {
          utf8[j++] = this[i++].code.toByte()
        }
      }

      // U+0080..U+07FF take two bytes, so é (U+00E9) becomes C3 A9.
      c.code < 0x800 -> {
        utf8[j++] = (0xC0 or (c.code shr 6)).toByte()
        utf8[j++] = (0x80 or (c.code and 0x3f)).toByte()
        i++
      }

      // Only a high surrogate (up to DBFF) followed by a low one forms a pair; a lone, trailing or
      // reversed surrogate becomes one '?' byte.
      c.code in 0xd800..0xdfff -> {
        if (c.code <= 0xdbff && this.length > (i + 1)) {
          val c2 = this[i + 1]
          if (c2.code in 0xdc00..0xdfff) {

            // For U+1F600, the pair D83D DE00 gives 0x10000 + 0x3D*1024 + 0x200 = 0x1F600, which
            // is written as F0 9F 98 80.
            val codePoint = (0x010000). plus(((c.code shl 10). plus((this[i + 1]).code))). minus((0xd800 shl 10)). minus((0xdc00))

            utf8[j++] = (0xF0 or (codePoint shr 18)).toByte()
            utf8[j++] = (0x80 or ((codePoint shr 12) and 0x3f)).toByte()
            utf8[j++] = (0x80 or ((codePoint shr 6) and 0x3f)).toByte()
            utf8[j++] = (0x80 or (codePoint and 0x3f)).toByte()

            i += 2
          } else {
            utf8[j++] = 63 // '?'
            i++
          }
        } else {
          utf8[j++] = 63 // '?'
          i++
        }
      }

      else -> {
        // Remaining chars, U+0800..U+FFFF outside the surrogate range, take three bytes, so €
        // (U+20AC) becomes E2 82 AC.
        utf8[j++] = (0xE0 or (c.code shr 12)).toByte()
        utf8[j++] = (0x80 or ((c.code shr 6) and 0x3f)).toByte()
        utf8[j++] = (0x80 or (c.code and 0x3f)).toByte()
        i++
      }
    }
  }

  return utf8.copyOf(j)
}

/**
 * Decodes UTF-8 bytes to a string, replacing malformed sequences with U+FFFD.
 */
public fun ByteArray.decodeUtf8(): String {
  // Fast-path: ascii
  val string = CharArray(this.size)

  // One char per byte is enough, because a valid four-byte sequence yields two chars and each
  // replacement consumes at least one byte. Bytes are signed, so a negative value means the high
  // bit is set.
  var i = 0
  while (i < this.size) {
    val b = this[i].toInt()
    if (b < 0) {
      break
    }
    string[i] = b.toChar()
    i++
  }

  if (i == this.size) {
    return String(string, 0, this.size)
  }

  // Slow-path: unicode
  var j = i

  while (i < this.size) {
    val b = this[i].toInt()

    when {
      b >= 0 -> {
        string[j++] = b.toChar()
        i++

        while (i < this.size && this[i] >= 0) {
          string[j++] = this[i++].toInt().toChar()
        }
      }
      // As signed ints, leads C0..DF are -64..-33 and shift right by 5 to -2; the later branches
      // match E0..EF and F0..F7 the same way.
      b shr 5 == -2 -> {
        if (this.size <= (i + 1)) {
          string[j++] = '\ufffd'
          i++
          continue
        }

        val b2 = this[i + 1].toInt()
        // When the continuation byte is missing, only the lead is skipped, so the next byte is
        // decoded again as a new lead.
        if ((b2 and 0xc0) != 0x80) {
          string[j++] = '\ufffd'
          i++
          continue
        }

        // The XOR cancels the sign-extended lead bits and the continuation marker, so C3 A9 gives
        // 0xE9.
        val cp = (b shl 6) xor b2 xor 0xf80

        // Reject overlong encodings
        if (cp < 0x80) {
          // C0 80 would give 0, so it is replaced and both bytes are consumed.
          string[j++] = '\ufffd'
          i += 2
          continue
        }

        string[j++] = cp.toChar()

        i += 2
      }
      b shr 4 == -2 -> {
        if (this.size <= (i + 2)) {
          string[j++] = '\ufffd'
          // A truncated sequence at the end also swallows a trailing continuation byte, so it
          // yields a single U+FFFD.
          i += if (this.size > (i + 1) && (this[i + 1].toInt() and 0xc0) == 0x80) 2 else 1
          continue
        }

        val b2 = this[i + 1].toInt()
        if ((b2 and 0xc0) != 0x80) {
          string[j++] = '\ufffd'
          i++
          continue
        }

        val b3 = this[i + 2].toInt()
        if ((b3 and 0xc0) != 0x80) {
          string[j++] = '\ufffd'
          i += 2
          continue
        }

        // The constant cancels the sign extension and all three markers, so E2 82 AC gives 0x20AC.
        val cp = (b shl 12) xor (b2 shl 6) xor b3 xor 0xfffe1f80.toInt()

        // Reject overlong encodings
        if (cp < 0x0800) {
          string[j++] = '\ufffd'
          i += 3
          continue
        }

        // Reject surrogates
        if (cp in 0xd800..0xdfff) {
          // ED A0 80 would give D800, which is a surrogate.
          string[j++] = '\ufffd'
          i += 3
          continue
        }

        string[j++] = cp.toChar()

        i += 3
      }
      b shr 3 == -2 -> {
        if (this.size <= (i + 3)) {
          string[j++] = '\ufffd'
          i += if (this.size > (i + 1) && (this[i + 1].toInt() and 0xc0) == 0x80) {
            if (this.size > (i + 2) && (this[i + 2].toInt() and 0xc0) == 0x80) 3 else 2
          } else {
            1
          }
          continue
        }

        val b2 = this[i + 1].toInt()
        if ((b2 and 0xc0) != 0x80) {
          string[j++] = '\ufffd'
          i++
          continue
        }

        val b3 = this[i + 2].toInt()
        if ((b3 and 0xc0) != 0x80) {
          string[j++] = '\ufffd'
          i += 2
          continue
        }

        val b4 = this[i + 3].toInt()
        if ((b4 and 0xc0) != 0x80) {
          string[j++] = '\ufffd'
          i += 3
          continue
        }

        val cp = (b shl 18) xor (b2 shl 12) xor (b3 shl 6) xor b4 xor 0x381f80

        // Reject code points larger than the Unicode maximum.
        if (cp > 0x10ffff) {
          // F4 90 80 80 gives 0x110000.
          string[j++] = '\ufffd'
          i += 4
          continue
        }

        // Reject surrogates
        if (cp in 0xd800..0xdfff) {
          string[j++] = '\ufffd'
          i += 4
          continue
        }

        // Reject overlong encodings
        if (cp < 0x010000) {
          string[j++] = '\ufffd'
          i += 4
          continue
        }

        // cp >= 0x10000 and cp <= 0x10ffff

        if (cp == 0xfffd) {
          string[j++] = '\ufffd'
        } else {
          // 0xD7C0 is 0xD800 minus 0x10000 shifted right by 10, so U+1F600 splits into D83D and
          // DE00.
          string[j++] = (0xd7c0 + (cp ushr 10)).toChar()
          string[j++] = (0xdc00 + (cp and 0x3ff)).toChar()
        }

        i += 4
      }
      else -> {
        // Stray continuation bytes 80..BF and leads F8..FF each become one U+FFFD and consume one
        // byte.
        string[j++] = '\ufffd'
        i++
      }
    }
  }

  // Only the first j chars of the buffer were filled.
  return String(string, 0, j)
}
