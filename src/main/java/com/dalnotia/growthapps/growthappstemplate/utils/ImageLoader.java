/*
 * DisplayRoundedImage first records the requested text against the view, then serves a memory hit
 * at once or shows a placeholder and queues getBitmap on a shared pool. getBitmap reuses or fills
 * a disk file named after the URL and decodes it at a reduced power-of-two scale. The result is
 * cached in memory and posted to the main thread, where it is applied only if the view still maps
 * to the same text.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.makeramen.RoundedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows an image in a RoundedImageView. A http(s) URL is downloaded off the UI thread and cached
 * in memory and in the cache folder; anything else is a drawable name such as "icon_hours". An
 * unknown name or a failed download shows no_image. When a view is reused, the last request wins.
 */
public class ImageLoader {

    private final NewLRUCache<String, Bitmap> memoryCache = new NewLRUCache<String, Bitmap>();
    /**
     * Weak keys let a view that is no longer used be collected without removing its entry by hand.
     */
    private final Map<RoundedImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<RoundedImageView, String>());
    /**
     * Static, so every ImageLoader shares three download threads and further requests wait in its
     * queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(3, new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ImageLoader");
            t.setDaemon(true); // downloads never keep the process alive
            return t;
        }
    });
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File cacheDir;

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    public void DisplayRoundedImage(final String imageText, final RoundedImageView imageView, Context ctx) {
        // Recorded first, so any download still pending for an earlier request on this view is
        // ignored when it finishes.
        imageViews.put(imageView, imageText);
        if (imageText.startsWith("http://") || imageText.startsWith("https://")) {
            Bitmap bitmap = memoryCache.get(imageText);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return;
            }
            // The placeholder also replaces the previous image of a reused view straight away, so
            // an old picture is not shown while the download runs.
            imageView.setImageResource(R.drawable.no_image);
            executorService.submit(new Runnable() {
                public void run() {
                    final Bitmap downloaded = getBitmap(imageText);
                    if (downloaded == null) {
                        return;
                    }
                    // Cached even if the view has moved on, so a later request for the same URL is
                    // served from memory.
                    memoryCache.put(imageText, downloaded);
                    handler.post(new Runnable() {
                        public void run() {
                            // If a view asked for A and then B, and A finishes last, the map holds
                            // B, so A is not applied.
                            if (imageText.equals(imageViews.get(imageView))) {
                                imageView.setImageBitmap(downloaded);
                            }
                        }
                    });
                }
            });
        } else {
            // "IconHours.png" and "icon_hours" both name the drawable icon_hours.
            String name = imageText.toLowerCase(Locale.US);
            // The test is > 0, so a name that starts with its only dot, such as ".png", is kept
            // whole.
            if (name.lastIndexOf('.') > 0) {
                name = name.substring(0, name.lastIndexOf('.'));
            }
            int id = ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
            imageView.setImageResource(id != 0 ? id : R.drawable.no_image);
        }
    }

    private Bitmap getBitmap(String url) {
        // The cache file lasts across runs, so an existing file skips the network altogether.
        File f = new File(cacheDir, String.valueOf(url.hashCode()));
        if (!f.exists()) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);
                InputStream is = conn.getInputStream();
                // A download that throws leaves only the .part file behind, so the next request
                // downloads again.
                File part = new File(cacheDir, f.getName() + ".part");
                OutputStream os = new FileOutputStream(part);
                Utils.CopyStream(is, os);
                os.close();
                is.close();
                part.renameTo(f);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        // Decodes at most about 1024 pixels on the long side.
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), boundsOptions);
        int scale = 1;
        // For 3000x2000, 3000 and then 1500 are still over 1024, so the scale becomes 4 and the
        // image decodes at about 750x500.
        while (Math.max(boundsOptions.outWidth, boundsOptions.outHeight) / scale > 1024) {
            scale *= 2;
        }
        BitmapFactory.Options scaleOptions = new BitmapFactory.Options();
        scaleOptions.inSampleSize = scale;
        // Returns null when the file cannot be decoded, and the worker then caches and shows
        // nothing.
        return BitmapFactory.decodeFile(f.getPath(), scaleOptions);
    }
}
