/*
 * Click listener that fires onOnMultiClick only after clickCount clicks within duration
 * milliseconds. It keeps the times of the last clickCount clicks in a sliding array.
 */
package com.fentezo.uilibs;

import android.os.SystemClock;
import android.view.View;

/**
 * 连续点击监听：在 duration 毫秒内点击满 clickCount 次才触发 onOnMultiClick
 */
public abstract class MultiClickListener implements View.OnClickListener {
    /**
     * Times of the most recent clicks, oldest first, with 0 marking an empty slot. The length is
     * clickCount, which must be at least 1.
     */
    private final long[] hits;
    private final long duration;

    public MultiClickListener(int clickCount, long duration) {
        this.hits = new long[clickCount];
        this.duration = duration;
    }

    @Override
    public void onClick(View v) {
        // 左移一位，把本次点击时间放在末尾；首个记录在时间窗内即表示点满了
        System.arraycopy(hits, 1, hits, 0, hits.length - 1);
        hits[hits.length - 1] = SystemClock.uptimeMillis();
        // With clickCount 3 and duration 500, clicks at 1000, 1200 and 1400 give 1400 - 1000 = 400
        // <= 500, so it fires. A zero in the first slot means fewer than clickCount clicks so far.
        if (hits[0] > 0 && hits[hits.length - 1] - hits[0] <= duration) {
            // 触发后清零，重新计数
            for (int i = 0; i < hits.length; i++) {
                hits[i] = 0;
            }
            onOnMultiClick(v);
        }
    }

    protected abstract void onOnMultiClick(View view);
}
