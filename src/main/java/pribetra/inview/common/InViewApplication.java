/*
 * Sets up the process when the framework creates the application. When the class loads, it loads
 * the native SDK library. onCreate then publishes the instance, picks and applies a locale, parses
 * the help XML from assets, and starts the alarm polling task and the preview manager with this
 * context. The locale comes from a saved display name, looked up in the language list parsed from
 * a raw resource. Without a saved name, it is derived from the system locale and the result is
 * saved for the next launch.
 */
package pribetra.inview.common;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.ixrodex.ConceptProLite3.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import pribetra.inview.alarmdatabase.AlarmInfoGetThread;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.languageconfigure.LanguageItem;
import pribetra.inview.languageconfigure.ParseLanguageList;
import pribetra.nvms.help.HelpDocument;
import pribetra.nvms.help.HelpDocumentManager;
import pribetra.nvms.help.HelpDocumentParser;

public class InViewApplication extends Application {
	/**
	 * Until onCreate runs, getInstance returns this separately constructed object, which has no
	 * base context. onCreate replaces it with the framework-created instance.
	 */
	private static InViewApplication m_instanceApplication = new InViewApplication();
	public static final String INVIEWLANGUAGE = "InViewSystemLanguage";
	private ArrayList<LanguageItem> mLanguageList = new ArrayList<LanguageItem>();
	private HelpDocumentManager m_HelpDocumentManager = new HelpDocumentManager();
	static {
		// The library is loaded once, when the class is initialised, so native methods bound to it
		// can be called before onCreate runs.
		System.loadLibrary("PribetraSDK");
	}

	public static InViewApplication getInstance() {
		return m_instanceApplication;
	}
	
	public static boolean isSucce = false;
	public static ArrayList<DeviceBaseInfo> mPlayList;

	/**
	 * @return the m_HelpDocumentManager
	 */
	public HelpDocumentManager getHelpDocumentManager() {
		return m_HelpDocumentManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();


		// The instance is assigned before the rest of setup, so code reached during setup that
		// calls getInstance gets the live application.
		m_instanceApplication = this;



		// initLanguage fills mLanguageList before it looks names up there, and it applies the
		// locale before the alarm task and preview manager are started.
		initLanguage();
		// 初始化帮助文档
		initHelpDocument();

		// 初始化报警查询的线程
		AlarmInfoGetThread.getInstance().initAlarmSearch(this);

		// 初始化视频预览
		DeviceAndPreviewManager.getInstance().init(this);
	}

