/*
 * Guice module that maps the interfaces the app injects onto their concrete classes.
 */
package com.team.android.cwdc;

import com.google.inject.AbstractModule;
import com.team.android.cwdc.request.RequestHttpClient;
import com.team.android.cwdc.request.RequestHttpInterface;
import com.lorvatro.android.base.http.BaseHttpClientInterface;
import com.lorvatro.android.base.service.UpdateService;
import com.lorvatro.android.base.service.UpdateServiceImpl;

public class AppModule extends AbstractModule {

    @Override
    protected void configure() {
        // Both request interfaces resolve to RequestHttpClient, so asking for either one yields
        // that class.
        bind(RequestHttpInterface.class).to(RequestHttpClient.class);
        bind(BaseHttpClientInterface.class).to(RequestHttpClient.class);
        bind(UpdateService.class).to(UpdateServiceImpl.class);
    }
}
