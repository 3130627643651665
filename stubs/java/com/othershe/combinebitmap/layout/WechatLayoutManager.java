// Stand-in for othershe CombineBitmap (no registry serves it), with the members the app calls.
// The group-avatar layout: one tile fills the picture; up to four go in two columns, up to nine in
// three; rows are centred, and a short first row holds the remainder.
package com.othershe.combinebitmap.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class WechatLayoutManager implements ILayoutManager {

    private static int columns(int count) {
        return count <= 1 ? 1 : (count <= 4 ? 2 : 3);
    }

    @Override
    public int getSubSize(int size, int gap, int count) {
        int columns = columns(count);
        return (size - (columns + 1) * gap) / columns;
    }

    @Override
    public Bitmap combineBitmap(int size, int subSize, int gap, int gapColor, Bitmap[] bitmaps) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (gapColor != 0) {
            canvas.drawColor(gapColor);
        }
        int count = bitmaps.length;
        int columns = columns(count);
        int rows = (count + columns - 1) / columns;
        int firstRow = count - (rows - 1) * columns;
        int top = (size - rows * subSize - (rows - 1) * gap) / 2;
        int index = 0;
        for (int row = 0; row < rows; row++) {
            int inRow = row == 0 ? firstRow : columns;
            int left = (size - inRow * subSize - (inRow - 1) * gap) / 2;
            for (int col = 0; col < inRow; col++, index++) {
                Bitmap tile = bitmaps[index];
                if (tile != null) {
                    int x = left + col * (subSize + gap);
                    int y = top + row * (subSize + gap);
                    canvas.drawBitmap(tile, null, new Rect(x, y, x + subSize, y + subSize), null);
                }
            }
        }
        return result;
    }
}
