/*
 * Process-wide singleton that fans events out to registered video windows. startMessageReceiving
 * submits one endless task to a thread pool that polls the MessageReceiver. The task sleeps 100 ms
 * when nothing is waiting and 10 ms before delivering, then hands each event to every window whose
 * isInitVideo is true. Windows join through addLiveVideoPlayer and leave through deleteWindow.
 */
package pribetra.inview.video;

import java.util.concurrent.CopyOnWriteArrayList;

import pribetra.inview.proxy.ThreadPoolProxy;
import pribetra.inview.proxy.ThreadPoolProxyFactory;

public class LiveVideoManager {
	
	public static final int RETUEN_CODE = 101;
	private MessageReceiver msgReceiver = new MessageReceiver();
	private static LiveVideoManager 		instance = new LiveVideoManager();
	private CopyOnWriteArrayList<VideoPlayWindow> liveVideoWindowList = new CopyOnWriteArrayList<VideoPlayWindow>();
	private ThreadPoolProxy 				createNormalPoolProxy=ThreadPoolProxyFactory.createNormalPoolProxy();
	private boolean isStartEventThread = false;
	
	private LiveVideoManager(){		 
	}
	public static LiveVideoManager getInstance(){
		return instance;
	}
	
	public void startMessageReceiving(){
		
		if(isStartEventThread == false){
			createNormalPoolProxy.execute(new Runnable() {
				
				@Override
				public void run() {
					
					isStartEventThread = true;
					while (true) {
						
						EventInfo eventInfo = msgReceiver.getReturnEventInfo();
						if(eventInfo == null){
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							continue;
						}
						
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) { 
							e.printStackTrace();
						}
						
						// The list is iterated on the pool thread while add and delete run on
						// their callers' threads: each pass walks a snapshot of the list.
						for(VideoPlayWindow videoWindow : liveVideoWindowList){
							
							if(videoWindow.isInitVideo() == true){
								videoWindow.setEventInfo(eventInfo);
							}
						}
					}
				}
			});
			
		}
	}
	
	public void addLiveVideoPlayer(VideoPlayWindow liveVideo ){
		liveVideoWindowList.add(liveVideo);
	}
	
	public void deleteWindow(){
		// Removes from the end down to index 1 and keeps the first window: with four windows it
		// removes indices 3, 2 and 1.
		for(int i = liveVideoWindowList.size() - 1 ; i >= 1 ;i--){
			liveVideoWindowList.remove(i);
		}
	}
}
