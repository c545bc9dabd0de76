/*
 * Wraps a private SharedPreferences file with string reads and writes that commit synchronously.
 * The two member numbers are stored encoded with AlphabetCodec: setters encode and getters decode.
 * The constructor records is_first as Y when it finds the key absent.
 */
package com.lannorio.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class Preferences {
	private SharedPreferences prefs = null;
	private SharedPreferences.Editor editor = null;
	private Context context;

	public Preferences(Context ctx) {
		context = ctx;
		prefs = context.getSharedPreferences("kolonmini_pref", Context.MODE_PRIVATE);
		// #NA is only a sentinel default here; an existing is_first value stays untouched.
		if("#NA".equals(prefs.getString("is_first", "#NA"))) {
			putString("is_first", "Y");
		}
	}
	
	public String getKkoMemberNo() {
		// The emptiness check keeps decode from receiving an empty string it cannot parse; an
		// absent or empty value returns null.
		return (!TextUtils.isEmpty(getString("kko_member_no", null))? AlphabetCodec.decode(getString("kko_member_no", "")): null);
	}
	
	public String getString(String name, String defValue) {
		String ret = prefs.getString(name, defValue);
		
		// An empty stored string counts as missing, so both cases give defValue.
		if(ret == null || ret.isEmpty()) {
			ret = defValue;
		}
		
		return ret;
	}
	
	public void remove(String name) {
		editor = prefs.edit();
		editor.remove(name);
		editor.commit();
	}
	
	public void clearKkoMemberNo() {
		remove("kko_member_no");
	}
	
	public void setKkoMemberNo(String kkoMemberNo) {
		putString("kko_member_no", AlphabetCodec.encode(kkoMemberNo));
	}
	
	public void putString(String name, String value) {
		editor = prefs.edit();
		editor.putString(name, value);
		editor.commit();
	}
	
	public String getMemberNo() {
		return (!TextUtils.isEmpty(getString("member_no", null))? AlphabetCodec.decode(getString("member_no", "")): null);
	}
	
	public void setMemberNo(String memberNo) {
		putString("member_no", AlphabetCodec.encode(memberNo));
	}
	
	public void clearMemberNo() {
		remove("member_no");
	}

}
