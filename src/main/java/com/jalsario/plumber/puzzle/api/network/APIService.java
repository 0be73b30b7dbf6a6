/*
 * Retrofit declaration of the game server's endpoints. Each method POSTs its argument as the
 * request body to a path relative to the service's base URL, and returns a Call that the caller
 * runs with execute or enqueue. A Call<Void> reports only success or failure.
 */
package com.jalsario.plumber.puzzle.api.network;

import com.jalsario.plumber.puzzle.api.network.model.DailyMission;
import com.jalsario.plumber.puzzle.api.network.model.FacebookFriend;
import com.jalsario.plumber.puzzle.api.network.model.MissionUserTop;
import com.jalsario.plumber.puzzle.api.network.model.RetrofitUser;
import com.jalsario.plumber.puzzle.api.network.model.SynchronizationInfo;
import com.jalsario.plumber.puzzle.api.network.model.body.FacebookProgressBody;
import com.jalsario.plumber.puzzle.api.network.model.body.GameBody;
import com.jalsario.plumber.puzzle.api.network.model.body.MissionBody;
import com.jalsario.plumber.puzzle.api.network.model.body.MissionResultBody;
import com.jalsario.plumber.puzzle.api.network.model.body.RegistrationBody;
import com.jalsario.plumber.puzzle.api.network.model.body.UserBody;
import com.jalsario.plumber.puzzle.model.GameLevel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface APIService {

    @POST("register")
    Call<SynchronizationInfo> register(@Body RegistrationBody registrationBody);

    @POST("getFriendsProgress")
    Call<Map<String, List<FacebookFriend>>> getFriendsProgress(@Body FacebookProgressBody facebookProgress);

    @POST("addGames")
    Call<Void> addGames(@Body List<GameBody> games);

    @POST("updateProfile")
    Call<RetrofitUser> updateProfile(@Body UserBody body);

    @POST("setDailyMissions")
    Call<Void> setDailyMissions(@Body Map<Integer, List<GameLevel>> missions);

    @POST("getDailyMission")
    Call<List<DailyMission>> getDailyMission(@Body MissionBody body);

    @POST("submitDailyMission")
    Call<Void> submitDailyMission(@Body MissionResultBody body);

    @POST("getTopDay")
    Call<List<MissionUserTop>> getTopDay(@Body MissionResultBody body);

    @POST("getTopAll")
    Call<List<MissionUserTop>> getTopAll(@Body MissionResultBody body);
}
