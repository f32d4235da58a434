/*
 * Builds ServerApi instances and provides a shared RxJava error handler. Each getServerApi call
 * creates a new OkHttp client with Stetho network inspection and an OauthInterceptor holding the
 * given authorization string. It points a RestAdapter at the API URL from the application's
 * country config and installs a HAL-aware Gson converter when a target class is given. The OAuth
 * overloads read the authorization string from OAuthManager at build time, so the instance keeps
 * that value even if the field later changes.
 */
package fr.jallevik.api;

import android.util.Log;

import ch.halarious.core.HalDeserializer;
import ch.halarious.core.HalExclusionStrategy;
import ch.halarious.core.HalResource;
import ch.halarious.core.HalSerializer;

import com.facebook.stetho.okhttp.StethoInterceptor;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.ui.ProgressBehavior;
import fr.jallevik.util.OAuthManager;

import nucleus.presenter.RxPresenter;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.converter.Converter;

import rx.functions.Action1;

public class ServerApiService {

    // --------------------------------------------------------------------------------------------- //
    //
    // Methods
    //
    // --------------------------------------------------------------------------------------------- //

    public static ServerApi getServerApi(Class<?> classToConvert, final String authorization) {
        // The authorization string is captured now; the no-auth overloads pass null.
        Interceptor oauthInterceptor = new OauthInterceptor(authorization);

        OkHttpClient okClient = new OkHttpClient();
        // As a network interceptor, Stetho sees the request as sent on the wire, including headers
        // the application interceptor added.
        okClient.networkInterceptors().add(new StethoInterceptor());
        okClient.interceptors().add(oauthInterceptor);

        // The endpoint is read on each build, so a country change affects only instances built
        // afterwards.
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(JalleVikApplication.getInstance().getCountryConfig().getApiUrl())
                .setClient(new OkClient(okClient));

        // Only use the HAL converter when a target class is given
        if (classToConvert != null) {
            // Without this, Retrofit's default Gson converter parses responses with no HAL
            // handling.
            builder.setConverter(getConverter(classToConvert));
        }

        RestAdapter restAdapter = builder.build();
        return restAdapter.create(ServerApi.class);
    }

    /**
     * Builds an instance with no authorization string.
     */
    public static ServerApi getServerApi(Class<?> classToConvert) {
        return getServerApi(classToConvert, null);
    }

    /**
     * Builds an instance with neither an authorization string nor a HAL converter.
     */
    public static ServerApi getServerApi() {
        return getServerApi(null);
    }

    public static ServerApi getServerApiOAuthBasic(Class<?> classToConvert) {
        return getServerApi(classToConvert, OAuthManager.authorizationBasic);
    }

    public static ServerApi getServerApiOAuthApplication(Class<?> classToConvert) {
        return getServerApi(classToConvert, OAuthManager.authorizationApplication);
    }

    public static ServerApi getServerApiOAuthUser(Class<?> classToConvert) {
        return getServerApi(classToConvert, OAuthManager.authorizationUser);
    }

    /**
     * Registers a HAL serializer for requests and a deserializer bound to classToConvert for
     * responses, and gives Gson the HAL exclusion strategy.
     */
    private static Converter getConverter(Class<?> classToConvert) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(HalResource.class, new HalSerializer());
        gsonBuilder.registerTypeAdapter(HalResource.class, new HalDeserializer(classToConvert));
        gsonBuilder.setExclusionStrategies(new HalExclusionStrategy());
        return new HalRetrofitConverter(gsonBuilder.create());
    }

    /**
     * Meant for subscribe's onError.
     */
    public static Action1<Throwable> getActionOnError(final RxPresenter rxPresenter) {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A throwable with a null message is dropped: nothing is logged and the view is
                // not told.
                if (throwable != null && throwable.getMessage() != null) {
                    Log.e(rxPresenter.getClass().getSimpleName(), throwable.getMessage());

                    // Only Retrofit failures reach the view, while other errors are only logged. A
                    // null view fails both instanceof checks, so nothing is called.
                    if (throwable instanceof RetrofitError) {
                        // Do something globally
                        Object view = rxPresenter.getView();
                        if (view instanceof ServerErrorListener) {
                            ((ServerErrorListener) view).onServerError((RetrofitError) throwable);
                        }
                        // Checked separately, so a view implementing both interfaces gets both
                        // calls.
                        if (view instanceof ProgressBehavior) {
                            ((ProgressBehavior) view).stopProgress();
                        }
                    }
                }
            }
        };
    }

    // --------------------------------------------------------------------------------------------- //
    //
    // Nested classes
    //
    // --------------------------------------------------------------------------------------------- //

    public interface ServerErrorListener {
        /**
         * Receives the RetrofitError to inspect its response or kind.
         */
        void onServerError(RetrofitError retrofitError);
    }

}
