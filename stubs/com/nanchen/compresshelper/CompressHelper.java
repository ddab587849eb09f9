// Stand-in for the CompressHelper library (com.nanchen.compresshelper), not on Maven Central: only the members this project calls.
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shrinks an image file: decodes it with power-of-two sampling, scales it to fit the maximum
 * width and height, applies the EXIF rotation and writes it in the chosen format and quality.
 */
public class CompressHelper {

    private final Context mContext;
    private final float mMaxWidth;
    private final float mMaxHeight;
    private final int mQuality;
    private final Bitmap.CompressFormat mFormat;
    private final String mFileName;
    private final String mDestinationDirectoryPath;

    private CompressHelper(Builder builder) {
        mContext = builder.mContext;
        mMaxWidth = builder.mMaxWidth;
        mMaxHeight = builder.mMaxHeight;
        mQuality = builder.mQuality;
        mFormat = builder.mFormat;
        mFileName = builder.mFileName;
        mDestinationDirectoryPath = builder.mDestinationDirectoryPath;
    }

    /**
     * Writes a compressed copy of the file and returns it. The original file is returned when it
     * cannot be decoded or the copy cannot be written.
     */
    public File compressToFile(File file) {
        if (file == null || !file.isFile()) {
            return file;
        }
        String path = file.getAbsolutePath();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        if (width <= 0 || height <= 0) {
            return file;
        }

        // Largest power of two keeping the decoded image at least as large as the target.
        float ratio = Math.min(mMaxWidth / width, mMaxHeight / height);
        if (ratio > 1f) {
            ratio = 1f;
        }
        int targetWidth = Math.max(1, Math.round(width * ratio));
        int targetHeight = Math.max(1, Math.round(height * ratio));
        int sample = 1;
        while (width / (sample * 2) >= targetWidth && height / (sample * 2) >= targetHeight) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return file;
        }

        Matrix matrix = new Matrix();
        float scale = Math.min((float) targetWidth / decoded.getWidth(), (float) targetHeight / decoded.getHeight());
        if (scale < 1f) {
            matrix.postScale(scale, scale);
        }
        int rotation = readRotation(path);
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }
        Bitmap result = matrix.isIdentity() ? decoded
                : Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);

        File out = new File(destinationDirectory(), outputName(file));
        OutputStream stream = null;
        try {
            File dir = out.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            stream = new FileOutputStream(out);
            if (!result.compress(mFormat, mQuality, stream)) {
                return file;
            }
            stream.flush();
            return out;
        } catch (IOException e) {
            return file;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
            if (result != decoded) {
                result.recycle();
            }
            decoded.recycle();
        }
    }

    private File destinationDirectory() {
        if (mDestinationDirectoryPath != null && mDestinationDirectoryPath.length() > 0) {
            return new File(mDestinationDirectoryPath);
        }
        return mContext.getCacheDir();
    }

    private String outputName(File source) {
        if (mFileName != null && mFileName.length() > 0) {
            return mFileName;
        }
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = mFormat == Bitmap.CompressFormat.PNG ? ".png"
                : mFormat == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        return base + ext;
    }

    private static int readRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** Collects the compression options. */
    public static class Builder {

        private final Context mContext;
        private float mMaxWidth = 720f;
        private float mMaxHeight = 960f;
        private int mQuality = 80;
        private Bitmap.CompressFormat mFormat = Bitmap.CompressFormat.JPEG;
        private String mFileName;
        private String mDestinationDirectoryPath;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setMaxWidth(float maxWidth) {
            mMaxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            mMaxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            mQuality = quality;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat format) {
            mFormat = format;
            return this;
        }

        public Builder setFileName(String fileName) {
            mFileName = fileName;
            return this;
        }

        public Builder setDestinationDirectoryPath(String path) {
            mDestinationDirectoryPath = path;
            return this;
        }

        public CompressHelper build() {
            return new CompressHelper(this);
        }
    }
}
