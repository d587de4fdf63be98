package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import mediation.AdFactory;
import logging.Logger;
import model.ConfigResponse;
import ads.AdProvider;

/**
 * Builds the AdProvider from a config off the main thread and reports it to the handler as message
 * 101.
 */
public class Injector implements Runnable {

    public Logger logger = Logger.forClass(getClass());
    public Context context;
    public ConfigResponse config;
    public Handler handler;

    public Injector(Handler handler) {
        this.handler = handler;
    }

    public void inject(Context context, ConfigResponse config) {
        this.context = context;
        this.config = config;
        try {
            logger.report(17, "injected");
            logger.d("injected");
            // Only a failure to submit reaches this catch; run reports its own failure the same
            // way.
            DeviceUtils.execute(this);
        } catch (Exception e) {
            handler.sendMessage(Message.obtain(null, 100, this.config));
            logger.report(15, "can't inject");
            logger.d("can't inject");
        }
    }

    public final void createAd() {
        AdProvider provider = new AdFactory().create(config);
        handler.sendMessage(Message.obtain(null, 101, provider));
    }

    @Override
    public void run() {
        logger.d("Injector run");
        try {
            createAd();
        } catch (Exception e) {
            handler.sendMessage(Message.obtain(null, 100, this.config));
        }
    }
}
