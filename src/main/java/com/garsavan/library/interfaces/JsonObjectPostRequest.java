/*
 * Volley POST request that sends the constructor's map as form parameters, plus an Accept-Language
 * header and an optional cookie. It parses the response body as UTF-8 JSON and copies the
 * Set-Cookie header into it under Cookie before passing it to the listener. Encoding or JSON
 * errors become a ParseError for the error listener.
 */
package com.garsavan.library.interfaces;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectPostRequest extends Request<JSONObject> {
	
	private String mHeader;
	/**
	 * One map per request, reused by every getHeaders call. setSendCookie must run before Volley
	 * reads the headers, or the cookie is not sent.
	 */
	private Map<String, String> sendHeader = new HashMap<String, String>(1);
	
	public String cookieFromResponse;
	
	private Response.Listener<JSONObject> mListener;

	private Map<String, String> mMap;

	public JsonObjectPostRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map map)
	{
		super(Method.POST, url, errorListener);
		this.mListener = listener;
		this.mMap = map;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError 
	{
		return mMap;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
	{
		try
		{
			String jsonString = new String(response.data,"utf-8");
			String headers = response.headers.get("Set-Cookie");
			JSONObject jsonObject = new JSONObject(jsonString);
			// Without a Set-Cookie header the value is null, and org.json's put with null removes
			// the key, so the result then has no Cookie field.
			jsonObject.put("Cookie", headers);
					
			return Response.success(jsonObject,HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e){
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError 
	{
		sendHeader.put("Accept-Language", Locale.getDefault().getLanguage());
		Log.d("wl","----getHeaders------"+Locale.getDefault().getLanguage());
		return sendHeader;
	}	

	public void setSendCookie(String cookie){
		sendHeader.put("Cookie", cookie);
	}
}
