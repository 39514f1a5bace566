/*
 * Plays an array of drawable frames as the background of an ImageView by chaining postDelayed
 * calls, with one Runnable per frame. Each constructor stores its timing and starts one of four
 * play methods at frame 0. Each run then shows its frame, fires listener callbacks and posts the
 * next index. Pausing is passive: the next Runnable to run sees paused, saves its play method in
 * playState and its index in pendingFrame, and posts nothing further. restartAnimation uses those
 * two fields to resume the chain.
 */
package com.selsarix.tvpi.module.remote.widget;

import android.widget.ImageView;

/**
 * 动画播放器。
 */
public class FrameAnimator {
    /**
     * 播放动画
     *
     * @param frames    动画帧
     * @param duration  单帧动画时长(ms)
     */
    public FrameAnimator(ImageView imageView, int[] frames, int duration, boolean repeatable) {
        this.imageView = imageView;
        this.frames = frames;
        this.frameDuration = duration;
        // An empty frames array makes lastFrame -1, and the first Runnable then fails on
        // frames[0].
        this.lastFrame = frames.length - 1; //最后一帧位置
        this.repeatable = repeatable;

        // Playback starts at once. With frameDuration 100 and three frames, the frames appear at
        // 100, 200 and 300 ms, and frame 0 appears again at 400 ms if repeatable is set.
        this.playWithFixedDuration(0);
    }

    /**
     * 播放动画
     *
     * @param frames         动画帧
     * @param frameDurations 指定各帧时长(ms)
     */
    public FrameAnimator(ImageView imageView, int[] frames, int[] frameDurations, boolean repeatable) {
        this.imageView = imageView;
        this.frames = frames;
        this.frameDurations = frameDurations;
        this.lastFrame = frames.length - 1; //最后一帧位置
        this.repeatable = repeatable;

        // frameDurations[0] is read while posting, inside this constructor, so frameDurations
        // needs at least as many entries as frames.
        this.playWithFrameDurationsLoop(0);
    }

    /**
     * 播放动画
     *
     * @param frames           动画帧
     * @param frameDuration    单帧动画时长(ms)
     * @param overrideDuration 覆盖的单帧时长(ms)
     */
    public FrameAnimator(ImageView imageView, int[] frames, int frameDuration, int overrideDuration) {
        this.imageView = imageView;
        this.frames = frames;
        this.frameDuration = frameDuration;
        this.overrideDuration = overrideDuration;
        this.lastFrame = frames.length - 1; //最后一帧位置

        // These override constructors leave repeatable false, and their play methods loop
        // regardless of its value.
        this.playWithOverrideDuration(0);
    }


    /**
     * 播放动画
     *
     * @param frames           动画帧
     * @param frameDurations   指定各帧默认时长(ms)
     * @param overrideDuration 覆盖的单帧时长(ms)
     */
    public FrameAnimator(ImageView imageView, int[] frames, int[] frameDurations, int overrideDuration) {
        this.imageView = imageView;
        this.frames = frames;
        this.frameDurations = frameDurations;
        this.overrideDuration = overrideDuration;
        this.lastFrame = frames.length - 1; //最后一帧位置

        this.playWithOverrideDurations(0);
    }

    /**
     * 动画是否暂停
     */
    public boolean isPause() {
        return paused;
    }

    /**
     * 暂停动画
     */
    public void pauseAnimation() {
        paused = true;
    }

    /**
     * 恢复动画
     */
    public void restartAnimation() {
        if (paused) {
            paused = false;
            // playState is cleared before dispatch, so a second restart cannot post another chain.
            // If restart comes before the pending Runnable has run, playState is still 0 and no
            // case matches; that Runnable then simply continues, because paused is false again.
            int state = playState;
            playState = 0;
            switch (state) {
                case STATE_SEQUENCE_OVERRIDE:
                    playWithOverrideDurations(pendingFrame);
                    break;
                case STATE_SEQUENCE_FIXED:
                    playWithOverrideDuration(pendingFrame);
                    break;
                case STATE_ARRAY_FIXED:
                    playWithFrameDurationsLoop(pendingFrame);
                    break;
                case STATE_ARRAY_OVERRIDE:
                    playWithFixedDuration(pendingFrame);
                    break;
            }
        }
    }

    /**
     * 释放动画
     */
    public void release() {
        // This only sets paused. The Runnable already posted still runs once, saves its state and
        // then stops posting.
        pauseAnimation();
    }

    /**
     * 设置监听器
     */
    public void setAnimationListener(AnimationListener listener) {
        // Frame 0 appears only after the first delay, so a listener set right after construction
        // still receives onAnimationStart.
        this.listener = listener;
    }

