// Stand-in for IndicatorSeekBar 2.x (com.github.warkiz.widget:indicatorseekbar) com.warkiz.widget.OnSeekChangeListener.
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
