/*
 * Animates the board and draws the score HUD: five TweenManagers hold separate groups of tweens,
 * all advanced in update, and renderUi draws the level, score and target sprites, effects and
 * numbers through one batch and camera. A round shows the level text, then settleCells slides
 * cells into place and unlocks input. foldMatchedCells scores matched cells, animates them away,
 * refills them and hands off to dropCells, which repeats while BoardStage.settleCells reports more
 * work.
 */
package com.welnovel.game.fruitssaga.core;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Quad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.welnovel.game.fruits.tool.AssetLoader;
import com.welnovel.game.fruits.tool.EffectRegistry;
import com.welnovel.game.fruits.tool.FontText;
import com.welnovel.game.fruits.tool.SpriteFont;
import com.welnovel.game.fruitssaga.SagaGame;

import java.util.ArrayList;

public final class JewelBoardView
{
	private BoardStage board;
	private AssetLoader assets;
	private SpriteBatch batch;
	private Camera camera;

	private TweenManager foldTweens;
	private TweenManager fallTweens;
	private TweenManager idleTweens;
	private TweenManager refillTweens;
	private TweenManager clearTweens;

	private Timeline dropTimeline;

	/**
	 * Shared by every instance, this multiplies the fold and fall tween durations and the fall
	 * delay, so 0.5 halves them; settleCells is not scaled.
	 */
	public static float speedScale = 1f;
	protected int accumulatedScore = 0;
	private boolean settled = false; // 初始化时播放效果，让所有格子滚动到孔上
	private boolean locked = false;

	private EffectManager effectManager;

	private Sprite scoreSprite;
	private Sprite targetSprite;
	private Sprite levelSprite;

	private Sprite effectSprite;

	private SpriteFont scoreFont;
	private SpriteFont targetFont;
	private SpriteFont levelFont;

	public JewelBoardView(BoardStage board, AssetLoader assets, int level)
	{
		this.board = board;
		this.assets = assets;
		batch = new SpriteBatch();
		// An 800x480 view centred on (400, 240) puts world (0, 0) at the bottom-left corner, so
		// the HUD positions below are in that 800x480 space.
		camera = new OrthographicCamera(800.0F, 480.0F);
		camera.position.set(400f, 240f, 0f);
		camera.update();

		foldTweens = new TweenManager();
		fallTweens = new TweenManager();
		idleTweens = new TweenManager();
		refillTweens = new TweenManager();
		clearTweens = new TweenManager();

		Tween.registerAccessor(Sprite.class, new SpriteAccessor());
		Tween.registerAccessor(JewelCell.class, new JewelCellTweenAccessor());
		Tween.registerAccessor(JewelActor.class, new ActorTweenAccessor());

		effectManager = new EffectManager(assets);

		// scoreSprite
		scoreSprite = assets.getSprite("Screen", "score");

		// targetSprite
		targetSprite = assets.getSprite("Screen", "target");

		// levelSprite
		levelSprite = assets.getSprite("Screen", "lv");

		// HUD sprites sit in a row at y=410: level at x=5, score just right of it, and target
		// right of both. For example, widths 50 and 120 give x=5, 55 and 175.
		levelSprite.setPosition(5, 410);
		scoreSprite.setPosition(levelSprite.getWidth() + 5, 410);
		targetSprite.setPosition(scoreSprite.getWidth() + 5 + levelSprite.getWidth(), 410);

		// comboSprite
		effectSprite =  assets.getSprite("Effect", "level");

		// getScore Font
		scoreFont = assets.loadFont("Combo1");
		
		// getTarget Font
		targetFont = assets.loadFont("Combo1");

		// getLevel Font
		levelFont = assets.loadFont("Combo1");
		// The level index is shown one-based, so index 0 displays 1.
		levelFont.setValue(level + 1);
		levelFont.setAlignment(55, SpriteFont.FontShowType.CENTER);
		targetFont.setAlignment(128, SpriteFont.FontShowType.CENTER);
		scoreFont.setAlignment(128, SpriteFont.FontShowType.CENTER);

		levelFont.setPosition((levelSprite.getX() + 5), 425);
		scoreFont.setPosition((scoreSprite.getX() + 5), 426);
		targetFont.setPosition((targetSprite.getX() + 5), 426);

		startRound();
	}

