/*
 * Handles event 102 by casting it to ProgressChangedEventObject, printing its JSON only when that
 * text parses, and silently skipping it otherwise.
 */
package com.mg.objects.test;

import com.mg.objects.MGEventListener;
import com.mg.objects.MGEventObject;
import com.mg.objects.ProgressChangedEventObject;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

class ProgressChangedEventListener implements MGEventListener {

	@Override
	public int GetEventID() {
		return 102;
	}
	
	@Override
	public void Fire(MGEventObject e) {
		try {
			// Only JSONException is caught, so any other event type fails here.
			ProgressChangedEventObject pceo = (ProgressChangedEventObject) e;
			// 校验进度信息是否为合法的JSON
			new JSONObject(pceo.GetJson());
			System.out.println(pceo.GetJson());
		} catch (JSONException e1) {
		}
	}
}
