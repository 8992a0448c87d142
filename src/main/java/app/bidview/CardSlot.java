/*
 * Holds one bid button's state: current, start and target positions for its animation,
 * blocked/pressed/arrived flags, and its Bid.
 */
package app.bidview;

import app.alvovan.player.Bid;

public class CardSlot {
    public int posX, posY;
    public int targetX, targetY;
    public float startX, startY;
    public boolean blocked = false;
    public boolean pressed = false;
    public boolean arrived = false;
    public Bid bid;

    public Bid getBid() {
        return bid;
    }

    public void setBid(Bid bid) {
        this.bid = bid;
    }

}
