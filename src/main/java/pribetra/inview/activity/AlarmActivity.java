/*
 * Hosts a Cordova web view that loads the bundled alarm HTML page. It first shows activity_alarm
 * and swaps in the web view once the page reports that it has finished loading.
 */
package pribetra.inview.activity;

import android.os.Bundle;
import android.view.View;

import com.ixrodex.ConceptProLite3.R;

import org.apache.cordova.CordovaActivity;

public class AlarmActivity extends CordovaActivity {

	private View view = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init();

		// Kept so onMessage can show the web view later.
		view = appView.getView();
		// 设置模板
		setContentView(R.layout.activity_alarm);
		launchUrl = "file:///android_asset/www/html/alarmIndex.html";
		// 加载页面
		loadUrl(launchUrl);
	}

	public Object onMessage(String id, Object data) {
		String strPageFinish = "onPageFinished";
		if (id.equals(strPageFinish)) {
			// 用系统已保存的数据来设置界面内容
			setContentView(view);
		}
		return super.onMessage(id, data);
	}
}
