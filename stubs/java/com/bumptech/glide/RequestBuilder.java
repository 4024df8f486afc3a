// Stand-in for Glide's RequestBuilder: downloads the URL (no cache) and hands a BitmapDrawable to the target on the main thread.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A null URL or an image BitmapFactory cannot decode leaves the target uncalled, and each into
 * call starts its own new thread, with no queue, cancellation or resizing.
 */
public class RequestBuilder<T> {
    private final Context context;
    private final String url;

    RequestBuilder(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /** Accepted and ignored: nothing is cached. */
    public RequestBuilder<T> diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    public CustomTarget<Drawable> into(CustomTarget<Drawable> target) {
        if (url == null) {
            return target;
        }
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                Bitmap bitmap;
                try (InputStream in = conn.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    conn.disconnect();
                }
                if (bitmap == null) {
                    return;
                }
                Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                new Handler(Looper.getMainLooper()).post(() -> target.onResourceReady(drawable, null));
            } catch (Exception ignored) {
                // a failed load leaves the target untouched
            }
        }, "glide-stub-load").start();
        return target;
    }
}
