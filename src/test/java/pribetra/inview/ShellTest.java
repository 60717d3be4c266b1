/*
 * Drives the app's shell under Robolectric, starting from its launch. Each test starts the main
 * screen through AppStart.launch, clicks views by id and then idles the main looper so that posted
 * work has run before it asserts. The helpers share one pattern: click performs the click and
 * idles, shown reads the fragment held in content_frame, and menuShows reads whether the side menu
 * is open. menuRow opens the menu only when it is closed and then taps a row. Screens started by
 * intent are followed by taking the next started activity and building it from that same intent.
 */
package pribetra.inview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;
import com.pribetra.InviewProThree.DisclaimerActivity;
import com.pribetra.InviewProThree.UserAgreementActivity;

import pribetra.inview.activity.AboutActivity;
import pribetra.inview.activity.AlarmActivity;
import pribetra.inview.activity.MainActivity;
import pribetra.inview.activity.PrivacyPolicyActivity;
import pribetra.inview.activity.SelectLanguageActivity;
import pribetra.inview.common.AppConfig;
import pribetra.inview.common.InViewApplication;
import pribetra.inview.fragment.DeviceCollectionFragment;
import pribetra.inview.fragment.DeviceManagerPreviewFragment;
import pribetra.inview.fragment.HelpFragment;
import pribetra.inview.fragment.LivePreviewFragment;
import pribetra.inview.fragment.MenuFragment;
import pribetra.inview.fragment.PhotoVideoMgrPreviewFragment;
import pribetra.inview.fragment.RecordPlaybackPreviewFragment;
import pribetra.inview.fragment.SettingFragment;
import pribetra.inview.languageconfigure.LanguageListAdapter;
import pribetra.nvms.help.HelpItemDecripseActivity;