	public final void startRound()
	{
		// Cells only start moving after the level text finishes, through the onComplete callback.
		effectManager.showComboText(board.getLevel().getLevel() + 1, effectSprite, new FontText()
		{
			public final void onComplete()
			{
				settleCells();
			}
		});
	}

	public final void settleCells()
	{
		Timeline timeline = Timeline.createSequence();
		timeline.beginParallel();

		for (Actor actor : board.getJewelGroup().getChildren())
		{
			JewelCell cell = (JewelCell) actor;
			Vector2 target = BoardStage.cellToPosition(cell.getRow(), cell.getColumn());

			// Cells for which isDontMove is true are snapped to their slot at once and get no
			// tween.
			if (cell.isDontMove())
			{
				cell.setPosition(target.x, target.y);
				continue;
			}

			cell.setHighlighted(false);
			// Each other cell eases with overshoot for 0.8 s to its row and column position, and
			// BoardCellCallback sets it static when that tween completes.
			Tween t = Tween.to(cell, 3, 0.8f).target(target.x, target.y).ease(Back.OUT)
					.setCallback(new BoardCellCallback(JewelBoardView.this));
			timeline.push(t);

			cell.respawn();
		}

		timeline.end();
		timeline.delay(0.2f);

		Timeline spawnTimeline = timeline.build();
		// With the tween engine's default trigger, this runs once the whole timeline completes,
		// marking the board settled and letting the player act.
		spawnTimeline.setCallback(new TweenCallback()
		{
			public final void onEvent(int type, BaseTween<?> source)
			{
				settled = true;
				board.unlockInput();
			}
		});

		clearTweens.add(spawnTimeline);
	}

	public final void showLevel(int number)
	{
		levelFont.setValue(number);

		resetScore();

		// An empty timeline finishes on the first refillTweens update, so the combo text and
		// settleCells run from the update loop instead of inside this call.
		Timeline timeline = Timeline.createSequence().build();
		timeline.setCallback(new TweenCallback()
		{
			public final void onEvent(int type, BaseTween<?> source)
			{
				effectManager.showComboText(board.getLevel().getLevel() + 1, effectSprite, new FontText()
				{
					public final void onComplete()
					{
						settleCells();
					}
				});
			}
		});

		refillTweens.add(timeline);
	}

	public final void update(float delta)
	{
		foldTweens.update(delta);
		fallTweens.update(delta);
		idleTweens.update(delta);
		refillTweens.update(delta);
		clearTweens.update(delta);

		// The score text is refreshed from accumulatedScore every frame, so foldMatchedCells only
		// needs to add to the field.
		scoreFont.updateValue(accumulatedScore);

		EffectRegistry.update(delta);
	}

	public final void renderBackground()
	{
		camera.update();

		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		batch.end();
	}

	public final void renderUi()
	{
		camera.update();

		batch.setProjectionMatrix(camera.combined);
		batch.begin();

		scoreSprite.draw(batch);
		targetSprite.draw(batch);
		levelSprite.draw(batch);

		EffectRegistry.render(batch);

		scoreFont.draw(batch);
		levelFont.draw(batch);
		targetFont.draw(batch);

		batch.end();
	}

	public final void dispose()
	{
		batch.dispose();
	}

