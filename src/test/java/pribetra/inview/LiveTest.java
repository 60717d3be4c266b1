package pribetra.inview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixrodex.ConceptProLite3.R;

import pribetra.inview.devicemanager.ChannelInfo;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.devicemanager.DevicePlayerList;
import pribetra.inview.fragment.LivePreviewFragment;
import pribetra.inview.video.VideoPlayWindow;

/** Jobs of #5: the live view, MainActivity's first screen, on an IPC and an NVR added here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveTest {
	private Activity m_Activity;

	/** Adds an IPC and a 4-channel NVR, starts the app and picks both, every NVR channel, as DevicePreviewActivity returns them. */
	private LivePreviewFragment showDevices() throws Exception {
		DeviceAndPreviewManager objManager = StartTest.restartDeviceManager();
		objManager.addDevice(StartTest.ipc("Door", "127.0.0.1"));
		DeviceBaseInfo objNvr = StartTest.ipc("Hall", "localhost");
		objNvr.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_NVR);
		objManager.addDevice(objNvr);
		objManager = StartTest.restartDeviceManager();
		DevicePlayerList objList = new DevicePlayerList();
		for (DeviceBaseInfo objDevice : objManager.getDeviceInfoList()) {
			if (objDevice.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC) {
				objList.addDeviceToPlayList(objDevice);
			}
		}
		for (DeviceBaseInfo objDevice : objManager.getDeviceInfoList()) {
			for (ChannelInfo objChannel : objDevice.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR
					? objDevice.getChannelInfoList() : new ArrayList<ChannelInfo>()) {
				DeviceBaseInfo objEntry = StartTest.ipc(objDevice.getDeviceName(), objDevice.getIP());
				objEntry.setDeviceID(objDevice.getDeviceID());
				objEntry.setDeviceType(objDevice.getDeviceType());
				objEntry.setChannelInfoList(objDevice.getChannelInfoList());
				objEntry.setChoosedChannel(objChannel);
				objList.addDeviceToPlayList(objEntry);
			}
		}
		m_Activity = AppStart.launch();
		m_Activity.findViewById(R.id.preview_devicelist).performClick();
		Intent objRequest = shadowOf(m_Activity).getNextStartedActivity();
		shadowOf(m_Activity).receiveResult(objRequest, 100, new Intent().putExtra("DeviceList", objList));
		return fragment();
	}

	private LivePreviewFragment fragment() {
		return (LivePreviewFragment) ((android.support.v4.app.FragmentActivity) m_Activity).getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
	}

	private List<VideoPlayWindow> windows() {
		return ReflectionHelpers.getField(fragment(), "mPlayerWindowsList");
	}

	/** Runs the main loop (its clock too) until the condition holds, for up to 5 s. */
	private static void waitFor(BooleanSupplier p_Condition) throws Exception {
		for (int i = 0; i < 100 && !p_Condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(p_Condition.getAsBoolean());
	}

	@Test
	public void chosenDevicesOpenOneToAWindow() throws Exception {
		showDevices();
		assertEquals(5, windows().size());
		waitFor(() -> windows().get(0).getVideoStatus() == VideoPlayWindow.STATUS_OPENED);
		AppStart.savePicture(m_Activity, "live-1.png");
	}
}
