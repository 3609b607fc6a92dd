/*
 * Reacts to taps on the start screen's rule toggle groups and writes each choice into the
 * fragment's rules through updateRules. The type given at construction says which group is served:
 * 0 for scoring, 1 for draw count, 2 for passes. If a tap leaves a group with no checked button,
 * the button that matches the stored rules is checked again. The scoring group also shows or hides
 * the cumulative check box and the reset button. The other two groups call updateResetButton once
 * a button is checked.
 */
package unnamed;

import android.view.View;

import app.calvenex.ui.StartFragment;

import com.fennelio.android.solitaire.R;
import com.google.android.material.button.MaterialButtonToggleGroup;

import androidx.core.view.ViewKt;

/**
 * One instance serves one group; root is the view searched for the related controls.
 */
public final class GameOptionsGroupListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final int type;
    public final StartFragment fragment;
    public final View root;

    public GameOptionsGroupListener(int type, StartFragment fragment, View root) {
        this.type = type;
        this.fragment = fragment;
        this.root = root;
    }

    @Override // com.google.android.material.button.MaterialButtonToggleGroup.OnButtonCheckedListener
    public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        int buttonId;
        // An uncheck event, with isChecked false, changes no rule; only the state of the group
        // that follows is acted on.
        if (this.type == 0) {
            if (checkedId != R.id.lasVegas) {
                if (isChecked) {
                    // A null argument keeps its current value, so only the scoring value is set: 0
                    // for standard, 1 for Las Vegas.
                    this.fragment.updateRules(0, null, null, null);
                }
            } else if (isChecked) {
                this.fragment.updateRules(1, null, null, null);
            }
            // An ID of -1 means the group has no checked button, for example after the selected
            // button is tapped off. The stored rule picks the one to check again, so the group is
            // not left empty.
            if (group.getCheckedButtonId() == -1) {
                if (this.fragment.getCalvenexRules().isVegasScoring()) {
                    buttonId = R.id.lasVegas;
                } else {
                    buttonId = R.id.standard;
                }
                group.check(buttonId);
            }
            // The cumulative check box shows only under Las Vegas scoring. The reset button shows
            // only when cumulative scoring is also on.
            if (group.getCheckedButtonId() == R.id.lasVegas) {
                View checkBoxCumulative = this.root.findViewById(R.id.checkBoxCumulative);
                if (checkBoxCumulative != null) {
                    ViewKt.setVisible(checkBoxCumulative, true);
                }
                View buttonResetScore = this.root.findViewById(R.id.buttonResetScore);
                if (buttonResetScore != null) {
                    ViewKt.setVisible(buttonResetScore, this.fragment.getCalvenexRules().getCumulative());
                    return;
                }
                return;
            }
            // Under standard scoring both controls are hidden, whatever the cumulative setting
            // holds.
            View checkBoxCumulative = this.root.findViewById(R.id.checkBoxCumulative);
            if (checkBoxCumulative != null) {
                ViewKt.setVisible(checkBoxCumulative, false);
            }
            View buttonResetScore = this.root.findViewById(R.id.buttonResetScore);
            if (buttonResetScore != null) {
                ViewKt.setVisible(buttonResetScore, false);
            }
        } else if (this.type == 1) {
            if (checkedId != R.id.draw3) {
                if (isChecked) {
                    // Only the third argument, the draw count, is set: 1 or 3.
                    this.fragment.updateRules(null, null, 1, null);
                }
            } else if (isChecked) {
                this.fragment.updateRules(null, null, 3, null);
            }
            // Unlike the scoring group, this group refreshes the reset button only while a button
            // is checked.
            if (group.getCheckedButtonId() != -1) {
                this.fragment.updateResetButton(this.root);
                return;
            }
            // Example: the user taps the checked draw3 button off. No rule changes, and drawsThree
            // still returns true, so draw3 is checked again.
            boolean drawThree = this.fragment.getCalvenexRules().drawsThree();
            buttonId = R.id.draw3;
            if (!drawThree) {
                buttonId = R.id.draw1;
            }
            group.check(buttonId);
        } else if (this.type == 2) {
            // The passes group maps passes1 to 1 and passes3 to 3; anything else maps to -1.
            if (checkedId != R.id.passes1) {
                if (checkedId != R.id.passes3) {
                    if (isChecked) {
                        // Only the fourth argument is set. Any button other than passes1 or
                        // passes3, including passesUnlimited, stores -1.
                        this.fragment.updateRules(null, null, null, -1);
                    }
                } else if (isChecked) {
                    this.fragment.updateRules(null, null, null, 3);
                }
            } else if (isChecked) {
                this.fragment.updateRules(null, null, null, 1);
            }
            if (group.getCheckedButtonId() != -1) {
                this.fragment.updateResetButton(this.root);
                return;
            }
            // The stored rule is tested for one pass first, then three; if neither holds, the
            // unlimited button is restored.
            if (this.fragment.getCalvenexRules().allowsOnePass()) {
                buttonId = R.id.passes1;
            } else if (this.fragment.getCalvenexRules().allowsThreePasses()) {
                buttonId = R.id.passes3;
            } else {
                buttonId = R.id.passesUnlimited;
            }
            group.check(buttonId);
        } else {
            throw null;
        }
    }
}