	public final void foldMatchedCells(int combo)
	{
		JewelCell[][] cells = board.getCells();
		Tween t;

		dropTimeline = Timeline.createSequence();
		dropTimeline.beginParallel();

		// Maps the combo to a per-cell multiplier: combo 2 becomes -2, and any other combo c
		// becomes c-1.
		combo = (combo == 2) ? -2 : combo - 1;

		// 每次消除只播放一次音效
		boolean shouldPlaySound = false;
		ArrayList<JewelCell> foldArray = new ArrayList<JewelCell>();

		for (int column = 0; column < BoardStage.columnCount; column++)
		{
			for (int row = 0; row < BoardStage.rowCount; row++)
			{
				final JewelCell cell = cells[row][column];

				// 检查，并进行下落和爆破处理
				if (cell.isRemovable())
				{
					if (cell.isHighlighted()) cell.setHighlighted(false);

					final Vector2 target = BoardStage.cellToPosition(cell.getRow(), cell.getColumn());

					// 冰块魔法水晶的处理
					if (cell.getMagic() == JewelCell.MagicType.MAGIC_ICE)
					{
						// An iced cell is not cleared. It only loses its ice, stays static, plays
						// a bomb effect and shakes, and the continue skips scoring and the refill
						// list.
						cell.setStatus(JewelCell.JewelStatus.JEWEL_STATIC);
						cell.setMagic(JewelCell.MagicType.MAGIC_NULL);

						effectManager.playBomb(target.x, target.y);

						// The shake visits the four corners of a 16-pixel square around the cell
						// and returns to its start; repeat plays it three times.
						Action act = Actions.sequence(Actions.moveTo(cell.getX() - 8, cell.getY() + 8),
								Actions.moveTo(cell.getX() + 8, cell.getY() + 8), Actions.moveTo(cell.getX() + 8, cell.getY() - 8),
								Actions.moveTo(cell.getX() - 8, cell.getY() - 8), Actions.moveTo(cell.getX(), cell.getY()));

						cell.addAction(Actions.repeat(3, act));

						continue;
					}

					boolean needTween = cell.hasStatus(JewelCell.JewelStatus.JEWEL_WAIT_FOLD);

					// Examples: combo 3 gives 2*10=20 points, and combo 2 gives -20, which is
					// raised to 10. Combo 1 gives 0 and stays 0, since only negatives are raised.
					int nScore = combo * 10;
					if (nScore < 0) nScore = 10;

					effectManager.showScoreText(nScore, cell.getX() - 10, cell.getY());

					accumulatedScore += nScore;

					effectManager.playBlast(target.x, target.y);
					if (shouldPlaySound == false)
					{
						SagaGame.sound.play(1);
						shouldPlaySound = true;
					}

					foldArray.add(cell);

					if (needTween)
					{
						// A folding cell slides to the position of (getAuxU, getAuxV) in 0.26 s
						// (scaled), and sound 4 plays for each such cell.
						cell.setStatus(JewelCell.JewelStatus.JEWEL_FOLD);

						SagaGame.sound.play(4);

						Vector2 aux = BoardStage.cellToPosition(cell.getAuxU(), cell.getAuxV());
						t = Tween.to(cell, 3, 0.26f * speedScale).target(aux.x, aux.y)
								.ease(Quad.IN);
					} else
					{
						// Other removable cells are hidden by tween type 8, with no target values,
						// in 0.46 s (scaled).
						cell.setStatus(JewelCell.JewelStatus.JEWEL_HIDE);

						t = Tween.to(cell, 8, 0.46f * speedScale).target()
								.ease(Quad.IN);
					}

					dropTimeline.beginSequence();
					dropTimeline.push(t);
					dropTimeline.end();
				}
			}
		}

		dropTimeline = dropTimeline.end();
		foldTweens.add(dropTimeline);

		// The completion callback casts source.getUserData() to ArrayList<JewelCell>, so foldArray must be
		// what is handed over here.
		dropTimeline = dropTimeline.setUserData(foldArray);
		dropTimeline = dropTimeline.build();
		dropTimeline.setCallback(new TweenCallback()
		{
			@SuppressWarnings("unchecked")
			public final void onEvent(int type, BaseTween<?> source)
			{
				ArrayList<JewelCell> fallingCells = (ArrayList<JewelCell>) source.getUserData();
				if (!fallingCells.isEmpty())
				{
					for (JewelCell cell : fallingCells)
					{
						// Each collected cell gets new random content. Only cells still hidden or
						// folded move on to COMBINE; others are logged and left as they are.
						board.randomizeCell(cell);

						if (cell.isHiddenOrFolded())
							cell.setStatus(JewelCell.JewelStatus.JEWEL_COMBINE);
						else
							Gdx.app.log("test", "happen changed!  " + cell.getStatus().toString());
					}
					// The list is emptied, then BoardStage.settleCells over COMBINE cells decides
					// whether a fall animation is started.
					fallingCells.clear();

					// 模拟，检测是否可以消除
					if (board.settleCells(JewelCell.JewelStatus.JEWEL_COMBINE)) dropCells();
				}
			}
		});
	}

