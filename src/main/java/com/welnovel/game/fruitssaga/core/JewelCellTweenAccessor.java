/*
 * Lets the tween engine read and write JewelCell values. Types 3, 4, 7 and 33 read the x and y
 * position, and type 6 reads the scale. When writing, 3 and 33 always move the cell, 7 moves it
 * only while it is waiting on a swap, and 4 applies nothing.
 */
package com.welnovel.game.fruitssaga.core;

import aurelienribon.tweenengine.TweenAccessor;

public class JewelCellTweenAccessor implements TweenAccessor {

    @Override
    public int getValues(Object target, int tweenType, float[] returnValues) {
        JewelCell cell = (JewelCell) target;
        int result;
        switch (tweenType) {
            case 3:
            case 4:
            case 7:
            case 33:
                returnValues[0] = cell.getX();
                returnValues[1] = cell.getY();
                result = 2;
                break;
            case 6:
                returnValues[0] = cell.getScaleX();
                result = 1;
                break;
            default:
                assert false;
                result = -1;
                break;
        }
        return result;
    }

    @Override
    public void setValues(Object target, int tweenType, float[] newValues) {
        JewelCell cell = (JewelCell) target;
        switch (tweenType) {
            case 3:
                cell.setPosition(newValues[0], newValues[1]);
                break;
            case 4:
                // Type 4 reads a position but never writes one, so a tween of this type leaves the
                // cell unchanged.
                break;
            case 6:
                // The single value sets both the x and y scale.
                cell.setScale(newValues[0]);
                break;
            case 7: {
                // only cells still waiting on a swap follow the tween
                if (cell.hasStatus(JewelCell.JewelStatus.JEWEL_WAIT_SWAP)
                    || cell.hasStatus(JewelCell.JewelStatus.JEWEL_WAIT_SWAP_SECOND)) {
                    cell.setPosition(newValues[0], newValues[1]);
                }
                break;
            }
            case 33: {
                cell.setPosition(newValues[0], newValues[1]);
                break;
            }
            default:
                assert false;
                break;
        }
    }
}
