/*
 * Stand-in for the PAG renderer (org.libpag): a plain view that keeps its composition and repeat
 * count and draws nothing of them.
 */
package org.libpag;

import android.content.Context;
import android.view.View;

public class PAGView extends View {
    private PAGComposition composition;
    private int repeatCount = 1;

    public PAGView(Context context) {
        super(context);
    }

    public PAGComposition getComposition() {
        return composition;
    }

    public void setComposition(PAGComposition composition) {
        this.composition = composition;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void play() {
    }
}
