/*
 * Lets a caller send a JSON array body while still reading the answer as one object, since
 * Volley's JsonRequest ties the request body and the parsed answer to a single type parameter.
 */
package com.garsavan.library.interfaces;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Sends a JSON array as the body and reads the answer as a JSONObject (the server's
 * status/message/data envelope).
 */
public class XrJsonArrayRequest extends JsonRequest<JSONObject> {

	public XrJsonArrayRequest(int method, String url, JSONArray jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// A null array is passed on as a null body string, so the request goes out without a body.
		super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decodes with the response's charset (UTF-8 when none is named). An unknown charset,
			// or a body that is not a JSON object such as a bare array, becomes a ParseError for
			// the error listener.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
			return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}
}
