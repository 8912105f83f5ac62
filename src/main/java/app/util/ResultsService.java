/*
 * Declares the results server's GET endpoints for Retrofit. Utils.service() builds the
 * implementation, and each path resolves against Utils.baseUrl. Each method returns a Call that
 * the caller must run. Retrofit leaves out a query parameter whose value is null.
 */
package app.util;

import java.util.List;

import app.model.DailyResult;
import app.model.LiveResult;
import app.model.LuckyNumber;
import app.model.ThreeDResult;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The results server's calls; app is the value from Utils.appPackage(Context).
 */
public interface ResultsService {
    @GET("2d/live")
    Call<LiveResult> live(@Query("app") String app);

    @GET("2d/daily")
    Call<DailyResult> daily(@Query("app") String app, @Query("day") String day, @Query("month") String month,
                            @Query("year") String year);

    @GET("3d")
    Call<List<ThreeDResult>> threeD(@Query("app") String app, @Query("type") String type);

    @GET("lucky")
    Call<LuckyNumber> lucky(@Query("app") String app, @Query("type") String type);
}
