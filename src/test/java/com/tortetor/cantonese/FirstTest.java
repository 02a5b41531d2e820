/*
 * Robolectric checks of the main screen First, driven through the shared preferences it reads on
 * start. Each test seeds flags and counts, builds First, and checks its dialogs, stored values and
 * the intent its buttons start. Fresh installs get a welcome gift and version notes, and a higher
 * published version blocks lessons behind an update dialog.
 */
package com.tortetor.cantonese;

import static com.tortetor.cantonese.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Button;
import android.widget.TextView;

import com.tortetor.index.Lesson1_index;
import com.tortetor.index.Lesson2_index;
import com.tortetor.index.Lesson3_index;
import com.tortetor.listing.Lesson1_listing_index;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** First, the main screen: what it shows, its gifts and dialogs, and where its buttons lead. */
@RunWith(RobolectricTestRunner.class)
public class FirstTest {
	@Before
	public void setUp() throws Exception {
		resetParse();
	}

	/** A returning user whose lessons are loaded and gift taken, so no first-run work runs. */
	First returning() {
		// These three flags mark the lessons as converted, the gift as taken and the first run as
		// done, so neither the welcome dialog nor the version notes appear.
		prefs().edit().putBoolean("converted_to_db", true).putBoolean("cust_for_v6_taken_already", true)
				.putBoolean("firstrun_cantonV6", false).commit();
		return Robolectric.buildActivity(First.class).setup().get();
	}

	String started(First first) {
		// getNextStartedActivity consumes the intent; implicit intents have no component, so they
		// are reported as action and data instead.
		Intent next = shadowOf(first).getNextStartedActivity();
		return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
	}

	@Test
	public void mainScreenShowsLessonsCoinsAndVersion() {
		prefs().edit().putInt("coins_int", 35).commit();
		First first = returning();
		String screen = texts(first.getWindow().getDecorView());
		assertTrue(screen, screen.contains("第一課") && screen.contains("第二課") && screen.contains("第三課"));
		assertEquals("金幣: 35", ((Button) first.findViewById(R.id.coin_Button)).getText().toString());
		assertEquals("V6.0.19", ((TextView) first.findViewById(R.id.version)).getText().toString());
	}

	@Test
	public void theSharedSizesStartFromTheScreenWidthOnAFreshStart() throws Exception {
		// As in a new process, whose first-run dialogs are sized before any screen sets the width.
		String name = "com.tortetor.utilities.Constants";
		// Defining the class bytes in a new loader runs Constants' static initialisers again, as
		// they would run in a fresh process.
		ClassLoader app = First.class.getClassLoader();
		byte[] bytes;
		try (java.io.InputStream in = app.getResourceAsStream(name.replace('.', '/') + ".class")) {
			bytes = in.readAllBytes();
		}
		Class<?> fresh = new ClassLoader(app) {
			Class<?> define() {
				return defineClass(name, bytes, 0, bytes.length);
			}
		}.define();
		int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		assertTrue(width > 0);
		// Integer division of the width: a 1080-pixel screen gives 54 and 15.
		assertEquals(width / 20, fresh.getField("TEXTSIZE_20").getInt(null));
		assertEquals(width / 70, fresh.getField("DIALOG_REMARK").getInt(null));
	}

	@Test
	public void newUserGetsCoinsAndSuperTipsOnce() {
		network(false);
		// A fresh install gets the welcome dialog; its OK stores 60 coins and 5 super tips and
		// marks the gift taken, so a second start shows no dialog and adds nothing.
		First first = Robolectric.buildActivity(First.class).setup().get();
		assertTrue(dialogTexts().contains("歡迎新玩家"));
		first.new_cust_dialog1.findViewById(R.id.button_ok).performClick();
		assertEquals(60, prefs().getInt("coins_int", 0));
		assertEquals(5, prefs().getInt("supertip_int", 0));
		assertTrue(prefs().getBoolean("cust_for_v6_taken_already", false));

		ShadowDialog.reset();
		Robolectric.buildActivity(First.class).setup();
		assertFalse(dialogTexts().contains("歡迎新玩家"));
		assertEquals(60, prefs().getInt("coins_int", 0));
	}

	@Test
	public void returningUserGetsCoinsOnCancel() {
		network(false);
		// firstrun_cantonV5 false marks a user of an earlier version: cancelling the dialog still
		// gives 60 coins but leaves super tips at 2.
		prefs().edit().putBoolean("firstrun_cantonV5", false).putInt("supertip_int", 2).commit();
		First first = Robolectric.buildActivity(First.class).setup().get();
		first.new_cust_dialog1.cancel();
		// Lets the cancel handling queued on the main looper run before the preferences are read.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(60, prefs().getInt("coins_int", 0));
		assertEquals(2, prefs().getInt("supertip_int", 0));
		assertEquals("金幣: 60", first.coin_Button.getText().toString());
	}

	@Test
	public void coinButtonTradesFiftyCoinsForASuperTip() {
		prefs().edit().putInt("coins_int", 70).putInt("supertip_int", 1).commit();
		First first = returning();
		// Each trade costs 50 coins: 70 becomes 20 and tips go from 1 to 2; a second try with 20
		// coins is refused and changes nothing.
		first.coin_Button.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.button_ok).performClick();
		assertEquals(20, prefs().getInt("coins_int", 0));
		assertEquals(2, prefs().getInt("supertip_int", 0));
		assertEquals("現有超級貼士: 2", ((TextView) dialog.findViewById(R.id.supertip_num)).getText().toString());

