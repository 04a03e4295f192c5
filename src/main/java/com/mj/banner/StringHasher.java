package com.mj.banner;

final class StringHasher {
    public static String hash(String key) {
        
    	// generate 64 bit (16 hex #s) hash key
        long a = key.hashCode();           //32 bit
        long b = a << 32;                  //32 bit (with 32 trailing 0s, so total 64 bit)
        int c = 0;                         //32 bit (use below)
        
        // FNV hash
        c = 0x811C9DC5;
        
        for (int i = 0; i < key.length(); i++) {
            c ^= key.charAt(i);
            c *= 16777619;
        }
        
        // 32 bit integer hash mixing
        c += (c << 13);
        c ^= (c >> 7);
        c += (c << 3);
        c ^= (c >> 17);
        c += (c << 5);
        
        // c is a new integer that is the hash of c
        return Long.toHexString(b | (c & 0xFFFFFFFFL));
    }
}
