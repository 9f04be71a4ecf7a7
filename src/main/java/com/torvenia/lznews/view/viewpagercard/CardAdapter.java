/*
 * Gives a card pager its cards, the card count and the base elevation used to scale shadows.
 */
package com.torvenia.lznews.view.viewpagercard;

import android.support.v7.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
