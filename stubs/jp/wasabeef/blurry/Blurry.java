// Stand-in for the blur library jp.wasabeef:blurry, whose RenderScript blur does not run on this
// host (it hands back the picture unblurred): a blurred copy, made by shrinking the bitmap and
// stretching it back with filtering.
package jp.wasabeef.blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public class Blurry {
    private final Context context;
    private Bitmap bitmap;

    private Blurry(Context context) {
        this.context = context;
    }

    public static Blurry with(Context context) {
        return new Blurry(context);
    }

    public Blurry from(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public void into(ImageView imageView) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 16), Math.max(1, bitmap.getHeight() / 16), true);
        imageView.setImageDrawable(new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true)));
    }
}
