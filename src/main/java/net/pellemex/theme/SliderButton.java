/*
 * Shows a row of small circular image views as page indicators inside a RelativeLayout, with one
 * marked active. init builds ballsNumber views, each anchored to the right or end of the previous
 * one with a start margin, and gives the hover drawable to the one at currentItem. setBalls
 * rebuilds the row for a new count and clamps currentItem into range. setNumberofPages only stores
 * the count, which takes effect at the next rebuild. setActiveBall swaps drawables between the old
 * and new positions.
 */
package net.pellemex.theme;

import android.content.Context;
import android.support.v4.view.MarginLayoutParamsCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.pellemex.rasd.R;
import net.pellemex.utilities.Pixel;

public class SliderButton extends RelativeLayout {
    private ImageView[] balls;
    /**
     * The constructors build this many balls before any count is set.
     */
    private int ballsNumber = 5;
    private int ballSize = Pixel.dpToPx(13);
    int currentItem = 0;
    Context context;

    public SliderButton(Context context) {
        super(context);
        this.context = context;
        init();

    }

    public SliderButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init();
    }

    public SliderButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Does not rebuild, so balls keeps its old length until setBalls or another init runs.
     */
    public void setNumberofPages(int size) {
        this.ballsNumber = size;

    }

    /**
     * position must lie within 0 to balls.length - 1. The old ball is reset before the new one is
     * set, so passing the current position leaves it highlighted.
     */
    public void setActiveBall(int position) {
        balls[currentItem].setImageResource(R.drawable.splash_circle_default);
        balls[position].setImageResource(R.drawable.splash_circle_hover);
        currentItem = position;

    }

    public int getCurrentItem() {
        return currentItem;

    }

    public void setBalls(int number) {

        // Zero only hides the view, keeping the previous balls and count. number must not be
        // negative, since it sizes the array in init.
        if (number == 0) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            ballsNumber = number;
            removeAllViews();

            // Example: with currentItem 4 and setBalls(3), currentItem becomes 2, so a ball is
            // still highlighted after the rebuild.
            if (currentItem > ballsNumber - 1) {
                currentItem = ballsNumber - 1;
            }
            init();

        }
    }

    private void init() {

        balls = new ImageView[ballsNumber];
        for (int i = 0; i < (balls.length); i++) {
            balls[i] = new ImageView(context);
            // Ids start at 1 because a RelativeLayout rule value of 0 means no anchor, so ball 0
            // could not be referenced otherwise.
            balls[i].setId(i + 1);
            LayoutParams layoutParams = new LayoutParams(ballSize, ballSize);
            if (i > 0) {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, balls[i - 1].getId());
                // Both rules are set so placement works in left-to-right layouts and follows the
                // layout direction where END_OF is supported.
                layoutParams.addRule(RelativeLayout.END_OF, balls[i - 1].getId());
                // The first ball gets no rule or margin and sits at the parent's top start corner;
                // each later one is 7dp after its neighbour.
                MarginLayoutParamsCompat.setMarginStart(layoutParams, Pixel.dpToPx(7));
            }
//setDrawble
            balls[i].setImageResource(currentItem == i ? R.drawable.splash_circle_hover : R.drawable.splash_circle_default);
            balls[i].setLayoutParams(layoutParams);
            addView(balls[i]);

        }

    }
}
