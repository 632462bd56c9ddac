/*
 * Runs a background worker that opens an RPC channel to HttpInterface.RPC_SPREAD_SERVICE and sends
 * one request carrying four keys. It then polls packets and writes the keys, and some values, of
 * the reply headers into the HiDataManCon file cache and HiSharePreference. One worker at a time
 * is tracked in the static configThread, which onStartCommand, reStartRpcThread and
 * rpcMustShutDone all read and replace. When a worker's loop ends or fails it asks
 * reStartRpcThread for a successor, so the connection keeps coming back until onDestroy sets
 * isConfigDestroy. rpcRunning is the static flag other classes read through isRpcRunning.
 */
package com.bravovex.print.rpc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.manager.controller.HiDataManCon;
import com.bravovex.print.util.HLLog;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.MathUtil;
import com.bravovex.print.util.StringUtils;
import com.bravovex.print.util.datapersistence.HiSharePreference;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.util.http.NetUtil;
import com.alratia.rpc.protocol.ChannelBuilder;
import com.alratia.rpc.protocol.ChannelEasy;
import com.alratia.rpc.protocol.KeyValuePair;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewRPCConfigServer extends Service{
	private static String TAG = "RPCConfigServer";
	private HiDataManCon rpcDataManCon;
	/**
	 * Set only by onDestroy; once true, reStartRpcThread starts nothing, which ends the reconnect
	 * cycle.
	 */
	private volatile boolean isConfigDestroy = false;
	/**
	 * Static, so the liveness check in onStartCommand and the teardown in rpcMustShutDone see
	 * whichever worker was started last, including one started by a finishing worker.
	 */
	private static volatile TheadToStop configThread;

	private static volatile boolean rpcRunning = false;


	public static boolean isRpcRunning() {
		return rpcRunning;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isConfigDestroy = false;
		rpcDataManCon = HiDataManCon.getInstance(MyApp.mContext);
		// The first worker runs at MAX_PRIORITY; workers started by reStartRpcThread run one step
		// lower.
		configThread = new TheadToStop();
		HLLog.e("rpc", "rpc config server >>>>> new configThread "+configThread.getId());
		configThread.setPriority(Thread.MAX_PRIORITY);
		configThread.start();
	}
	@Override
	@SuppressWarnings("deprecation")
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		HLLog.i("rpc", " start rpc config server start");
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The thread started in onCreate may have given up (for example on a blank address): a
		// start command then starts a new one. START_NOT_STICKY means the system does not
		// recreate the service after killing it.
		if (configThread == null || !configThread.isAlive()) {
			reStartRpcThread();
		}
		return Service.START_NOT_STICKY;
	}

	/**
	 * Picks the address, then starts a new worker only when the address is not blank and the
	 * network is up. The "spread_service" preference holds a JSON array of strings, and an entry
	 * chosen by MathUtil.intRandom replaces RPC_SPREAD_SERVICE, so with ["a","b"] either may be
	 * used. A parse failure or an empty array leaves the current address as it is. With no
	 * network, rpcRunning drops to false and no worker starts; with a blank address nothing
	 * changes.
	 */
	public void reStartRpcThread() {
		if (!isConfigDestroy) {
			String tuServer = HiSharePreference.getString("spread_service", "");
			if (StringUtils.isNotBlank(tuServer)) {
				try {
					Gson gson = new Gson();
					List<String> tuibeanServer = gson.fromJson(tuServer, new TypeToken<List<String>>() {
					}.getType());
					if(tuibeanServer != null && tuibeanServer.size() > 0){
						HttpInterface.RPC_SPREAD_SERVICE = tuibeanServer.get(MathUtil.intRandom(tuibeanServer.size()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			HLLog.i("rpc", "rpc config 重连地址-------------------- "+ HttpInterface.RPC_SPREAD_SERVICE);
			if (StringUtils.isNotBlank(HttpInterface.RPC_SPREAD_SERVICE)) {
				if (NetUtil.isNetworkAvailable(MyApp.mContext)){
					configThread = new TheadToStop();
					configThread.setPriority(Thread.MAX_PRIORITY - 1);
					configThread.start();
				}else{
					rpcRunning = false;
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		isConfigDestroy = true;
		rpcRunning = false;
		rpcMustShutDone();
		HLLog.e("rpc", "rpc server stop onDestroy >>>>>");
		super.onDestroy();
	}
	/**
	 * 强制关掉线程
	 */
	public void rpcMustShutDone() {
		// Stops the current worker through shutDone and drops the reference, so a later
		// onStartCommand sees null and starts afresh; the cached HiDataManCon instance is then
		// cleared.
		if (configThread != null) {
			configThread.shutDone();
			configThread = null;
		}
		if (rpcDataManCon != null) {
			rpcDataManCon.clearObjectInstance();
		}
		HLLog.e("rpc", "rpc config server  stop >>>>>");
	}

	/**
	 * Empty keys are skipped, so a blank header never overwrites the key cached under typeKey.
	 */
	private void saveKey(String typeKey, String key) {
		if (!TextUtils.isEmpty(key)) {
			rpcDataManCon.writeUsFileCacheData(typeKey, key);
		}
	}
	/**
	 * isStop ends the poll loop at its next check; channel is volatile so shutDone, called from
	 * another thread, sees the channel that run assigned.
	 */
	class TheadToStop extends Thread {
		private volatile ChannelEasy channel;
		private volatile boolean isStop = false;

		private int defultSleepTime = 100;

		/**
		 * With the network up the channel is interrupted, falling back to shutdown if that throws
		 * a RuntimeException; without a network it is shut down directly.
		 */
		public void shutDone() {
			isStop = true;
			if (NetUtil.isNetworkAvailable(MyApp.mContext)) {
				try {
					if (channel != null) {
						channel.interrupt();
					}
				} catch (RuntimeException e) {
					if (channel != null) {
						channel.shutdown();
					}
					e.printStackTrace();
				}
			} else {
				if (channel != null) {
					channel.shutdown();
				}
			}

		}
		String cfg;
		String sysinfo;
		String sysinfo_android;
		String sysinfo_book;
		String cmd_android;

		/**
		 * Each of the four request values is the key last stored for that type by saveKey, or the
		 * type name itself when nothing is cached yet. A reply header such as "sysinfo@..." is
		 * saved whole under "sysinfo", so the next connection sends it back in place of the
		 * default.
		 */
		@Override
		public void run() {
			try {
				rpcRunning = true;
				rpcDataManCon = HiDataManCon.getInstance(MyApp.mContext);
				channel = new ChannelBuilder().connect(HttpInterface.RPC_SPREAD_SERVICE).easy();
				cfg = rpcDataManCon.readUsFileCacheDataInCurThread("cfg");
				if (StringUtils.isBlank(cfg)) {
					cfg ="cfg";
				}
				sysinfo = rpcDataManCon.readUsFileCacheDataInCurThread("sysinfo");
				if (StringUtils.isBlank(sysinfo)) {
					sysinfo ="sysinfo";
				}
				sysinfo_android = rpcDataManCon.readUsFileCacheDataInCurThread("sysinfo.android");
				if (StringUtils.isBlank(sysinfo_android)) {
					sysinfo_android ="sysinfo.android";
				}
				LogUtil.gx("TAG","sysinfo == "+sysinfo_android);

				cmd_android = rpcDataManCon.readUsFileCacheDataInCurThread("cmd.android");
				if (StringUtils.isBlank(cmd_android)) {
					cmd_android ="cmd.android";
				}


				// Request id 2 with four "s" pairs, in the order cfg, sysinfo, sysinfo.android,
				// cmd.android.
				channel.request(2, KeyValuePair.create("s",cfg, "s",sysinfo, "s",sysinfo_android, "s",cmd_android));
				while (!this.isStop) {
					HLLog.i("rpc", "rpc config runing >>>>>>>>   rpc_url=="+HttpInterface.RPC_SPREAD_SERVICE);
					ChannelEasy.Packet packet = channel.poll();
					KeyValuePair[] headers = packet.headers();
					// Packets without headers are skipped and the loop polls again.
					if (headers == null || headers.length == 0) {
						continue;
					}
					for (KeyValuePair item : headers) {
						String key = item.getKey();
						HLLog.i("rpc", "key >>>> "+key);
						HLLog.i("rpc", "item _ value>>>> "+item.getValue());
						// Prefixes are tested in order; "cfg@" never matches a "cfg.android@" key
						// because their fourth characters differ, so each key lands in one branch.
						if (key.startsWith("cfg@")) {
							saveKey("cfg", key);
							HLLog.v(TAG, "cfg@===" + item.getValue());
							try {
								new JSONObject(item.getValue());
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (key.startsWith("cfg.android@")) {
							HLLog.v(TAG, "cfg.android@===" + item.getValue());
							try {
								new JSONObject(item.getValue());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if (key.startsWith("sysinfo@")) {
							saveKey("sysinfo", key);
							if(StringUtils.isNotBlank(item.getValue())){
								try {
									JSONObject jsonObject =new JSONObject(item.getValue());
									// feedback_service falls back to 0 when the field is not an
									// int; the raw sysinfo value is cached under
									// "sysinfo_os_value" whether or not it parsed.
									if(jsonObject.has("feedback_service")){
										int feedbacktype= jsonObject.optInt("feedback_service", 0);
										HiSharePreference.put("feedback_service", feedbacktype);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							rpcDataManCon.writeUsFileCacheData("sysinfo_os_value", item.getValue());
							HLLog.v(TAG, "sysinfo@===" + item.getValue());
						} else if (key.startsWith("sysinfo.android@")) {
							saveKey("sysinfo.android", key);
							// The preference is written only for non-blank values, so an empty
							// reply keeps the earlier sysinfo.android text.
							if(StringUtils.isNotBlank(item.getValue())){
								HiSharePreference.put("sysinfo.android", item.getValue());
							}
							HLLog.v(TAG, "sysinfo.android@===" + item.getValue());
						} else if (key.startsWith("cmd.android@")) {
							saveKey("cmd.android", key);
							HLLog.v(TAG, "cmd.android@===" + item.getValue());
						if (rpcDataManCon != null) {
								// Backslashes are stripped before the command value is cached
								// under "CMD_CLEAR_INFO".
								rpcDataManCon.writeUsFileCacheData("CMD_CLEAR_INFO", removeGG(item.getValue()));
							}
							if (StringUtils.isNotBlank(item.getValue())) {
							}
						}
					}
			}
		} catch (Exception e1) {
			// On any failure the worker marks itself stopped and tears down through rpcMustShutDone.
			rpcRunning = false;
			rpcMustShutDone();
			e1.printStackTrace();
		}
		// Runs after the loop ends or fails: it waits 100 ms, shuts its own channel down, then
		// asks for a fresh thread, possibly on another random address (none once onDestroy ran).
		try {
			Thread.sleep(defultSleepTime);
		} catch (InterruptedException e) {
			System.out.println(Thread.currentThread().getName() + " is interrupt");
		}
		if (channel != null) {
			channel.shutdown();
		}
		reStartRpcThread();
		}
	}

	/**
	 * Removes every backslash, so {\"a\":1} becomes {"a":1}; a string without one is returned
	 * unchanged.
	 */
	private String removeGG(String rpc_etl) {
		if (rpc_etl.contains("\\")) {
			rpc_etl = rpc_etl.replace("\\", "");
		}
		return rpc_etl;
	}
}
