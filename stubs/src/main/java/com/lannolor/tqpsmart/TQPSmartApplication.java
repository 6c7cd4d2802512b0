/* Stand-in for the Tequila Planet SDK (TQPSmart): the application object the game talks to.
 * Pages show in a TQPDialog; their urls are the settings the pages set through JSBridge
 * (mainpagelink, advertlink, transactlink), else the local smartAppAssets pages. Payments go to a
 * billing service: this stand-in answers UNPAID (status 2, rejected) unless a test calls
 * setPaymentAccepted(true) (status 1, accepted). */
package com.lannolor.tqpsmart;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Vector;

public class TQPSmartApplication implements JSBridgeListener, DialogListener {

	public static boolean USER_SAVED = false;
	public static boolean CLEAR_CACHE = false;
	private static TQPSmartApplication _instance = null;
	private static boolean _paymentAccepted = false;

	private Vector<PaymentListener> _paymentListeners = new Vector<PaymentListener>();
	private VirtualGoodDetails[] _virtualGoods = null;
	private TQPDialog _dialog = null;

	private TQPSmartApplication(Context context) {
		new TQPSmartActivity(context);
		JSBridge.getInstance().setJSBridgeListener(this);
		String billing = Utils.getInstance().readFromLocalMemory("billing", "tqpsmart_rms");
		if (billing != null)
			_virtualGoods = TQPSmartActivity.getInstance().parseVirtualGoodsJSON(billing);
	}

	/** Binds the SDK to the context; the game calls it once per start. */
	public static TQPSmartApplication getInstance(Context context) {
		_instance = new TQPSmartApplication(context);
		return _instance;
	}

	public static TQPSmartApplication getInstance() {
		return _instance;
	}

	/** For tests only: the billing service accepts (true) or rejects (false) the payments. */
	public static void setPaymentAccepted(boolean accepted) {
		_paymentAccepted = accepted;
	}

	public void addPaymentListener(PaymentListener listener) {
		_paymentListeners.add(listener);
	}

	public void showMainTQPPage() {
		show("tqp_main", "mainpagelink", "main.html", "", true);
	}

	public void showAdvertisementDialog(boolean online) {
		show("tqp_advert", "advertlink", "home.html", "", online);
	}

	/** The score is handed to the pages as the shared param "score". */
	public void sendUserScore(int score) {
		JSBridge.getInstance().setParamImpl("score", String.valueOf(score));
	}

	public void showVirtualGoodPaymentDialog(VirtualGoodDetails good) {
		show("tqp_vg_transact", "transactlink", "transact.html", "?id=" + good.getId(), true);
		final int status = _paymentAccepted ? 1 : 2;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (PaymentListener listener : _paymentListeners)
					listener.notifyPaymentStatus(status);
			}
		});
	}

	public VirtualGoodDetails[] getVirtualGoodDetails() {
		return _virtualGoods;
	}

	void setVirtualGoods(VirtualGoodDetails[] goods) {
		_virtualGoods = goods;
	}

	void saveExisitngTQPUser() {
		TQPLog.d("TQPSmartApplication/saveExisitngTQPUser()");
		USER_SAVED = true;
	}

	public void notifyQuit() {
		dismiss();
		JSBridge.getInstance().clearJSBridgeData();
	}

	public void onJSBridgeParamsChange(String key) {
		if (key.equals("close"))
			dismiss();
	}

	public void onCancel() {
		TQPSmartActivity.getInstance()._currentActionType = "";
	}

	private void dismiss() {
		if (_dialog != null)
			_dialog.dismiss();
	}

	private void show(final String action, String linkKey, String page, String query, final boolean online) {
		String link = JSBridge.getInstance().getParamImpl(linkKey);
		final String url = (link != null ? link : "file:///android_asset/smartAppAssets/" + page) + query;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				dismiss();
				TQPSmartActivity.getInstance()._currentActionType = action;
				_dialog = new TQPDialog(TQPSmartActivity.getInstance().getBaseContext(), url, TQPSmartApplication.this, online);
				_dialog.show();
			}
		});
	}
}
