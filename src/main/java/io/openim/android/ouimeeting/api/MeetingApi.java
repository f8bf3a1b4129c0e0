/*
 * Declares Retrofit POST endpoints for meeting operations, each taking a raw RequestBody and
 * returning an RxJava Observable of the unparsed ResponseBody. The static turn helper builds a
 * mapping Function that callers chain onto these observables, unwrapping the server's Base
 * envelope into a typed result or an error.
 */
package io.openim.android.ouimeeting.api;

import io.openim.android.pluginlibrary.core.net.RXRetrofit.Exception.RXRetrofitException;
import io.openim.android.pluginlibrary.core.net.bage.Base;
import io.openim.android.pluginlibrary.core.net.bage.GsonHel;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MeetingApi {

    @POST("rtc-meeting/book_meeting")
    Observable<ResponseBody> bookMeeting(@Body RequestBody requestBody);

    @POST("rtc-meeting/create_immediate_meeting")
    Observable<ResponseBody> createMeeting(@Body RequestBody  requestBody);

    @POST("rtc-meeting/end_meeting")
    Observable<ResponseBody> endMeeting(@Body RequestBody  requestBody);

    @POST("rtc-meeting/get_meetings")
    Observable<ResponseBody> getMeetings(@Body RequestBody  requestBody);

    @POST("rtc-meeting/join_meeting")
    Observable<ResponseBody> joinMeeting(@Body RequestBody  requestBody);

    @POST("rtc-meeting/operate_meeting_all_stream")
    Observable<ResponseBody> operateAllMember(@Body RequestBody  requestBody);

    @POST("rtc-meeting/set_personal_setting")
    Observable<ResponseBody> setPersonalSetting(@Body RequestBody  requestBody);

    @POST("rtc-meeting/update_meeting")
    Observable<ResponseBody> updateMeeting(@Body RequestBody  requestBody);



    /**
     * The returned Function parses the body into Base<T> through GsonHel. A nonzero errCode throws
     * RXRetrofitException carrying errCode and errDlt, which RxJava delivers as onError. A null
     * data field yields cls.newInstance(), so cls needs an accessible no-argument constructor.
     */
    static  <T> Function<ResponseBody, T> turn(Class<T> cls) {
        return new Function<ResponseBody, T>() {
            @Override
            public T apply(ResponseBody responseBody) throws Exception {
                // responseBody.string() consumes the body, so each ResponseBody can be mapped only
                // once.
                Base<T> base = GsonHel.dataObject(responseBody.string(), cls);
                if (base.errCode != 0) {
                    throw new RXRetrofitException(base.errCode, base.errDlt);
                } else if (base.data == null) {
                    return cls.newInstance();
                }
                return base.data;
            }
        };
    }

}
