/*
 * Lets the tween engine read and write two properties of a JewelActor: type 1 is rotation, one
 * value, and type 2 is board position, two values. Writing a position also updates the shared
 * JewelActor.cells grid entry at the actor's row and column, but only while that cell is static.
 */
package com.welnovel.game.fruitssaga.core;

import aurelienribon.tweenengine.TweenAccessor;

public class ActorTweenAccessor implements TweenAccessor {


    @Override
    public int getValues(Object target, int tweenType, float[] returnValues) {
        // The returned count tells the tween engine how many slots of returnValues hold current
        // values.
        int returnSize;
        JewelActor actor = (JewelActor) target;
        switch (tweenType) {
            case 1:
                returnValues[0] = actor.getRotation();
                returnSize = 1;
                break;
            case 2://board position update
                returnValues[0] = actor.getX();
                returnValues[1] = actor.getY();
                returnSize = 2;
                break;
            default:
                assert false;
                returnSize = -1;
                break;
        }
        return returnSize;
    }

    @Override
    public void setValues(Object target, int tweenType, float[] newValues) {
        JewelActor actor = (JewelActor) target;
        switch (tweenType) {
            case 1:
                actor.setRotation(newValues[0]);
                break;
            case 2://board position update
                final float x2 = newValues[0], y2 = newValues[1];
                // The position goes into posX/posY and the Actor position. It is copied to the
                // grid cell only when that cell is JEWEL_STATIC, so a cell in another state keeps
                // its own position.
                actor.posX = x2;
                actor.posY = y2;
                actor.setPosition(x2, y2);
                if (JewelActor.cells[actor.row][actor.column].getStatus() == JewelCell.JewelStatus.JEWEL_STATIC) {
                    JewelActor.cells[actor.row][actor.column].setPosition(x2, y2);
                }
                break;
            default:
                assert false;
                break;
        }
    }

}
