/*
 * Card item for the rendered QR code; qrBitmap stays null until rendering succeeds.
 */
package com.elmetra.deviceinfo;

import android.graphics.Bitmap;

public class QRCodeInfo extends BaseInfo{
        public Bitmap qrBitmap;

}
