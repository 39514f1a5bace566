package com.selsarix.tvpi.module.local.album;

/** Told while a page is pulled down to close the pager: start, progress 1 (rest) to 0, end. */
public interface PullListener {
    void startPull();

    /** isFinish: the pull went far enough to close. */
    void stopPull(boolean isFinish);

    void onProgress(float progress);
}