	public final void dropCells()
	{
		JewelCell[][] cells = board.getCells();
		Timeline timeline = Timeline.createSequence();
		timeline.beginParallel();

		for (int column = 0; column < BoardStage.columnCount; column++)
		{
			for (int row = 0; row < BoardStage.rowCount; row++)
			{
				JewelCell cell = cells[row][column];
				if (cell.hasStatus(JewelCell.JewelStatus.JEWEL_WAIT_FALL))
				{
					if (cell.isHighlighted()) cell.setHighlighted(false);

					cell.setStatus(JewelCell.JewelStatus.JEWEL_WAIT_FALLING);
					cell.flagged = true;
					Vector2 target = BoardStage.cellToPosition(cell.getRow(), cell.getColumn());

					timeline.beginSequence();
					Tween t = Tween.to(cell, 3, 0.40f * speedScale).target(target.x, target.y)
							.ease(Back.OUT).setCallback(new TweenCallback()
							{
								public final void onEvent(int type, BaseTween<?> source)
								{
									switch (type)
									{
									case TweenCallback.COMPLETE :
										JewelCell landed = (JewelCell) ((Tween) source).getTarget();
										landed.flagged = false;
										landed.clearAction();

										// A landed cell becomes static only if nothing changed its
										// status while it fell; otherwise the status is logged and
										// kept.
										if (landed.getStatus() != JewelCell.JewelStatus.JEWEL_WAIT_FALLING)
											Gdx.app.log("test", "fall error!  " + landed.getStatus().toString());
										else
											landed.updateStatus(JewelCell.JewelStatus.JEWEL_STATIC);

										break;
									}
								}
							});

					timeline.push(t);
					timeline.end();
				}
			}
		}
		timeline.end();
		timeline.delay(0.05f * speedScale);
		fallTweens.add(timeline);

		timeline = timeline.build();
		// When every fall completes, settleCells with COMBINE_SUSPEND decides whether another fall
		// is needed, so dropCells repeats until it returns false. With no WAIT_FALL cells the
		// timeline is empty and this check runs right after the delay.
		timeline.setCallback(new TweenCallback()
		{
			public final void onEvent(int type, BaseTween<?> source)
			{
				if (board.settleCells(JewelCell.JewelStatus.JEWEL_COMBINE_SUSPEND)) dropCells();
			}
		});

	}

	public final void resetLock()
	{
		locked = false;
	}

	public final void stopAllTweens()
	{
		// Kills every tween in all five managers, including the timelines that carry the fold and
		// fall callbacks.
		foldTweens.killAll();
		fallTweens.killAll();
		idleTweens.killAll();
		refillTweens.killAll();
		clearTweens.killAll();
	}

	public final void resetScore()
	{
		accumulatedScore = 0;

		scoreFont.setValue(accumulatedScore);
	}

	public final void setTargetValue(int score)
	{
		// Targets below 10 display as 0, so 9 shows 0 and 10 shows 10; negative values also show
		// 0.
		if (score<10)
			score = 0;

		targetFont.setValue(score);
	}
}
