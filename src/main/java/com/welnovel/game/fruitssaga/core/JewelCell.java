/*
 * Represents one board cell as a scene2d actor that draws a fruit sprite or, while highlighted, a
 * pulsing highlight sprite, with a rotating row or around magic sprite beneath and an ice overlay
 * on top. A JewelStatus value steers it: setStatus and updateStatus change it unless it is
 * JEWEL_DONT_MOVE, and predicates such as isRemovable, isPending and isSwapAllowed group statuses
 * for callers. The overridden position setters move the fruit, ice and highlight sprites with the
 * actor. Row and column are grid indexes set in the constructor and setGridPosition.
 * changeJewelType swaps pooled sprites when the type changes.
 */
package com.welnovel.game.fruitssaga.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.welnovel.game.fruits.tool.SpriteUtils;
import com.welnovel.game.fruitssaga.SagaGame;

// 单个宝石
public class JewelCell extends Actor
{

  /**
   * Shared by every cell whose type is above 100, so placing this one instance for one such cell
   * moves it for all of them.
   */
  public static Sprite cellSprite;
  /**
   * Cell edge in world units; respawn centres a cell at boardOffsetX + column * 60 + 30, so column
   * 2 gives boardOffsetX + 150.
   */
  public static final float CELL_SIZE = 60.0F;
  /**
   * getColor() indexes this by jewelType, so it only works for types 0 to 9. The last three entries are
   * the same colour.
   */
  private static final Color[] COLORS = {
		  new Color(0.8862745F, 0.49803922F, 0.49803922F, 1.0F),
		  new Color(0.52156866F, 0.22352941F, 0.35686275F, 1.0F),
		  new Color(0.003921569F, 0.49019608F, 0.003921569F, 1.0F),
		  new Color(0.92156863F, 0.0F, 0.003921569F, 1.0F),
		  new Color(0.94509804F, 0.38039216F, 0.047058824F, 1.0F),
		  new Color(0.03137255F, 0.61960787F, 0.03137255F, 1.0F),
		  new Color(0.8980392F, 0.8666667F, 0.02745098F, 1.0F),
		  new Color(0.87058824F, 0.25490198F, 0.19215687F, 1.0F),
		  new Color(0.87058824F, 0.25490198F, 0.19215687F, 1.0F),
		  new Color(0.87058824F, 0.25490198F, 0.19215687F, 1.0F) };

  public interface JewelListener
  {
	  
  }

  public static enum JewelStatus
  {
    JEWEL_INIT,
    JEWEL_DONT_MOVE,
    JEWEL_WAIT_FOLD, // 宝石将要被折叠
    JEWEL_WAIT_REMOVE, // 将要被移除
    JEWEL_WAIT_RANDOM_REMOVE,
    JEWEL_WAIT_FALL,
    JEWEL_WAIT_FALLING,
    JEWEL_FOLD, // 宝石已经被折叠
    JEWEL_HIDE, // 宝石已经被隐藏
    JEWEL_COMBINE,
    JEWEL_COMBINE_SUSPEND,
    JEWEL_STATIC,
    JEWEL_WAIT_SWAP,
    JEWEL_WAIT_SWAP_FINISH,
    JEWEL_WAIT_SWAP_SECOND;
  }

  // 特效
  public static enum MagicType
  {
    MAGIC_NULL, // 无特效
    MAGIC_ICE,
    MAGIC_ROW,
    MAGIC_AROUND,
    MAGIC_ROW_ANI,
    MAGIC_AROUND_ANI;
  }

  private JewelStatus jewelStatus = JewelStatus.JEWEL_INIT;
  private MagicType magic = MagicType.MAGIC_NULL;

  /**
   * The constructor replaces the -1. Values above 100 mark cells that use cellSprite and ignore
   * setHighlighted, and isNormalStatic needs a value below 100.
   */
  private int jewelType = -1;

  private float animTime = 0.0F;
  private int frameIndex = 0;
  private float frameTime = 0.0F;

  /**
   * When true, draw writes a short status code at the cell with font, so font must be set before
   * this is turned on.
   */
  private boolean showLabel = false;
  private boolean highlighted = false;

  private int column;
  private int row;
  private int auxV;

  private int auxU;
  private int savedColumn;
  private int savedRow;
  private Sprite sprite;
  BitmapFont font;
  private Sprite highlightSprite;
  private Sprite iceSprite;
  private Sprite rowMagicSprite;
  private Sprite aroundMagicSprite;
  /**
   * One rotation serves both magic sprites and grows by 2 degrees on every draw call, so the spin
   * follows the frame rate: 60 draws a second turn it 120 degrees.
   */
  private float magicAngle = 0.0F;

