// Stand-in for the ComboSeekBar library view (not available here): a plain SeekBar with one stop
// per label, so its progress is the index of the chosen label.
package com.infteh.comboseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.List;

public class ComboSeekBar extends SeekBar {

    public ComboSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(List<String> labels) {
        setMax(labels.size() - 1);
    }
}
