/*
 * Rolls a random event about once per interval. update accumulates frame time and, once it passes
 * intervalSeconds, draws one number in [0, 1). It then calls the listener method whose band
 * contains that number, or none when the number falls between bands. The constructor picks the
 * interval and the three bands from the level.
 */
package com.welnovel.game.fruitssaga.core;

public final class RandomEventTimer
{
	private TimerListener listener;

	private float intervalSeconds = 1.0f;
	private float firstRangeMin = 0.1f;
	private float firstRangeMax = 0.3f;
	private float secondRangeMin = 0.4f;
	private float secondRangeMax = 0.67f;
	private float thirdRangeMin = 0.8f;
	private float thirdRangeMax = 0.95f;

	/**
	 * Starting at -1 adds one second before the first roll: with a 1 s interval, the first roll
	 * comes after about 2 s of updates.
	 */
	private float elapsed = -1f;
	private int level = 0;

	public final void update(float delta)
	{
		elapsed += delta;
		if (elapsed > intervalSeconds)
		{
			// Resetting to zero drops any time beyond the interval, and at most one roll happens
			// per update call however large delta is.
			elapsed = 0f;

			// For levels below 5, the chances per roll are 0.1 fruit drop, 0.07 bonus, 0.15
			// special and about 0.68 nothing.
			float random = (float) Math.random();

			// 计时的重点，就是得到random，再根据范围判断，这样就能保证计时的频率了

			if (random >= firstRangeMin && random <= firstRangeMax)
			{
				// 得到了常规效果
				listener.onFruitDrop();
			} else if (random >= secondRangeMin && random <= secondRangeMax)
			{
				// 得到了道具
				listener.onBonusRoll();
			} else if (random >= thirdRangeMin && random <= thirdRangeMax)
			{
				// 得到了特殊效果
				listener.onSpecialRoll();
			}
		}
	}

	public interface TimerListener
	{
		public void onFruitDrop();

		public void onBonusRoll();

		public void onSpecialRoll();
	}

	// 一进入，就设定何时得到什么
	public RandomEventTimer(int level, TimerListener listener)
	{
		this.listener = listener;
		this.level = level;

		// Every branch sets all seven values, so the field initializers never survive
		// construction; levels 20 to 79 use the same bands.
		if (level < 5)
		{
			intervalSeconds = 1.0f;
			firstRangeMin = 0.1f;
			firstRangeMax = 0.2f; // 常规水晶的几率
			secondRangeMin = 0.5f;
			secondRangeMax = 0.57f; // 道具的几率
			thirdRangeMin = 0.8f;
			thirdRangeMax = 0.95f; // 特殊水晶的几率
		} else if (level < 20)
		{
			intervalSeconds = 1.05f;
			firstRangeMin = 0.1f;
			firstRangeMax = 0.3f; // 常规水晶的几率
			secondRangeMin = 0.5f;
			secondRangeMax = 0.68f; // 道具的几率
			thirdRangeMin = 0.8f;
			thirdRangeMax = 0.9f; // 特殊水晶的几率
		} else if (level < 40)
		{
			intervalSeconds = 1.0f;
			firstRangeMin = 0.1f;
			firstRangeMax = 0.39f; // 常规水晶的几率
			secondRangeMin = 0.4f;
			secondRangeMax = 0.82f; // 道具的几率
			thirdRangeMin = 0.83f;
			thirdRangeMax = 0.95f; // 特殊水晶的几率
		} else if (level < 80)
		{
			intervalSeconds = 1.0f;
			firstRangeMin = 0.1f;
			firstRangeMax = 0.39f; // 常规水晶的几率
			secondRangeMin = 0.4f;
			secondRangeMax = 0.82f; // 道具的几率
			thirdRangeMin = 0.83f;
			thirdRangeMax = 0.95f; // 特殊水晶的几率
		} else
		{
			intervalSeconds = 1.0f;
			firstRangeMin = 0.0f;
			firstRangeMax = 0.39f; // 常规水晶的几率
			secondRangeMin = 0.4f;
			secondRangeMax = 0.85f; // 道具的几率
			thirdRangeMin = 0.86f;
			thirdRangeMax = 0.95f; // 特殊水晶的几率
		}
	}
}
