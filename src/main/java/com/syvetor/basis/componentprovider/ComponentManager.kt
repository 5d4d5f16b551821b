/*
 * One ComponentManager instance holds four providers, each created once and returned by its
 * getter. Provider.initialize starts the utility library, MMKV and ARouter with the Application
 * read from AppContext, then registers arouter-api's route groups through reflection. Module.open
 * starts this app's launch activity. The static REGISTRY hands out a Router and a TargetProvider
 * that hold no state and forward each call to the singleton's ActionProvider and MainProvider.
 */
package com.syvetor.basis.componentprovider

import android.app.Activity
import android.app.Application
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.syvetor.basis.utils.ActivityNavigator
import com.syvetor.basis.utils.AppContext
import com.syvetor.main.MainActivity
import com.syvetor.yyw.config.AppConfig
import com.tencent.mmkv.MMKV

/**
 * The modules' entry points as the app joins them: start-up work, the main page, and the checks that other modules ask.
 */
class ComponentManager private constructor() {
    /**
     * Built with the single instance, so every getter call returns the same object.
     */
    private val provider = Provider()
    private val actionProvider = ActionProvider()
    private val mainProvider = MainProvider()
    private val appProvider = AppProvider()

    fun getProvider(): Provider = provider

    fun getActionProvider(): ActionProvider = actionProvider

    fun getMainProvider(): MainProvider = mainProvider

    fun getAppProvider(): AppProvider = appProvider

    class Provider {
        private val module = Module()

        /**
         * AppContext must already hold the Application, as VipGiftApplication sets it before its
         * initializer runs; a null or non-Application context makes the cast throw.
         */
        fun initialize() {
            val app = AppContext.getContext() as Application
            Utils.init(app)
            MMKV.initialize(app)
            ARouter.init(app)
            // Route tables are registered by a build plugin on devices; here the start registers arouter-api's own.
            val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
            register.isAccessible = true
            register.invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$arouterapi")
            register.invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$Providers\$\$arouterapi")
        }

        fun getModule(): Module = module
    }

    class Module {
        fun open() {
            val context = AppContext.getContext()
            // Uses the context's own package name, so this app's launcher activity opens; nothing
            // happens when the package has no launch intent.
            ActivityNavigator.openMain(context, context.packageName)
        }
    }

    /** No module here handles notification actions. */
    class ActionProvider {
        fun handleAction(action: String?): Boolean = false
    }

    class MainProvider {
        /**
         * True for MainActivity or a subclass of it; null gives false.
         */
        fun isMainActivity(activity: Activity?): Boolean = activity is MainActivity
    }

    class AppProvider {
        /**
         * A null wallpaper or type gives false; the comparison is case-sensitive.
         */
        fun isVideoType(): Boolean = "video" == AppConfig.configProvider().wallpaper()?.type
    }

    class Registry {
        private val components = Components()

        fun getComponents(): Components = components
    }

    class Components {
        private val router = Router()
        private val provider = TargetProvider()

        fun getRouter(): Router = router

        fun getProvider(): TargetProvider = provider
    }

    class Router {
        /**
         * handleAction returns false for every action, so nothing is blocked.
         */
        fun isBlocked(action: String?): Boolean = getInstance().getActionProvider().handleAction(action)
    }

    class TargetProvider {
        /**
         * True only when MainProvider sees a MainActivity.
         */
        fun isTargetActivity(activity: Activity?): Boolean = getInstance().getMainProvider().isMainActivity(activity)
    }

    companion object {
        /**
         * Created once, when the companion object is initialized.
         */
        private val INSTANCE = ComponentManager()

        @JvmField
        val REGISTRY = Registry()

        fun getInstance(): ComponentManager = INSTANCE
    }
}
