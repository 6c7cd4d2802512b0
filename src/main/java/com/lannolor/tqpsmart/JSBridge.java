package com.lannolor.tqpsmart;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * JSBridge stores the parameters that tqpsmart component is using, when this component is 
 * served via webview. This is interface to "javascriptish" way to pass data between java and js.
 * 
 */
class JSBridge {	
	
	private JSBridgeListener _jsbridgeListener = null;
	
	private Hashtable _settings = null;
	private Hashtable _shared = null;
	private static JSBridge _jsBridge  = null;
	
	private JSBridge() {
		TQPLog.d("JSBridge: new instance");
		_settings = new Hashtable();
		_shared = new Hashtable();
	}
	
	/**
	 * Get the instance of JSBridge
	 * 
	 * @return the instance of JSBridge
	 */
	static JSBridge getInstance() {
		if(_jsBridge == null){
			_jsBridge = new JSBridge();
		}
		return _jsBridge;
	}
	
	/**
	 * Set the JSBridgeListener that can notify about parameter changes.
	 * 
	 * @param jsbl listener
	 */
	void setJSBridgeListener(JSBridgeListener jsbl) {
		TQPLog.d("JSBridge/setJSBridgeListener");
		_jsbridgeListener = jsbl;
	}
	
	/**
	 * Save key and value to local memory storage
	 * 
	 * @param key key of saved element
	 * @param value value of saved element
	 */
	@JavascriptInterface
	public void saveToStorage(String key, String value) {
		Utils.getInstance().saveToLocalMemory(key, value, "tqpsmart_rms_tinea");
	}

	/**
	 * Load value from local memory storage by key
	 * 
	 * @param key key of element to load
	 * @return loaded value
	 */
	@JavascriptInterface
	public String loadFromStorage(String key){
		return Utils.getInstance().readFromLocalMemory(key, "tqpsmart_rms_tinea");
	}
	
	/**
	 * Clear local memory storage (RMS).
	 */
	void clearStorage() {
		TQPLog.d("JSBridge/clearLocalStorage()");
		Utils.getInstance().clearLocalMemory();
	}
	
	/**
	 * Clear shared JSBridge data.
	 */
	void clearJSBridgeData() {
		TQPLog.d("JSBridge/clearJSBridgeData()");
		_shared.clear();
	}
	
	/**
	 * Set value of key param without calling callback 
	 * 
	 * @param key key of param to set
	 * @param value value of parameter
	 */
	void setParamImpl(String key, String value) {
		TQPLog.d("JSBridge/setParamImpl("+key+", "+value+")");
		if(key.equals("usid") || key.equals("gsid") || key.equals("secretkey")||key.equals("timestamp")||
		   key.equals("handset")|| key.equals("version")||key.equals("daily_spin")||key.equals("last_launch")||
		   key.equals("advertlink")||key.equals("mainpagelink")||key.equals("transactlink")||key.equals("levelid")||
		   key.equals("scorelink")||key.equals("skey")|| key.equals("locale") || key.equals("platform") ||
		   key.equals("country") || key.equals("mcc") || key.equals("mnc") || key.equals("uuid") || key.equals("nick")){
			_settings.put(key, value);
		}
		else if(key.equals("sid")){
			if(getValue(_settings,"sid")==null){
				_settings.put(key, value);
			}
			else{
				TQPLog.d("JSBridge/saving SKEY");
				_settings.put("skey", value);
			}
		}
		else{
			_shared.put(key, value);
		}
	}
	
