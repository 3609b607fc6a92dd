/*
 * Holds the game fragment and its lost GameState together in final fields, fixed at construction,
 * for code needing both.
 */
package unnamed;

import app.calvenex.CalvenexFragment;
import app.calvenex.GameState;

/**
 * What the no-moves dialog's buttons need: the game screen and the game that has no moves left.
 */
public final class GameLostCapture {
    public final CalvenexFragment fragment;
    public final GameState state;

    public GameLostCapture(CalvenexFragment fragment, GameState state) {
        this.fragment = fragment;
        this.state = state;
    }
}
