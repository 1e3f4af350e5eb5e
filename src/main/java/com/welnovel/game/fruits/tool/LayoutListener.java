/*
 * The callback a Layout calls with the widget that was clicked.
 */
package com.welnovel.game.fruits.tool;

/** Receives the clicks on the widgets of a layout. */
public interface LayoutListener {

    void onClick(LayoutWidget widget);
}