  public boolean flagged = false;
  private JewelCell.JewelListener action; // 监听


  /**
   * The ice sprite is made 5 units larger than a cell so it overhangs the fruit. refreshSprites
   * then places the sprites at the actor's current position, which stays at the default origin
   * until a position is set.
   */
  public JewelCell(int ntype, int r, int c, Sprite s, Sprite h, Sprite rowMagic, Sprite aroundMagic, Sprite icemagic)
  {
    jewelType = ntype;
    iceSprite = icemagic;
    iceSprite.setSize(CELL_SIZE + 5.0F, CELL_SIZE + 5.0F);

    rowMagicSprite = rowMagic;
    aroundMagicSprite = aroundMagic;

    sprite = s; // 精灵
    highlightSprite = h; // 高光

    column = c; // 第几列
    row = r;// 第几排
    
    refreshSprites();
    
  }

  // 刷新精灵
  private void refreshSprites()
  {
    // A type above 100 switches to the shared cellSprite before placing. Only the fruit and ice
    // sprites are placed here; the highlight sprite follows through the position setters.
    if (jewelType > 100)
    {
      sprite = cellSprite;
    }
    // 更新型坐标 (就是当前在哪个位置)
    SpriteUtils.place(sprite, getX(), getY());
    SpriteUtils.place(iceSprite, getX(), getY());
  }

  @Override
  public final Color getColor()
  {
    return COLORS[jewelType];
  }

  public final boolean isNormalStatic() {
    return (jewelType < 100) && (jewelStatus == JewelStatus.JEWEL_STATIC); // && 优先级 < == 
  }

  /**
   * While highlighted, frameTime collects deltas. Once it passes the threshold it resets to 0 and
   * frameIndex steps forward, wrapping from 29 to 0; at 60 frames a second (delta about 0.0167)
   * that happens every second frame. super.act then runs queued actions, such as the pulse that
   * setHighlighted adds.
   */
  @Override
  public final void act(float delta)
  {
    if (highlighted) {
      frameTime += delta;
      if (frameTime > 0.0277777798F) {
        frameTime = 0.0F;
        frameIndex += 1;
        if (frameIndex >= 30) {
          frameIndex = 0;
        }
      }
    }
    animTime += delta;
    
    super.act(delta);
  }

  /**
   * JEWEL_DONT_MOVE is sticky: once a cell holds it, neither setStatus nor updateStatus changes
   * it, and the requested status is silently dropped.
   */
  public final JewelCell setStatus(JewelStatus n)
  {
    if (jewelStatus != JewelStatus.JEWEL_DONT_MOVE) {
      jewelStatus = n;
    }
    
    // 更新并且返回自身
    return this;
  }
  
  public final JewelCell updateStatus(JewelStatus n)
  {
    if (jewelStatus != JewelStatus.JEWEL_DONT_MOVE) {
      jewelStatus = n;
    }
    
    return this; // 返回自身
  }

  public final boolean hasStatus(JewelStatus n)
  {
    return jewelStatus == n;
  }

  public final boolean isRemovable()
  {
    return (jewelStatus == JewelStatus.JEWEL_WAIT_REMOVE) || (jewelStatus == JewelStatus.JEWEL_WAIT_FOLD) || (jewelStatus == JewelStatus.JEWEL_WAIT_RANDOM_REMOVE);
  }

  /**
   * Accepts every status isRemovable accepts, plus the falling waits, hidden and folded, so a
   * removable cell is always pending.
   */
  public final boolean isPending()
  {
    return (jewelStatus == JewelStatus.JEWEL_WAIT_REMOVE) 
    		|| (jewelStatus == JewelStatus.JEWEL_WAIT_RANDOM_REMOVE) 
    		|| (jewelStatus == JewelStatus.JEWEL_WAIT_FOLD) 
    		|| (jewelStatus == JewelStatus.JEWEL_WAIT_FALL) 
    		|| (jewelStatus == JewelStatus.JEWEL_WAIT_FALLING) 
    		|| (jewelStatus == JewelStatus.JEWEL_HIDE)
    		|| (jewelStatus == JewelStatus.JEWEL_FOLD);
  }

  public final boolean isStatic()
  {
    return jewelStatus == JewelStatus.JEWEL_STATIC;
  }

  public final int getJewelType() {
    return jewelType;
  }