	/**
	 * Set new value of key param. User will be notified about the change of param.
	 * 
	 * @param key key of param to set
	 * @param value value of new params. If key param is "decode" then the method will trigger
	 * decryption of given data with key param "secretkey".
	 * @return modified data
	 */
	@JavascriptInterface
	public String setParam(String key, String value) {
		TQPLog.d("JSBridge/setParam("+key+", "+value+")");
		if(key.equals("decode")) {
			try {
				TQPLog.d("JSBridge/decoding with secretKey");
				byte[] tmpBytes = Base64.decode(value);
				value = Utils.decryptAEStoString(tmpBytes, Utils.toByte(JSBridge.getInstance().getParamImpl("secretkey")));
			} catch (IOException e) {
				e.printStackTrace();
				value = "decryptionFault";
			}
		}
		else if (key.equals("billing")) {
			TQPSmartApplication.getInstance().setVirtualGoods(TQPSmartActivity.getInstance().parseVirtualGoodsJSON(value));
			setParamImpl(key, value);
			Utils.getInstance().saveToLocalMemory(key, value, "tqpsmart_rms");
		}
		else if(key.equals("usid")){
			setParamImpl("usid", value);
			Utils.getInstance().saveToLocalMemory(key, value, "tqpsmart_rms_tinea");
			if(TQPSmartApplication.USER_SAVED == false)
				TQPSmartApplication.getInstance().saveExisitngTQPUser();
		}
		else {
			setParamImpl(key, value);
			if (_jsbridgeListener != null) {
				TQPLog.d("JSBridge/setParam/Listener is active");
				_jsbridgeListener.onJSBridgeParamsChange(key);
			}
		}
		return value;
	}
	
	/**
	 * Returns value of key parameter for JSBridge data.
	 * 
	 * @param key key of parameter to get. 
	 * @return value of key parameter
	 */
	String getParamImpl(String key) {
		TQPLog.d("JSBridge/getParamImpl("+key+")");
		String value = null;
		
		if(key.equals("mcc") || key.equals("country")){
			value = TQPSmartActivity.getInstance().getMcc();
			if (value == null) {
				value = getValue(_settings,key);
			}
		}
		else if(key.equals("mnc")) {
			value = TQPSmartActivity.getInstance().getMnc();
			if (value == null) {
				value = getValue(_settings,key);
			}
		}
		else if(key.equals("usid")) {
			value = getValue(_settings,key)==null? "": getValue(_settings,key);
		}
		else if(key.equals("locale")) {
			Locale locale = Locale.getDefault();
			value = locale.toString();
		}
		else if(key.equals("skey")) {
			value = getValue(_settings,"skey")==null? getValue(_settings,"sid"): getValue(_settings,key);
		}
		else if(key.equals("sid") || key.equals("gsid") || key.equals("uuid") || key.equals("secretkey")||key.equals("nick")
			|| key.equals("timestamp") || key.equals("handset")||key.equals("version")
			|| key.equals("daily_spin")||key.equals("last_launch")||key.equals("advertlink")
			|| key.equals("mainpagelink")||key.equals("transactlink")||key.equals("levelid")
			|| key.equals("scorelink")||key.equals("platform")){
			value = getValue(_settings,key);
		}
		else{
			value = getValue(_shared,key);
		}
		return value;
	}
	
	/**
	 * Returns value of key parameter for JSBridge data.
	 * 
	 * @param key key of parameter to get. 
	 * @return value of key parameter
	 */
	@JavascriptInterface
	public String getParam(String key){
		String value = getParamImpl(key);
		TQPLog.d("JSBridge/getParam("+key+"): "+value);
		return value;
	}
	
	/**
	 * Returns value from hashtable by the key element. If the hashtable doesn't 
	 * any object for this key then it returns null, else it returns saved string.
	 * 
	 * @param hashtable the hashtable with stored data
	 * @param key key of element to load
	 * @return loaded string or null
	 */
	private String getValue(Hashtable hashtable, String key){
		return (String) hashtable.get(key);
	}
	
	/**
	 * This method can be use to dynamically create an action.
	 * 
	 * @param action the name of an action handled for ex. by JS
	 */
	@JavascriptInterface
	public void doAction(String action){
		TQPLog.d("JSBridge/doAction(" + action + ")");
		if (_jsbridgeListener != null) {
			TQPLog.d("JSBridge/Listener is active");
			_jsbridgeListener.onJSBridgeParamsChange(action);
		} 	
	}
	
	/**
	 * Returns jsbridge setting data in XML format
	 * 
	 * @return string xml presentation of settings
	 */
	String configXMLToString(){
		StringBuilder buff = new StringBuilder();
		buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buff.append("<update><settings>");
		Enumeration e =_settings.keys();
		while(e.hasMoreElements()){
			String key = (String)e.nextElement();
			String value = (String)_settings.get(key);
			if(value!=null && value.length()>0)
				buff.append("<").append(key).append(">").append(TextUtils.htmlEncode(value)).append("</").append(key).append(">");
			else
				buff.append("<").append(key).append("/>");
		}
		buff.append("</settings></update>");
		return buff.toString();
	}	

}
