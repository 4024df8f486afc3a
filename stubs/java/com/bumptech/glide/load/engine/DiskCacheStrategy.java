// Stand-in for Glide's DiskCacheStrategy: only the ALL constant (ignored by the stand-in loader).
package com.bumptech.glide.load.engine;

public final class DiskCacheStrategy {
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy();

    private DiskCacheStrategy() {
    }
}