    /**
     * 使用SEQUENCE_FIXED策略播放
     */
    private void playWithOverrideDuration(final int index) {

        // The delay is worked out at posting time. Only the post that jumps from the last frame
        // back to 0 sees useOverrideDuration true, and each run resets it to false. With frames a,
        // b, c, frameDuration 100 and overrideDuration 500, the frames show at 100, 200 and 300
        // ms, and a shows again at 800 ms.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    if (paused) {
                        playState = STATE_SEQUENCE_FIXED; //记录播放状态
                        pendingFrame = index;
                    }
                } else {
                    useOverrideDuration = false;

                    if (index == 0 && listener != null) {
                        listener.onAnimationStart();
                    }

                    imageView.setBackgroundResource(frames[index]);

                    // This strategy loops forever and calls onAnimationRepeat at the last frame,
                    // never onAnimationEnd.
                    if (index == lastFrame) {
                        if (listener != null) {
                            listener.onAnimationRepeat();
                        }
                        useOverrideDuration = true;
                        playWithOverrideDuration(0);
                    } else {
                        playWithOverrideDuration(index + 1);
                    }
                }
            }
        }, useOverrideDuration && overrideDuration > 0 ? overrideDuration : frameDuration);
    }

    /**
     * 使用ARRAY_FIXED策略播放
     */
    private void playWithFrameDurationsLoop(final int index) {
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    if (paused) {
                        playState = STATE_ARRAY_FIXED; //记录播放状态
                        pendingFrame = index;
                    }
                } else {
                    if (index == 0 && listener != null) {
                        listener.onAnimationStart();
                    }
                    imageView.setBackgroundResource(frames[index]);
                    // Non-repeatable playback calls onAnimationEnd at the last frame and posts
                    // nothing more, so no Runnable is left to record a later pause.
                    if (index == lastFrame) {
                        if (repeatable) {
                            if (listener != null) {
                                listener.onAnimationRepeat();
                            }
                            playWithFrameDurationsLoop(0);
                        } else if (listener != null) {
                            listener.onAnimationEnd();
                        }
                    } else {
                        playWithFrameDurationsLoop(index + 1);
                    }
                }
            }
        }, frameDurations[index]);
    }

    /**
     * 使用SEQUENCE_OVERRIDE策略播放
     */
    private void playWithOverrideDurations(final int index) {
        // Unlike playWithOverrideDuration, this never resets useOverrideDuration, so after the
        // first pass every frame uses overrideDuration when it is positive. With frameDurations
        // 100, 200, 300 and overrideDuration 50, the first pass shows frames at 100, 300 and 600
        // ms, and every later frame follows 50 ms after the previous one.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    playState = STATE_SEQUENCE_OVERRIDE; //记录播放状态
                    pendingFrame = index;
                } else {
                    if (index == 0 && listener != null) {
                        listener.onAnimationStart();
                    }

                    imageView.setBackgroundResource(frames[index]);
                    if (index == lastFrame) {
                        if (listener != null) {
                            listener.onAnimationRepeat();
                        }
                        useOverrideDuration = true;
                        playWithOverrideDurations(0);
                    } else {
                        playWithOverrideDurations(index + 1);
                    }
                }
            }
        }, useOverrideDuration && overrideDuration > 0 ? overrideDuration : frameDurations[index]);
    }

    /**
     * 使用ARRAY_OVERRIDE策略播放
     */
    private void playWithFixedDuration(final int index) {
        // Every frame waits frameDuration, including the jump from the last frame back to 0.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    if (paused) {
                        playState = STATE_ARRAY_OVERRIDE; //记录播放状态
                        pendingFrame = index;
                    }
                } else {
                    if (index == 0 && listener != null) {
                        listener.onAnimationStart();
                    }
                    imageView.setBackgroundResource(frames[index]);
                    if (index == lastFrame) {
                        if (repeatable) {
                            if (listener != null) {
                                listener.onAnimationRepeat();
                            }
                            playWithFixedDuration(0);
                        } else if (listener != null) {
                            listener.onAnimationEnd();
                        }
                    } else {
                        playWithFixedDuration(index + 1);
                    }
                }
            }
        }, frameDuration);
    }

    /**
     * 监听器
     */
    public static interface AnimationListener {
        /**
         * 动画开始
         */
        public void onAnimationStart();

        /**
         * 动画重放
         */
        public void onAnimationRepeat();

        /**
         * 动画结束
         */
        public void onAnimationEnd();
    }

    //记录动画播放状态
    private static final int STATE_SEQUENCE_OVERRIDE = 1; //SEQUENCE_OVERRIDE播放策略
    /**
     * A playState of 0 means no paused Runnable is waiting; each nonzero value names the play
     * method that restartAnimation re-enters.
     */
    private static final int STATE_SEQUENCE_FIXED = 2; //SEQUENCE_FIXED播放策略
    private static final int STATE_ARRAY_FIXED = 3; //ARRAY_FIXED播放策略
    private static final int STATE_ARRAY_OVERRIDE = 4; //ARRAY_OVERRIDE播放策略

    private ImageView imageView; //要应用动画的View
    private int[] frames; //动画帧
    private int frameDuration; //单帧动画时长(ms)
    private AnimationListener listener; //监听器
    /**
     * Each Runnable reads this when it runs, not when it is posted.
     */
    private boolean paused; //记录动画是否暂停
    private int lastFrame; //记录最后一帧帧位置
    /**
     * Meaningful only while playState is nonzero.
     */
    private int pendingFrame; //记录pause时的帧位置
    private int playState; //播放状态
    private boolean repeatable = false; //是否重复播放
    private int[] frameDurations; //各帧时长(ms)
    private int overrideDuration; //覆盖的单帧时间(ms)
    private boolean useOverrideDuration; //是否使用覆盖时长
}
