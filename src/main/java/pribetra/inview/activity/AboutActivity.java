/*
 * Shows an About screen: it loads the layout, picks image or plain-colour backgrounds from the one
 * AppConfig flag, fills the version label from the installed package and wires four taps. The back
 * icon closes the screen, and each of the three text links opens its own activity for the privacy
 * policy, user agreement or disclaimer. initViewsById must run before initViewsListener, since the
 * listeners are set on the views it looks up.
 */
package pribetra.inview.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;
import com.pribetra.InviewProThree.DisclaimerActivity;
import com.pribetra.InviewProThree.UserAgreementActivity;

import pribetra.inview.common.AppConfig;

public class AboutActivity extends Activity {

	private ImageView mBack;

	private TextView privacyPolicy;

	private TextView userAgreement;

	private TextView disclaimer;

	private TextView mVersion;

	private RelativeLayout m_SubLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		// When the flag is set, the top bar and the whole window get drawables; otherwise only the
		// window gets a solid theme colour.
		if (AppConfig.isSettingBgImg()) {
			m_SubLayout = (RelativeLayout) findViewById(R.id.about_top);
			m_SubLayout.setBackgroundResource(R.drawable.common_toolbar);
			getWindow().getDecorView().setBackgroundResource(R.drawable.common_background);
		} else {
			getWindow().getDecorView().setBackgroundResource(R.color.theme_background_color);
		}

		// The flag is read a second time to give the body area the same background image, so
		// m_SubLayout ends up pointing at the body view.
		if (AppConfig.isSettingBgImg()) {
			m_SubLayout = (RelativeLayout) findViewById(R.id.about_body);
			m_SubLayout.setBackgroundResource(R.drawable.common_background);
		}

		// init widgets
		initViewsById();
		initViewsListener();
	}


	private void initViewsById() {
		mBack = (ImageView) findViewById(R.id.about_back);
		privacyPolicy = (TextView) findViewById(R.id.about_privacy_policy);
		userAgreement = (TextView) findViewById(R.id.user_agreement);
		disclaimer = (TextView) findViewById(R.id.disclaimer);

		// Version text
		String version = "";
		// If the package lookup fails, the trace is printed and the version label stays empty.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mVersion = (TextView) findViewById(R.id.about_product_version);
		mVersion.setText(version);
	}

	private void initViewsListener() {
		// finish closes this screen and returns to whichever activity started it.
		mBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		privacyPolicy.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(AboutActivity.this, PrivacyPolicyActivity.class));
			}
		});

		userAgreement.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(AboutActivity.this, UserAgreementActivity.class));
			}
		});

		disclaimer.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(AboutActivity.this, DisclaimerActivity.class));
			}
		});
	}
}
