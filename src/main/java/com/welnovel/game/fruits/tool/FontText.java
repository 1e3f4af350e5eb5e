/*
 * The callback that SpriteFont.ended runs when its effect finishes.
 */
package com.welnovel.game.fruits.tool;

/** Called back when a text effect has ended. */
public interface FontText {

    void onComplete();
}
