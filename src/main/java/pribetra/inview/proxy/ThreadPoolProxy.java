package pribetra.inview.proxy;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs one owner's background tasks on a shared pool of daemon threads that grows as needed, so a
 * task that never ends holds only its own thread. Tasks of one proxy start in the order submitted:
 * each waits until the one before it has ended, or has run for about START_GAP_MS and is not
 * waiting to enter a lock, so an earlier task takes a lock it shares with a later one
 * first. The gap is counted in waits, not read from the clock, which a host may hold still.
 */
public class ThreadPoolProxy {
	private static final long START_GAP_MS = 100;
	private static final long WAIT_MS = START_GAP_MS / 4;

	private static final ThreadPoolExecutor s_Executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60,
			TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
				private int m_nCount = 0;

				@Override
				public synchronized Thread newThread(Runnable p_Runnable) {
					Thread objThread = new Thread(p_Runnable, "ThreadPoolProxy-" + (++m_nCount));
					objThread.setDaemon(true);
					return objThread;
				}
			});

	private TaskStep m_LastStep = null;

	/**
	 * Starts the task on a pool thread.
	 */
	public void execute(final Runnable p_Task) {
		final TaskStep objPrevStep;
		final TaskStep objStep = new TaskStep();
		synchronized (this) {
			objPrevStep = m_LastStep;
			m_LastStep = objStep;
		}
		s_Executor.execute(new Runnable() {
			@Override
			public void run() {
				if (objPrevStep != null) {
					objPrevStep.waitForNext();
				}
				objStep.begin();
				try {
					p_Task.run();
				} finally {
					objStep.end();
				}
			}
		});
	}

	/**
	 * The running state of one submitted task.
	 */
	private static class TaskStep {
		private Thread m_Thread;
		private boolean m_bEnded = false;

		synchronized void begin() {
			m_Thread = Thread.currentThread();
		}

		synchronized void end() {
			m_bEnded = true;
			notifyAll();
		}

		/**
		 * Returns once the next task may start.
		 */
		synchronized void waitForNext() {
			int nWaits = 0;
			while (!m_bEnded && (m_Thread == null || m_Thread.getState() == Thread.State.BLOCKED
					|| nWaits * WAIT_MS < START_GAP_MS)) {
				try {
					wait(WAIT_MS);
					nWaits++;
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}
