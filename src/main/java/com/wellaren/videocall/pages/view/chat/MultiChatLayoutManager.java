/*
 * A non-scrolling RecyclerView layout manager that places up to six video items in fixed
 * arrangements chosen by item count. One item becomes a small corner window, and two items become
 * a full-screen big window with a small overlay. Three to six items form grids or staggered rows.
 * Each layout pass scraps every view and rebuilds from position 0, taking the display's larger
 * dimension as width and sizing each item's inner ChatRenderView before measuring. p2pType decides
 * which of two items is big; switchP2pType flips it and requests layout, and getBigIndex and
 * getSmallIndex report the same mapping.
 */
package com.wellaren.videocall.pages.view.chat;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.wellaren.videocall.R;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.ScreenUtils2;

public class MultiChatLayoutManager extends RecyclerView.LayoutManager {
    private static final String TAG = "MultiChatLayoutManager";
    /**
     * Only the two-item layout reads this.
     */
    public enum P2pType{
        REMOTEMAIN,//remote大窗口
        LOCALMAIN//local大窗口
    }
    private Context context;
    private int offsetX = 0;
    private int offsetY = 0;

    /**
     * Refreshed on every layoutItems call and swapped if needed so that screenWidth is never less
     * than screenHeight.
     */
    private int screenWidth = 0;//屏幕的宽度
    private int screenHeight = 0;//屏幕的高度

    /**
     * REMOTEMAIN makes position 1 the big window; LOCALMAIN makes position 0 big.
     */
    private P2pType p2pType = P2pType.REMOTEMAIN;//P2P类型


