/*
 * Gathers device identifiers and builds the JSON messages used for login and purchase reporting,
 * plus a few device helpers for vibration and package install. Methods that touch system services
 * go through the static activity set by setCocos2dxActivity, so that call must come first.
 * buildNativeCall makes the base object with an action and the client version and build under
 * param. The login builders add their own fields to param and attach a device object from
 * buildDeviceObject, giving null when no network interface reports a hardware address. The device
 * id hashes an address read from a sysfs file, cached in mac.data under the app's files directory,
 * with a random UUID as the last resort.
 */
package com.ning.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NingUtils {
	
	/**
	 * Used as the Context by every method that needs a system service or the files directory; it
	 * is null until setCocos2dxActivity runs, and those methods dereference it without a check.
	 */
	public static Activity cocosActivity;
	
	public static void setCocos2dxActivity(Activity activ){
		cocosActivity = activ;
	}
	
	/**
	 * Reads the wlan0 address by running cat in a child process and keeps the first line, trimmed
	 * and in its original case. If that gives nothing, it falls back to the eth0 address file,
	 * upper-cased and cut to 17 characters, the length of a six-byte address such as
	 * AA:BB:CC:DD:EE:FF. It returns an empty string when both fail.
	 */
	public static String getMac() {
		String str = "";
		String macSerial = "";
		try {
			Process pp = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			// only the first line is read
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					// An empty first line still breaks the loop with macSerial empty, which sends
					// control to the eth0 fallback below.
					macSerial = str.trim();
					break;
				}
			}
			input.close();
			pp.destroy();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if(macSerial == null || "".equals(macSerial) ) {
			try {
				return loadFileAsString("/sys/class/net/eth0/address")
				        .toUpperCase().substring(0, 17);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return macSerial;
	}
	
	/**
	 * Reads the whole file with the platform default charset. The reader is closed even when
	 * reading throws, and the exception still reaches the caller.
	 */
	public static String loadFileAsString(String fileName) throws Exception {
		FileReader reader = new FileReader(fileName);
		try {
			return loadReaderAsString(reader);
		} finally {
			reader.close();
		}
	}
	
	/**
	 * Overwrites any existing file with the content encoded in the default charset. Errors are
	 * printed and swallowed, so the caller gets no sign that the write failed.
	 */
	public static void writeStringToFile(String fileName,String content){
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileName);
			fos.write(content.getBytes());
			fos.close();
		
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				fos.close();
			} catch (IOException closeFailed) {
				closeFailed.printStackTrace();
			}
		}
		
		
	}
	
	/**
	 * Drains the reader in 4096-char chunks until read returns -1, appending only the readLength
	 * chars each call filled. It does not close the reader; the caller owns it.
	 */
	public static String loadReaderAsString(Reader reader) throws Exception {
		StringBuilder builder = new StringBuilder();
		char[] buffer = new char[4096];
		int readLength = reader.read(buffer);
		while (readLength >= 0) {
			builder.append(buffer, 0, readLength);
			readLength = reader.read(buffer);
		}
		return builder.toString();
	}

	/**
	 * Turns wifi on only when it is neither enabled nor enabling, and returns true exactly in that
	 * case, so the caller knows it must switch wifi back off.
	 */
	private static boolean tryOpenWifi(WifiManager wm) {
		boolean softOpenWifi = false;
		int state = wm.getWifiState();
		if (state != WifiManager.WIFI_STATE_ENABLED&& state != WifiManager.WIFI_STATE_ENABLING) {
			wm.setWifiEnabled(true);
			softOpenWifi = true;
		}
		return softOpenWifi;
	}

	private static void tryCloseWifi(WifiManager wm) {
		wm.setWifiEnabled(false);
	}

	/**
	 * The WifiManager is only used to check that connection info exists; the address itself comes
	 * from getMac. An empty address is turned into null.
	 */
	private static String tryGetMAC(WifiManager wm) {
	
		WifiInfo info = wm.getConnectionInfo();
		String mac = getMac(); 
		if (info == null|| mac == null || mac.equals("")) {
			mac = null;
		}
		return mac;
	}

	/**
	 * Returns the cached value from mac.data when that file exists. Otherwise it tries getMac
	 * through tryGetMAC; on failure it enables wifi if needed, retries up to tryCount times,
	 * restores wifi, and falls back to a random UUID. Every uncached path writes the result to
	 * mac.data, so later calls return the same value even when it was a UUID. With tryCount 0 no
	 * retry runs and a UUID is used.
	 */
	public static String getMacFromDevice(int tryCount) {
		String writablePath = cocosActivity.getFilesDir().getAbsolutePath();
		String macPath = writablePath + "/mac.data";
		File f = new File(macPath);
		if (f.exists()) {

			// If the cache cannot be read, control falls through and the file is regenerated and
			// overwritten.
			try {
				return loadFileAsString(macPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		WifiManager wifiManager = (WifiManager) cocosActivity.getSystemService(Context.WIFI_SERVICE);

		String mac = tryGetMAC(wifiManager);
		if (mac == null || mac.equals("")) {

			boolean softOpenWifi = tryOpenWifi(wifiManager);
			for (int i = 0; i < tryCount; i++) {
				// The first attempt runs without a pause, so tryCount attempts cost tryCount - 1
				// sleeps; with 5 tries that is 400 ms of waiting at most.
				if (i != 0) {
					
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				mac = tryGetMAC(wifiManager);
				if (mac != null && !mac.equals("")) {
					break;
				}
			}
			// Wifi is disabled only if this call enabled it, so a setting the user chose stays as
			// it was.
			if (softOpenWifi) {
				tryCloseWifi(wifiManager);
			}
			if (mac == null || mac.equals("")) {
				try{
					mac = UUID.randomUUID().toString();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			writeStringToFile(macPath, mac);
			return mac;
		} else {
			writeStringToFile(macPath, mac);
			return mac;
		}


	}
	/**
	 * Runs cmd and scans its standard output line by line, logging each skipped line, and returns
	 * the first line that contains filter. If the output ends with no match, line is null and so
	 * is the result. If the command cannot start, the result stays empty.
	 */
	public static String runCmd(String cmd, String filter)  {
		String result = "";
		String line = "";
		try {
			Process proc = Runtime.getRuntime().exec(cmd);
			InputStreamReader is = new InputStreamReader(proc.getInputStream());
			BufferedReader br = new BufferedReader(is);
			while ((line = br.readLine()) != null && line.contains(filter) == false ) {
				Log.i("test", "line: " + line);
			}
			result = line;
			br.close();
			proc.destroy();
			Log.i("test", "result: " + result);
		} catch (Exception e)  {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Takes the first ifconfig line that contains HWaddr and keeps the text after the marker,
	 * minus the line's last character, lowercased and trimmed. For example, "eth0 Link
	 * encap:Ethernet HWaddr 00:11:22:AA:BB:CC " gives "00:11:22:aa:bb:cc". A null runCmd result
	 * becomes a fixed error message, and an empty result stays empty.
	 */
	public static String getMacAddress() {
		WifiManager wifi = (WifiManager) cocosActivity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();		
		info.getMacAddress();
		String result = "";
		String cmd = "busybox ifconfig";
		String filter = "HWaddr";
		result = runCmd(cmd, filter);
		if (result == null) {
			result = "网络出错，请检查网络";
		} else {
			if (result.length() > 0 && result.contains(filter) == true) {
				String mac = result.substring(result.indexOf(filter)+filter.length(), result.length()-1);
				// If one character or less follows the marker, the raw line is kept and is only
				// trimmed below.
				if (mac.length() > 1) {
					mac = mac.toLowerCase();
					result = mac;
				}
			}
			result = result.trim();
			String spattern = "[a-f0-9][a-f0-9]:[a-f0-9][a-f0-9]:[a-f0-9][a-f0-9]:[a-f0-9][a-f0-9]:[a-f0-9][a-f0-9]:[a-f0-9][a-f0-9]";

			Pattern pattern = Pattern.compile(spattern);
			Matcher matcher = pattern.matcher(result);
			matcher.matches();
		}
		return result;
	}
	/**
	 * Returns the address from the current wifi connection info, logging it. It returns an empty
	 * string when the info is null or any exception is thrown.
	 */
	public static String GetMACAddress() {     
	    String macAddress = "";  
		try{		
			WifiManager wifi = (WifiManager) cocosActivity.getSystemService(Context.WIFI_SERVICE);// 获取WifiManager
			WifiInfo info = wifi.getConnectionInfo();		
			if (info != null) {	       
				Log.i("LEO", "GetMACAddress=" + info.getMacAddress());

				macAddress = info.getMacAddress();
			}				
		}catch(Exception e){
			
		}
	    return macAddress;  
	}
	/**
	 * Lists the hardware address of each interface that reports one, as lowercase two-digit hex
	 * bytes joined by colons through parseByte. For example, bytes 0x0A and 0xFF start the string
	 * as "0a:ff:". A SocketException stops the scan and returns whatever was collected before it.
	 */
	public static List<String> getAllMac(){
		List<String> list = new ArrayList<String>();
		try {
			Enumeration<NetworkInterface> eum =  NetworkInterface.getNetworkInterfaces();
			while(eum.hasMoreElements()){
				NetworkInterface network = eum.nextElement();
				if(network != null){
					if(network.getHardwareAddress() != null){
						byte[] address = network.getHardwareAddress();
						StringBuffer sb = new StringBuffer();
						if(address != null && address.length > 1) {
							sb.append(parseByte(address[0])).append(":").append(parseByte(address[1])).append(":")
									.append(parseByte(address[2])).append(":").append(parseByte(address[3])).append(":")
									.append(parseByte(address[4])).append(":").append(parseByte(address[5]));
							list.add(sb.toString());
						}
					}
				}else {
					// A null interface is only reported on standard output and adds nothing to the
					// list.
					System.out.println("获取MAC地址发生异常");
				}
			}
		}catch (SocketException e) {
			e.printStackTrace();
		}
		Log.i("mac","获取MAC地址："+list.toString());
		return list;
	}

	// two-digit hex of the unsigned byte value
	private static String parseByte(byte b) {
		int intValue = 0;
		if(b>=0){
			intValue = b;
		} else{
			// Adding 256 maps a negative byte to its unsigned value; for example, -1 becomes 255,
			// which is ff in hex.
			intValue = 256 + b;
		}		
		// Padding with zeros and keeping the last two characters gives single digits a leading
		// zero: 10 becomes "000a" and then "0a".
		String s = "00" + Integer.toHexString(intValue);
		return s.substring(s.length() - 2);
	}
	/**
	 * Returns null when getAllMac finds no interface with a hardware address, and the login
	 * builders then return null too. Otherwise it fills model, did, didType 4, os, imei,
	 * externalStorage and mac. The did value is MD5Util.getMD5 of the cached identifier from
	 * getMacFromDevice with 5 tries.
	 */
	public static JSONObject buildDeviceObject(){
		JSONObject jdevice = new JSONObject();
		List<String> allMac = getAllMac();
		if(allMac.size() == 0){
			jdevice = null;
		}else{
			String macAddress = NingUtils.getMacFromDevice(5);
		
			String md5MacAddress = MD5Util.getMD5(macAddress);

			try {
				jdevice.put("model", android.os.Build.MODEL);
				jdevice.put("did", md5MacAddress);
				jdevice.put("didType", 4);
				jdevice.put("os", "android");
				String imei = "";
				// imei stays empty unless READ_PHONE_STATE is granted. Both branches make the same
				// check, through ContextCompat on API 23 and up and through ActivityCompat below
				// that.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					if (ContextCompat.checkSelfPermission(cocosActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
						TelephonyManager tm = (TelephonyManager) cocosActivity.getSystemService(Context.TELEPHONY_SERVICE);
						imei = tm.getDeviceId();
					}
				}else{
					if (ActivityCompat.checkSelfPermission(cocosActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
						TelephonyManager tm = (TelephonyManager) cocosActivity.getSystemService(Context
								.TELEPHONY_SERVICE);
						imei = tm.getDeviceId();
					}
				}

				jdevice.put("imei", imei);
				try {
					// If the storage path cannot be resolved, only externalStorage is left out;
					// the rest of the object is still returned.
					String path = Environment.getExternalStorageDirectory().getCanonicalPath();
					jdevice.put("externalStorage", path);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (allMac.size() > 0){
					 
					// This is getMac's raw reading, separate from the cached and hashed did value.
					jdevice.put("mac", NingUtils.getMac());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jdevice;
	}
	/**
	 * Builds {action, param: {client: {version, build}}} from the app's own package info. If the
	 * package lookup fails, param is never attached, so a builder's later getJSONObject("param")
	 * throws a JSONException and returns the object without any login fields.
	 */
	public static JSONObject buildNativeCall(String action){
		JSONObject job = new JSONObject();
		try {
			job.put("action", action);
			JSONObject jparam = new JSONObject();
			
			PackageManager manager = cocosActivity.getPackageManager();
		    PackageInfo info = manager.getPackageInfo(cocosActivity.getPackageName(), 0);
		    String version = info.versionName;
		    int build = info.versionCode;
	
		    JSONObject jclient = new JSONObject();
			jclient.put("version", version);
			jclient.put("build", build);
			jparam.put("client", jclient);
		    
			job.put("param",jparam);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return job;
	}
	/**
	 * The login builders all follow these steps: start from buildNativeCall("login"), add their
	 * credential fields to param, attach the device object, and set wifiConnected to 1 only when
	 * wifi is connected, leaving it out otherwise. The whole message becomes null when
	 * buildDeviceObject returns null.
	 */
	public static JSONObject buildLoginCallWithUid(String uid,int usertype)
	{
		JSONObject job = buildNativeCall("login");
		try {
			JSONObject param = job.getJSONObject("param");
			param.put("uid", uid);
			param.put("usertype", usertype);
			JSONObject jdevice = buildDeviceObject();
			if(jdevice == null){
				job = null;
			}else{
				param.put("device", jdevice);
				if(isWifiConnected()){
					param.put("wifiConnected",1);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return job;
	}
	/**
	 * Sets the anySdk flag to 1 next to the uid, and sets no usertype.
	 */
	public static JSONObject buildLoginCallWithAnySdkUid(String anysdkUid)
	{
		JSONObject job = buildNativeCall("login");		
		try {
			JSONObject param = job.getJSONObject("param");
			param.put("uid", anysdkUid);
			param.put("anySdk", 1);
			JSONObject jdevice = buildDeviceObject();
			if(jdevice == null){
				job = null;
			}else{
				param.put("device", jdevice);
				if(isWifiConnected()){
					param.put("wifiConnected",1);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return job;
	}
	/**
	 * Sends the uid alone, with no usertype.
	 */
	public static JSONObject buildLoginCallWithOnlyUid(String uid)
	{
		JSONObject job = buildNativeCall("login");
		
		try {
			JSONObject param = job.getJSONObject("param");
			param.put("uid", uid);
			JSONObject jdevice = buildDeviceObject();
			
			Log.i("login",">>D>D>>D>D>>D>>D>>D>>D>DLLLLL b");
			if(jdevice == null){
				Log.i("login",">>D>D>>D>D>>D>>D>>D>>D>DLLLLL c");
				job = null;
			}else{
				param.put("device", jdevice);
				if(isWifiConnected()){
					param.put("wifiConnected",1);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return job;
	}
	/**
	 * Logs in by token and usertype, with no uid field.
	 */
	public static JSONObject buildLoginCallWithTokenKey(String tokenKey, int usertype)
	{
		JSONObject job = buildNativeCall("login");
		try {
			JSONObject param = job.getJSONObject("param");
			param.put("usertype", usertype);
			param.put("tokenKey", tokenKey);
			JSONObject jdevice = buildDeviceObject();
			if(jdevice == null){
				job = null;
			}else{
				param.put("device", jdevice);
				if(isWifiConnected()){
					param.put("wifiConnected",1);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return job;
	}
	public static JSONObject buildLoginCallWithUidAndTokenKey(String uid,String tokenKey,int usertype)
	{
		JSONObject job = buildNativeCall("login");
			
		try {
			JSONObject param = job.getJSONObject("param");
			param.put("usertype", usertype);
			param.put("uid", uid);
			param.put("tokenKey", tokenKey);
			JSONObject jdevice = buildDeviceObject();
			if(jdevice == null){
				job = null;
			}else{
				param.put("device", jdevice);
				if(isWifiConnected()){
					param.put("wifiConnected",1);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return job;
	}
	/**
	 * Guest login: usertype is UserType.GUEST and a guest flag of 1 is added.
	 */
	public static JSONObject buildLoginCallWithGuest()
	{
		JSONObject job = buildNativeCall("login");
		
		try {
			JSONObject param = job.getJSONObject("param");
			param.put("usertype", UserType.GUEST);
			param.put("guest", 1);
			JSONObject jdevice = buildDeviceObject();
			if(jdevice == null){
				job = null;
			}else{
				param.put("device", jdevice);
				if(isWifiConnected()){
					param.put("wifiConnected",1);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return job;
	}
	/**
	 * Password login tagged with UserType.NingMeng; the username and pwd go into param as given.
	 */
	public static JSONObject buildLoginCallWithUserNameAndPWD(String username,String pwd)
	{
		JSONObject job = buildNativeCall("login");
		
		try {
			JSONObject param = job.getJSONObject("param");
			param.put("usertype", UserType.NingMeng);
			param.put("username", username);
			param.put("pwd",pwd);
			JSONObject jdevice = buildDeviceObject();
			if(jdevice == null){
				job = null;
			}else{
				param.put("device", jdevice);
				if(isWifiConnected()){
					param.put("wifiConnected",1);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return job;
	}
	/**
	 * Replaces the generated param, and with it the client version block, by the caller's object.
	 * It then adds the device fields to that same object, so the caller's JSONObject is changed.
	 */
	public static JSONObject buildLoginCallWithJSONParam(JSONObject jparam)
	{
		
		JSONObject job = buildNativeCall("login");
		
		try {
			job.put("param", jparam);
			JSONObject jdevice = buildDeviceObject();
			if(jdevice == null){
				job = null;
			}else{
				jparam.put("device", jdevice);
				if(isWifiConnected()){
					jparam.put("wifiConnected",1);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return job;
	}
	/**
	 * Carries only the client block and a code, with no device object, so unlike the login
	 * builders it does not return null when no hardware address is found.
	 */
	public static JSONObject buildPurchaseResultCall(int code) {
		JSONObject job = buildNativeCall("purchaseResult");
		
		try {
			JSONObject param = job.getJSONObject("param");						
			param.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return job;
	}
	/**
	 * Asks ConnectivityManager for the TYPE_WIFI network info and returns whether that network is
	 * connected.
	 */
	public static boolean isWifiConnected() {
		ConnectivityManager connManager = (ConnectivityManager) cocosActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifi.isConnected();
	}
	
	public static void Vibrate(long milliseconds) {
		Vibrator vib = (Vibrator) cocosActivity.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}
	
	/**
	 * A repeat index of 1 loops the pattern from its second entry; -1 plays it once.
	 */
	public static void Vibrate(long[] pattern, boolean isRepeat) {
		Vibrator vib = (Vibrator) cocosActivity.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}
	/**
	 * Starts a view intent on a file URI with the Android package MIME type, which hands the
	 * install to the system installer.
	 */
	public static void installPackage(String path){
		Intent intent = new Intent(Intent.ACTION_VIEW);  
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");  
		cocosActivity.startActivity(intent);
	}
}
