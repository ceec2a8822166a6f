/*
 * Displays remote images in ImageViews, caching decoded bitmaps in memory by URL. display shows a
 * cached bitmap at once or starts a LoadTask, which downloads on a background thread and caches a
 * non-null result. Back on the UI thread it sets the bitmap only if the view's tag still equals
 * the URL, so callers must tag the view with the URL before calling display.
 */
package com.ralsatec.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoader {

    private LruCache<String, Bitmap> memoryCache;

    public ImageLoader() {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The budget is a quarter of the heap limit in bytes, because sizeOf counts each bitmap's
        // bytes; a 256 MB heap allows 64 MB, and a 1000x1000 ARGB_8888 bitmap counts as 4,000,000
        // bytes.
        int cacheSize = maxMemory / 4;
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return getBitmapSize(key, bitmap);
            }

            protected int getBitmapSize(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    // 添加到缓存
    private void cacheBitmap(String key, Bitmap bitmap) {
        // The first bitmap stored for a URL is kept, and a later download of the same URL does not
        // replace it.
        if (memoryCache.get(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    /**
     * Returns null on a malformed URL, an I/O error or undecodable data; the stream and the
     * connection are released in every case.
     */
    private Bitmap downloadBitmap(String imageUrl) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            inputStream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;

    }


    //加载和显示图片
    public void display(ImageView imageView, String imageURL) {
        Bitmap bitmap = memoryCache.get(imageURL);
        if (bitmap == null) {
            // Two calls for the same uncached URL each start a download, and cacheBitmap keeps
            // whichever result arrives first.
            new LoadTask(imageView, imageURL).execute(imageURL);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    class LoadTask extends AsyncTask<String, Void, Bitmap> {

        private ImageView imageView;
        private String imageURL;

        public LoadTask(ImageView imageView, String imageURL) {
            this.imageView = imageView;
            this.imageURL = imageURL;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = downloadBitmap(params[0]);
            if (bitmap != null) {
                cacheBitmap(params[0], bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A view that was rebound to another URL ignores the result; a null bitmap from a
            // failed download is still set and clears the image.
            if (imageView.getTag().equals(imageURL)) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

}
