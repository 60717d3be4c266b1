package pribetra.inview.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

import pribetra.inview.video.VideoPlayWindow;
import pribetra.inview.view.ScrollLayout;

/**
 * Starts and stops the play windows of the live preview. Page p of a split with m windows holds
 * the windows [p*m, p*m+m) of the list. All calls come from the UI thread.
 */
public class VideoWindowListController
{
	/**
	 * What made the windows change: a new split (switchTo*) or a swipe to another page (*Fling).
	 */
	public enum ScreenType
	{
		switchToOne, switchToFour, switchToNine, switchToSixteen,
		Action_OneFling, Action_FourFling, Action_NineFling, Action_SixTeenFling
	}

	// Windows stopped by stopStackWindow, played again by playStackWindow
	private static List<VideoPlayWindow> mStackList = new ArrayList<VideoPlayWindow>();

	/**
	 * Stops the windows of the split being left. It runs once the new split is laid out, so every
	 * window that plays or opens but is not on the page now shown is stopped.
	 * @param p_List the play windows
	 * @param p_ScreenMode windows per page of the split being left
	 * @param p_CurrentId the chosen window
	 */
	public static void stopVideoWindow(List<VideoPlayWindow> p_List, int p_ScreenMode, int p_CurrentId)
	{
		for (VideoPlayWindow objWindow : p_List)
		{
			if (isPlaying(objWindow) && !isShown(objWindow))
			{
				objWindow.stop();
			}
		}
	}

	/**
	 * Plays the windows shown after a split change, or after a swipe stops the windows of page
	 * p_Last and plays those of page p_Current.
	 * @param p_List the play windows
	 * @param p_Type split change or swipe
	 * @param p_Current the chosen window (split change) or the new page (swipe)
	 * @param p_Last the page left by a swipe
	 * @param p_ScreenMode windows per page
	 */
	public static void changeVideoWindowPlay(List<VideoPlayWindow> p_List, ScreenType p_Type,
			int p_Current, int p_Last, int p_ScreenMode)
	{
		switch (p_Type)
		{
		case Action_OneFling:
		case Action_FourFling:
		case Action_NineFling:
		case Action_SixTeenFling:
			if (p_Current != p_Last)
			{
				for (int i = p_Last * p_ScreenMode; i < (p_Last + 1) * p_ScreenMode && i < p_List.size(); i++)
				{
					p_List.get(i).stop();
				}
			}
			for (int i = p_Current * p_ScreenMode; i < (p_Current + 1) * p_ScreenMode && i < p_List.size(); i++)
			{
				playWindow(p_List.get(i));
			}
			break;
		default:
			playShownWindows(p_List);
			break;
		}
	}

	/**
	 * Plays one window.
	 * @param p_List the play windows
	 * @param p_WindowId index of the window
	 */
	public static void playSingleWindow(List<VideoPlayWindow> p_List, int p_WindowId)
	{
		playWindow(p_List.get(p_WindowId));
	}

	/**
	 * Stops one window.
	 * @param p_List the play windows
	 * @param p_WindowId index of the window
	 * @param p_Activity the screen of the windows (stopping needs no screen)
	 */
	public static void stopSingleWindow(List<VideoPlayWindow> p_List, int p_WindowId, Activity p_Activity)
	{
		p_List.get(p_WindowId).stop();
	}

	/**
	 * Plays every window with a device on the page shown.
	 * @param p_List the play windows
	 * @param p_ScreenMode windows per page
	 * @param p_CurrentId the chosen window
	 */
	public static void playAllWindow(List<VideoPlayWindow> p_List, int p_ScreenMode, int p_CurrentId)
	{
		playShownWindows(p_List);
	}

	/**
	 * Stops every window.
	 * @param p_List the play windows
	 */
	public static void stopAllWindow(List<VideoPlayWindow> p_List)
	{
		for (VideoPlayWindow objWindow : p_List)
		{
			objWindow.stop();
		}
	}

	/**
	 * Stops the windows that play or open and remembers them for playStackWindow. A second call
	 * before playStackWindow keeps the windows remembered by the first.
	 * @param p_List the play windows
	 * @param p_ScreenMode windows per page
	 * @param p_CurrentId the chosen window
	 */
	public static void stopStackWindow(List<VideoPlayWindow> p_List, int p_ScreenMode, int p_CurrentId)
	{
		for (VideoPlayWindow objWindow : p_List)
		{
			if (isPlaying(objWindow))
			{
				if (!mStackList.contains(objWindow))
				{
					mStackList.add(objWindow);
				}
				objWindow.stop();
			}
		}
	}

	/**
	 * Plays again the windows stopped by stopStackWindow that are still in the list, then forgets
	 * them. Nothing plays once the screen is gone.
	 * @param p_List the play windows
	 * @param p_ScreenMode windows per page
	 * @param p_CurrentId the chosen window
	 * @param p_Activity the screen of the windows
	 */
	public static void playStackWindow(List<VideoPlayWindow> p_List, int p_ScreenMode, int p_CurrentId,
			Activity p_Activity)
	{
		if (p_Activity != null)
		{
			for (VideoPlayWindow objWindow : mStackList)
			{
				if (p_List.contains(objWindow))
				{
					playWindow(objWindow);
				}
			}
		}
		mStackList.clear();
	}

	/**
	 * Starts one window just given a device.
	 * @param p_List the play windows
	 * @param p_ScreenMode windows per page
	 * @param p_WindowId index of the window
	 */
	public static void startPlayVideoWindow(List<VideoPlayWindow> p_List, int p_ScreenMode, int p_WindowId)
	{
		playWindow(p_List.get(p_WindowId));
	}

	// Only a window with a device can play
	private static void playWindow(VideoPlayWindow p_Window)
	{
		if (p_Window.isInitVideo())
		{
			p_Window.play();
		}
	}

	private static boolean isPlaying(VideoPlayWindow p_Window)
	{
		int nStatus = p_Window.getVideoStatus();
		return nStatus == VideoPlayWindow.STATUS_OPENING || nStatus == VideoPlayWindow.STATUS_OPENED;
	}

	private static void playShownWindows(List<VideoPlayWindow> p_List)
	{
		for (VideoPlayWindow objWindow : p_List)
		{
			if (isShown(objWindow))
			{
				playWindow(objWindow);
			}
		}
	}

	// True when the window's page is the one the ScrollLayout shows
	private static boolean isShown(VideoPlayWindow p_Window)
	{
		ViewParent objPage = p_Window.getParent();
		if (objPage instanceof View && ((View) objPage).getParent() instanceof ScrollLayout)
		{
			ScrollLayout objScroll = (ScrollLayout) ((View) objPage).getParent();
			return objScroll.indexOfChild((View) objPage) == objScroll.getCurrentScreen();
		}
		return false;
	}
}
