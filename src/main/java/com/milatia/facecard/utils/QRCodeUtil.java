/*
 * Builds a QR code bitmap with ZXing: the content is encoded into a BitMatrix of the requested
 * size, dark modules are painted with one color or with pixels from a pattern image, light modules
 * with another color, and an optional logo is then drawn in the center.
 */
package com.milatia.facecard.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    /**
     * 生成二维码
     *
     * @param content          内容
     * @param width            宽
     * @param height           高
     * @param characterSet     字符集，如 "UTF-8"
     * @param errorCorrection  容错级别 L/M/Q/H
     * @param margin           空白边距（模块数）
     * @param colorBlack       黑色块颜色
     * @param colorWhite       白色块颜色
     * @param logoBitmap       中间的 logo，可为 null
     * @param logoPercent      logo 宽占二维码宽的比例 (0-1)
     * @param bitmapBlack      用来代替黑色块的图片，可为 null
     * @return 二维码图片，生成失败时为 null
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String characterSet,
                                            String errorCorrection, String margin, int colorBlack, int colorWhite,
                                            Bitmap logoBitmap, float logoPercent, Bitmap bitmapBlack) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix bitMatrix;
        try {
            // QRCodeWriter scales the matrix up to width by height, so every bitmap pixel has a
            // matrix cell; an encoding failure gives null.
            bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            LogUtils.i("createQRCodeBitmap", e);
            return null;
        }
        if (bitmapBlack != null) {
            // Scaling the pattern to the full code size lets dark pixel (x, y) take the pattern's
            // own pixel at (x, y), so the image shows through the dark modules only.
            bitmapBlack = Bitmap.createScaledBitmap(bitmapBlack, width, height, false);
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {
                    // Pixels are row-major: with width 300, cell (2, 1) lands at index 302.
                    pixels[y * width + x] = bitmapBlack != null ? bitmapBlack.getPixel(x, y) : colorBlack;
                } else {
                    pixels[y * width + x] = colorWhite;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logoBitmap != null) {
            addLogo(bitmap, logoBitmap, logoPercent);
        }
        return bitmap;
    }

    private static void addLogo(Bitmap qrCode, Bitmap logo, float logoPercent) {
        // The logo's width is a share of the code's width and its height keeps the logo's aspect
        // ratio: a 400-pixel code at 0.2 gives 80, and a 200 by 100 logo becomes 80 by 40;
        // multiplying before dividing keeps the height from truncating early.
        int logoWidth = (int) (qrCode.getWidth() * logoPercent);
        int logoHeight = logo.getHeight() * logoWidth / logo.getWidth();
        Bitmap scaled = Bitmap.createScaledBitmap(logo, logoWidth, logoHeight, true);
        Canvas canvas = new Canvas(qrCode);
        // The offsets center the logo: (400 - 80) / 2 = 160 on the x axis.
        canvas.drawBitmap(scaled, (qrCode.getWidth() - logoWidth) / 2f, (qrCode.getHeight() - logoHeight) / 2f, null);
    }
}
