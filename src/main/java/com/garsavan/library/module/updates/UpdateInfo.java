package com.garsavan.library.module.updates;

import java.io.Serializable;

/**
 * An app update answer (check-apk-update "data"), filled by Gson: where to download the new APK.
 */
public class UpdateInfo implements Serializable {

	private String downloadUrl;

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
