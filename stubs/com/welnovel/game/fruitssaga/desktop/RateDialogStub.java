// STAND-IN: there is no app store on the desktop, so this stands in for the platform's rating
// dialog. It only logs that the dialog was asked for.
package com.welnovel.game.fruitssaga.desktop;

import com.badlogic.gdx.Gdx;
import com.welnovel.game.fruitssaga.SagaGame;

public final class RateDialogStub implements SagaGame.RateDialog {

    @Override
    public void show() {
        Gdx.app.log("RateDialog", "rating dialog asked for (stand-in: no app store here)");
    }
}
