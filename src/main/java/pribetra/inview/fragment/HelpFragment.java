/*
 * A help screen that fills a list with help entries in a language chosen from the device locale.
 * onCreateView makes the adapter first, because mapViewID attaches it to the list and showHelp
 * fills it at once. It then applies the optional background images and wires the home button to
 * the host MainActivity.
 */
package pribetra.inview.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixrodex.ConceptProLite3.R;

import java.util.ArrayList;
import java.util.Locale;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.common.AppConfig;
import pribetra.inview.common.InViewApplication;
import pribetra.inview.languageconfigure.LanguageItem;
import pribetra.nvms.help.HelpDocument;
import pribetra.nvms.help.HelpDocumentManager;
import pribetra.nvms.help.HelpItemListAdapter;

public class HelpFragment extends Fragment {

	private RelativeLayout mHelpView;
	private ArrayList<LanguageItem> mLanguageList = new ArrayList<LanguageItem>();

	private RelativeLayout m_SubView;
	private int mViewId = 0;

	private ListView list;

	public HelpFragment() {

	}

	/**
	 * mViewId is stored but is not used anywhere else in this class.
	 */
	public HelpFragment(int pViewId) {
		mViewId = pViewId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// It must exist before mapViewID, which hands it to the ListView and fills it through
		// showHelp.
		m_objHelpItemListAdapter = new HelpItemListAdapter(getActivity());

		mapViewID(inflater);
		if (AppConfig.isSettingBgImg()) {
			m_SubView = (RelativeLayout) mHelpView
					.findViewById(R.id.activity_helpLinearLayout_title);
			m_SubView.setBackgroundResource(R.drawable.common_toolbar);
			mHelpView.setBackgroundResource(R.drawable.common_background);
		}

		initListener();
		return mHelpView;
	}

	private HelpItemListAdapter m_objHelpItemListAdapter = null;
	private ImageView homeImageView;

	public void mapViewID(LayoutInflater inflater) {
		mHelpView = (RelativeLayout) inflater.inflate(R.layout.activity_help,
				null, false);
		list = (ListView) mHelpView.findViewById(R.id.activity_help_list);
		homeImageView = (ImageView) mHelpView
				.findViewById(R.id.activity_help_ImageView_home);
		list.setAdapter(m_objHelpItemListAdapter);
		showHelp();

	}

	/**
	 * It maps the locale to a help language key: zh with TW gives "tw", zh with CN gives "zh", and
	 * anything else, such as zh with HK or fr with FR, gives "en". If the manager has no document
	 * for that key, the adapter keeps its current items.
	 */
	public void showHelp() {
		HelpDocument objHelpDocument;
		HelpDocumentManager objHelpDocumentManager = InViewApplication
				.getInstance().getHelpDocumentManager();
		String strHelpLangure;
		String languageID = Locale.getDefault().getLanguage();
		String strCountryId = Locale.getDefault().getCountry();
		if (languageID.equals("zh") && strCountryId.equals("TW")) {
			strHelpLangure = "tw";
		} else if (languageID.equals("zh") && strCountryId.equals("CN")) {
			strHelpLangure = "zh";
		} else {
			strHelpLangure = "en";
		}

		objHelpDocument = objHelpDocumentManager.getHelpDocument(strHelpLangure);
		if (objHelpDocument != null) {
			m_objHelpItemListAdapter.setHelpDescriptionItemList(objHelpDocument
					.getHelpDescriptionItemList());
			m_objHelpItemListAdapter.notifyDataSetChanged();
		}
	}

	public void initListener() {
		homeImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// It calls toggle only when the host is a MainActivity. Otherwise the click does
				// nothing.
				if (getActivity() != null
						&& getActivity() instanceof MainActivity) {
					MainActivity objMainActivity = (MainActivity) getActivity();
					objMainActivity.toggle();
				}
			}
		});

	}

}