/** The app shell (main screen, side menu, settings, language, about, help), from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellTest {

	/**
	 * Each test starts with the static alarm flag cleared, because the badge test sets it and then
	 * expects the plain icon at launch.
	 */
	@Before
	public void noAlarmYet() {
		AppConfig.setIsGetAlarm(false);
	}

	/**
	 * Runs the tasks queued on the main looper, so that clicks, fragment transactions and posted
	 * UI updates take effect before the next assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * performClick returns false when the view has no click listener, so a view that cannot be
	 * tapped fails here at once. Idling then lets the work the handler posted run.
	 */
	private static void click(Activity p_Activity, int p_nId) {
		assertTrue(p_Activity.findViewById(p_nId).performClick());
		idle();
	}

	/**
	 * Only works for a MainActivity, because of the cast. The current screen is whichever fragment
	 * content_frame holds.
	 */
	private static Fragment shown(Activity p_Activity) {
		return ((MainActivity) p_Activity).getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * The live row stands for the whole side menu. isShown is false when the row or any of its
	 * ancestors is not visible, so it tells whether the menu is open.
	 */
	private static boolean menuShows(Activity p_Activity) {
		return p_Activity.findViewById(R.id.menu_live).isShown();
	}

	/**
	 * Returns 0 for a row with no background, which is the value the tests expect for an
	 * unselected row. A background that is not a ColorDrawable would throw ClassCastException
	 * here.
	 */
	private static int colour(Activity p_Activity, int p_nId) {
		ColorDrawable objBackground = (ColorDrawable) p_Activity.findViewById(p_nId).getBackground();
		return objBackground == null ? 0 : objBackground.getColor();
	}

	/** Opens the side menu as a screen's home button does (toggle), then taps a row. */
	private static void menuRow(Activity p_Activity, int p_nId) {
		// toggle closes a menu that is already open, so it is only called while the menu is
		// closed.
		if (!menuShows(p_Activity)) {
			((MainActivity) p_Activity).toggle();
			idle();
		}
		click(p_Activity, p_nId);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each started activity can be
	 * followed only once. Building from the same intent passes its extras on, and setup runs the
	 * activity through to resumed.
	 */
	private static <T extends Activity> T follow(Activity p_From, Class<T> p_Class) {
		Intent objIntent = shadowOf(p_From).getNextStartedActivity();
		assertEquals(p_Class.getName(), objIntent.getComponent().getClassName());
		return Robolectric.buildActivity(p_Class, objIntent).setup().get();
	}

	/**
	 * The resource the alarm row's image was created from tells the plain badge apart from the
	 * ready badge.
	 */
	private static int iconRes(Activity p_Activity) {
		return shadowOf(((ImageView) p_Activity.findViewById(R.id.menu_alarm_manage_image)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void mainShowsLiveViewAndHomeTogglesTheMenuBehind() throws Exception {
		Activity objMain = AppStart.launch();
		assertTrue(shown(objMain) instanceof LivePreviewFragment);
		assertFalse(menuShows(objMain));
		// The live view's menu button toggles the menu: the first tap opens it and the second
		// closes it again.
		click(objMain, R.id.preview_menu);
		assertTrue(menuShows(objMain));
		// Taken while the menu is open, so the picture shows it.
		AppStart.savePicture(objMain, "menu.png");
		click(objMain, R.id.preview_menu);
		assertFalse(menuShows(objMain));
	}

	@Test
	@Config(qualifiers = "land")
	public void inLandscapeTheMenuScrollsToItsLastRowAndItTaps() throws Exception {
		Activity objMain = AppStart.launch();
		click(objMain, R.id.preview_menu);
		View objHelp = objMain.findViewById(R.id.menu_help);
		((ScrollView) objHelp.getParent().getParent()).fullScroll(View.FOCUS_DOWN);
		idle();
		Rect objShown = new Rect();
		assertTrue(objHelp.getGlobalVisibleRect(objShown));
		// A visible rectangle as tall as the row means the row is not clipped at the scroll edge.
		assertEquals(objHelp.getHeight(), objShown.height());
		AppStart.tap(objHelp);
		idle();
		assertTrue(shown(objMain) instanceof HelpFragment);
	}

	@Test
	public void menuRowsOpenTheirScreensMarkedAndEachHomeOpensTheMenu() throws Exception {
		Activity objMain = AppStart.launch();
		int nSelected = objMain.getResources().getColor(R.color.menu_selected_color);
		// The three arrays are parallel: tapping row i shows screen i, and that screen's home
		// button is arrHomes[i].
		int[] arrRows = { R.id.menu_record, R.id.menu_devicemanage, R.id.menu_photovidemanage, R.id.menu_collection,
				R.id.menu_live, R.id.menu_setting, R.id.menu_help };
		Class<?>[] arrScreens = { RecordPlaybackPreviewFragment.class, DeviceManagerPreviewFragment.class,
				PhotoVideoMgrPreviewFragment.class, DeviceCollectionFragment.class, LivePreviewFragment.class,
				SettingFragment.class, HelpFragment.class };
		int[] arrHomes = { R.id.record_menu, R.id.Devicemanager_ImageView_home, R.id.photovideo_menu,
				R.id.device_collection_title_home, R.id.preview_menu, R.id.setting_home, R.id.activity_help_ImageView_home };
		click(objMain, R.id.preview_menu);
		for (int i = 0; i < arrRows.length; i++) {
			click(objMain, arrRows[i]);
			assertTrue(arrScreens[i].getSimpleName(), arrScreens[i].isInstance(shown(objMain)));
			assertFalse(menuShows(objMain));
			// Only these five rows carry the highlight. The row just tapped has
			// menu_selected_color and the others have no background (0), even while the setting or
			// help screen is shown.
			for (int nRow : new int[] { R.id.menu_record, R.id.menu_devicemanage, R.id.menu_photovidemanage,
					R.id.menu_collection, R.id.menu_live }) {
				assertEquals(arrScreens[i].getSimpleName(), nRow == arrRows[i] ? nSelected : 0, colour(objMain, nRow));
			}
			// Each screen's home button reopens the menu, so the next row can be tapped without a
			// toggle.
			click(objMain, arrHomes[i]);
			assertTrue(arrScreens[i].getSimpleName(), menuShows(objMain));
		}
		// The loop ends on the help screen with the menu open.
		Fragment objHelp = shown(objMain);
		// Tapping the row of the screen already shown only closes the menu, and it keeps the same
		// fragment instance rather than making a new one.
		click(objMain, R.id.menu_help);
		assertFalse("the row shown toggles the menu", menuShows(objMain));
		assertSame(objHelp, shown(objMain));
	}

	@Test
	public void alarmBadgeTurnsReadyAndAlarmRowClearsIt() throws Exception {
		Activity objMain = AppStart.launch();
		assertEquals(R.drawable.sldingmenu_alarm, iconRes(objMain));
		AppConfig.setIsGetAlarm(true);
		// The menu checks the flag every 5 s; the bound leaves room for a busy machine.
		long lEnd = System.currentTimeMillis() + 10000;
		// Stops when the icon turns ready or 10 s have passed. The sleep gives the menu's poll
		// thread time to run, and idle delivers the UI update that thread posts.
		while (iconRes(objMain) != R.drawable.sldingmenu_alarm_ready && System.currentTimeMillis() < lEnd) {
			Thread.sleep(100);
			idle();
		}
		assertEquals(R.drawable.sldingmenu_alarm_ready, iconRes(objMain));
		// One tap on the alarm row has four effects: it starts AlarmActivity, returns the icon to
		// plain, clears the flag and highlights the row.
		menuRow(objMain, R.id.menu_alarm_manage);
		assertEquals(AlarmActivity.class.getName(), shadowOf(objMain).getNextStartedActivity().getComponent().getClassName());
		assertEquals(R.drawable.sldingmenu_alarm, iconRes(objMain));
		assertFalse(AppConfig.isGetAlarm());
		assertEquals(objMain.getResources().getColor(R.color.menu_selected_color), colour(objMain, R.id.menu_alarm_manage));
	}

	@Test
	public void backAsksAgainAndASecondWithin2sExits() throws Exception {
		Activity objMain = AppStart.launch();
		// The host's clock starts near 0 ms, where the code's first exit window (from 0) is still open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		KeyEvent objBack = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press only asks: it shows the press-again toast, returns true and leaves the
		// activity running.
		assertTrue(objMain.onKeyDown(KeyEvent.KEYCODE_BACK, objBack));
		assertEquals(objMain.getString(R.string.TK_PressBackAgain), ShadowToast.getTextOfLatestToast());
		assertFalse(objMain.isFinishing());
		// 2001 ms is just past the 2 s window, so this press counts as a first press again and
		// shows a second toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
		assertTrue(objMain.onKeyDown(KeyEvent.KEYCODE_BACK, objBack));
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(objMain.isFinishing());

		// A press within 2 s exits: its System.exit is refused here, so that it cannot end the test run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		SecurityManager objOld = System.getSecurityManager();
		// The assertion below expects the exit to surface as a SecurityException whose message
		// carries status 0.
		System.setSecurityManager(new host.ExitRefused());
		try {
			objMain.onKeyDown(KeyEvent.KEYCODE_BACK, objBack);
			// Reached only if onKeyDown returned without trying to exit.
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally, so the rest of the run keeps the security manager it had
			// before.
			System.setSecurityManager(objOld);
		}
		// The screen is finished before the exit is attempted, and the last PushManager log line
		// shows that push work was stopped on the way out.
		assertTrue(objMain.isFinishing());
		List<ShadowLog.LogItem> objPushLog = ShadowLog.getLogsForTag("PushManager");
		assertTrue(objPushLog.get(objPushLog.size() - 1).msg.startsWith("stopWork"));
	}

	@Test
	public void settingsShowsLanguageAndOpensLanguageAndAbout() throws Exception {
		Activity objMain = AppStart.launch();
		menuRow(objMain, R.id.menu_setting);
		// The saved default language is English.
		assertEquals("English", ((TextView) objMain.findViewById(R.id.setting_language_show)).getText().toString());
		click(objMain, R.id.setting_language_show);
		Intent objIntent = shadowOf(objMain).getNextStartedActivity();
		assertEquals(SelectLanguageActivity.class.getName(), objIntent.getComponent().getClassName());
		// The picker is given the current language's name as an extra.
		assertEquals("English", objIntent.getStringExtra(SelectLanguageActivity.LANGUAGENAME));
		click(objMain, R.id.setting_about_group);
		assertEquals(AboutActivity.class.getName(), shadowOf(objMain).getNextStartedActivity().getComponent().getClassName());
		click(objMain, R.id.setting_home);
		assertTrue(menuShows(objMain));
	}

	/**
	 * The adapter's items are views. A row counts as checked when its selection mark has a
	 * background.
	 */
	private static boolean checked(LanguageListAdapter p_Adapter, int p_nPosition) {
		return ((View) p_Adapter.getItem(p_nPosition)).findViewById(R.id.languageitem_selected).getBackground() != null;
	}

	/** Settings, the language row, a tap on p_strName (none if null) and confirm; returns the picker. */
	private static SelectLanguageActivity chooseLanguage(Activity p_Main, String p_strName) {
		menuRow(p_Main, R.id.menu_setting);
		click(p_Main, R.id.setting_language_show);
		SelectLanguageActivity objPicker = follow(p_Main, SelectLanguageActivity.class);
		ListView objList = (ListView) objPicker.findViewById(R.id.activity_selectlanguage_list);
		LanguageListAdapter objAdapter = (LanguageListAdapter) objList.getAdapter();
		// The picker offers 20 languages.
		assertEquals(20, objAdapter.getCount());
		for (int i = 0; i < objAdapter.getCount(); i++) {
			// Before any tap, English is the only checked row.
			assertEquals(objAdapter.getLanguageName(i), "English".equals(objAdapter.getLanguageName(i)), checked(objAdapter, i));
		}
		// A null p_strName skips the loop, so the picker is confirmed without a choice.
		for (int i = 0; p_strName != null && i < objAdapter.getCount(); i++) {
			if (p_strName.equals(objAdapter.getLanguageName(i))) {
				// Passes a freshly made row view, as a real tap on the list would.
				objList.performItemClick(objAdapter.getView(i, null, objList), i, objAdapter.getItemId(i));
				assertTrue(checked(objAdapter, i));
				// The check moves to the tapped row, and row 0 is left unmarked.
				assertFalse(checked(objAdapter, 0));
			}
		}
		// Confirming finishes the picker. The picker is returned so that restarted can read the
		// intent it started.
		click(objPicker, R.id.activity_selectlanguage_confirm);
		assertTrue(objPicker.isFinishing());
		return objPicker;
	}

	/** Follows the picker's restart of MainActivity. */
	private static ActivityController<MainActivity> restarted(Activity p_Picker) {
		Intent objIntent = shadowOf(p_Picker).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), objIntent.getComponent().getClassName());
		// CLEAR_TOP makes the new main screen replace the old one rather than stack above it.
		assertTrue((objIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		ActivityController<MainActivity> objController = Robolectric.buildActivity(MainActivity.class, objIntent).setup();
		idle();
		return objController;
	}

	private static String saved() {
		// An empty string when no language has been saved.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString(InViewApplication.INVIEWLANGUAGE, "");
	}

	@Test
	public void chosenLanguageIsSavedAppliedAndKeptOnTheNextStart() throws Exception {
		SelectLanguageActivity objPicker = chooseLanguage(AppStart.launch(), "Deutsch");
		assertEquals("Deutsch", saved());
		// Choosing Deutsch sets the default locale to de_DE as well as saving the name.
		assertEquals(new Locale("de", "DE"), Locale.getDefault());
		MainActivity objMain = restarted(objPicker).get();
		assertEquals("de", objMain.getResources().getConfiguration().locale.getLanguage());
		menuRow(objMain, R.id.menu_setting);
		assertEquals("Deutsch", ((TextView) objMain.findViewById(R.id.setting_language_show)).getText().toString());

		// With the default locale and the app both reset to US, rerunning onCreate reads the saved
		// Deutsch back, as it would at the next start of the process.
		Locale.setDefault(Locale.US);
		InViewApplication objApp = (InViewApplication) RuntimeEnvironment.getApplication();
		objApp.changeLanguage(Locale.US);
		objApp.onCreate();
		assertEquals(new Locale("de", "DE"), Locale.getDefault());
	}

	@Test
	public void confirmWithoutChoosingKeepsTheCurrentLanguage() throws Exception {
		SelectLanguageActivity objPicker = chooseLanguage(AppStart.launch(), null);
		// Confirming without a choice saves the language that was current, English.
		assertEquals("English", saved());
		assertEquals("en", Locale.getDefault().getLanguage());
		assertEquals("en", restarted(objPicker).get().getResources().getConfiguration().locale.getLanguage());
	}

	@Test
	public void rotationKeepsTheChosenLanguage() throws Exception {
		SelectLanguageActivity objPicker = chooseLanguage(AppStart.launch(), "Français");
		ActivityController<MainActivity> objController = restarted(objPicker);
		// The system hands its own configuration (its locale, the new orientation) to the screen.
		Configuration objSystem = new Configuration(objController.get().getResources().getConfiguration());
		objSystem.setLocale(Locale.US);
		objSystem.orientation = Configuration.ORIENTATION_LANDSCAPE;
		objController.configurationChange(objSystem, objController.get().getResources().getDisplayMetrics(),
				ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE);
		idle();
		// The screen puts the chosen French locale back over the system's US, both in its
		// resources and in the default locale.
		assertEquals(new Locale("fr", "FR"), objController.get().getResources().getConfiguration().locale);
		assertEquals(new Locale("fr", "FR"), Locale.getDefault());
	}

	/** The side menus' alarm polls running now, but for those given. */
	private static Set<Thread> menuPolls(Set<Thread> p_Except) {
		// Collects threads that have any frame from a nested or anonymous MenuFragment class (a
		// name with "$"), leaving out those in p_Except. The set holds each thread once, however
		// many of its frames match.
		Set<Thread> objPolls = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> objEntry : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement objFrame : objEntry.getValue()) {
				if (objFrame.getClassName().startsWith(MenuFragment.class.getName() + "$") && !p_Except.contains(objEntry.getKey())) {
					objPolls.add(objEntry.getKey());
				}
			}
		}
		return objPolls;
	}

	@Test
	public void theMainScreenTheLanguagePickerReplacesEndsItsMenusAlarmPoll() throws Exception {
		// Poll threads left from earlier tests are taken here, so that only the new screen's poll
		// is counted.
		Set<Thread> objBefore = menuPolls(new HashSet<Thread>());
		ActivityController<MainActivity> objOld = Robolectric.buildActivity(MainActivity.class, RuntimeEnvironment.getApplication()
				.getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())).setup();
		idle();
		Set<Thread> objPolls = menuPolls(objBefore);
		// The menu's poll shows once its thread runs; the bound leaves room for a busy machine.
		for (long lEnd = System.currentTimeMillis() + 10000; objPolls.isEmpty() && System.currentTimeMillis() < lEnd; objPolls = menuPolls(objBefore)) {
			Thread.sleep(50);
		}
		// Exactly one poll thread belongs to the screen just started.
		assertEquals(1, objPolls.size());
		restarted(chooseLanguage(objOld.get(), null));
		// FLAG_ACTIVITY_CLEAR_TOP ends the old main screen under the new one.
		objOld.pause().stop().destroy();
		Thread objPoll = objPolls.iterator().next();
		// Waits up to 10 s for the old menu's poll thread to end.
		objPoll.join(10000);
		assertFalse(objPoll.isAlive());
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheThreeTexts() throws Exception {
		Activity objMain = AppStart.launch();
		menuRow(objMain, R.id.menu_setting);
		click(objMain, R.id.setting_about_group);
		AboutActivity objAbout = follow(objMain, AboutActivity.class);
		// The version shown is 3.0.
		assertEquals("3.0", ((TextView) objAbout.findViewById(R.id.about_product_version)).getText().toString());
		// Parallel arrays: the link arrLinks[i] opens the screen arrScreens[i].
		int[] arrLinks = { R.id.about_privacy_policy, R.id.user_agreement, R.id.disclaimer };
		Class<?>[] arrScreens = { PrivacyPolicyActivity.class, UserAgreementActivity.class, DisclaimerActivity.class };
		for (int i = 0; i < arrLinks.length; i++) {
			click(objAbout, arrLinks[i]);
			@SuppressWarnings("unchecked")
			Activity objText = follow(objAbout, (Class<? extends Activity>) arrScreens[i]);
			// The back button of each text page finishes that page.
			click(objText, R.id.text_page_back);
			assertTrue(objText.isFinishing());
		}
		click(objAbout, R.id.about_back);
		assertTrue(objAbout.isFinishing());
	}

	@Test
	public void helpListsTheTopicsAndATopicOpensItsPage() throws Exception {
		Activity objMain = AppStart.launch();
		menuRow(objMain, R.id.menu_help);
		ListView objList = (ListView) objMain.findViewById(R.id.activity_help_list);
		// The help list has 7 topics, and row 1 is Playback.
		assertEquals(7, objList.getAdapter().getCount());
		View objRow = objList.getAdapter().getView(1, null, objList);
		assertEquals("Playback", ((TextView) objRow.findViewById(R.id.base_item_TextView_channel)).getText().toString());
		// Tapping the topic's title opens its page.
		assertTrue(objRow.findViewById(R.id.base_item_TextView_channel).performClick());
		HelpItemDecripseActivity objPage = follow(objMain, HelpItemDecripseActivity.class);
		assertEquals("Playback", ((TextView) objPage.findViewById(R.id.activity_help_item_decripse_title)).getText().toString());
		String strUrl = shadowOf((WebView) objPage.findViewById(R.id.activity_help_item_decripse_show)).getLastLoadedUrl();
		assertEquals("file:///android_asset/help/en/playback.html", strUrl);
		// AssetManager.open throws IOException for a missing file, so this line passes only when
		// the page the WebView loaded is packaged with the app.
		assertNotNull(objPage.getAssets().open(strUrl.substring("file:///android_asset/".length())));
		click(objPage, R.id.activity_help_item_decripse_ImageView_back);
		assertTrue(objPage.isFinishing());
		click(objMain, R.id.activity_help_ImageView_home);
		assertTrue(menuShows(objMain));
	}

	@Test
	public void helpFollowsTheLocaleInListAndPage() throws Exception {
		// Each case gives language, country, the expected title of row 1 and the help folder. For
		// example, zh_TW uses "tw", zh_CN uses "zh", and fr_FR falls back to the English title and
		// "en".
		String[][] arrCases = { { "zh", "TW", "錄影回放", "tw" }, { "zh", "CN", "录像回放", "zh" }, { "fr", "FR", "Playback", "en" } };
		for (String[] arrCase : arrCases) {
			// Set before launch so that the app starts in this locale.
			Locale.setDefault(new Locale(arrCase[0], arrCase[1]));
			Activity objMain = AppStart.launch();
			menuRow(objMain, R.id.menu_help);
			ListView objList = (ListView) objMain.findViewById(R.id.activity_help_list);
			View objRow = objList.getAdapter().getView(1, null, objList);
			assertEquals(arrCase[2], ((TextView) objRow.findViewById(R.id.base_item_TextView_channel)).getText().toString());
			// The row's arrow opens the page as well as its title does.
			assertTrue(objRow.findViewById(R.id.base_item_ImageView_arrow).performClick());
			HelpItemDecripseActivity objPage = follow(objMain, HelpItemDecripseActivity.class);
			assertEquals(arrCase[2], ((TextView) objPage.findViewById(R.id.activity_help_item_decripse_title)).getText().toString());
			assertEquals("file:///android_asset/help/" + arrCase[3] + "/playback.html",
					shadowOf((WebView) objPage.findViewById(R.id.activity_help_item_decripse_show)).getLastLoadedUrl());
		}
	}
}
