/*
 * Builds the sliding side menu, marks one row as selected by its background colour, and asks the
 * hosting MainActivity to swap in the matching content fragment or to toggle the menu. mNewContent
 * remembers the fragment last chosen, so tapping the row of the screen already shown only toggles
 * the menu. A background thread polls the alarm flag in AppConfig and posts to a main-thread
 * Handler, which switches the alarm icon to its ready image. Opening the alarm screen clears the
 * flag and restores the other icon. The views, handler and thread are all built in onCreateView,
 * so it must run before any other method, and onDestroyView interrupts the thread.
 */
package pribetra.inview.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrodex.ConceptProLite3.R;

import pribetra.inview.activity.AlarmActivity;
import pribetra.inview.activity.MainActivity;
import pribetra.inview.common.AppConfig;

/**
 * 描述：侧滑菜单栏
 */
public class MenuFragment extends Fragment {
    /**
     * Message code the polling thread posts to ask for the ready alarm icon.
     */
    private static final int MSG_CHANGE_ALARM_IMG = 9527;
    private static final int MSG_RECOVERY_ALARM_IMG = 9528;
    private LinearLayout mMenu;
    private RelativeLayout mMenuLive;
    private RelativeLayout mMenuPicAndVideoMg;
    private RelativeLayout mMenuRecord;
    private RelativeLayout mMenuDeviceMg;
    private RelativeLayout mMenuAlarm;
    private RelativeLayout mSetting, mHelp, mMenuCollecttion;
    /**
     * Null means no row counts as current, so the next tap on any row builds and shows a new
     * fragment. It is set by setFirstFragment, the row listeners and switchToMenu.
     */
    private Fragment mNewContent = null;// 要切换的新界面
    private ImageView mMenuAlarmImage;
    /**
     * Created in onCreateView on the UI thread, so handleMessage runs there. The polling thread
     * must only post to it, never touch views itself.
     */
    private Handler mMessageChangeAlarmImageHandler = null;
    /**
     * One thread is started per onCreateView and interrupted in onDestroyView.
     */
    private Thread mThread = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters here. The views must exist before listeners are attached, and the handler
        // must exist before the thread starts, because the thread posts to it on its first pass.
        initViewsById(inflater);
        initViewsListener();
        initHandler();
        initAlarmChange();
        return mMenu;
    }

    private void initHandler() {
        // A Handler built with no Looper argument binds to the calling thread's Looper, which here
        // is the main thread.
        mMessageChangeAlarmImageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only MSG_CHANGE_ALARM_IMG changes anything; any other code falls through to the
                // default case and is ignored.
                switch (msg.what) {
                    case MSG_CHANGE_ALARM_IMG:
                        setMenuBarAlarmReady();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initAlarmChange() {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls the global alarm flag until the view is destroyed. While the flag stays
                // true, a message is posted every 5000 ms and the ready icon is set again each
                // time. Only setMenuBarAlarmAlreadyEnter clears the flag.
                while (true) {
                    if (AppConfig.isGetAlarm()) {
                        mMessageChangeAlarmImageHandler.sendEmptyMessage(MSG_CHANGE_ALARM_IMG);
                    }
                    try {
                        // If the interrupt arrives while the loop is outside sleep, the interrupt
                        // flag stays set and this sleep throws at once, so the thread still ends
                        // within one pass.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        // onDestroyView interrupts the thread to end the polling.
                        return;
                    }
                }
            }
        });

        mThread.start();
    }

    @Override
    public void onDestroyView() {
        // Interrupting before super lets the sleeping thread leave its loop. A view built later
        // starts a fresh thread in onCreateView.
        mThread.interrupt();
        super.onDestroyView();
    }

    @SuppressLint("InflateParams")
    private void initViewsById(LayoutInflater inflater) {
        // Inflated with no parent, so the layout params on the XML root are not applied here. The
        // returned LinearLayout becomes the fragment's view.
        mMenu = (LinearLayout) inflater.inflate(R.layout.menu_bar, null, false);
        mSetting = (RelativeLayout) mMenu.findViewById(R.id.menu_setting);

        mMenuLive = (RelativeLayout) mMenu.findViewById(R.id.menu_live);
        mMenuRecord = (RelativeLayout) mMenu.findViewById(R.id.menu_record);
        mMenuDeviceMg = (RelativeLayout) mMenu.findViewById(R.id.menu_devicemanage);
        mMenuPicAndVideoMg = (RelativeLayout) mMenu
                .findViewById(R.id.menu_photovidemanage);
        mMenuCollecttion = (RelativeLayout) mMenu.findViewById(R.id.menu_collection);
        mHelp = (RelativeLayout) mMenu.findViewById(R.id.menu_help);
        mMenuAlarm = (RelativeLayout) mMenu.findViewById(R.id.menu_alarm_manage);

        // Live is the default selection when the menu is built. The other rows are made
        // transparent.
        mMenuLive.setBackgroundColor(getResources().getColor(
                R.color.menu_selected_color));
        mMenuRecord.setBackgroundColor(Color.TRANSPARENT);
        mMenuDeviceMg.setBackgroundColor(Color.TRANSPARENT);
        mMenuPicAndVideoMg.setBackgroundColor(Color.TRANSPARENT);
        mMenuCollecttion.setBackgroundColor(Color.TRANSPARENT);

        mMenuAlarmImage = (ImageView) mMenu.findViewById(R.id.menu_alarm_manage_image);

        // Shows the ready icon at once when an alarm is already pending, rather than waiting for
        // the thread's first message.
        if (AppConfig.isGetAlarm()) {
            setMenuBarAlarmReady();
        }
    }

    /**
     * Changes a view, so it must run on the main thread; the polling thread reaches it only
     * through the handler. It leaves the alarm flag unchanged.
     */
    public void setMenuBarAlarmReady() {
        mMenuAlarmImage.setImageResource(R.drawable.sldingmenu_alarm_ready);
    }

    /**
     * Restores the icon and clears the global flag, which stops the polling thread from setting
     * the ready icon again until something sets the flag true once more.
     */
    public void setMenuBarAlarmAlreadyEnter() {
        mMenuAlarmImage.setImageResource(R.drawable.sldingmenu_alarm);
        AppConfig.setIsGetAlarm(false);
    }

    /**
     * Each content row follows one pattern. If mNewContent already holds that row's fragment type,
     * the listener only toggles the menu. Otherwise it highlights the row, clears the others,
     * stores a new fragment and hands it to MainActivity. The alarm row instead opens
     * AlarmActivity.
     */
    private void initViewsListener() {
        mMenuLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // instanceof is false for null, so after the alarm row or switchToMenu clears
                // mNewContent, this tap switches content again instead of toggling.
                if (mNewContent instanceof LivePreviewFragment) {
                    toggle();
                    return;
                }
                mMenuLive.setBackgroundColor(getResources().getColor(
                        R.color.menu_selected_color));
                mMenuRecord.setBackgroundColor(Color.TRANSPARENT);
                mMenuDeviceMg.setBackgroundColor(Color.TRANSPARENT);
                mMenuPicAndVideoMg.setBackgroundColor(Color.TRANSPARENT);
                mMenuCollecttion.setBackgroundColor(Color.TRANSPARENT);
                mMenuAlarm.setBackgroundColor(Color.TRANSPARENT);

                mNewContent = new LivePreviewFragment(MainActivity.LIVEVIEW);
                if (mNewContent != null) {
                    switchFragment(mNewContent);
                }
            }
        });
        mMenuRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mNewContent instanceof RecordPlaybackPreviewFragment) {
                    toggle();
                    return;
                }
                mMenuAlarm.setBackgroundColor(Color.TRANSPARENT);
                mMenuLive.setBackgroundColor(Color.TRANSPARENT);
                mMenuRecord.setBackgroundColor(getResources().getColor(
                        R.color.menu_selected_color));
                mMenuDeviceMg.setBackgroundColor(Color.TRANSPARENT);
                mMenuPicAndVideoMg.setBackgroundColor(Color.TRANSPARENT);
                mMenuCollecttion.setBackgroundColor(Color.TRANSPARENT);

                mNewContent = new RecordPlaybackPreviewFragment(MainActivity.RECORDVIEW);
                if (mNewContent != null) {
                    switchFragment(mNewContent);
                }
            }
        });
        mMenuDeviceMg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mNewContent instanceof DeviceManagerPreviewFragment) {
                    toggle();
                    return;
                }
                mMenuAlarm.setBackgroundColor(Color.TRANSPARENT);
                mMenuLive.setBackgroundColor(Color.TRANSPARENT);
                mMenuRecord.setBackgroundColor(Color.TRANSPARENT);
                mMenuDeviceMg.setBackgroundColor(getResources().getColor(
                        R.color.menu_selected_color));
                mMenuPicAndVideoMg.setBackgroundColor(Color.TRANSPARENT);
                mMenuCollecttion.setBackgroundColor(Color.TRANSPARENT);

                mNewContent = new DeviceManagerPreviewFragment(MainActivity.DEVICEVIEW);
                if (mNewContent != null) {
                    switchFragment(mNewContent);
                }
            }
        });

        mMenuPicAndVideoMg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mNewContent instanceof PhotoVideoMgrPreviewFragment) {
                    toggle();
                    return;
                }
                mMenuAlarm.setBackgroundColor(Color.TRANSPARENT);
                mMenuLive.setBackgroundColor(Color.TRANSPARENT);
                mMenuRecord.setBackgroundColor(Color.TRANSPARENT);
                mMenuDeviceMg.setBackgroundColor(Color.TRANSPARENT);
                mMenuCollecttion.setBackgroundColor(Color.TRANSPARENT);
                mMenuPicAndVideoMg.setBackgroundColor(getResources().getColor(
                        R.color.menu_selected_color));

                // Unlike the other rows, this fragment also receives the hosting activity, which
                // is null if the fragment is detached.
                mNewContent = new PhotoVideoMgrPreviewFragment(getActivity(), MainActivity.PHOTOVIDEOVIEW);
                if (mNewContent != null) {
                    switchFragment(mNewContent);
                }
            }
        });

        mMenuCollecttion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNewContent instanceof DeviceCollectionFragment) {
                    toggle();
                    return;
                }
                mMenuLive.setBackgroundColor(Color.TRANSPARENT);
                mMenuRecord.setBackgroundColor(Color.TRANSPARENT);
                mMenuDeviceMg.setBackgroundColor(Color.TRANSPARENT);
                mMenuPicAndVideoMg.setBackgroundColor(Color.TRANSPARENT);
                mMenuAlarm.setBackgroundColor(Color.TRANSPARENT);
                mMenuCollecttion.setBackgroundColor(getResources().getColor(
                        R.color.menu_selected_color));

                mNewContent = new DeviceCollectionFragment(MainActivity.COLLECTIONVIEW);
                if (mNewContent != null) {
                    switchFragment(mNewContent);
                }
            }
        });

        mMenuAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AlarmActivity is started before the highlight changes, and the content fragment
                // underneath is not replaced.
                Intent intent = new Intent();
                intent.setClass(getActivity(), AlarmActivity.class);
                startActivity(intent);

                mMenuLive.setBackgroundColor(Color.TRANSPARENT);
                mMenuRecord.setBackgroundColor(Color.TRANSPARENT);
                mMenuDeviceMg.setBackgroundColor(Color.TRANSPARENT);
                mMenuPicAndVideoMg.setBackgroundColor(Color.TRANSPARENT);
                mMenuCollecttion.setBackgroundColor(Color.TRANSPARENT);
                mMenuAlarm.setBackgroundColor(getResources().getColor(
                        R.color.menu_selected_color));

                // Clears the alarm flag when the user opens the alarm screen.
                setMenuBarAlarmAlreadyEnter();
                // With mNewContent null, a later tap on any content row, including the one still
                // on screen, builds a new fragment instead of toggling.
                mNewContent = null;
            }
        });

        mSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNewContent instanceof SettingFragment) {
                    toggle();
                    return;
                }
                // The setting row never highlights itself; all six content rows, alarm included,
                // turn transparent.
                mMenuLive.setBackgroundColor(Color.TRANSPARENT);
                mMenuRecord.setBackgroundColor(Color.TRANSPARENT);
                mMenuDeviceMg.setBackgroundColor(Color.TRANSPARENT);
                mMenuPicAndVideoMg.setBackgroundColor(Color.TRANSPARENT);
                mMenuCollecttion.setBackgroundColor(Color.TRANSPARENT);
                mMenuAlarm.setBackgroundColor(Color.TRANSPARENT);

                mNewContent = new SettingFragment(MainActivity.SETTINGVIEW);
                if (mNewContent != null) {
                    switchFragment(mNewContent);
                }
            }
        });

        mHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNewContent instanceof HelpFragment) {
                    toggle();
                    return;
                }
                // As with the setting row, no row stays highlighted while help is shown.
                mMenuLive.setBackgroundColor(Color.TRANSPARENT);
                mMenuRecord.setBackgroundColor(Color.TRANSPARENT);
                mMenuDeviceMg.setBackgroundColor(Color.TRANSPARENT);
                mMenuPicAndVideoMg.setBackgroundColor(Color.TRANSPARENT);
                mMenuCollecttion.setBackgroundColor(Color.TRANSPARENT);
                mMenuAlarm.setBackgroundColor(Color.TRANSPARENT);


                mNewContent = new HelpFragment(MainActivity.HELPVIEW);
                if (mNewContent != null) {
                    switchFragment(mNewContent);
                }
            }
        });
    }

    /**
     * Lets the host record the fragment shown at start, so a tap on its row only toggles the menu
     * rather than recreating the fragment.
     */
    public void setFirstFragment(Fragment pFragment) {
        mNewContent = pFragment;
    }

    /**
     * Does nothing when the fragment is detached or hosted by another activity type. Otherwise the
     * content swap is left to MainActivity.switchContent.
     */
    private void switchFragment(Fragment fragment) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof MainActivity) {
            MainActivity objMainActivity = (MainActivity) getActivity();
            objMainActivity.switchContent(fragment);
        }
    }

    /**
     * Same guards as switchFragment. The open or close itself is done by MainActivity.toggle.
     */
    private void toggle() {
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof MainActivity) {
            MainActivity objMainActivity = (MainActivity) getActivity();
            objMainActivity.toggle();
        }
    }

    /**
     * Syncs the highlight to a screen chosen outside the menu, without asking MainActivity to
     * switch content. Only LIVEVIEW stores a fragment, so a later Live tap just toggles. The other
     * three ids clear mNewContent, so tapping their row builds a new fragment. An id outside these
     * four changes nothing.
     */
    public void switchToMenu(int pMenuId) {
        switch (pMenuId) {
            case MainActivity.LIVEVIEW:
                mMenuLive.setBackgroundColor(getResources().getColor(
                        R.color.menu_selected_color));
                mMenuRecord.setBackgroundColor(Color.TRANSPARENT);
                mMenuDeviceMg.setBackgroundColor(Color.TRANSPARENT);
                mMenuPicAndVideoMg.setBackgroundColor(Color.TRANSPARENT);
                mMenuCollecttion.setBackgroundColor(Color.TRANSPARENT);
                mMenuAlarm.setBackgroundColor(Color.TRANSPARENT);
                // This instance is never shown; it only makes the instanceof check in the Live
                // listener match.
                mNewContent = new LivePreviewFragment(MainActivity.LIVEVIEW);
                break;
            case MainActivity.RECORDVIEW:
                mMenuLive.setBackgroundColor(Color.TRANSPARENT);
                mMenuRecord.setBackgroundColor(getResources().getColor(
                        R.color.menu_selected_color));
                mMenuDeviceMg.setBackgroundColor(Color.TRANSPARENT);
                mMenuPicAndVideoMg.setBackgroundColor(Color.TRANSPARENT);
                mMenuCollecttion.setBackgroundColor(Color.TRANSPARENT);
                mMenuAlarm.setBackgroundColor(Color.TRANSPARENT);
                // Null rather than a RecordPlaybackPreviewFragment, so a Record tap after this
                // call still creates and switches to a new fragment.
                mNewContent = null;
                break;
            case MainActivity.DEVICEVIEW:
                mMenuLive.setBackgroundColor(Color.TRANSPARENT);
                mMenuRecord.setBackgroundColor(Color.TRANSPARENT);
                mMenuDeviceMg.setBackgroundColor(getResources().getColor(
                        R.color.menu_selected_color));
                mMenuPicAndVideoMg.setBackgroundColor(Color.TRANSPARENT);
                mMenuCollecttion.setBackgroundColor(Color.TRANSPARENT);
                mMenuAlarm.setBackgroundColor(Color.TRANSPARENT);
                mNewContent = null;
                break;
            case MainActivity.PHOTOVIDEOVIEW:
                mMenuLive.setBackgroundColor(Color.TRANSPARENT);
                mMenuRecord.setBackgroundColor(Color.TRANSPARENT);
                mMenuDeviceMg.setBackgroundColor(Color.TRANSPARENT);
                mMenuPicAndVideoMg.setBackgroundColor(getResources().getColor(
                        R.color.menu_selected_color));
                mMenuCollecttion.setBackgroundColor(Color.TRANSPARENT);
                mMenuAlarm.setBackgroundColor(Color.TRANSPARENT);
                mNewContent = null;
                break;
        }
    }
}
