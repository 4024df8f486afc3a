// Stand-in for Glide's Transition (no members; the stand-in loader always passes null).
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
