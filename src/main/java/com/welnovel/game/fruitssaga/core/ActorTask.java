/*
 * Pairs a scene2d actor with a public frame-delay count in a Runnable whose run() does nothing
 * here.
 */
package com.welnovel.game.fruitssaga.core;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class ActorTask implements Runnable {
	private Actor target;
	public int delayFrames;

	public ActorTask(Actor a, int duration) {
		target = a;
		delayFrames = duration;
	}

	public final Actor getTarget() {
		return target;
	}

	@Override
	public void run() {
	}
}
