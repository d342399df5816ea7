/*
 * Builds Gson instances for the app. It takes the builder from jkframe's GsonFactory and registers
 * adapters for four id types and LoginService.LoginUser. The builder is set up once per factory,
 * and each createGson call makes a new Gson from it.
 */
package com.pingan.gamecenter.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pingan.gamecenter.data.LoginId;
import com.pingan.gamecenter.data.MemberId;
import com.pingan.gamecenter.data.ParterId;
import com.pingan.gamecenter.data.UserId;
import com.pingan.gamecenter.login.LoginService;
import com.pingan.jkframe.gson.GsonFactory;
import com.pingan.jkframe.gson.IdAdapter;
import com.pingan.jkframe.gson.ValueAdapter;

public class GameCenterGsonFactory {

    private final GsonBuilder gsonBuilder;

    public GameCenterGsonFactory() {
        // Each id class gets its own IdAdapter instance, registered for that exact class.
        gsonBuilder = new GsonFactory().createBuilder()
                .registerTypeAdapter(UserId.class, IdAdapter.create(UserId.class))
                .registerTypeAdapter(ParterId.class, IdAdapter.create(ParterId.class))
                .registerTypeAdapter(LoginId.class, IdAdapter.create(LoginId.class))
                .registerTypeAdapter(MemberId.class, IdAdapter.create(MemberId.class))
                .registerTypeAdapter(LoginService.LoginUser.class, ValueAdapter.create(LoginService.LoginUser.class));
    }

    public Gson createGson() {
        return gsonBuilder.create();
    }


}