  // 展示
  @Override
  public final void draw(Batch sp, float parentAlpha)
  {
    // Hidden and fixed cells draw only an optional H label. Other cells draw bottom to top: magic
    // sprite, then the highlight or the fruit sprite (never both), then ice, then the label. The
    // magic sprites are positioned here on each draw because the position setters do not move
    // them.
    if ((jewelStatus == JewelStatus.JEWEL_HIDE) || (jewelStatus == JewelStatus.JEWEL_DONT_MOVE)) {
      if (showLabel) {
        font.draw(sp, "H", getX(), getY());
      }
    }
    else {
      if (magic == MagicType.MAGIC_ROW) {
        magicAngle += 2.0F;
        SpriteUtils.place(rowMagicSprite, getX(), getY());
        rowMagicSprite.setRotation(magicAngle);
        rowMagicSprite.draw(sp);
      }
      if (magic == MagicType.MAGIC_AROUND) {
        magicAngle += 2.0F;
        SpriteUtils.place(aroundMagicSprite, getX(), getY());
        aroundMagicSprite.setRotation(magicAngle);
        aroundMagicSprite.draw(sp);
      }
      
      if (highlighted) {
        highlightSprite.draw(sp);
      }
      else {
        sprite.draw(sp); // 这里要输出精灵了
      }
      
      if (magic == MagicType.MAGIC_ICE) {
        iceSprite.draw(sp);
      }
      if (showLabel) {
        if (jewelStatus == JewelStatus.JEWEL_WAIT_SWAP) {
          font.draw(sp, "1", getX(), getY());
        }
        if (jewelStatus == JewelStatus.JEWEL_INIT) {
          font.draw(sp, "I", getX(), getY());
        }
        if (jewelStatus == JewelStatus.JEWEL_COMBINE_SUSPEND) {
          font.draw(sp, "N", getX(), getY());
        }
        if (jewelStatus == JewelStatus.JEWEL_WAIT_FOLD) {
          font.draw(sp, "01", getX(), getY());
        }
        if (jewelStatus == JewelStatus.JEWEL_WAIT_RANDOM_REMOVE) {
          font.draw(sp, "w", getX(), getY());
        }
        if (jewelStatus == JewelStatus.JEWEL_WAIT_SWAP_SECOND) {
          font.draw(sp, "2", getX(), getY());
        }
        if (jewelStatus == JewelStatus.JEWEL_WAIT_SWAP_FINISH) {
          font.draw(sp, "S", getX(), getY());
        }
        if (jewelStatus == JewelStatus.JEWEL_WAIT_FALL) {
          font.draw(sp, "F", getX(), getY());
        }
        if (jewelStatus == JewelStatus.JEWEL_WAIT_FALLING) {
          font.draw(sp, "F", getX(), getY());
        }
        if (jewelStatus == JewelStatus.JEWEL_WAIT_REMOVE) {
          font.draw(sp, "D", getX(), getY());
        }
        if (jewelStatus == JewelStatus.JEWEL_STATIC) {
          font.draw(sp, "C", getX(), getY());
        }
      }
    }
  }

  @Override
  public final void setX(float x)
  {
    super.setX(x);
    // After the base call, all three sprites are re-placed from getX() and getY() so they stay in step.
    SpriteUtils.place(sprite, getX(), getY());
    SpriteUtils.place(iceSprite, getX(), getY());
    SpriteUtils.place(highlightSprite, getX(), getY());
  }

  @Override
  public final void setY(float y) {
    super.setY(y);
    SpriteUtils.place(sprite, getX(), getY());
    SpriteUtils.place(iceSprite, getX(), getY());
    SpriteUtils.place(highlightSprite, getX(), getY());
  }

  @Override
  public final void setPosition(float x, float y) {
    setX(x);
    setY(y);
  }

  @Override
  public final void setPosition(float x, float y, int alignment) {
    super.setPosition(x, y, alignment);
    setPosition(getX(), getY());
  }

  public final int getRow() {
    return row;
  }

  public final int getColumn() {
    return column;
  }

  /**
   * A call with the current type does nothing. Otherwise both old sprites go back to their pools
   * and new ones are taken; the new sprites are not placed here and take the cell's position on
   * the next setX, setY, setPosition or respawn.
   */
  public final void changeJewelType(int type, FruitSpritePool fruitPool, FruitsSpritePool highlightPool)
  {
    if (type != jewelType) {
      fruitPool.free(sprite);
      highlightPool.free(highlightSprite);
      sprite = fruitPool.newSprite();
      highlightSprite = highlightPool.newSprite();
      jewelType = type;
    }
  }

