package com.example.administrator.mfxd.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.administrator.mfxd.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩本地图片
 */
public class ZoomLocalImg {
    private static final int MAX_SIDE = 1280;

    /**
     * Decodes the image scaled down (by powers of two) until its longer side is at most MAX_SIDE,
     * and writes it as a JPEG to a new file in the cache dir. Returns that file's path, or the
     * given path when the image cannot be decoded or written.
     */
    public String zoomLocalImgToSekormNorm(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        try {
            File file = File.createTempFile("zoom", ".jpg", App.c.getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        } finally {
            bitmap.recycle();
        }
    }
}
