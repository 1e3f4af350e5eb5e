/*
 * Tween callback that marks a cell static once its movement tween completes; settleCells in
 * JewelBoardView attaches one to each moving cell.
 */
package com.welnovel.game.fruitssaga.core;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

final class BoardCellCallback implements TweenCallback
{
	final JewelBoardView board;

	BoardCellCallback(JewelBoardView boardview)
	{
		board = boardview;
	}

	/**
	 * Only the completion event acts; every other event is ignored.
	 */
	public final void onEvent(int type, BaseTween<?> source)
	{
		switch (type)
		{
		case TweenCallback.COMPLETE:
			// The tween's target must be a JewelCell, or this cast fails.
			JewelCell cell = (JewelCell) ((Tween) source).getTarget();
			cell.updateStatus(JewelCell.JewelStatus.JEWEL_STATIC);
			break;

		default:
			break;
		}
	}
}
