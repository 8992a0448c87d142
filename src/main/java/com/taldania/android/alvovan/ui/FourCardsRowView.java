/*
 * Draws the cards of one trick in four equal slots across the view, each cut from the shared card
 * face sheet and scaled to fit. setTrick stores the trick and invalidates, so onDraw redraws;
 * nothing is drawn until both a trick and the sheet exist. The two Rects are reused on every draw.
 */
package com.taldania.android.alvovan.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.alvovan.player.Card;
import app.alvovan.player.Trick;
import app.alvovan.ui.GameResources;

/**
 * Shows the four cards of one trick side by side, in the order they were played, cut from the
 * card face sheet (column rank, row suit) and scaled to the view's height.
 */
public class FourCardsRowView extends View {
    public Trick trick;
    public final Rect src = new Rect();
    public final Rect dst = new Rect();

    public FourCardsRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTrick(Trick trick) {
        this.trick = trick;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (trick == null || GameResources.cardFaceSprite == null) return;

        Bitmap sheet = GameResources.cardFaceSprite.bitmap;
        // The sheet is a grid of 8 columns by 4 rows, so one card is an eighth of its width and a
        // quarter of its height.
        int cardWidth = sheet.getWidth() / 8;
        int cardHeight = sheet.getHeight() / 4;
        int slot = getWidth() / 4;
        int height = getHeight();
        // Keeps the card's aspect: card 100x150 in a 400x120 view gives slot 100 and width 80; in
        // a 200x300 view width 200 exceeds slot 50, so width becomes 50 and height 75.
        int width = height * cardWidth / cardHeight;
        if (width > slot) {
            width = slot;
            height = width * cardHeight / cardWidth;
        }

        for (int i = 0; i < 4; i++) {
            Card card = trick.cards[i];
            // Missing cards of an unfinished trick leave their slot blank.
            if (card == null) continue;
            // Rank picks the column and suit the row.
            src.set(cardWidth * card.rank, cardHeight * card.suit, cardWidth * (card.rank + 1), cardHeight * (card.suit + 1));
            dst.set(slot * i, 0, slot * i + width, height);
            canvas.drawBitmap(sheet, src, dst, null);
        }
    }
}
