// Stand-in for IndicatorSeekBar 2.x (com.github.warkiz.widget:indicatorseekbar) com.warkiz.widget.SeekParams.
package com.warkiz.widget;

/**
 * Unlike the library, no progressFloat field.
 */
public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar, int progress, boolean fromUser) {
        this.seekBar = seekBar;
        this.progress = progress;
        this.fromUser = fromUser;
    }
}
