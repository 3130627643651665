/*
 * Builds a popup that fills the screen. The constructor inflates the layout, renders url into a
 * square bitmap two thirds of the screen width, loads imgUrl into the logo view with Glide or
 * hides that view when imgUrl is empty, and sets the text. show() attaches the popup over the
 * activity's decor view. createQrCode is the static step that turns a string into black and white
 * pixels.
 */
package com.weldabex.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.R;

/**
 * A page's QR card ("share_qrcode"): the QR code of url with the picture at imgUrl in its middle
 * and text under it. A tap anywhere closes it.
 */
public class TLWebQrCodeWindow extends PopupWindow {
    private static final String TAG = "TLWebQrCodeWindow";

    private final Activity activity;

    public TLWebQrCodeWindow(Activity activity, String url, String imgUrl, String text) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.web_qrcode_window, null, false);
        ImageView qrCode = (ImageView) view.findViewById(R.id.iv_qrcode);
        ImageView logo = (ImageView) view.findViewById(R.id.iv_logo);
        TextView textView = (TextView) view.findViewById(R.id.tv_text);

        // Example: a 1080-pixel-wide screen asks for a 720 x 720 code. For an empty url,
        // createQrCode returns null and the image view is left without a picture.
        int size = activity.getResources().getDisplayMetrics().widthPixels * 2 / 3;
        qrCode.setImageBitmap(createQrCode(url, size));
        if (TextUtils.isEmpty(imgUrl)) {
            logo.setVisibility(View.GONE);
        } else {
            Glide.with(activity).load(imgUrl).into(logo);
        }
        textView.setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x99000000));
    }

    public void show() {
        // The guard keeps a second showAtLocation from running on a window that is already
        // showing.
        if (!isShowing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    static Bitmap createQrCode(String content, int size) {
        if (TextUtils.isEmpty(content) || size <= 0) {
            return null;
        }
        try {
            // The writer can return a matrix larger than size when the code needs more modules, so
            // the pixel array follows the matrix's own width and height, not size.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row: (x, y) sits at y * width + x, the layout that
                    // Bitmap.createBitmap expects from this array.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            TLLogger.debug(TAG, "createQrCode failed: " + e);
            return null;
        }
    }
}
