package com.pingan.gamecenter.entry;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * An image code: its id and the image, sent as Base64 PNG data.
 */
public class VcodeEntry {
    private String vcodeId;
    private String vcodeImage;

    public String getVcodeId() {
        return vcodeId;
    }

    public Bitmap getVcodeBitmap() {
        byte[] data = Base64.decode(vcodeImage, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
