/*
 * Builds the settings screen, shows the current language name, and routes its three tappable
 * views: the home icon toggles the hosting MainActivity, the language label opens
 * SelectLanguageActivity, and the about row opens AboutActivity. onCreateView reads the saved
 * language from the default shared preferences, inflates the layout, then wires the listeners.
 * That order matters because the label's first text comes from the value just read. Each onResume
 * then derives a display name from the current resource locale and replaces the label text when it
 * differs from mCurrentLanguage.
 */
package pribetra.inview.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;

import java.util.Locale;

import pribetra.inview.activity.AboutActivity;
import pribetra.inview.activity.MainActivity;
import pribetra.inview.activity.SelectLanguageActivity;
import pribetra.inview.common.AppConfig;

/**
 * Setting View
 */

public class SettingFragment extends Fragment{
    /**
     * Display name of the language. It starts as "English", is replaced by the stored preference
     * in onCreateView and by the locale-derived name in onResume, and is the value the language
     * picker receives.
     */
    private String mCurrentLanguage;
    private int mViewId;
    private RelativeLayout mSettingView;
    private  ImageView mHome;
    private  TextView mSwitchLanguage;
    private  RelativeLayout mAbout;
    private RelativeLayout m_SubView;
	
    public SettingFragment(){
        mCurrentLanguage = "English";//setting初始化的语言
        mViewId = 0;
    }
    
    public SettingFragment(int pViewId){
        mCurrentLanguage = "English";//setting初始化的语言
        mViewId = pViewId;
    }
    
    /**
     * Returns the inflated layout itself; the inflate call passes a null root, so the view is not
     * attached to container here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLanguage();
        initViewsById(inflater);
        initViewsListener();
        return mSettingView;
    }
		
    private void initViewsById(LayoutInflater inflater){
        mSettingView = (RelativeLayout) inflater.inflate(R.layout.activity_setting, null, false);
        // When the config flag is on, the toolbar strip and the whole page get the shared
        // drawables; otherwise the layout's own backgrounds stay.
        if(AppConfig.isSettingBgImg()){
          m_SubView = (RelativeLayout) mSettingView.findViewById(R.id.setting_top);
          m_SubView.setBackgroundResource(R.drawable.common_toolbar);
          mSettingView.setBackgroundResource(R.drawable.common_background);
        }
        mHome = (ImageView)mSettingView.findViewById(R.id.setting_home);
        mSwitchLanguage = (TextView)mSettingView.findViewById(R.id.setting_language_show);

        // Fills the label only when the layout gives it no text. If the stored preference is also
        // empty, the label stays blank until onResume sets a name.
        if(mSwitchLanguage.getText().toString().isEmpty()){
            mSwitchLanguage.setText(mCurrentLanguage);
        }
        mAbout = (RelativeLayout)mSettingView.findViewById(R.id.setting_about_group); 
    }
    
    private void initViewsListener(){
        mHome.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Does nothing when the fragment has no activity or the host is not MainActivity,
                // because toggle is only reachable through MainActivity.
                if(getActivity() != null && getActivity() instanceof MainActivity){
                    MainActivity objMainActivity = (MainActivity)getActivity();
                    objMainActivity.toggle();
                }
            }
            
        });
        
        mSwitchLanguage.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent objIntent = new Intent(getActivity(), SelectLanguageActivity.class);
				// Passes the current display name under the extra key "LanguageName". After
				// onResume has run, this is the locale-derived name and may differ from the stored
				// preference.
				objIntent.putExtra("LanguageName", mCurrentLanguage);
				startActivity(objIntent);
			}
		});
        
        mAbout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent objiIntent = new Intent(getActivity(), AboutActivity.class);
				
				startActivity(objiIntent);
			}
		});
    }
    
    /**
     * Reads the key "InViewSystemLanguage" from the default shared preferences and falls back to
     * an empty string. It needs an attached activity, because getActivity supplies the context.
     */
    public void getLanguage(){
        SharedPreferences objShareSet = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        mCurrentLanguage = objShareSet.getString("InViewSystemLanguage", "");
    }
    
