package pribetra.inview.fragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ixrodex.ConceptProLite3.R;

import java.util.ArrayList;
import java.util.List;
import pribetra.inview.alarmdatabase.AlarmOutActionParamList;
import pribetra.inview.devicemanager.ChannelInfo;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.proxy.ThreadPoolProxy;
import pribetra.inview.proxy.ThreadPoolProxyFactory;
import pribetra.inview.video.VideoPlayWindow;

public class LivePreviewFragment extends Fragment {
    private DeviceBaseInfo deviceInfo;
    private RadioButton mFullwindowAlarmOne;
    private RadioButton mFullwindowAlarmTow;
    private RadioButton mFullwindowAlarmThree;
    private RadioButton mFullwindowAlarmFour;

    //是否进入摇头模式
    protected boolean isFullShowFishMode=false;//默认为false
    private List<VideoPlayWindow> mPlayerWindowsList = new ArrayList<VideoPlayWindow>();
    //用一个索引来记录当前是哪个取值窗口在工作，也就是说明IVideoPlayWnd对象集合里哪个IVideoPlayWnd对象正在播放
    private int mCurrentVideoWindowId = 0;

    private LinearLayout mFullWindowScreenChange;
    private LinearLayout mFullWindowQualityGroup;
    private LinearLayout mFullFishGroup;
    private LinearLayout mFullwindowAlarmGroup;

    protected boolean mIsFullWindowAlarmSetting = false;


    //报警输出数据集合
    private ArrayList<AlarmOutActionParamList> alarmOutActionParamList=new ArrayList<AlarmOutActionParamList>();

    //线程池
    private ThreadPoolProxy createNormalPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy();


    private void iPCDeviceAlarm(final int channelState, final int alarmID) {
        // The window and device are captured here on the calling thread, so the control call later
        // uses the device that was current when the alarm was requested.
        final VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
        final DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
        createNormalPoolProxy.execute(new Runnable() {

            @Override
            public void run() {
                // This runs on the pool thread; it reads the current window index again and
                // refills the shared alarm output list.
                initAlarmOutInfo();

                // View changes must happen on the main thread, so they are posted back here after
                // the list is loaded.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alarmButtonNumber(mFullwindowAlarmOne,mFullwindowAlarmTow,mFullwindowAlarmThree,mFullwindowAlarmFour,false);

                        mFullwindowAlarmGroup.setVisibility(View.VISIBLE);
                        mFullFishGroup.setVisibility(View.GONE);
                        mFullWindowScreenChange.setVisibility(View.GONE);
                        mFullWindowQualityGroup.setVisibility(View.GONE);

                        // These flags mirror the visibility just set: the alarm group is shown and
                        // fish mode is turned off.
                        mIsFullWindowAlarmSetting = true;
                        isFullShowFishMode = false;

                        // The output count (1 to 4) is passed as the second argument with alarm id
                        // 1; an empty list or more than four entries sends nothing.
                        if(alarmOutActionParamList.size()==4){
                            manualAlarmControl(objDeviceInfo.getDeviceID(), 4, 1, channelState);
                        }else if(alarmOutActionParamList.size()==3){
                            manualAlarmControl(objDeviceInfo.getDeviceID(), 3, 1, channelState);
                        }else if(alarmOutActionParamList.size()==2){
                            manualAlarmControl(objDeviceInfo.getDeviceID(), 2, 1, channelState);
                        }else if(alarmOutActionParamList.size()==1){
                            manualAlarmControl(objDeviceInfo.getDeviceID(), 1, 1, channelState);
                        }

                    }
                });
            }
        });

        // The toast is shown as soon as the work is queued, before it finishes; an alarmID outside
        // 1 to 4 shows none.
        if(alarmID==4){
            showToast(R.string.TK_AlarmOutFour);
        }else if (alarmID==3){
            showToast(R.string.TK_AlarmOutThree);
        }else if (alarmID==2){
            showToast(R.string.TK_AlarmOutTow);
        }else if (alarmID==1){
            showToast(R.string.TK_AlarmOutOne);
        }
    }

    private void alarmControl(final int channelState, final int alarmID) {
        final VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);

        final DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
        createNormalPoolProxy.execute(new Runnable() {

            @Override
            public void run() {
                // Unlike iPCDeviceAlarm, this passes the chosen channel's local ID and the
                // caller's alarmID.
                manualAlarmControl(objDeviceInfo.getDeviceID(),
                        objDeviceInfo.getChoosedChannel().getLocalChannelID(),
                        alarmID, channelState);
            }
        });

        if(alarmID==4){
            showToast(R.string.TK_AlarmOutFour);
        }else if (alarmID==3){
            showToast(R.string.TK_AlarmOutThree);
        }else if (alarmID==2){
            showToast(R.string.TK_AlarmOutTow);
        }else if (alarmID==1){
            showToast(R.string.TK_AlarmOutOne);
        }

    }

    private void showToast(int string) {
        Toast toast = Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * 获取当前窗口设备的报警输出列表
     */
    protected void initAlarmOutInfo() {
        VideoPlayWindow videoPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
        deviceInfo = videoPlayWindow.getDeviceInfo();
        String deviceID = deviceInfo.getDeviceID();
        ChannelInfo choosedChannel = deviceInfo.getChoosedChannel();
        // Type 1 devices are always queried on channel 1; the chosen channel is read only for
        // other types.
        if(deviceInfo.getDeviceType()==1){
            // Cleared first so the list holds only this device's outputs.
            alarmOutActionParamList.clear();
            getAlarmOutParamList(deviceID,1);
        }else{
            int channelID = choosedChannel.getLocalChannelID();
            alarmOutActionParamList.clear();
            getAlarmOutParamList(deviceID,channelID);
        }
    }

}
