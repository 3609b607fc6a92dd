/*
 * Handles a button press on the game-lost dialog. The type chosen at construction picks the
 * action: 0 opens the lost screen with the game state as JSON, and 1 undoes the last move and
 * saves. In both cases the fragment's dialog reference is cleared first. The fragment and state
 * come from the capture object given at construction.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.calvenex.ui.LostFragment;
import app.calvenex.GameState;
import app.calvenex.CalvenexFragment;

import com.fennelio.android.solitaire.MainActivity;

public final class GameLostDialogListener implements DialogInterface.OnClickListener {
    public final int type;
    public final GameLostCapture capture;

    public GameLostDialogListener(int type, GameLostCapture capture) {
        this.type = type;
        this.capture = capture;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // Type 1 undoes the move and saves; type 0 falls through to the lost screen below; any
        // other value reaches the throw.
        if (this.type != 0) {
            if (this.type == 1) {
                CalvenexFragment calvenexFragment = this.capture.fragment;
                calvenexFragment.dialog = null;
                calvenexFragment.gameView().undo();
                // The undo makes the game saveable again: it is saved at once, not only when the screen pauses.
                calvenexFragment.gameView().saveGame();
                return;
            }
            throw null;
        }
        CalvenexFragment calvenexFragment = this.capture.fragment;
        // The reference is cleared before the lost screen is built, so it is null even when no
        // activity is attached.
        calvenexFragment.dialog = null;
        MainActivity mainActivity = (MainActivity) calvenexFragment.getActivity();
        // A fragment detached from its activity returns null here; then nothing is shown.
        if (mainActivity != null) {
            GameState gameState = this.capture.state;
            Fragment lostFragment = new LostFragment();
            Bundle bundle = new Bundle();
            // With no state, the bundle has no "calvenex_game" key.
            if (gameState != null) {
                bundle.putString("calvenex_game", gameState.toJson());
            }
            lostFragment.setArguments(bundle);
            mainActivity.showFragment(lostFragment, "GameLostFragment", true);
        }
    }
}
