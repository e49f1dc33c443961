package defaultpackage;

public class XteaCipher {
    private int[] key = new int[4];

    private static final int DELTA  = 0x9e3779b9;
    private static final int NUM_ROUNDS  = 32;
    /**
     * Decipher starts from the sum that encipher ends with, so changing DELTA or NUM_ROUNDS also
     * requires recomputing this value.
     */
    private static final int DECRYPT_SUM = 0xc6ef3720;  // == DELTA * NUM_ROUNDS

    /**
     * Creates a new XteaCipher. Only the first 128 bits (16 bytes) of the key are used.
     *
     * @param  key_input the cipher key
     * @throws RuntimeException if the key is null or shorter than 16 bytes
     */
    public XteaCipher(byte[] key_input) {
        if (key_input == null) {
            throw new RuntimeException("Invalid key: Key was null");
        }
        if (key_input.length < 16) {
            throw new RuntimeException("Invalid key: Length was less than 16" +
                    " bytes");
        }

        int off  = 0;
        for (int i=0; i<4; i++) {
            // The key bytes are packed little-endian. For example, bytes 01 02 03 04 become key[0]
            // = 0x04030201. This is the opposite byte order to bytesToInts.
            key[i] = ( ( key_input[off++] & 0xFF ) <<  0) |
                    ( ( key_input[off++] & 0xFF ) <<  8) |
                    ( ( key_input[off++] & 0xFF ) << 16) |
                    ( ( key_input[off++] & 0xFF ) << 24) ;
        }
    }

    /**
     * Keeps a reference to the caller's array rather than copying it. The array must hold at least
     * four ints.
     */
    public XteaCipher(int[] key) {
        this.key = key;
    }

    public byte[] encrypt(byte[] plaintext) {
        int numBlocks;          // blocks with full or partial data
        // Rounds up to whole 8-byte blocks. For example, 13 bytes gives 2 blocks and 16 bytes
        // gives 2 blocks.
        numBlocks = (plaintext.length / 8) + (plaintext.length % 8 == 0 ? 0 : 1);

        int[] buf;
        // For example, 13 bytes of input gives 5 ints: the length plus two pairs. The output is 20
        // bytes.
        buf = new int [numBlocks*2+1];      // plus one for orig. length

        // The length is stored unenciphered, so decrypt can drop the zero padding of the last
        // block.
        buf[0] = plaintext.length;

        bytesToInts(plaintext, buf, 1);
        encipher(buf);

        return intsToBytes(buf, 0, buf.length * 4);
    }

    public byte[] encrypt(String s) {
        // Uses the platform default charset; decryptToString must decode with the same one.
        return encrypt(s.getBytes());
    }

    public byte[] decrypt(byte[] ciphertext) {
        // Valid ciphertext is an odd number of ints: the length int plus pairs. These checks only
        // run with assertions enabled.
        assert ciphertext.length % 4 == 0;
        assert (ciphertext.length / 4) % 2 == 1;

        int[] buf;
        buf = new int[ciphertext.length/4];

        bytesToInts(ciphertext, buf, 0);
        decipher(buf);

        // Skips the length int and returns exactly buf[0] bytes.
        return intsToBytes(buf, 1, buf[0]);
    }

    public String decryptToString(byte[] c) {
        return new String(decrypt(c));
    }

    /**
     * Encipher an array of <code>int</code>'s.
     *
     * The first element of the array, <code>v[0]</code>, is not enciphered.
     * This is the original plaintext length.
     *
     * The remaining elements are in pairs, and each pair is enciphered.
     *
     * @param v int array
     *
     * @see XteaCipher#decipher(int [])
     */
    void encipher(int[] v) {
        // Pre-condition:
        assert (v.length % 2 == 1);

        for (int offset = 1; offset < v.length; offset += 2) {
            int  n    = NUM_ROUNDS;
            int  y    = v[offset], z = v[offset + 1], sum = 0;
            do {
                sum += DELTA;
                // Relies on int overflow wrapping modulo 2^32. The unsigned >>> shift keeps sign
                // bits out of the mix.
                y += (((z << 4) + key[0]) ^ z) + ((z >>> 5) ^ sum) + key[1];
                z += (((y << 4) + key[2]) ^ y) + ((y >>> 5) ^ sum) + key[3];
            } while (--n > 0);

            v[offset]   = y;
            v[offset+1] = z;
        }
    }

    /**
     * Decipher an array of <code>int</code>'s.
     *
     * The first element of the array, <code>v[0]</code>, is not deciphered.
     * This is the original plaintext length.
     *
     * The remaining elements are in pairs, and each pair is deciphered.
     *
     * @param v int array
     *
     * @see XteaCipher#encipher(int [])
     */
    void decipher(int[] v) {
        // Pre-condition:
        assert (v.length % 2 == 1);

        for (int offset = 1; offset < v.length; offset += 2) {
            int  n    = NUM_ROUNDS;
            int  y    = v[offset];
            int  z    = v[offset + 1];
            int  sum  = DECRYPT_SUM;
            int a = key[0];
            int b = key[1];
            int c = key[2];
            int d = key[3];

            do {
                // Undoes encipher's rounds in reverse: z before y, and sum decreases after each
                // round.
                z -= (((y << 4) + c) ^ y) + ((y >>> 5) ^ sum) + d;
                y -= (((z << 4) + a) ^ z) + ((z >>> 5) ^ sum) + b;
                sum -= DELTA;
            } while (--n > 0);

            v[offset]   = y;
            v[offset+1] = z;
        }
    }

    /**
     * Converts bytes to ints, padding as necessary.
     *
     * <code>src.length / 4 + offset</code> must be less than or equal to
     * <code>dest.length</code>.
     *
     * @param src source byte array
     * @param dest destination int array
     * @param offset offset into destination array at which to begin writing
     *
     * @see   XteaCipher#intsToBytes(int[],int,int)
     */
    void bytesToInts(byte[] src, int[] dest, int offset) {
        assert (src.length / 4 + offset <= dest.length);

        int shift = 24;

        if (offset < dest.length) {
            dest[offset] = 0;
        }

        for (int i=0; i<src.length; i++) {
            int v = src[i] & 0xFF;

            dest[offset] |= v << shift;

            if (shift == 0) {
                // After the last full int the offset reaches dest.length, so this check avoids
                // writing past the end.
                if (++offset < dest.length) {
                    dest[offset] = 0;
                }
                shift = 24;
            } else {
                shift -= 8;
            }
        }
    }

    /**
     * Converts ints to bytes.
     *
     * <code>length</code> must be less than or equal to
     * <code>(src.length - offset) * 4</code>.
     *
     * @param src source int array
     * @param offset offset into the source array at which to begin reading
     * @param length number of bytes to write
     *
     * @see   XteaCipher#bytesToInts(byte[],int[],int)
     */
    byte[] intsToBytes(int[] src, int offset, int length) {
        assert (length <= (src.length - offset) * 4);

        byte[] dest = new byte[length];

        int shift = 3;

        for (int destOffset=0; destOffset < dest.length;) {
            // Reads bytes big-endian, highest byte first. The & 255 drops the sign extension from
            // >>.
            int v = (src[offset] >> 8*shift) & 255;
            dest[destOffset++] = (byte) v;

            if (shift == 0) {
                offset++;
                shift = 3;
            } else {
                shift--;
            }
        }

        return dest;
    }

}
