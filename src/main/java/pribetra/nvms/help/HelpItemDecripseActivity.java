/*
 * Shows one help topic. On creation it reads the HelpDescriptionItem passed in the launching
 * Intent and asks the application's HelpDocumentManager for the matching entry by device language,
 * the item's key and device country. It then sets the title from that entry and loads the entry's
 * asset file into a WebView. The back image leaves through onBackPressed. The lifecycle hooks stop
 * the Baidu push service while this screen is in front and start it again on pause and destroy.
 */
package pribetra.nvms.help;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.ixrodex.ConceptProLite3.R;

import java.util.Locale;

import pribetra.inview.common.AppConfig;
import pribetra.inview.common.InViewApplication;

public class HelpItemDecripseActivity extends Activity {
	private WebView m_WebView;
	private HelpDescriptionItem m_HelpDescriptionItem;
	private TextView m_TextViewTitle;
	private ImageView m_back;
	private RelativeLayout m_SubView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_item_decripse);
		// mapViewID must run first: it binds m_back, which initListener dereferences.
		mapViewID();
		initListener();
		// The toolbar drawable replaces the title bar's background only when the config asks for a
		// background image; otherwise the layout's own background stays.
		if(AppConfig.isSettingBgImg()){
			m_SubView=(RelativeLayout)findViewById(R.id.Devicemanager_LinearLayout_title);
			m_SubView.setBackgroundResource(R.drawable.common_toolbar);
		}	
	}

	public void mapViewID() {
		m_back = (ImageView) findViewById(R.id.activity_help_item_decripse_ImageView_back);
		m_WebView = (WebView) findViewById(R.id.activity_help_item_decripse_show);
		// Only the key of this incoming item is used, to look up the localized entry; its own
		// value and path are not shown.
		m_HelpDescriptionItem = (HelpDescriptionItem) getIntent()
				.getSerializableExtra(HelpDescriptionItem.INTENT_KEY_SUNELLDEVICEINFO);
		m_TextViewTitle = (TextView) findViewById(R.id.activity_help_item_decripse_title);
		// Runs after the title view is bound, because showDecripse writes to it.
		showDecripse();
	}

	public void showDecripse() {
		HelpDocumentManager objHelpDocumentManager = InViewApplication.getInstance().getHelpDocumentManager();
		String strCountryId = Locale.getDefault().getCountry();
		HelpDescriptionItem objHelpDescriptionItem = objHelpDocumentManager.getHelpDescriptionItem(Locale.getDefault()
				.getLanguage(), m_HelpDescriptionItem.getKey(), strCountryId);
		// When no entry exists for this language, key and country, the title and web view stay
		// empty.
		if (objHelpDescriptionItem != null) {
			m_TextViewTitle.setText(objHelpDescriptionItem.getValue());
			String path = "file:///android_asset/" + objHelpDescriptionItem.getDescripeFilePath();
			m_WebView.loadUrl(path);
		}
	}

	public void initListener() {
		m_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onPause() {
		PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");
		super.onPause();
	}

	@Override
	protected void onResume() {
		PushManager.stopWork(getApplicationContext());
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");
		super.onDestroy();
	}
}
