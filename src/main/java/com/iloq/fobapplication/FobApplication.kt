package com.iloq.fobapplication

import android.app.Application
import app.ble.BleManager
import app.fob.list.FobScanViewModel
import app.model.ItemGroups
import app.signalr.GatewayHubConnection
import app.url.ApiClient
import app.url.UrlDispatcher
import app.url.UrlResolver
import app.url.UrlResolverPreferences
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Builds FobScanViewModel and what it takes. */
val appModule = module {
    single { BleManager(androidContext()) }
    single { ItemGroups() }
    single { GatewayHubConnection() }
    single { UrlResolverPreferences(androidContext()) }
    single { OkHttpClient() }
    single<ApiClient> {
        // GETURL is called with a whole address; the base address is never used.
        Retrofit.Builder().baseUrl("https://localhost/").client(get())
            .addConverterFactory(GsonConverterFactory.create()).build().create(ApiClient::class.java)
    }
    single { UrlDispatcher(androidContext()) }
    single { UrlResolver(get(), get()) }
    viewModel { FobScanViewModel(get(), get(), get(), get(), get()) }
}

class FobApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // A host that makes the Application anew in one process (as Robolectric does) starts
        // Koin anew with it.
        stopKoin()
        startKoin {
            androidContext(this@FobApplication)
            modules(appModule)
        }
    }
}