    public MultiChatLayoutManager(Context context){
        this.context = context;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {//布局参数，尺寸设置
        // Items stay wrap-content, so their measured size follows the render view that
        // setWidthAndHeight sizes.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // With no items, every attached view is scrapped and layoutItems then adds nothing.
        if (getItemCount() == 0 && recycler != null) {
            detachAndScrapAttachedViews(recycler);
        }
        // A pre-layout pass with no children is skipped entirely.
        if (getChildCount() == 0 && state.isPreLayout()) return;
        int childcount = getChildCount();
        Log.i(TAG,"childCount  :"+childcount);
        // All views are scrapped before layoutItems re-fetches positions 0 to itemCount-1 from the
        // recycler, so each pass rebuilds the whole arrangement.
        detachAndScrapAttachedViews(recycler);
        layoutItems(recycler,childcount);

    }

    private void layoutItems(RecyclerView.Recycler recycler , int childCount){
        int itemCount = getItemCount();
        Log.d(TAG, "layoutItem itemCount = " + itemCount);

        // More than six items throws; zero items falls through every branch below and lays out
        // nothing.
        if(itemCount > 6 ) throw new IllegalArgumentException("${javaClass.simpleName}最多支持6个item布局， 请检查你的item个数是否正确");
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        // Taking the larger dimension as width keeps the arrangement landscape: metrics of
        // 1080x1920 become screenWidth 1920 and screenHeight 1080.
        if(screenWidth < screenHeight){  //保证width > height
            screenWidth = Resources.getSystem().getDisplayMetrics().heightPixels;
            screenHeight = Resources.getSystem().getDisplayMetrics().widthPixels;
        }

        Log.d(TAG, "layoutItem mScreenWidth = " + screenWidth);
        Log.d(TAG, "layoutItem mScreenHeight = " + screenHeight);
        Log.d(TAG, "layoutItem getChildCount = " + getChildCount());

        int itemHeight = 0;
        // Up to four items use half the width, and five or six use a third; height is 9/16 of
        // that. With screenWidth 1920 that gives 960x540 or 640x360.
        int itemSize = (itemCount > 4) ? screenWidth/3 : screenWidth/2;
        Log.d(TAG, "layoutItem--- itemHeight = " + itemHeight);
        itemHeight = 9 * itemSize/16; //按照 16：9 的比例

        int top = 0;
        Log.d(TAG, "layoutItem=== itemHeight = " + itemHeight);
        Log.d(TAG, "layoutItem itemSize = " + itemSize);
        if(itemCount <= 4) {
            // A single item is a 178x100 dp window 20 dp from the top and right edges. At density
            // 3 that is 534x300 px, spanning left 1920-534-60 = 1326 to right 1860 and top 60 to
            // bottom 360.
            if (itemCount == 1) { //如果用户只有一个item的情况。
                View itemView = recycler.getViewForPosition(0);
                addView(itemView); //必须要addView了 才能测量宽度和高度

                int width = ScreenUtils.dp2Px(context,178);
                int height = ScreenUtils.dp2Px(context,100);
                setWidthAndHeight(itemView, width, height);
                measureChildWithMargins(itemView, 0, 0);
                int right = screenWidth - ScreenUtils.dp2Px(context,20);
                int left = screenWidth - width - ScreenUtils.dp2Px(context,20);
                int top_single = ScreenUtils.dp2Px(context,20);
                layoutDecoratedWithMargins(itemView, left, top_single, right,  top_single+height);
            }
            // Three and four items take screenHeight/2 as item height instead of the 16:9
            // itemHeight.
            if(itemCount == 3) {//3个窗口：上排两个，下排一个居中
                for(int index = 0; index < itemCount; index++){
                    View item = recycler.getViewForPosition(index);
                    addView(item);
                    int itemHeight1 = screenHeight/2;
                    Log.d(TAG, "layoutItem itemHeight = " + itemHeight1);
                    Log.d(TAG, "layoutItem getChildCount1 = " + getChildCount());
                    setWidthAndHeight(item, itemSize, itemHeight1);
                    measureChildWithMargins(item,0,0);
                    // With a 1920x1080 screen, index 0 spans (0,0)-(960,540) and index 1 spans
                    // (960,0)-(1920,540). Index 2 is centred below, from left 480 to right 1440.
                    switch (index) {
                        case 0:
                            Log.d(TAG, "switch 0");
                            getDecoratedMeasurementVertical(item);
                            layoutDecorated(item, 0, top, itemSize, itemHeight1);
                            break;
                        case 1:
                            Log.d(TAG, "switch 1");
                            layoutDecorated(item,itemSize, 0, itemSize * 2, itemHeight1);
                            break;
                        default:
                            Log.d(TAG, "switch default:");
                            // The third item's top and height both equal its own measured height,
                            // so it sits directly under the first row only while that height
                            // matches screenHeight/2.
                            int itemHeightWithoutMargin= getHeightWithoutMargin(item);
                            getDecoratedMeasurementVertical(item);
                            top = itemHeightWithoutMargin;
                            layoutDecorated(item,itemSize/2, top , itemSize + itemSize/2, top +itemHeightWithoutMargin);
                            getDecoratedMeasurementVertical(item);
                            break;
                    }
                }
            } else if (itemCount == 2) {
                Log.d(TAG, "2个窗口");
                // Two items get the big/small arrangement, which does not use itemSize.
                layoutTwoItems(recycler);
            } else if(itemCount == 4) {
                Log.d(TAG, "4个窗口");
                for (int index = 0; index < itemCount; index++) {

                    View item = recycler.getViewForPosition(index);
                    addView(item);
                    int itemHeight1 = screenHeight/2;
                    setWidthAndHeight(item, itemSize, itemHeight1);
                    Log.d(TAG, "layoutItem itemHeight = " + itemHeight1);
                    Log.d(TAG, "layoutItem getChildCount1 = " + getChildCount());
                    measureChildWithMargins(item,0,0);
                    // 2x2 grid: the first row starts at top 0 with height screenHeight/2. Items 2
                    // and 3 start at their measured height, e.g. from 540 to 1080 on a 1080-high
                    // screen.
                    switch (index) {
                        case 0:
                            Log.d(TAG, "switch 0");

                            getDecoratedMeasurementVertical(item);
                            layoutDecorated(item, 0, top, itemSize, itemHeight1);
                            break;
                        case 1:
                            Log.d(TAG, "switch 1");
                            layoutDecorated(item,itemSize, 0, itemSize * 2, itemHeight1);
                            break;
                        case 2:
                            {
                                int itemHeightWithoutMargin2 = getHeightWithoutMargin(item);
                                Log.d(TAG, "switch 1");
                                layoutDecorated(item, 0, itemHeightWithoutMargin2, itemSize, 2 * itemHeightWithoutMargin2);
                                break;
                            }
                        case 3:
                            {
                                int itemHeightWithoutMargin2 = getHeightWithoutMargin(item);
                                Log.d(TAG, "switch 1");
                                layoutDecorated(item, itemSize, itemHeightWithoutMargin2, itemSize * 2, 2 * itemHeightWithoutMargin2);
                                break;
                            }
                    }
                }

            }

        } else if (itemCount == 5){ //上排三个，下排两个居中

            // Five items: three on top starting at left 0, and two below shifted by half an item.
            // leftOffset keeps the previous item's left so each next item sits itemSize further
            // right; index % 3 == 0 only hits 0 and 3, which the inner branches cover.
            int leftOffset = 0;
            for (int index = 0; index < itemCount; index++) {
                View item = recycler.getViewForPosition(index);
                addView(item);
                setWidthAndHeight(item, itemSize, itemHeight);
                measureChildWithMargins(item,0,0);
                int left;
                int right;
                if(index % 3 == 0) { //每行第一个
                    getHeightWithoutMargin(item);
                    if(index == 0) {
                        left = 0;
                        right = itemSize;
                        // Rows start half an item height down and step by itemHeight per row of
                        // three (index/3). With 640x360 items, row 0 spans top 180 to 540 at lefts
                        // 0, 640 and 1280. Row 1 spans 540 to 900 at lefts 320 and 960.
                        int paddingTop = itemHeight/2;
                        {
                            int top3 = (index/3)*itemHeight;
                            layoutDecorated(item, left, top + paddingTop + top3, right, top + itemHeight + paddingTop + top3);
                        }
                        leftOffset = left; //缓存关闭之前的left，给后面算left 使用
                    } else if (index == 3) {
                        int paddingTop = itemHeight/2;
                        left = itemSize/2;
                        right = left+itemSize;
                        {
                            int top3 = (index/3)*itemHeight;
                            layoutDecorated(item, left, top + paddingTop + top3, right, top + itemHeight + paddingTop + top3);
                        }
                        leftOffset = left;
                    }
                } else {//不是每行第一个
                    left = leftOffset + itemSize;
                    right = left + itemSize;

                    int paddingTop = itemHeight/2;
                    {
                        int top3 = (index/3)*itemHeight;
                        layoutDecorated(item, left, top + paddingTop + top3, right, top + itemHeight + paddingTop + top3);
                    }
                    leftOffset = left;
                }
            }

        } else  {// 化整为零, 每行能够显示三个item， 每个item的尺寸都是screenWidth/3
            // Six items form two full rows of three with the same half-height top offset, e.g.
            // lefts 0, 640 and 1280 and tops 180 and 540 with 640x360 items.
            int leftOffset = 0;
            for (int index = 0; index < itemCount; index++) {
                View item = recycler.getViewForPosition(index);
                addView(item);
                setWidthAndHeight(item, itemSize, itemHeight);
                measureChildWithMargins(item,0,0);
                int left;
                int right;
                if(index % 3 == 0) { //每行第一个
                    left = 0;
                    right = itemSize;
                    int paddingTop = itemHeight/2;
                    {
                        int top3 = (index/3)*itemHeight;
                        layoutDecorated(item, left, top + paddingTop + top3, right, top + itemHeight + paddingTop + top3);
                    }
                    leftOffset = left; //缓存关闭之前的left，给后面算left 使用
                } else {
                    left = leftOffset + itemSize;
                    right = left + itemSize;

                    int paddingTop = itemHeight/2;
                    {
                        int top3 = (index/3)*itemHeight;
                        layoutDecorated(item, left, top + paddingTop + top3, right, top + itemHeight + paddingTop + top3);
                    }
                    leftOffset = left;
                }
            }
        }
    }


    /**
     * Position 1 is big for REMOTEMAIN and position 0 for LOCALMAIN. The big view is added first
     * and fills screenWidth x screenHeight; the small view is added second, so it draws on top.
     */
    private void layoutTwoItems(RecyclerView.Recycler recycler) { //大小窗口
        View childAt0 = recycler.getViewForPosition(0);
        View childAt1 = recycler.getViewForPosition(1);
        View bigView = null;
        View smallView = null;
        int padding = 0;
        int w = ScreenUtils2.dip2px(178);
        int h = ScreenUtils2.dip2px(100);
        if(p2pType == P2pType.REMOTEMAIN){
            bigView = childAt1;
            smallView = childAt0;
        } else {
            bigView = childAt0;
            smallView = childAt1;
        }
        addView(bigView);
        setWidthAndHeight(bigView, screenWidth, screenHeight);
        measureChildWithMargins(bigView, 0, 0);

        layoutDecorated(bigView, 0, 0, screenWidth, screenHeight);

        addView(smallView);
        // padding is 0, so the small render view gets no margins.
        setWidthAndHeightHasPadding(smallView, w, h,padding);
        measureChildWithMargins(smallView, 0, 0);
        // The right edge sits 20 dip in from the screen edge plus 3 px, and the bottom is 3 px
        // past top+h, so the bounds are 3 px larger than w x h each way. At density 3: left
        // 1920-534-60 = 1326, right 1863, top 60, bottom 363.
        int right = screenWidth - ScreenUtils2.dip2px(20)+3;
        int left = screenWidth - w - ScreenUtils2.dip2px(20);
        int top = ScreenUtils2.dip2px(20);
        layoutDecorated(smallView, left, top, right , top+h+3);

        // Rounding is turned on after sizing, because setWidthAndHeight turns it off for every
        // item it sizes, including a view that was small in an earlier pass.
        ChatRenderView chatRenderView = smallView.findViewById(R.id.render);
        chatRenderView.setRoundBackground(true);
    }

    /**
     * Only a RelativeLayout item root is resized: its child R.id.render, cast to ChatRenderView,
     * gets new RelativeLayout params of width x height and has rounding turned off. Any other root
     * only gets a log line.
     */
    public void setWidthAndHeight(View view, int width, int height) { //给每个item View 的宽高
        if(view instanceof RelativeLayout) {
            Log.d(TAG,"view是RelativeLayout");
            ChatRenderView rl = (ChatRenderView) view.findViewById(R.id.render);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(width, height);
            rl.setLayoutParams(layoutParams);
            rl.setRoundBackground(false);
        }else {
            Log.d(TAG,"view不是RelativeLayout");
        }
    }

    /**
     * Works like setWidthAndHeight but adds equal margins of padding px on every side and leaves
     * rounding unchanged.
     */
    public void setWidthAndHeightHasPadding(View view, int width, int height,int padding) { //给每个item View 的宽高
        if(view instanceof RelativeLayout) {
            Log.d(TAG,"view是RelativeLayout");
            ChatRenderView rl = (ChatRenderView) view.findViewById(R.id.render);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(width, height);
            layoutParams.setMargins(padding, padding, padding, padding);// px
            rl.setLayoutParams(layoutParams);
        }else {
            Log.d(TAG,"view不是RelativeLayout");
        }
    }
    /**
     * Toggles between the two types, and requestLayout runs a new layout pass, so the two-item
     * layout swaps which position is big.
     */
    public void switchP2pType() {
        if(this.p2pType == P2pType.REMOTEMAIN){
            this.p2pType = P2pType.LOCALMAIN;
        }else {
            this.p2pType = P2pType.REMOTEMAIN;
        }
        requestLayout();

    }

    /**
     * Decorated measured width plus left and right margins; the view must carry
     * RecyclerView.LayoutParams for the cast.
     */
    public int getDecoratedMeasurementHorizontal(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;

    }

    public int getDecoratedMeasurementVertical(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        Log.d(TAG,"getDecoratedMeasuredHeight"+getDecoratedMeasuredHeight(view)+",topMargin+"+params.topMargin+",bottomMargin="+params.bottomMargin);
        return getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
    }

    /**
     * Returns only the decorated measured height; the margins are logged but not added.
     */
    public int getHeightWithoutMargin(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        Log.d(TAG,"getDecoratedMeasuredHeight"+getDecoratedMeasuredHeight(view)+",topMargin+"+params.topMargin+",bottomMargin="+params.bottomMargin);
        return getDecoratedMeasuredHeight(view);
    }

    /**
     * Mirrors the mapping in layoutTwoItems: the small item is position 0 and the big one is
     * position 1 for REMOTEMAIN, swapped for LOCALMAIN.
     */
    public int getSmallIndex(){
        if(p2pType == P2pType.LOCALMAIN){
            return 1;
        }else {
            return 0;
        }
    }

    public int getBigIndex(){
        if(p2pType == P2pType.LOCALMAIN){
            return 0;
        }else {
            return 1;
        }
    }
}
