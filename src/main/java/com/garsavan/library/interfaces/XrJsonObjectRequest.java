package com.garsavan.library.interfaces;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A Volley request that sends jsonRequest (if not null) as a JSON body with the given method and
 * delivers the UTF-8 response body as a JSONObject. Callers add their headers by overriding
 * getHeaders.
 */
public class XrJsonObjectRequest extends JsonObjectRequest {

	public XrJsonObjectRequest(int method, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
	}
}
