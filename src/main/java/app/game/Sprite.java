/*
 * Holds a position and one or two bitmaps, and reports bounds sized by the first bitmap at (x, y).
 */
package app.game;

import android.graphics.Bitmap;
import android.graphics.Rect;

//画像関係のクラス
public class Sprite {
    public float x;
    public float y;
    public Bitmap[] bitmaps;

    public Sprite(Bitmap res) {
        bitmaps=new Bitmap[1];
        this.bitmaps[0] = res;
    }

    public Sprite(Bitmap[] res) {
        bitmaps=new Bitmap[2];
        this.bitmaps[0] = res[0];
        this.bitmaps[1] = res[1];
    }

    public Rect getBounds() {
        // For example, x=10.7, y=5 with a 32x16 bitmap gives Rect(10, 5, 42, 21), since each float
        // is truncated.
        return new Rect((int)x, (int)y,
                (int)(x + bitmaps[0].getWidth()), (int)(y + bitmaps[0].getHeight()));
    }
}
