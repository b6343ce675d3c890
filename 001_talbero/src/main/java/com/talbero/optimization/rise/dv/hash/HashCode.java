package com.talbero.optimization.rise.dv.hash;

import com.google.common.primitives.UnsignedBytes;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Models an immutable hash code.
 *
 * Unsigned byte comparison is used from the Guava utility class {@link UnsignedBytes}.
 *
 */
public final class HashCode implements Serializable, Comparable<HashCode> {
    /**
     * Unsigned lexicographic order, so a byte such as 0x80 sorts after 0x7F rather than before it,
     * and an array that is a prefix of another sorts first.
     */
    private static final Comparator<byte[]> BYTE_COMPARATOR =
            UnsignedBytes.lexicographicalComparator();

    public static HashCode createFromBytes(byte [] inBytes) {
        return new HashCode(inBytes);
    }

    /**
     * The Guava hash must also be at least 4 bytes long, or the constructor throws.
     */
    public static HashCode createFromGuava(com.google.common.hash.HashCode inHashCode) {
        return new HashCode(inHashCode.asBytes());
    }

    @Override
    public int compareTo(HashCode inOther) {
        return BYTE_COMPARATOR.compare(_bytes, inOther._bytes);
    }

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Returns the size of hash code in bits.
     */
    public int sizeBits() {
        return _bytes.length * 8;
    }

    /**
     * Returns the size of hash code in bytes.
     */
    public int sizeBytes() {
        return _bytes.length;
    }

    /**
     * Returns the size of human readable hash code in chars / bytes.
     */
    public int sizeHex() {
        return _bytes.length * 2;
    }

    /**
     * @throws IllegalArgumentException if {@code bytes.length < 4}
     */
    public HashCode(byte[] bytes) {
        // The 4-byte minimum lets hashCode() read indexes 0 to 3 without a bounds check.
        if(bytes.length < 4) {
            throw new IllegalArgumentException("hash code must have at least 4 bytes");
        }
        _bytes = bytes;
    }

    final byte[] _bytes;
    private static final long serialVersionUID = 0;

    /** Returns true if {@code object} is a hash code with identical bytes to this one. */
    @Override public boolean equals(Object object) {
        if (object instanceof com.talbero.optimization.rise.dv.hash.HashCode) {
            com.talbero.optimization.rise.dv.hash.HashCode that = (com.talbero.optimization.rise.dv.hash.HashCode) object;
            return Arrays.equals(_bytes, that._bytes);
        }
        return false;
    }

    /**
     * @return an {@code int} value built from the first 4 bytes of this hash code, little-endian.
     */
    @Override public int hashCode() {
        // Little-endian packing of the first four bytes, e.g. bytes 01 02 03 04 give 0x04030201.
        return (_bytes[0] & 0xFF)
                | ((_bytes[1] & 0xFF) << 8)
                | ((_bytes[2] & 0xFF) << 16)
                | ((_bytes[3] & 0xFF) << 24);
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder(2 * _bytes.length);
        for (byte b : _bytes) {
            // High nibble first. The mask after the shift is needed because >> sign-extends
            // negative bytes, e.g. byte -1 gives "ff".
            sb.append(HEX_DIGITS[(b >> 4) & 0xf]).append(HEX_DIGITS[b & 0xf]);
        }
        return sb.toString();
    }

    /** Returns a copy of the raw {@code byte} values in this hash code. */
    public byte[] getBytesCopy() {
        return Arrays.copyOf(_bytes, _bytes.length);
    }

}
