package co.aldano.pepe.wallet.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Dibuja un bitmap con las esquinas redondeadas (radio en pixeles), dejando un margen en pixeles
 * en cada borde. Su tamano intrinseco es el del bitmap. Un bitmap null (decodeFile no pudo leer
 * la imagen) da un drawable vacio que no dibuja nada.
 */
public class RoundCornersDrawable extends Drawable {

    private final Bitmap mBitmap;
    private final float mRadius;
    private final int mMargin;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BitmapShader mShader;
    private final RectF mRect = new RectF();
    private final Matrix mMatrix = new Matrix();

    public RoundCornersDrawable(Bitmap bitmap, int radius, int margin) {
        mBitmap = bitmap;
        mRadius = radius;
        mMargin = margin;
        if (bitmap != null) {
            mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mPaint.setShader(mShader);
        } else {
            mShader = null;
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mRect.set(bounds.left + mMargin, bounds.top + mMargin,
                bounds.right - mMargin, bounds.bottom - mMargin);
        if (mShader != null && mBitmap.getWidth() > 0 && mBitmap.getHeight() > 0) {
            // El bitmap se ajusta a los limites del drawable.
            mMatrix.setScale((float) bounds.width() / mBitmap.getWidth(),
                    (float) bounds.height() / mBitmap.getHeight());
            mMatrix.postTranslate(bounds.left, bounds.top);
            mShader.setLocalMatrix(mMatrix);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mShader == null || mRect.isEmpty()) {
            return;
        }
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap != null ? mBitmap.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap != null ? mBitmap.getHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
