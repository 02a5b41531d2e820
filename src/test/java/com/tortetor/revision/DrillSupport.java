/*
 * Reads and taps the drill screens for the revision tests by numeric view id: answer slots use ids
 * 0 up to the answer's length, and letter tiles use ids 20 to 43. slots and tiles turn the screen
 * into plain strings that tests compare with stored answers, and tap places characters by clicking
 * tiles. sorted and withoutPunctuation put stored answers into the same form as the tiles, so the
 * comparisons ignore dealing order and punctuation slots.
 */
package com.tortetor.revision;

import static com.tortetor.cantonese.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortetor.cantonese.R;

import java.util.Arrays;

/** What the revision drill tests read off a screen and tap on it. */
public final class DrillSupport {
	private DrillSupport() {
	}

	public static String started(Activity from) {
		// The intent is removed from the shadow queue as it is read, so each launch can be checked
		// only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The visible tiles (ids from 20), their characters in order. */
	public static String tiles(Activity a) {
		StringBuilder out = new StringBuilder();
		// Ids 20 to 43 allow at most 24 tiles; a missing or hidden tile is skipped, so tiles
		// already used drop out of the string.
		for (int id = 20; id < 44; id++) {
			View tile = a.findViewById(id);
			if (tile != null && tile.getVisibility() == View.VISIBLE) {
				out.append(((Button) tile).getText());
			}
		}
		return out.toString();
	}

	/** The answer slots (ids from 0), "_" for an empty one. */
	public static String slots(Activity a, int length) {
		StringBuilder out = new StringBuilder();
		for (int id = 0; id < length; id++) {
			String c = ((Button) a.findViewById(id)).getText().toString();
			// A slot showing 斌 counts as empty and is written as "_", so "好_" means the second
			// slot is still open.
			out.append(c.equals("斌") ? "_" : c);
		}
		return out.toString();
	}

	/** Taps, for each character, the first visible tile that shows it. */
	public static void tap(Activity a, String chars) {
		for (char c : chars.toCharArray()) {
			// The search has no upper bound, so every character must be on a visible tile. A
			// repeated character finds a second tile only because the tile already clicked is no
			// longer visible.
			for (int id = 20;; id++) {
				Button tile = a.findViewById(id);
				if (tile.getVisibility() == View.VISIBLE && tile.getText().toString().equals("" + c)) {
					tile.performClick();
					break;
				}
			}
		}
	}

	/** Presses the free tip and counts the answer slots it left empty. */
	public static int emptyAfterTip(Activity drill, int length) {
		drill.findViewById(R.id.button_tip).performClick();
		// Deleting every character except "_" leaves only the empty marks, so "_好！" counts 1.
		return slots(drill, length).replaceAll("[^_]", "").length();
	}

	public static String withoutPunctuation(String s) {
		// Only full-width ！, ？ and ， are stripped: this punctuation is given in its slot and has
		// no tile.
		return s.replaceAll("[！？，]", "");
	}

	public static String sorted(String s) {
		char[] c = s.toCharArray();
		// Sorting lets tiles be compared with an answer by their characters alone, whatever order
		// they were dealt in.
		Arrays.sort(c);
		return new String(c);
	}

	public static String latestDialogTexts() {
		return texts(latestDialog().getWindow().getDecorView());
	}
}
