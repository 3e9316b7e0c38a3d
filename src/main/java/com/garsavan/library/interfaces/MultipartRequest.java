/*
 * Builds a Volley POST whose Content-Type header and body share one random boundary held in a
 * field. getBodyContentType names that boundary, and getBody has Part.sendParts write every part
 * with it into memory. The answer's bytes are decoded with the charset the server names and handed
 * to the listener on the main delivery path.
 */
package com.garsavan.library.interfaces;

import android.util.Log;

import com.android.internal.http.multipart.Part;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * A Volley POST whose body is multipart/form-data made of the given parts (written by
 * Part.sendParts with this request's boundary); the response body is delivered as a String.
 */
public class MultipartRequest extends Request<String> {

	private final Part[] mParts;
	private final Response.Listener<String> mListener;
	/**
	 * Random per request: "----" plus the 32 hex digits of a UUID with its dashes removed, 36
	 * ASCII characters in all. The header and the body must use this one value or the server
	 * cannot split the parts.
	 */
	private final String mBoundary = "----" + UUID.randomUUID().toString().replace("-", "");

	public MultipartRequest(String url, Part[] parts, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.mParts = parts;
		this.mListener = listener;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + mBoundary;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// The boundary is plain ASCII, so US-ASCII encodes it exactly. A write failure is
			// rethrown as AuthFailureError because that is the only checked exception getBody is
			// declared to throw.
			Part.sendParts(bos, mParts, mBoundary.getBytes("US-ASCII"));
		} catch (IOException e) {
			Log.e("MultipartRequest", "writing parts failed", e);
			throw new AuthFailureError("writing parts failed", e);
		}
		return bos.toByteArray();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// Uses the charset from the Content-Type header, or UTF-8 when none is given; an
			// unknown charset name falls back to the platform's default decoding.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
