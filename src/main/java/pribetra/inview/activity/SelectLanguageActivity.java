/*
 * Shows the languages listed in a raw resource, marks the one named in the intent, and switches
 * the app to a chosen language. Tapping a row marks it in the adapter, looks up its numeric id by
 * name in a freshly parsed list, and maps that id to a Locale kept in mLocale. Confirming saves
 * the chosen name in the default shared preferences, applies mLocale to the default Locale and the
 * app resources, then restarts MainActivity and closes this screen. Back, from the toolbar or the
 * device, closes the screen without saving.
 */
package pribetra.inview.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pribetra.inview.common.AppConfig;
import pribetra.inview.languageconfigure.LanguageItem;
import pribetra.inview.languageconfigure.LanguageListAdapter;
import pribetra.inview.languageconfigure.ParseLanguageList;
import pribetra.inview.view.LanguageListItem;

public class SelectLanguageActivity extends Activity
{
	/**
	 * Intent extra key for the name of the language to show as selected; it is matched by exact
	 * string equality against names from the language list.
	 */
	public static final String LANGUAGENAME = "LanguageName";
	
	private  ImageView 	mBack = null;
	private  TextView   mConfirm = null;
	private  ListView   mLanguageList = null;
	private LanguageListAdapter mLanguageListAdapter;
	private String mCurrentLanguage = "";	
	private RelativeLayout m_SubView;
	/**
	 * Starts as the current configuration locale, so confirming without tapping a row reapplies
	 * the existing locale.
	 */
	private Locale mLocale = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectlanguage);
		if(AppConfig.isSettingBgImg())
		{
			m_SubView=(RelativeLayout) findViewById(R.id.activity_selectlanguage_top);
			m_SubView.setBackgroundResource(R.drawable.common_toolbar);
			getWindow().getDecorView().setBackgroundResource(
					R.drawable.common_background);
		}
		else
		{
			getWindow().getDecorView().setBackgroundResource(
					R.color.theme_background_color);
		}
		Intent objIntent = getIntent();
		// If the extra is absent this is null, and since equals(null) is false, no row starts out
		// selected.
		mCurrentLanguage = objIntent.getStringExtra(LANGUAGENAME);
		mLocale = this.getResources().getConfiguration().locale;
		 
		initData();
		mBack = (ImageView)findViewById(R.id.activity_selectlanguage_back);
		mConfirm = (TextView)findViewById(R.id.activity_selectlanguage_confirm);
		mLanguageList = (ListView)findViewById(R.id.activity_selectlanguage_list);
		mLanguageList.setAdapter(mLanguageListAdapter);
		
		initViewsLintener();
	}	
	
	/**
	 * Parses the raw language list and wraps each entry in a row view, marking every entry whose
	 * name equals mCurrentLanguage, so repeated names would all be marked.
	 */
	private void initData()
	{
		mLanguageListAdapter = new LanguageListAdapter();
    	List<LanguageListItem> objLanguageItemList = new ArrayList<LanguageListItem>();
		
      	final ArrayList<LanguageItem> objLanguageList = new ArrayList<LanguageItem>();

      	InputStream in;
		in = this.getResources().openRawResource(R.raw.languagelist);
		ParseLanguageList.read(in, objLanguageList, true);
		
		for (LanguageItem objItem : objLanguageList)
		{
			LanguageListItem objLanguageItem = new LanguageListItem(SelectLanguageActivity.this);
			String strLanguageName = objItem.getLanguageName();
			if (strLanguageName.equals(mCurrentLanguage))
			{
				objLanguageItem.selectLanguage(true);				
			}
			else
			{
				objLanguageItem.selectLanguage(false);
			}
			
			objLanguageItem.setLanguageName(strLanguageName);
			objLanguageItemList.add(objLanguageItem);
		}
		
		mLanguageListAdapter.setLanguageList(objLanguageItemList);
	}
	
	private void initViewsLintener()
	{
		mLanguageList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The adapter's row id, not the click position, is used as the index, and rows
				// reporting id -1 are ignored.
				if (id!=-1)
				{
					int nRealPosition= (int)id;
					LanguageListAdapter objaAdapter = (LanguageListAdapter)parent.getAdapter();
					objaAdapter.selectLanguage(nRealPosition);
					mCurrentLanguage = objaAdapter.getLanguageName(nRealPosition);
					
					ArrayList<LanguageItem> objLanguageList = new ArrayList<LanguageItem>();
					
					String strLanguageId;
				    InputStream in;

					in = SelectLanguageActivity.this.getResources().openRawResource(R.raw.languagelist);
				  	ParseLanguageList.read(in, objLanguageList, true);
				  	strLanguageId = getLangugaId(objLanguageList, mCurrentLanguage);
				  	
				  	//switch for changeLanguage
				  	int nLanguageId = 0;
					if (strLanguageId!= null)
					{
						nLanguageId = Integer.parseInt(strLanguageId);
					}
					
	            	// Only mLocale changes here, and nothing is saved or applied until confirm is
	            	// pressed, so tapping several rows keeps just the last choice.
	            	switch (nLanguageId)
						{
						//2:"Chinese(Simplified)"中文(简体)
		            	case 2:
		            		mLocale = Locale.SIMPLIFIED_CHINESE;
		            		break;
		            	//14:"Chinese(Traditional)"中文(繁體)
		            	case 14:
		            		mLocale = Locale.TRADITIONAL_CHINESE;
		            		break;
		            	//1:"English"English
		            	case 1:
		            		mLocale = Locale.ENGLISH;
		            		break;
		            	//17:"Danish"dansk
		            	case 17:
		            		mLocale = new Locale("da","DK");
		            		break;
		            	//18:"Dutch"Nederlands
		            	case 18:
		            		mLocale = new Locale("nl","NL");
		            		break;
		            	//4:"French"français
		            	case 4:
		            		mLocale = new Locale("fr","FR");
		            		break;
		            	//6:"German"Deutsch
		            	case 6:
		            		mLocale = new Locale("de","DE");
		            		break;
		            	//25:"Hungarian"magyar
		            	case 25:
		            		mLocale = new Locale("hu","HU");
		            		break;
		            	//26:"Italian"italiano
		            	case 26:
		            		mLocale = new Locale("it","IT");
		            		break;
		            	//27:"Korean"한국의
		            	case 27:
		            		mLocale = new Locale("ko","KR");
		            		break;
		            	//3:"Russian"Русский
		            	case 3:
		            		mLocale = new Locale("ru","RU");
		            		break;
		            	//9:"Polish"Polski
		            	case 9:
		            		mLocale = new Locale("pl","PL");
		            		break;
		            	//8:"Portuguese (Brazil)"Português (Brasil)
		            	case 8:
		            		mLocale = new Locale("pt","BR");
		            		break;
		            	//34:"Swedish"Svenska
		            	case 34:
		            		mLocale = new Locale("sv","SE");
		            		break;
		            	//39:"Norwegian"Norsk
		            	case 39:
		            		mLocale = new Locale("no","NO");
		            		break;
		            	//36:"Turkish"TÜRKÇE
		            	case 36:
		            		mLocale = new Locale("tr","TR");
		            		break;
		            	//7:"Spanish"Español
		            	case 7:
		            		mLocale = new Locale("es","ES");
		            		break;
		            	//20:"Persian"پارسی
		            	case 20:
		            		mLocale = new Locale("fa","IR");
		            		break;
		            	//16:"Czech"Čeština
		            	case 16:
		            		mLocale = new Locale("cs","CZ");
		            		break;
		            	//22:"Finnish"Suomi
		            	case 22:
		            		mLocale = new Locale("fi","FI");
		            		break;
		            	default:
		            		// Unmapped ids keep whatever locale the resources currently use.
		            		mLocale = SelectLanguageActivity.this.getResources().getConfiguration().locale;
		            		break;
				  	}
				}
			}
			
			// A linear scan that returns the id of the first entry whose non-null name equals the
			// given name, or null when none matches.
			public String getLangugaId(ArrayList<LanguageItem> pLanguageList, String pLanguageName) 
			{
				for (LanguageItem objLanguageItem : pLanguageList)
				{
					String strLanguageName = objLanguageItem.getLanguageName();
					if (strLanguageName != null)
					{
						if (strLanguageName.equals(pLanguageName))
						{
							return objLanguageItem.getLanguageId();
						}
					}
				}
							
				return null;
			}
		});
		
		mBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}			
		});
		
		mConfirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SharedPreferences objSharedPreferences 
				=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()) ;
				SharedPreferences.Editor editor = objSharedPreferences.edit() ;
				// Stores the language name, not its id or locale; commit writes synchronously, so
				// the value is saved before the restart below.
				editor.putString("InViewSystemLanguage"  ,mCurrentLanguage) ;
				editor.commit() ;
				
				//重启设置
				 changeLanguage();
				 
				 // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity
				 // in the task before this screen finishes.
				 Intent intent = new Intent(SelectLanguageActivity.this ,MainActivity.class );
				 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 startActivity(intent);
				 finish() ;
			}
			
			// Sets the chosen locale on the resources' Configuration and as the JVM default
			// Locale, then pushes the configuration back into the app resources so resources
			// loaded afterwards use it.
			public void changeLanguage() 
			{
				Resources resources = SelectLanguageActivity.this.getResources();
		        Configuration config = resources.getConfiguration();
		        DisplayMetrics dm = resources.getDisplayMetrics();
		     
		        config.locale = mLocale;
		        Locale.setDefault(mLocale);
		        resources.updateConfiguration(config, dm);
			}
			
		});
	}
	
	/**
	 * Back finishes without saving, discarding any row chosen.
	 */
	@Override
	public void onBackPressed()
	{
		finish();
	}
}
