/*
 * A scene2d Stage on an 800x480 stretch viewport whose actors come from a text file. build reads
 * the file line by line, makes a LayoutWidget named after the first field with its sprites and
 * position, and gives it a click listener that forwards the widget to the current LayoutListener.
 * find looks widgets up by that name, and act also draws, so one act call per frame both updates
 * and shows the stage.
 */
package com.welnovel.game.fruits.tool;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;

/**
 * A stage built from a layout file: one widget a line, "name group sprite x y [offSprite]", where
 * the images are data/group/sprite.png. Clicks on a widget reach the listener.
 */
public final class Layout extends Stage {

    private final String file;
    private final AssetLoader assets;
    private LayoutListener listener;

    public Layout(String file, Camera camera, AssetLoader assets) {
        super(new StretchViewport(800.0F, 480.0F, camera));
        this.file = file;
        this.assets = assets;
    }

    public void build() {
        // trim also strips a trailing carriage return. Lines with fewer than five fields, such as
        // blank ones, are skipped, and fields after the sixth are ignored; "play menu button 300
        // 200" gives a widget named play that shows data/menu/button.png at (300, 200).
        for (String line : Gdx.files.internal(file).readString().split("\n")) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length < 5) {
                continue;
            }
            final LayoutWidget widget = new LayoutWidget(parts[0], assets.getSprite(parts[1], parts[2]),
                parts.length > 5 ? assets.getSprite(parts[1], parts[5]) : null);
            // A field that is not a number throws NumberFormatException and stops the build.
            widget.setPosition(Float.parseFloat(parts[3]), Float.parseFloat(parts[4]));
            widget.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The listener is read at click time, so one set after build still receives
                    // clicks, and clicks before any listener is set do nothing.
                    if (listener != null) {
                        listener.onClick(widget);
                    }
                }
            });
            addActor(widget);
        }
    }

    public LayoutWidget find(String name) {
        return getRoot().findActor(name);
    }

    public void setListener(LayoutListener listener) {
        this.listener = listener;
    }

    /** Acts, then draws: the screens using a layout only call act. */
    @Override
    public void act(float delta) {
        super.act(delta);
        draw();
    }
}
