package com.dratelix.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Des:图片验证码, drawn and checked on the device (the login screen).
 */
public class CodeUtils {

    /** 验证码字符: digits and letters without the look-alikes 0/o, 1/l/i. */
    private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final int CODE_LENGTH = 4;
    private static final int LINE_NUMBER = 3;

    private static CodeUtils mCodeUtils;
    private final Random random = new Random();
    private final float density;
    private String code;

    private CodeUtils(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static CodeUtils getInstance(Context context) {
        if (mCodeUtils == null) {
            mCodeUtils = new CodeUtils(context);
        }
        return mCodeUtils;
    }

    /**
     * 生成验证码图片 (100 x 40 dp): the characters in random colours and positions, crossed by a
     * few random lines.
     * @param refresh true for a new code, false to draw the current one again
     */
    public Bitmap createBitmap(boolean refresh) {
        if (refresh || code == null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < CODE_LENGTH; i++) {
                sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
            }
            code = sb.toString();
        }
        int width = (int) (100 * density);
        int height = (int) (40 * density);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(26 * density);
        paint.setFakeBoldText(true);
        int charWidth = width / CODE_LENGTH;
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(randomColor());
            float x = i * charWidth + random.nextInt(Math.max(1, charWidth / 3));
            float y = height * 0.7f + random.nextInt(Math.max(1, height / 5));
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
        }

        paint.setStrokeWidth(density);
        for (int i = 0; i < LINE_NUMBER; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(width), random.nextInt(height),
                    random.nextInt(width), random.nextInt(height), paint);
        }
        return bitmap;
    }

    /**
     * 当前验证码 (as drawn; the login screen compares it ignoring case).
     */
    public String getCode() {
        return code;
    }

    /** A dark colour, readable on the light background. */
    private int randomColor() {
        return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
    }
}
