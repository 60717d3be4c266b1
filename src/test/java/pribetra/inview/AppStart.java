package pribetra.inview;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * The app's start under Robolectric, its host: the Application named in the manifest is built and
 * started by the runner, then the manifest's launcher activity is started as a launcher would, and a
 * picture of its screen is saved to target/start.png. README: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/** Starts the launcher activity of the manifest; the caller owns what it returns. */
	@SuppressWarnings("unchecked")
	public static Activity launch() throws Exception {
		Intent objIntent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> objClass = (Class<? extends Activity>) Class.forName(objIntent.getComponent().getClassName());
		Activity objActivity = Robolectric.buildActivity(objClass, objIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return objActivity;
	}

	/** Draws the activity's window into a PNG file. */
	public static void savePicture(Activity p_Activity, String p_strFile) throws Exception {
		View objRoot = p_Activity.getWindow().getDecorView();
		int nWidth = objRoot.getWidth() > 0 ? objRoot.getWidth() : 480;
		int nHeight = objRoot.getHeight() > 0 ? objRoot.getHeight() : 800;
		Bitmap objBitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
		objRoot.draw(new Canvas(objBitmap));
		try (FileOutputStream objOut = new FileOutputStream(new File("target", p_strFile))) {
			objBitmap.compress(Bitmap.CompressFormat.PNG, 100, objOut);
		}
	}

	/** A finger's tap at the view's centre, delivered through its window as the screen would. */
	public static void tap(View p_View) {
		int[] nLocation = new int[2];
		p_View.getLocationInWindow(nLocation);
		float fX = nLocation[0] + p_View.getWidth() / 2f;
		float fY = nLocation[1] + p_View.getHeight() / 2f;
		long nTime = SystemClock.uptimeMillis();
		p_View.getRootView().dispatchTouchEvent(MotionEvent.obtain(nTime, nTime, MotionEvent.ACTION_DOWN, fX, fY, 0));
		p_View.getRootView().dispatchTouchEvent(MotionEvent.obtain(nTime, nTime + 50, MotionEvent.ACTION_UP, fX, fY, 0));
	}

	@Test
	public void start() throws Exception {
		savePicture(launch(), "start.png");
	}
}