  /**
   * Does nothing while sprite is null. Otherwise it drops the listener and puts the cell at its
   * column centre, two cells above the screen top: column 3 on a 480-high screen gives x =
   * boardOffsetX + 210 and y = 600. refreshSprites then swaps in cellSprite for types above 100
   * and places it.
   */
  public final void respawn()
  {
    if (sprite != null) {
      action = null;
      setPosition(BoardStage.boardOffsetX + column * CELL_SIZE + CELL_SIZE / 2.0F, Gdx.graphics.getHeight() + CELL_SIZE * 2.0F);
      refreshSprites();
    }
  }

  // 修改糖果位置
  public final void setGridPosition(int r, int c)
  {
    // Only the grid indexes change; the actor is not moved, so the caller positions it separately.
    column = c;
    row = r;
  }

  /**
   * Ignored for a null sprite or a type above 100. Turning it on adds an endless loop that scales
   * between 0.7 and 1.1, 0.8 seconds each way, which reaches the highlight sprite through the
   * two-argument setScale override. Turning it off clears every action on the actor and resets the
   * fruit sprite's scale.
   */
  public final void setHighlighted(boolean b) {
    if ((sprite != null) && (!(jewelType > 100))) {
      highlighted = b;
      if (highlighted) {
        SagaGame.sound.play(13);
        highlightSprite.setScale(1.1F);
        addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.7F, 0.7F, 0.8F), Actions.scaleTo(1.1F, 1.1F, 0.8F))));
      } else {
        clearActions();
        sprite.setScale(1.0F);
      }
    }
  }

  @Override
  public final void setScale(float scaleXY)
  {
    super.setScale(scaleXY);
    highlightSprite.setScale(scaleXY);
  }

  /**
   * Only scaleX is passed on, so the highlight sprite always scales uniformly.
   */
  @Override
  public final void setScale(float scaleX, float scaleY) {
    super.setScale(scaleX, scaleY);
    highlightSprite.setScale(scaleX);
  }

  public final boolean isHighlighted() {
    return highlighted;
  }

  /**
   * All eight neighbours and the cell itself count as adjacent: row 2 column 3 against row 3
   * column 4 differ by 1 and 1, so the result is true.
   */
  public final boolean isAdjacent(JewelCell s)
  {
    if ((Math.abs(row - s.row) <= 1) && (Math.abs(column - s.column) <= 1)) {
      return true;
    }
    return false;
  }

  public final JewelStatus getStatus()
  {
    return jewelStatus;
  }

  public final void setMagic(MagicType e) {
    magic = e;
  }

  public final MagicType getMagic() {
    return magic;
  }

  public final int getAuxU() {
    return auxU;
  }

  public final int getAuxV(){
    return auxV;
  }

  public final boolean isSwapAllowed() {
    return ((jewelStatus == JewelStatus.JEWEL_STATIC) || (jewelStatus == JewelStatus.JEWEL_WAIT_SWAP) || (jewelStatus == JewelStatus.JEWEL_WAIT_SWAP_FINISH) || (jewelStatus == JewelStatus.JEWEL_WAIT_SWAP_SECOND));
  }

  public final void saveGridPosition()
  {
    savedColumn = column;
    savedRow = row;
  }

  public final boolean isDontMove(){
    return jewelStatus == JewelStatus.JEWEL_DONT_MOVE;
  }

  // 清除监听
  public final void clearAction() {
    // The listener is cleared only for cells in row 0.
    if ((action != null) && (row == 0))
      action = null;
  }

  public final boolean isHiddenOrFolded()
  {
    if ((jewelStatus == JewelStatus.JEWEL_HIDE) || (jewelStatus == JewelStatus.JEWEL_FOLD)) {
      return true;
    }
    return false;
  }

  public final float getAngleTo(JewelCell g)
  {
    int x0 = g.column;
    int y0 = g.row;
    int dx = column - x0;
    int dy = row - y0;

    // Checks run in this order: same column gives 0, same row gives 90, and a matching-sign
    // diagonal gives -45. Anything else, including non-neighbours, gives 45. The same cell gives
    // 0.
    if (x0 == column)
      return 0.0F;
    if (y0 == row) {
      return 90.0F;
    }
    // With this cell at row 2 column 3, a cell at row 1 column 2 gives dx 1 and dy 1, so -45; one
    // at row 1 column 4 gives dx -1 and dy 1, so 45.
    if (((dx == -1) && (dy == -1)) || ((dx == 1) && (dy == 1))) {
      return -45.0F;
    }
    return 45.0F;
  }

  public final boolean hasNoMagic()
  {
    return magic == MagicType.MAGIC_NULL;
  }
}