		dialog.findViewById(R.id.button_ok).performClick();
		assertTrue(toastTexts().contains("沒有足夠金幣!"));
		assertEquals(20, prefs().getInt("coins_int", 0));
	}

	@Test
	public void versionNotesShowOnFirstLaunchAndFromTheButton() {
		network(false);
		// No flags are set, so this start counts as a first launch and shows the version notes.
		Robolectric.buildActivity(First.class).setup();
		assertTrue(dialogTexts().contains("第6版出版喇"));

		ShadowDialog.reset();
		First first = returning();
		assertFalse(dialogTexts().contains("第6版出版喇"));
		first.findViewById(R.id.versionbutton).performClick();
		assertTrue(dialogTexts().contains("第6版出版喇"));
	}

	@Test
	public void aNewerPublishedVersionShowsTheUpdateDialogAndBlocksLessons() {
		// A published version of 25, above this build's, shows the update dialog and makes the
		// lesson buttons open a blocking dialog instead of a screen.
		prefs().edit().putInt("config_google_play_version", 25).commit();
		First first = returning();
		assertTrue(dialogTexts().contains("程式版本更新!"));
		first.findViewById(R.id.button_lesson2).performClick();
		assertNull(shadowOf(first).getNextStartedActivity());
		assertTrue(dialogTexts().contains("程式重大更新"));
	}

	@Test
	public void buttonsOpenTheirScreens() {
		// Each case uses a fresh First, since every button finishes it; each one also records
		// "startup" as coming_source.
		Object[][] cases = {
				{R.id.button_lesson1, Lesson1_index.class}, {R.id.button_lesson2, Lesson2_index.class},
				{R.id.button_lesson3, Lesson3_index.class}, {R.id.button_summary, Lesson1_listing_index.class},
				{R.id.button_new, DB_parse_upload_user.class}, {R.id.buttonIntro, App_Intro.class},
				{R.id.buttonPaid, InAppBillingActivity.class}};
		for (Object[] c : cases) {
			First first = returning();
			first.findViewById((Integer) c[0]).performClick();
			assertEquals(((Class<?>) c[1]).getName(), started(first));
			assertTrue(first.isFinishing());
		}
		assertEquals("startup", prefs().getString("coming_source", null));
	}

	@Test
	public void rateAndFeedbackLeaveTheApp() {
		First first = returning();
		// Rating opens the app's store page as a VIEW intent; feedback is a mailto SENDTO carrying
		// the app's email subject.
		first.findViewById(R.id.starbutton).performClick();
		assertEquals("android.intent.action.VIEW https://play.google.com/store/apps/details?id=com.tortetor.cantonese", started(first));
		first.findViewById(R.id.buttonOpinion).performClick();
		Intent email = shadowOf(first).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto", email.getData().getScheme());
		assertEquals(first.getString(R.string.email_title_cantonese), email.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void companionAppsOpenWhenInstalledElseTheirStorePage() {
		// Registers a launchable package for the IQ app, so its button offers to open it and
		// starts its main activity; the jokes app is absent, so its button offers a download in
		// bright red and opens the store page.
		PackageInfo iq = new PackageInfo();
		iq.packageName = "com.tortetor.iq2";
		iq.applicationInfo = new android.content.pm.ApplicationInfo();
		iq.applicationInfo.packageName = iq.packageName;
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(iq);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tortetor.iq2");
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launch,
				new android.content.pm.ResolveInfo() {
					{
						activityInfo = new android.content.pm.ActivityInfo();
						activityInfo.packageName = "com.tortetor.iq2";
						activityInfo.name = "com.tortetor.iq2.Main";
					}
				});
		First first = returning();
		Button iqButton = first.findViewById(R.id.button_download_iq);
		Button jokes = first.findViewById(R.id.button_download_joke);
		assertEquals("開啟爆趣IQ 2", iqButton.getText().toString());
		assertEquals("下載爆趣笑話集!", jokes.getText().toString());
		assertEquals(first.getResources().getColor(R.color.bright_red), jokes.getCurrentTextColor());

		jokes.performClick();
		assertEquals("android.intent.action.VIEW https://play.google.com/store/apps/details?id=com.tortetor.jokes", started(first));
		iqButton.performClick();
		assertEquals("com.tortetor.iq2.Main", started(first));
	}

	@Test
	public void aboutButtonShowsTheVoiceInstallHelp() {
		First first = returning();
		first.findViewById(R.id.btn_about).performClick();
		assertTrue(dialogTexts().contains("4. 安裝本APP所需的語音資料"));
	}

	@Test
	public void backOpensTheQuitDialog() {
		First first = returning();
		first.onBackPressed();
		Dialog quit = ShadowDialog.getLatestDialog();
		// Cancel only dismisses the dialog; the other three buttons open the report form, open the
		// shop, or finish First.
		quit.findViewById(R.id.button_cancel).performClick();
		assertFalse(quit.isShowing());
		assertFalse(first.isFinishing());

		first.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_emailll).performClick();
		assertEquals(DB_parse_upload_user.class.getName(), started(first));

		first = returning();
		first.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_subsidy).performClick();
		assertEquals(InAppBillingActivity.class.getName(), started(first));

		first = returning();
		first.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
		assertTrue(first.isFinishing());
	}
}
