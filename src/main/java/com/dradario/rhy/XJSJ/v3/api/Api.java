/*
 * Hands out one Retrofit ApiService and keeps it cached in static fields. The service is built
 * again whenever the application's OkHttpClient is a different instance from the one it was made
 * with.
 */
package com.dradario.rhy.XJSJ.v3.api;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Retrofit client for {@link ApiService} on UrlsConstant.BASE_URL. It shares the OkHttpClient of
 * the app's HttpUtils, so requests carry the same session cookie and timeouts.
 */
public class Api {

	private static OkHttpClient sClient;
	private static ApiService sService;

	/**
	 * Synchronized so the client check and the rebuild of both fields happen as one step across
	 * threads.
	 */
	public static synchronized ApiService getDefault() {
		OkHttpClient client = MyApplication.getInstance().getHttpUtils().getHttpClient();
		// Rebuilt when the app's client changes (a new HttpUtils or new timeouts).
		if (sService == null || sClient != client) {
			Retrofit retrofit = new Retrofit.Builder()
					.baseUrl(UrlsConstant.BASE_URL)
					.client(client)
					.build();
			sService = retrofit.create(ApiService.class);
			// Kept for the identity check above. If it were not stored, every call would rebuild
			// the service.
			sClient = client;
		}
		return sService;
	}
}
