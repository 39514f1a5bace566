/*
 * Draws a full-screen scanner overlay: a semi-transparent black layer with a square hole where the
 * scan frame sits, and a drawable painted over that square. The constructor works out the square's
 * size and position from the display metrics once and writes them into FrameConfig's static
 * fields, so code that reads FrameConfig sees the same frame. Each onDraw rebuilds both
 * screen-sized bitmaps and decodes the drawable again before compositing them.
 */
package com.uuzuche.lib_zxing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.uuzuche.lib_zxing.DisplayInfo;
import com.uuzuche.lib_zxing.R;
import com.uuzuche.lib_zxing.config.FrameConfig;

/**
 * 二维码扫码遮罩层
 */
public final class ViewfinderView2 extends View {

    /**
     * Raw pixels, not dp; both the constructor and drawScanImage subtract it, so the hole and the
     * scan image move up together.
     */
    private int offsetY = 200;//扫描框偏移量y

    private int screenWidth;
    private int screenHeight;

    private int frameSize; // 扫描框大小
    private int frameLeft;
    private int frameTop;

    private Bitmap maskBitmap; //全屏黑色遮罩
    private Bitmap frameBitmap; //扫描框区域

    public ViewfinderView2(Context context) {
        this(context, null);
    }

    public ViewfinderView2(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ViewfinderView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取屏幕宽高
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        //扫描框大小为屏幕宽的0.75
        frameSize = (int) (screenWidth * 0.75);
        //扫描框左上角坐标
        frameLeft = (screenWidth - frameSize) / 2;
        // Example on a 1080x1920 screen: frameSize 810, frameLeft (1080-810)/2 = 135, frameTop
        // (1920-810)/2 - 200 = 355.
        frameTop = (screenHeight - frameSize) / 2 - offsetY;
        // These are static fields, so the values from the most recently constructed view are the
        // ones seen by everyone.
        FrameConfig.FRAME_MARGIN_TOP = frameTop;
        FrameConfig.FRAME_WIDTH = frameSize;
        FrameConfig.FRAME_HEIGHT = frameSize;
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.ViewfinderView);
        //扫码框上边距
        float marginTop = typedArray.getDimension(R.styleable.ViewfinderView_inner_margintop, -1f);
        // -1 is the "attribute absent" default, so the margin set by the constructor is kept
        // unless the layout supplies one.
        if (marginTop != -1f) {
            FrameConfig.FRAME_MARGIN_TOP = (int) marginTop;
        }
        //扫码框宽度
        FrameConfig.FRAME_WIDTH = (int) typedArray.getDimension(R.styleable.ViewfinderView_inner_width, DisplayInfo.screenWidth / 2);
        //扫码框高度
        FrameConfig.FRAME_HEIGHT = (int) typedArray.getDimension(R.styleable.ViewfinderView_inner_height, DisplayInfo.screenWidth / 2);
        // Must come after every read, since the TypedArray can no longer be used once recycled.
        typedArray.recycle();

    }

    @Override
    public void onDraw(Canvas canvas) {
        // Each ARGB_8888 bitmap takes 4 bytes per pixel, about 8.3 MB at 1080x1920, and both are
        // allocated on every draw.
        maskBitmap = createMaskBitmap();
        frameBitmap = createFrameBitmap();

        // 关闭位图过滤
        Paint paint = new Paint();
        paint.setFilterBitmap(false);

        // 新建离屏图层
        canvas.saveLayer(0, 0, screenWidth, screenHeight, null, Canvas.ALL_SAVE_FLAG);
        // The white square becomes the layer's destination; everything else in that bitmap stays
        // transparent.
        canvas.drawBitmap(frameBitmap, 0, 0, paint);
        // SRC_OUT keeps the source only where the destination is transparent, so the black mask
        // survives outside the square and the square itself becomes a see-through hole.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)); // 分离两次绘制的图像
        // 160 of 255 makes the mask about 63% opaque.
        paint.setAlpha(160);//指定前值的透明度
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        paint.setXfermode(null); // 取消位图模式
        canvas.saveLayer(0, 0, screenWidth, screenHeight, null , Canvas.ALL_SAVE_FLAG);
        // Restores full opacity so the scan image is not dimmed like the mask.
        paint.setAlpha(0xFF);

        drawScanImage(canvas, paint);
    }

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dipValue) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dipValue * displayMetrics.density + 0.5f);
    }

    public void addPossibleResultPoint(ResultPoint point) {
    }

    private Bitmap createFrameBitmap() {
        // 扫描框区域为白色的位图
        Bitmap roundBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frameLeft, frameTop, frameLeft + frameSize, frameTop + frameSize, paint);
        return roundBitmap;
    }

    private Bitmap createMaskBitmap() {
        Bitmap maskBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        canvas.drawRect(new RectF(0, 0, screenWidth, screenHeight), paint);
        return maskBitmap;
    }

    /**
     * 绘制扫描框图片
     */
    private void drawScanImage(Canvas canvas, Paint paint) {
        Bitmap scanBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_scan_view);
        int width = scanBitmap.getWidth();
        // The source uses the width for both sides, so only the top-left square of the image is
        // drawn.
        Rect videoSrcRect = new Rect(0, 0, width, width);
        //图片宽于屏幕时缩小到屏幕宽的0.98
        if (width > screenWidth ) {
            // For example, a 1080px-wide screen gets a 1058px image.
            width = (int) (screenWidth * 0.98);
        }
        int scanDstX = (screenWidth - width) / 2;
        // Uses the same centring and offsetY as frameTop, so the image lines up with the hole when
        // its size matches frameSize.
        int scanDstY = (screenHeight - width) / 2 - offsetY;
        Rect videoDstRect = new Rect(scanDstX, scanDstY, scanDstX + width, scanDstY + width);
        canvas.drawBitmap(scanBitmap, videoSrcRect, videoDstRect, paint);
    }

    /**
     * 调整大小
     */
    private Bitmap createScaledScanBitmap() {
        Bitmap scanBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_scan_view);
        int w = scanBitmap.getWidth();
        int h = scanBitmap.getHeight();
        // Starts at 1/density. If the width still exceeds half the screen, it switches to 80% of
        // the screen width. For example, at density 3 with w 2400: 800 > 540, so the scale becomes
        // 864/2400 = 0.36.
        float value = 1.0f / getResources().getDisplayMetrics().density;
        if (value * w > screenWidth / 2) {
            value = screenWidth * 0.8f / w;
        } else if (value * h > screenHeight) {
            value = screenHeight * 0.8f / h;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(value, value);
        scanBitmap = Bitmap.createBitmap(scanBitmap, 0, 0, w, h, matrix, true);
        return scanBitmap;
    }
}
