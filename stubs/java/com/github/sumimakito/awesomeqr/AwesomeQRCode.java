/*
 * Renders plain black modules over the scaled background or white; the library's dot scaling,
 * margin, logo and colour options are absent, and a size that is never set stays 0 instead of a
 * default.
 */
package com.github.sumimakito.awesomeqr;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

/**
 * Stand-in for AwesomeQRCode, which no registry serves here: renders a plain black QR code of the
 * contents with zxing core, over the background if one is given, else over white, on a thread of
 * its own.
 */
public class AwesomeQRCode {

    public interface Callback {
        void onRendered(Renderer renderer, Bitmap bitmap);

        void onError(Renderer renderer, Exception e);
    }

    public static class Renderer {
        private String contents;
        private int size;
        private Bitmap background;

        public Renderer contents(String contents) {
            this.contents = contents;
            return this;
        }

        public Renderer size(int size) {
            this.size = size;
            return this;
        }

        public Renderer background(Bitmap background) {
            this.background = background;
            return this;
        }

        public void renderAsync(final Callback callback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap;
                    try {
                        bitmap = render();
                    } catch (WriterException | RuntimeException e) {
                        callback.onError(Renderer.this, e);
                        return;
                    }
                    callback.onRendered(Renderer.this, bitmap);
                }
            }).start();
        }

        private Bitmap render() throws WriterException {
            // The matrix is at least size square; a code too dense for size comes out larger.
            BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, size, size);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            if (background != null) {
                Bitmap.createScaledBitmap(background, width, height, true)
                        .getPixels(pixels, 0, width, 0, 0, width, height);
            } else {
                Arrays.fill(pixels, Color.WHITE);
            }
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK;
                    }
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        }
    }
}
