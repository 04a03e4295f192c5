package com.session.tracking;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files whose names start with the given prefix.
 */
final class CacheFileFilter implements FilenameFilter {
    private final String prefix;

    CacheFileFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith(prefix);
    }
}
