/*
 * Stand-in for the native SDK "PribetraSDK" (part of its Robolectric shadows): the media that the
 * stand-in device gives. A snapshot is a small real JPEG; a recording is a file of 188-byte
 * transport-stream-like packets (sync byte 0x47), one per 40 ms frame, each carrying the milliseconds
 * since the recording began, written while the recording runs. The local video player reads the
 * duration back from the last packet.
 */
package pribetrasdk;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class StandInMedia {
	public static final int PACKET_SIZE = 188;
	public static final int FRAME_MS = 40;
	private static final Map<String, Thread> s_Recordings = new ConcurrentHashMap<String, Thread>();

	private StandInMedia() {
	}

	/**
	 * Writes a small real JPEG at the path given (mapped by SdkPaths); true when written.
	 */
	public static boolean writeSnapshot(String p_strPath, int p_nSeed) {
		File objFile = SdkPaths.map(p_strPath);
		if (objFile.getParentFile() != null) {
			objFile.getParentFile().mkdirs();
		}
		BufferedImage objImage = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D objGraphics = objImage.createGraphics();
		objGraphics.setColor(new Color(Color.HSBtoRGB((p_nSeed % 12) / 12f, 0.6f, 0.8f)));
		objGraphics.fillRect(0, 0, 64, 48);
		objGraphics.dispose();
		try {
			return ImageIO.write(objImage, "jpg", objFile);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Creates the file at the path given and keeps it growing, a packet a frame, until stopRecording.
	 */
	public static boolean startRecording(String p_strPath) {
		final File objFile = SdkPaths.map(p_strPath);
		if (objFile.getParentFile() != null) {
			objFile.getParentFile().mkdirs();
		}
		final FileOutputStream objOut;
		try {
			objOut = new FileOutputStream(objFile);
			objOut.write(packet(0));
		} catch (IOException e) {
			return false;
		}
		Thread objThread = new Thread("StandInRecording") {
			@Override
			public void run() {
				long nBegin = System.currentTimeMillis();
				try {
					while (!isInterrupted()) {
						Thread.sleep(FRAME_MS);
						objOut.write(packet(System.currentTimeMillis() - nBegin));
					}
				} catch (InterruptedException | IOException e) {
					// stopped
				} finally {
					try {
						objOut.close();
					} catch (IOException e) {
						// nothing to do
					}
				}
			}
		};
		objThread.setDaemon(true);
		Thread objOld = s_Recordings.put(objFile.getAbsolutePath(), objThread);
		if (objOld != null) {
			objOld.interrupt();
		}
		objThread.start();
		return true;
	}

	/**
	 * Stops the recording into the path given; true when one was running.
	 */
	public static boolean stopRecording(String p_strPath) {
		Thread objThread = s_Recordings.remove(SdkPaths.map(p_strPath).getAbsolutePath());
		if (objThread == null) {
			return false;
		}
		objThread.interrupt();
		try {
			objThread.join(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return true;
	}

	/**
	 * The length in milliseconds of a recording file, from its last packet; -1 when it is not one.
	 */
	public static long durationMillis(String p_strPath) {
		File objFile = SdkPaths.map(p_strPath);
		long nPackets = objFile.length() / PACKET_SIZE;
		if (nPackets == 0) {
			return -1;
		}
		try (RandomAccessFile objIn = new RandomAccessFile(objFile, "r")) {
			objIn.seek((nPackets - 1) * PACKET_SIZE);
			if (objIn.read() != 0x47) {
				return -1;
			}
			return objIn.readLong();
		} catch (IOException e) {
			return -1;
		}
	}

	private static byte[] packet(long p_nMillis) {
		ByteBuffer objBuffer = ByteBuffer.allocate(PACKET_SIZE);
		objBuffer.put((byte) 0x47).putLong(p_nMillis);
		return objBuffer.array();
	}
}
