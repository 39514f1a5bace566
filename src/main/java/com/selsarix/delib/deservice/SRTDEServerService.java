/*
 * Keeps watch on whether the peer is still there: once the service reports it is active, an
 * AliveCheckThread sends a probe every 4 seconds while nothing arrives and fires onDeAlive after
 * enough silent rounds. Each incoming packet goes through onProcessData, which resets the silence
 * count and then reports either onAlive for an aliveCheck response or the raw bytes to the receive
 * listener.
 */
package com.selsarix.delib.deservice;

import com.selsarix.delib.deservice.base.SRTDEConnector;
import com.selsarix.delib.deservice.base.SRTDEService;
import com.selsarix.delib.deservice.data.SRTDEData;

import java.nio.charset.Charset;

public class SRTDEServerService extends SRTDEService implements SRTDEService.SRTDEServiceListener {

	public SRTDEServerService() {
		super("ServerService");
		this.setDEListener(this);
	}

	public class AliveCheckThread implements Runnable {
		private Thread aliveThread = null;
		private volatile boolean isAliveChecker = true;
		/**
		 * Counts silent 4-second rounds; onProcessData resets it from another thread, hence
		 * volatile.
		 */
		private volatile int mAliveCheckNum;
		private int mMaxCheckNum = 3;

		public boolean preprocess(byte[] data, int length) {
			String str = new String(data,0,length, Charset.forName("utf-8"));
			SRTDEData d = new SRTDEData(str);
			if ("response".equals(d.getStringValue("type"))) {
				String cmd = d.getStringValue("cmd");
				if (cmd != null && "aliveCheck".equals(cmd)) {
					this.resetCheck();
					return true;
				}
			}
			return false;
		}

		public void resetCheck() {
			this.mAliveCheckNum = 0;
		}

		public void startAliveChecker() {
			if (this.aliveThread == null) {
				this.aliveThread = new Thread(this);
				this.aliveThread.start();
			}
		}

		public void stopAliveChecker() {
			this.isAliveChecker = false;
		}

		public void run() {
			while (this.isAliveChecker && SRTDEServerService.this.serviceIsActive) {
				try {
					if (mAliveCheckNum > 0) {
						sendChecker();
					}

					Thread.sleep(4000);

					// With no data at all the count runs 0, 1, 2, 3, 4, and probes go out from the
					// second round on; after the fifth sleep (about 20 s) 4 > 3 fires onDeAlive
					// once and ends the loop.
					if (mAliveCheckNum > mMaxCheckNum) {
						if (SRTDEServerService.this.aliveListener != null) {
							SRTDEServerService.this.aliveListener
									.onDeAlive(SRTDEServerService.this, SRTDEServerService.this.connectTarget);
						}
						break;
					}
					mAliveCheckNum++;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Clears the shared reference only if it still points at this checker, so a newer
			// checker started meanwhile is kept.
			synchronized (SRTDEServerService.this) {
				if (mAliveCheck == this)
					mAliveCheck = null;
			}
		}
	}

	private SRTDEService.SRTDEAliveListener aliveListener = null;
	private volatile AliveCheckThread mAliveCheck = null;

	public void setSRTAliveListener(SRTDEService.SRTDEAliveListener aliveListener) {
		this.aliveListener = aliveListener;
	}

	public synchronized void startAliveChecker() {
		// A checker whose flag was cleared by stopAliveChecker may still be sleeping, so a fresh
		// one is created instead of reusing it.
		if (mAliveCheck == null || !mAliveCheck.isAliveChecker) {
			mAliveCheck = new AliveCheckThread();
			mAliveCheck.startAliveChecker();
		}
	}

	public void stopAliveChecker() {
		if (mAliveCheck != null)
			mAliveCheck.stopAliveChecker();
	}

	private void sendChecker() {
		SRTDEData temp = new SRTDEData();
		temp.addValue("type", "alive");
		temp.addValue("cmd", "aliveCheck");
		temp.addValue("param", "");
		sendData(temp.toByteArray());
	}

	public void exit() {
		stopAliveChecker();
		super.exit();
	}

	@Override
	public void onProcessData(SRTDEConnector.ConnTarget connTarget, byte[] data, int length) {
		// The field is read once into a local because the checker thread may null it at any time.
		// While no checker exists, incoming data reaches no listener.
		AliveCheckThread check = mAliveCheck;
		if (check == null)
			return;

		// Any received data counts as proof of life, not only aliveCheck responses.
		check.resetCheck();
		if (check.preprocess(data, length)) {
			if (this.aliveListener != null) {
				this.aliveListener.onAlive(this, connTarget);
			}
		} else {
			if (this.newListener != null) {
				this.newListener.onDEServiceReceived(this, connTarget, data, length);
			}
		}

	}

	@Override
	public void onServiceActived(SRTDEService deservice, SRTDEConnector.ConnTarget connTarget) {
		if (this.aliveListener != null) {
			this.aliveListener.onAlive(deservice, connTarget);
		}
		this.startAliveChecker();
	}

	@Override
	public void onServiceDeactived(SRTDEService deservice, SRTDEConnector.ConnTarget connTarget) {
		this.stopAliveChecker();
	}

	@Override
	public void sendData(byte[] src) {
		sendData(src, 0, src.length);
	}

}
