// Stand-in for Glide's CustomTarget: receives the loaded resource.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;
import android.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;

/**
 * Has no load-failed callback, unlike Glide's, so failures never reach a target.
 */
public abstract class CustomTarget<T> {
    public CustomTarget() {
    }

    public abstract void onResourceReady(T resource, @Nullable Transition<? super T> transition);

    public abstract void onLoadCleared(@Nullable Drawable placeholder);
}
