package unnamed;

/**
 * Standard base64 encoder.
 */
public final class Base64Codec {

    /**
     * Encoding alphabet.
     */
    private static char[] alphabet = new char[64];
    /**
     * Reverse lookup from character code to alphabet index.
     */
    private static byte[] decodeTable;

    static
    {
        int j = 0;
        for( int i = 'A'; i <= 'Z'; i++ ) {
            alphabet[j++] = (char)i;
        }
        for( int i = 'a'; i <= 'z'; i++ ) {
            alphabet[j++] = (char)i;
        }
        for( int i = '0'; i <= '9'; i++ ) {
            alphabet[j++] = (char)i;
        }

        // Fill in the last 2 characters
        alphabet[j++] = '+';
        alphabet[j] = '/';


        // Fill the 128-byte codec buffer with -1's
        decodeTable = new byte[128];
        for( int i = 0; i < decodeTable.length; i++ ) {
            decodeTable[i] = -1;
        }

        // Store the index of each alphabet character at the position of its code point
        for( int i = 0; i < 64; i++ ) {
            decodeTable[alphabet[i]] = (byte)i;
        }
    }

    public static String encode( String s ) { return new String( encode( s.getBytes() ) ); }

    /**
     * encode an array of bytes to char[] using the base64 algorithm.
     *
     * @param in array of bytes to convert.
     *
     * @return array of characters representing the bytes.
     */
    public static char[] encode( byte[] in )
    {
        int iLen = in.length;
        int oLen = ( ( iLen << 2 ) + 2 ) / 3;   // output length without padding
        char[] out = new char[( ( iLen + 2 ) / 3 ) << 2]; // output array

        int ip = 0;
        int op = 0;
        while( ip < iLen ) {
            final int i0 = in[ip++] & 0xff;
            final int i1 = ip < iLen ? in[ip++] & 0xff : 0;
            final int i2 = ip < iLen ? in[ip++] & 0xff : 0;
            final int o0 = i0 >>> 2;
            final int o1 = ( ( i0 & 3 ) << 4 ) | ( i1 >>> 4 );
            final int o2 = ( ( i1 & 0xf ) << 2 ) | ( i2 >>> 6 );
            final int o3 = i2 & 0x3f;
            out[op++] = alphabet[o0];
            out[op++] = alphabet[o1];
            out[op] = op < oLen ? alphabet[o2] : '=';
            op++;
            out[op] = op < oLen ? alphabet[o3] : '=';
            op++;
        }
        return out;
    }

    /**
     * decode a base64 string to bytes. The "=" padding may be left out; any other character
     * outside the alphabet throws IllegalArgumentException.
     *
     * @param s the base64 text.
     *
     * @return the decoded bytes.
     */
    public static byte[] decode( String s )
    {
        int iLen = s.length();
        while( iLen > 0 && s.charAt( iLen - 1 ) == '=' ) {
            iLen--;
        }
        if( iLen % 4 == 1 ) {
            throw new IllegalArgumentException( "base64 text of a wrong length" );
        }
        byte[] out = new byte[( iLen * 3 ) / 4];
        int ip = 0;
        int op = 0;
        while( ip < iLen ) {
            final int i0 = index( s.charAt( ip++ ) );
            final int i1 = index( s.charAt( ip++ ) );
            final int i2 = ip < iLen ? index( s.charAt( ip++ ) ) : 0;
            final int i3 = ip < iLen ? index( s.charAt( ip++ ) ) : 0;
            out[op++] = (byte)( ( i0 << 2 ) | ( i1 >>> 4 ) );
            if( op < out.length ) {
                out[op++] = (byte)( ( ( i1 & 0xf ) << 4 ) | ( i2 >>> 2 ) );
            }
            if( op < out.length ) {
                out[op++] = (byte)( ( ( i2 & 3 ) << 6 ) | i3 );
            }
        }
        return out;
    }

    private static int index( char c )
    {
        if( c >= decodeTable.length || decodeTable[c] < 0 ) {
            throw new IllegalArgumentException( "not a base64 character: " + c );
        }
        return decodeTable[c];
    }
}
