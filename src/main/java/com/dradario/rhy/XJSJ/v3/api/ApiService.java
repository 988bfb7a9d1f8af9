/*
 * Retrofit calls that post multipart forms and return the raw, unparsed response body. The three
 * addCircle overloads share one endpoint and differ only in how the text and images are passed.
 */
package com.dradario.rhy.XJSJ.v3.api;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface ApiService {


	@Multipart
	@POST("circle/addCircle")
	Call<ResponseBody> addCircle(
			@PartMap Map<String, RequestBody> parts,
			@Part List<MultipartBody.Part> imgs);


	@Multipart
	@POST("circle/addCircle")
	Call<ResponseBody> addCircle(
			@Part("content") RequestBody content,
			@Part List<MultipartBody.Part> imgs);

	@Multipart
	@POST("circle/addCircle")
	Call<ResponseBody> addCircle(
			@Part("content") RequestBody content,
			@Part MultipartBody.Part imgs);

	//-----------------------创建商品-----------//

	@Multipart
	@POST("manage/creategoods")
	Call<ResponseBody> creategoods(
			@PartMap Map<String, RequestBody> parts,
			@Part List<MultipartBody.Part> imgs);


}