    public void onResume(){
		super.onResume();
        //语言
        String strLanguage = "";
        boolean isSupportLanguage = false;
        // The checks below run in sequence with no else, so a later match overwrites an earlier
        // one. Example: locale en_CN first sets "English", then the country test for CN replaces
        // it with 简体中文, and that name is kept.
        Configuration objConfig = getResources().getConfiguration();
        Locale objLocale = objConfig.locale;
        if (objLocale.getLanguage().equals("en"))
        {
          strLanguage = "English";
          isSupportLanguage = true;
        }
        if (objLocale.getCountry().equals("CN"))
        {
          strLanguage = "简体中文";
          isSupportLanguage = true;
        }
        if (objLocale.getCountry().equals("TW"))
        {
          strLanguage = "繁體中文";
          isSupportLanguage = true;
        }
        if (objLocale.getLanguage().equals("es"))
        {
          strLanguage = "Español";
          
          isSupportLanguage = true;
        }
        if (objLocale.getLanguage().equals("pt"))
        {
          strLanguage = "Português"; 
          isSupportLanguage = true;
        }
        if (objLocale.getLanguage().equals("pl"))
        {
          strLanguage = "Polski"; 
          isSupportLanguage = true;
        }
        if (objLocale.getLanguage().equals("it"))
        {
          strLanguage = "Italiano";
          isSupportLanguage = true;
        }
        if (objLocale.getLanguage().equals("cs"))
        {
          strLanguage = "český";
          isSupportLanguage = true;
        }
        if (objLocale.getLanguage().equals("de"))
        {
          strLanguage = "Deutsch";
          isSupportLanguage = true;
        }
        
        if (objLocale.getLanguage().equals("da"))
        {
          strLanguage = "Denish";
          isSupportLanguage = true;
        }
                  
        if (objLocale.getLanguage().equals("nl"))
        {
          strLanguage = "Nederlands";
          isSupportLanguage = true;
        }           
             
        if (objLocale.getLanguage().equals("fi"))
        {
          strLanguage = "Suomi";
          isSupportLanguage = true;
        }   
        if (objLocale.getLanguage().equals("tr"))
        {
          strLanguage = "Türk";
          isSupportLanguage = true;
        }   
        
        if (objLocale.getLanguage().equals("sv"))
        {
          strLanguage = "svenska";
          isSupportLanguage = true;
        }
        if (objLocale.getLanguage().equals("hu"))
        {
          strLanguage = "Magyar";
          isSupportLanguage = true;
        }
        if (objLocale.getLanguage().equals("fr"))
        {
          strLanguage = "Français";
          isSupportLanguage = true;
        }
        if (objLocale.getLanguage().equals("no"))
        {
          strLanguage = "Norsk";
          isSupportLanguage = true;
        }
        if (objLocale.getLanguage().equals("ko"))
        {
          strLanguage = "한국어";
          isSupportLanguage = true;
        }
        if (objLocale.getLanguage().equals("fa"))
        {
          strLanguage = "فارسی";
          isSupportLanguage = true;
        }
        if (objLocale.getLanguage().equals("ru"))
        {
          strLanguage = "Русский";
          isSupportLanguage = true;
        }
        // Any locale that matches none of the checks, for example ja_JP, falls back to "English".
        if (!isSupportLanguage)
        {
          strLanguage = "English";
          objLocale = Locale.ENGLISH;
        }
       
        // Rewrites the label only when the name changed, so resuming under the same locale leaves
        // the text as it is.
        if(!mCurrentLanguage.equals(strLanguage)){
            mCurrentLanguage = strLanguage;
            mSwitchLanguage.setText(mCurrentLanguage);
        }

	}

}
