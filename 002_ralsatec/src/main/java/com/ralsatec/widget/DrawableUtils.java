/*
 * Loads images from the app's assets and turns them into drawables for buttons and similar
 * widgets. Plain images go through loadBitmap, which keeps each decoded result in a static map
 * keyed by name and shared by all callers until evictBitmap or clearCache drops it.
 * bitmapToDrawable then wraps the bitmap and scales it to a screen density that it reads once and
 * keeps in a static field. Files ending in ".9.png" bypass that cache and are decoded as
 * nine-patches, with padding read from the chunk by the nested parser. The create methods load
 * drawables by path and hand them to buildStateList, which maps view states to them.
 */
package com.ralsatec.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class DrawableUtils {
    /**
     * Keyed by asset file name; entries leave only through evictBitmap or clearCache, so cached
     * bitmaps stay reachable until then.
     */
    private static Map<String, Bitmap> bitmapCache = new HashMap();
    /**
     * Screen densityDpi, filled on the first bitmapToDrawable call; zero means it has not been
     * read yet.
     */
    private static int density = 0;

    public static Bitmap loadBitmap(Context context, String fileName) {
        // This uses containsKey rather than a null check: a decode that returned null is stored
        // too, so later calls return null without reopening the asset.
        if (bitmapCache.containsKey(fileName)) {
            return bitmapCache.get(fileName);
        }
        Bitmap bitmap = null;
        InputStream ins = null;
        try {
            ins = context.getAssets().open(fileName);
            bitmap = BitmapFactory.decodeStream(ins);
            bitmapCache.put(fileName, bitmap);
        } catch (IOException e) {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            return null;
        } catch (Throwable th) {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e22) {
                    e22.printStackTrace();
                }
            }
            throw th;
        }
        if (ins != null) {
            try {
                ins.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static Drawable loadDrawable(Context context, String fileName) {
        return bitmapToDrawable(context, loadBitmap(context, fileName));
    }

    public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Density is read only once and later calls reuse it, so the context of the first call
        // decides it.
        if (density == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            density = dm.densityDpi;
        }
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        // Assets are treated as drawn for 240 dpi and scaled by the screen density
        drawable.setTargetDensity((int) (((float) density) * (((float) density) / 240.0f)));
        return drawable;
    }

    public static void evictBitmap(Bitmap bitmap) {
        // Matches by reference, not equals, and removes only the first key found holding this
        // bitmap.
        for (String key : bitmapCache.keySet()) {
            if (bitmapCache.get(key) == bitmap) {
                bitmapCache.remove(key);
                // Returning right after remove stops the loop before the iterator advances, which
                // on a HashMap key set would otherwise throw ConcurrentModificationException.
                return;
            }
        }
    }

    public static void clearCache() {
        bitmapCache.clear();
        // Drops the map's references and then only requests a collection; bitmaps still held
        // elsewhere stay alive.
        System.gc();
    }

    /**
     * Nine-patches are decoded fresh on each call and never cached. Returns null when the image
     * has no nine-patch chunk, and any exception while opening, decoding or parsing is printed and
     * becomes null. Try-with-resources closes the stream on every path.
     */
    public static NinePatchDrawable loadNinePatchDrawable(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            byte[] chunkBytes = bitmap.getNinePatchChunk();
            if (!NinePatch.isNinePatchChunk(chunkBytes)) {
                return null;
            }
            Rect rect = new Rect();
            NinePatchChunk chunk = NinePatchChunk.parse(chunkBytes);
            // The padding parsed from the chunk becomes the drawable's content padding; the raw
            // chunk bytes are passed on as read.
            NinePatchDrawable drawable = new NinePatchDrawable(bitmap, chunkBytes, chunk.padding, null);
            drawable.getPadding(rect);
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * StateListDrawable picks the first entry whose states all match, so the order sets priority:
     * pressed beats disabled, disabled beats selected, and the empty set at the end catches every
     * other state with up. Example: a disabled view that is also selected shows the disabled
     * drawable, or down when disabled is null.
     */
    public static StateListDrawable buildStateList(Context context, Drawable down, Drawable up, Drawable disabled) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, down);
        if (disabled != null) {
            stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        } else {
            stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, down);
        }
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, down);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, up);
        stateListDrawable.addState(new int[0], up);
        return stateListDrawable;
    }

    /**
     * This list has only two entries and no catch-all, so a view that is neither pressed nor
     * enabled matches nothing.
     */
    public static StateListDrawable buildPressedStateList(Context context, Drawable down, Drawable up) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, down);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, up);
        return stateListDrawable;
    }

    public static StateListDrawable createStateListFromPaths(Context context, String downPath, String upPath, String disabledPath) {
        Drawable drawable;
        Drawable drawable2;
        Drawable drawable3 = null;
        // Only paths ending in ".9.png" take the uncached nine-patch route; the rest go through
        // the bitmap cache with density scaling.
        if (downPath == null || !downPath.endsWith(".9.png")) {
            drawable = loadDrawable(context, downPath);
        } else {
            drawable = loadNinePatchDrawable(context, downPath);
        }
        if (upPath == null || !upPath.endsWith(".9.png")) {
            drawable2 = loadDrawable(context, upPath);
        } else {
            drawable2 = loadNinePatchDrawable(context, upPath);
        }
        if (disabledPath == null || !disabledPath.endsWith(".9.png")) {
            drawable3 = loadDrawable(context, disabledPath);
        } else {
            drawable3 = loadNinePatchDrawable(context, disabledPath);
        }
        // A failed load gives a null drawable, and a null disabled drawable makes buildStateList
        // reuse down for the disabled state.
        return buildStateList(context, drawable, drawable2, drawable3);
    }

    public static StateListDrawable createPressedStateList(Context context, String downPath, String upPath) {
        Drawable drawable;
        Drawable drawable2 = null;
        if (downPath == null || !downPath.endsWith(".9.png")) {
            drawable = loadDrawable(context, downPath);
        } else {
            drawable = loadNinePatchDrawable(context, downPath);
        }
        if (upPath == null || !upPath.endsWith(".9.png")) {
            drawable2 = loadDrawable(context, upPath);
        } else {
            drawable2 = loadNinePatchDrawable(context, upPath);
        }
        // This calls buildStateList with no disabled drawable, not buildPressedStateList, so the
        // disabled state shows down and other states fall through to up.
        return buildStateList(context, drawable, drawable2, null);
    }

    /**
     * Reads the fields of a serialized nine-patch chunk; loadNinePatchDrawable uses only its
     * padding.
     */
    static class NinePatchChunk {
        public static final int FLAG_SET = 1;
        public static final int FLAG_UNSET = 0;
        public int[] colors;
        public Rect padding = new Rect();
        public int[] xDivs;
        public int[] yDivs;

        NinePatchChunk() {
        }

        private static void readInts(int[] array, ByteBuffer buffer) {
            int N = array.length;
            for (int i = 0; i < N; i++) {
                array[i] = buffer.getInt();
            }
        }

        private static void checkDivCount(int length) {
            // Division counts must be nonzero and even: 2 or 4 pass, while 0 or 3 throw.
            if (length == 0 || (length & 1) != 0) {
                throw new RuntimeException("invalid nine-patch: " + length);
            }
        }

        private static NinePatchChunk parse(byte[] data) {
            // The chunk is read in the device's native byte order.
            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
            if (buffer.get() == 0) {
                return null;
            }
            NinePatchChunk chunk = new NinePatchChunk();
            // Three one-byte counts size the arrays before any int is read.
            chunk.xDivs = new int[buffer.get()];
            chunk.yDivs = new int[buffer.get()];
            chunk.colors = new int[buffer.get()];
            checkDivCount(chunk.xDivs.length);
            checkDivCount(chunk.yDivs.length);
            // Two ints are skipped before the padding and one after it, so that the reads line up
            // with the division and colour arrays.
            buffer.getInt();
            buffer.getInt();
            // Padding is stored as left, right, top, bottom, which differs from the Rect
            // constructor's left, top, right, bottom order.
            chunk.padding.left = buffer.getInt();
            chunk.padding.right = buffer.getInt();
            chunk.padding.top = buffer.getInt();
            chunk.padding.bottom = buffer.getInt();
            buffer.getInt();
            readInts(chunk.xDivs, buffer);
            readInts(chunk.yDivs, buffer);
            readInts(chunk.colors, buffer);
            return chunk;
        }
    }
}
