/*
 * Shared constants for classes that implement this interface, which also inherit everything from
 * HttpConstants. The values are plain compile-time constants: option bits, two long
 * millisecond-named delays, four 32-bit marker values, and the sizes and word offsets of four
 * fixed-size blocks. Nothing here holds state or needs any call order.
 */
package com.fenbefen.httptunnel;

import com.fenbefen.http.connection.internal.HttpConstants;

public interface ConnectionConstants
    extends HttpConstants {
    
        /**
         * Each option is a distinct power of two, so the options occupy separate bits and can be
         * combined with OR without overlap; for example OPTION_1 | OPTION_4 = 5.
         */
        public static final int OPTION_1 = 1;
        public static final int OPTION_2 = 2;
        public static final int OPTION_4 = 4;        

    	// constants

    	public static final long CONNECT_TIMEOUT_MS = 2000;
    	public static final long RETRY_DELAY_MS  =  500;

    	public static final int MAGIC_DEADF00D = 0xDEADF00D;
    	public static final int MAGIC_BADC0DED = 0xBADC0DED;
    	public static final int MAGIC_5AA1BABA = 0x5AA1BABA;
    	public static final int MAGIC_DEADCA11 = 0xDEADCA11;

    	public static final int MODE_ZERO = 0;

        /**
         * Each offset below steps by WORD_SIZE. The three 16-byte blocks hold four 4-byte words
         * each, at 0, 4, 8 and 12, and the 12-byte fourth block holds three, at 0, 4 and 8.
         */
        public static final int WORD_SIZE = 4;
        public static final int FIRST_BLOCK_SIZE = 16;
        public static final int SECOND_BLOCK_SIZE = 16;
        public static final int THIRD_BLOCK_SIZE = 16;
        public static final int FOURTH_BLOCK_SIZE = 12;

    	public static final int FIRST_BLOCK_WORD0_OFFSET = 0;
    	public static final int FIRST_BLOCK_WORD1_OFFSET = 4;
    	public static final int FIRST_BLOCK_WORD2_OFFSET = 8;
    	public static final int FIRST_BLOCK_WORD3_OFFSET = 12;

    	public static final int SECOND_BLOCK_WORD0_OFFSET = 0;
    	public static final int SECOND_BLOCK_WORD1_OFFSET = 4;
    	public static final int SECOND_BLOCK_WORD2_OFFSET = 8;
    	public static final int SECOND_BLOCK_WORD3_OFFSET = 12;

    	public static final int THIRD_BLOCK_WORD0_OFFSET = 0;
    	public static final int THIRD_BLOCK_WORD1_OFFSET = 4;
    	public static final int THIRD_BLOCK_WORD2_OFFSET = 8;
    	public static final int THIRD_BLOCK_WORD3_OFFSET = 12;

    	public static final int FOURTH_BLOCK_WORD_SIZE = 4;
    	public static final int FOURTH_BLOCK_WORD0_OFFSET = 0;
    	public static final int FOURTH_BLOCK_WORD1_OFFSET = 4;
    	public static final int FOURTH_BLOCK_WORD2_OFFSET = 8;

    	public static final int BUFFER_SIZE = 0x01 << 0xC; // 4096, 4k
    	public static final int BUFFER_COUNT = 16;

    	/**
    	 * This equals BUFFER_SIZE, since 1 << 12 = 4096, so 16 buffers of either kind come to 16 ×
    	 * 4096 = 65536 bytes.
    	 */
    	public static final int BUFFER_SIZE_LARGE = 0x01 << 0xC; // 4096, 4k
    	public static final int LARGE_BUFFER_COUNT = 16;
}
