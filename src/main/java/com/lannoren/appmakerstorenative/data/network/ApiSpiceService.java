/*
 * Runs Retrofit calls to the application API on background threads through RoboSpice. The service
 * registers the API interface when it starts. It builds a Gson converter with custom deserializers
 * for several entity types and an OkHttp client with long timeouts. A request interceptor adds an
 * Authorization header to each call. getToken supplies the header value, taking it from memory
 * first and falling back to the stored login row.
 */
package com.lannoren.appmakerstorenative.data.network;

import android.database.Cursor;
import android.text.TextUtils;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.program.FormValue;
import com.google.gson.GsonBuilder;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

public class ApiSpiceService extends RetrofitGsonSpiceService {
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs after super.onCreate, so the parent has finished setting up before the interface is
		// added.
		addRetrofitInterface(AppmakerstoreApi.class);
	}

	@Override
	public int getThreadCount() {
		// Up to three queued requests run at the same time.
		return 3;
	}

	@Override
	protected Converter createConverter() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		// Each registered adapter replaces Gson's default reflection-based parsing for that one
		// type.
		gsonBuilder.registerTypeAdapter(FormValue.class, new FormValueDeserializer());
		gsonBuilder.registerTypeAdapter(ErrorResponse.Details.class, new ErrorDetailsDeserializer());
		gsonBuilder.registerTypeAdapter(DataStore.Gadget.class, new GadgetDeserializer());
		gsonBuilder.registerTypeAdapter(DataStore.Tag.class, new TagDeserializer());
		gsonBuilder.registerTypeAdapter(DataStore.SubGadget.class, new SubGadgetDeserializer());
		return new GsonConverter(gsonBuilder.create());
	}

	protected OkHttpClient getOkHttpClient() {
		OkHttpClient okHttpClient = new OkHttpClient();
		// Both timeouts are 90 seconds, so a slow server can hold a worker thread that long per
		// call.
		okHttpClient.setReadTimeout(90, TimeUnit.SECONDS);
		okHttpClient.setConnectTimeout(90, TimeUnit.SECONDS);
		return okHttpClient;
	}

	@Override
	protected RestAdapter.Builder createRestAdapterBuilder() {
		OkHttpClient okHttpClient = getOkHttpClient();
		RestAdapter.Builder builder = super.createRestAdapterBuilder();
		// Replaces the parent's default HTTP client with the OkHttp one configured above.
		builder.setClient(new OkClient(okHttpClient));
		builder.setLogLevel(RestAdapter.LogLevel.NONE);
		builder.setRequestInterceptor(new RequestInterceptor() {
			@Override
			public void intercept(RequestFacade request) {
				// The token is looked up again for every request, so a login or logout takes
				// effect on the next call. With token "abc" the header is "Token token=abc", and
				// with no token no header is sent.
				String token = getToken();
				if (token != null) {
					request.addHeader("Authorization", "Token token=" + token);
				}
			}
		});
		return builder;
	}

	@Override
	protected String getServerUrl() {
		// Setting the system property api.server.url points every request at a different host.
		return System.getProperty("api.server.url", "https://api.sample-host.example");
	}

	// Falls back to the stored login row when the in-memory token is empty
	private String getToken() {
		// TextUtils.isEmpty treats both null and "" as missing, so either one triggers the
		// database lookup.
		String token = DataStore.LoginUser.getToken();
		if (TextUtils.isEmpty(token)) {
			// The query can return null, and only the first row is read if it returns several.
			Cursor c = getApplicationContext().getContentResolver().query(
					AppProvider.contentUriNoNotify("login_user"),
					new String[] { "token" },
					null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					int colToken = c.getColumnIndex("token");
					token = c.getString(colToken);
				}
				// The cursor is closed whether or not a row was found. With no rows, the value
				// from the first lookup is returned unchanged.
				c.close();
			}
		}
		return token;
	}
}