	public void initHelpDocument() {
		AssetManager assetManager = getResources().getAssets();
		try (InputStream inputStream = assetManager.open("HelpDocument.xml")) {
			// The buffer is sized from available() and filled by a single read call. The bytes are
			// decoded with the platform default charset.
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);

			ArrayList<HelpDocument> objHelpDocumentList = HelpDocumentParser.convertStringToHelpDocumentList(new String(
					buffer));
			m_HelpDocumentManager.setHelpDocumentList(objHelpDocumentList);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void initLanguage() {
		Locale objLocale = getResources().getConfiguration().locale; // 获得系统语言
		InputStream in = getResources().openRawResource(R.raw.languagelist);

		ParseLanguageList.read(in, mLanguageList, true);

		SharedPreferences objSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// An empty default means no language has been saved yet. A non-empty saved name must
		// appear in mLanguageList, because both lookups return null for unknown names.
		String strLanguage = objSharedPreferences.getString(INVIEWLANGUAGE, "");// 在preferences中获取保存的语言
		if (!strLanguage.equals("")) {
			String strLanguageSystemCode = getLanguageSystemCode(strLanguage);
			// For example, a system code "zh" with language code "CN" gives simplified Chinese. A
			// "zh" entry with any other code keeps the system locale.
			if (strLanguageSystemCode.equals("zh")) {
				if (getLanguageCode(strLanguage).equals("CN")) {
					objLocale = Locale.SIMPLIFIED_CHINESE;
				} else if (getLanguageCode(strLanguage).equals("TW")) {
					objLocale = Locale.TRADITIONAL_CHINESE;
				}
			} else if (strLanguageSystemCode.equals("es")) {
				objLocale = new Locale("es", "ES");
			} else if (strLanguageSystemCode.equals("pt")) {
				objLocale = new Locale("pt", "BR");
			} else if (strLanguageSystemCode.equals("pl")) {
				objLocale = new Locale("pl", "PL");
			} else if (strLanguageSystemCode.equals("it")) {
				objLocale = new Locale("it", "IT");
			} else if (strLanguageSystemCode.equals("ru")) {
				objLocale = new Locale("ru", "RU");
			} else if (strLanguageSystemCode.equals("fi")) {
				objLocale = new Locale("fi", "FI");
			} else if (strLanguageSystemCode.equals("sv")) {
				objLocale = new Locale("sv", "SE");
			} else if (strLanguageSystemCode.equals("hu")) {
				objLocale = new Locale("hu", "HU");
			} else if (strLanguageSystemCode.equals("fa")) {
				objLocale = new Locale("fa", "IR");
			} else if (strLanguageSystemCode.equals("fr")) {
				objLocale = new Locale("fr", "FR");
			} else if (strLanguageSystemCode.equals("de")) {
				objLocale = new Locale("de", "DE");
			} else if (strLanguageSystemCode.equals("cs")) {
				objLocale = new Locale("cs", "CZ");
			} else if (strLanguageSystemCode.equals("ko")) {
				objLocale = new Locale("ko", "KR");
			} else if (strLanguageSystemCode.equals("tr")) {
				objLocale = new Locale("tr", "TR");
			} else if (strLanguageSystemCode.equals("da")) {
				objLocale = new Locale("da", "DK");
			} else if (strLanguageSystemCode.equals("nl")) {
				objLocale = new Locale("nl", "NL");
			} else if (strLanguageSystemCode.equals("no")) {
				objLocale = new Locale("no", "NO");
			} else {
				// Any other system code falls back to English.
				objLocale = Locale.ENGLISH;
			}

		} else {
			// With no saved choice, the system locale is checked in order, so a later match wins.
			// For example, a locale with language "zh" and country "TW" ends as "繁體中文", and "en"
			// with country "CN" ends as "简体中文". A matched locale is kept unchanged.
			boolean isSupportLanguage = false;
			if (objLocale.getLanguage().equals("en")) {
				strLanguage = "English";
				isSupportLanguage = true;
			}
			if (objLocale.getLanguage().equals("es")) {
				strLanguage = "Español";
				isSupportLanguage = true;
			}
			if (objLocale.getCountry().equals("CN")) {
				strLanguage = "简体中文";
				isSupportLanguage = true;
			}
			if (objLocale.getCountry().equals("TW")) {
				strLanguage = "繁體中文";
				isSupportLanguage = true;
			}

			// An unsupported system locale sets both the saved name and the applied locale to
			// English.
			if (!isSupportLanguage) {
				strLanguage = "English";
				objLocale = Locale.ENGLISH;
			}

			SharedPreferences.Editor editor = objSharedPreferences.edit();// 获取编辑器
			editor.putString(INVIEWLANGUAGE, strLanguage);
			// Saving the name makes the next launch take the saved-name branch. commit writes it
			// synchronously.
			editor.commit();// 提交修改
		}
		// Both branches apply the chosen locale here.
		changeLanguage(objLocale);
	}

	/**
	 * Sets the locale in the shared resource configuration and as the JVM default, then pushes the
	 * configuration to the resources, so strings loaded afterwards use it.
	 */
	public void changeLanguage(Locale locale) {
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = locale;
		Locale.setDefault(locale);
		resources.updateConfiguration(config, dm);
	}

	/**
	 * Does a linear search by display name and returns the first match's system code. Entries with
	 * a null name are skipped, and null is returned when nothing matches or the list is empty.
	 */
	public String getLanguageSystemCode(String p_strLanguageName) {
		for (LanguageItem objLanguageItem : mLanguageList) {
			String strLanguageName = objLanguageItem.getLanguageName();
			if (strLanguageName != null) {
				if (strLanguageName.equals(p_strLanguageName)) {
					return objLanguageItem.getSystemCode();
				}
			}
		}
		return null;
	}

	/**
	 * Uses the same search as getLanguageSystemCode but returns the language code, which the "zh"
	 * branch of initLanguage compares with "CN" and "TW".
	 */
	public String getLanguageCode(String p_strLanguageName) {
		for (LanguageItem objLanguageItem : mLanguageList) {
			String strLanguageName = objLanguageItem.getLanguageName();
			if (strLanguageName != null) {
				if (strLanguageName.equals(p_strLanguageName)) {
					return objLanguageItem.getLanguageCode();
				}
			}
		}
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
