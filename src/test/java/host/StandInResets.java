package host;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import pribetrasdk.ShadowDeviceAndPreviewManager;
import pribetrasdk.ShadowDeviceManager;
import pribetrasdk.ShadowLivePreviewFragment;
import pribetrasdk.ShadowLiveVideoPlayer;
import pribetrasdk.ShadowMessageReceiver;
import pribetrasdk.ShadowRecordPlayer;
import pribetrasdk.ShadowRecordQuery;
import pribetrasdk.ShadowRemoteAudioPhone;

/**
 * Runs the SDK stand-in's @Resetter methods after each test: Robolectric calls only those that a
 * ShadowProvider names, not those of the shadows in robolectric.properties. Outside the instrumented
 * packages, as the host loads it before it instruments.
 */
public class StandInResets implements ShadowProvider {

	@Override
	public void reset(ClassTracker p_Tracker) {
		ShadowDeviceManager.reset();
		ShadowDeviceAndPreviewManager.reset();
		ShadowLiveVideoPlayer.reset();
		ShadowMessageReceiver.reset();
		ShadowLivePreviewFragment.reset();
		ShadowRecordQuery.reset();
		ShadowRecordPlayer.reset();
		ShadowRemoteAudioPhone.reset();
	}

	@Override
	public String[] getProvidedPackageNames() {
		return new String[0];
	}

	@Override
	public Collection<Map.Entry<String, String>> getShadows() {
		return Collections.emptyList();
	}
}
