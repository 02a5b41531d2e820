/*
 * Checks the three lesson index screens that First's lesson buttons open, over the bundled lessons
 * loaded while offline. Each test seeds a lesson's saved progress, opens its index, and reads the
 * continue and revision buttons, whose labels and visibility come from that progress and the
 * lesson's question count. It then taps them and checks which activity was started next.
 */
package com.tortetor.index;

import static com.tortetor.cantonese.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.tortetor.cantonese.First;
import com.tortetor.cantonese.R;
import com.tortetor.exam.Lesson1_exam_middle;
import com.tortetor.exam.Lesson2_exam_middle;
import com.tortetor.exam.Lesson3_exam_middle_2tip;
import com.tortetor.revision.Lesson1_index_revision2;
import com.tortetor.revision.Lesson2_index_revision;
import com.tortetor.revision.Lesson3_index_revision;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The three lesson index screens, opened from First's lesson buttons over the bundled lessons. */
@RunWith(RobolectricTestRunner.class)
public class LessonIndexTest {
	@Before
	public void setUp() throws Exception {
		resetParse();
	}

	/** Starts the app offline, so the bundled lessons are loaded, and opens a lesson's index. */
	static Activity index(int lessonButton) {
		// Offline, so the bundled lessons load before First is built.
		network(false);
		First first = Robolectric.buildActivity(First.class).setup().get();
		first.findViewById(lessonButton).performClick();
		return follow(first);
	}

	/**
	 * Gives the class name of the next started activity, or null if none was started; the intent
	 * is expected to name a component.
	 */
	static String started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void aNewLessonOffersTheFirstQuestionOnlyAndBackGoesToFirst() {
		Activity index = index(R.id.button_lesson1);
		assertTrue(index instanceof Lesson1_index);
		Button up = index.findViewById(R.id.buttonUp);
		assertEquals("解題!\n第1呢 (共58呢)", up.getText().toString());
		assertTrue(up.isEnabled());
		// With no progress there is nothing to revise, so the revision button is hidden.
		assertEquals(View.INVISIBLE, index.findViewById(R.id.buttonDown).getVisibility());

		index.findViewById(R.id.button_back).performClick();
		// Back starts First again and finishes the index.
		assertEquals(First.class.getName(), started(index));
		assertTrue(index.isFinishing());
	}

	@Test
	public void eachIndexShowsItsOwnProgressAndOpensItsExamAndRevision() {
		// Each row holds the lesson button, progress key, seeded progress, question count, exam
		// class and revision class.
		Object[][] cases = {
				{R.id.button_lesson1, "L1_savedprogress", 3, 58, Lesson1_exam_middle.class, Lesson1_index_revision2.class},
				{R.id.button_lesson2, "L2_savedprogress", 7, 52, Lesson2_exam_middle.class, Lesson2_index_revision.class},
				{R.id.button_lesson3, "L3_savedprogress", 12, 53, Lesson3_exam_middle_2tip.class, Lesson3_index_revision.class}};
		for (Object[] c : cases) {
			int progress = (Integer) c[2];
			prefs().edit().putInt((String) c[1], progress).commit();
			Activity index = index((Integer) c[0]);
			// Progress 3 in lesson 1 reads question 4 of 58 and revision of questions 1 to 3.
			assertEquals("解題!\n第" + (progress + 1) + "呢 (共" + c[3] + "呢)", ((Button) index.findViewById(R.id.buttonUp)).getText().toString());
			Button down = index.findViewById(R.id.buttonDown);
			assertEquals(View.VISIBLE, down.getVisibility());
			assertEquals("複習!\n第1至第" + progress + "呢", down.getText().toString());

			index.findViewById(R.id.buttonUp).performClick();
			assertEquals(((Class<?>) c[4]).getName(), started(index));
			assertTrue(index.isFinishing());
			// Continue finished the first index, so a new one is opened to test revision.
			index = index((Integer) c[0]);
			down = index.findViewById(R.id.buttonDown);
			down.performClick();
			assertEquals(((Class<?>) c[5]).getName(), started(index));
		}
	}

	@Test
	public void aFinishedLessonShowsTheFinishedStateAndStillOffersRevision() {
		// Progress equal to the count, 52, is a finished lesson: continue shows the ending text
		// and is disabled, while revision still covers all 52.
		prefs().edit().putInt("L2_savedprogress", 52).commit();
		Activity index = index(R.id.button_lesson2);
		Button up = index.findViewById(R.id.buttonUp);
		assertEquals(index.getString(R.string.exam_ending_dialog_content), up.getText().toString());
		assertFalse(up.isEnabled());
		assertEquals("複習!\n第1至第52呢", ((Button) index.findViewById(R.id.buttonDown)).getText().toString());
	}
}
