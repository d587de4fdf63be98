/*
 * Shared base for ad providers. It holds the listener, a numeric state and a set of executors, and
 * it builds Runnables that each forward one listener event. Subclasses post these runnables to an
 * executor, usually the main thread. Each runnable reads the listener only when it runs, so an
 * event posted while the listener is null is dropped. Only the loaded, ready and fail runnables
 * change state, to 3, 1 and 0, and isLoaded is true only at 3.
 */
package mediation;

import android.os.Handler;
import android.os.Message;

import ads.AdProvider;

import logging.Logger;

public abstract class AdAdapterBase implements AdProvider, Handler.Callback {

    /**
     * Each instance creates its own ExecutorSet, so every adapter gets its own single thread,
     * six-thread worker pool and main-thread poster.
     */
    public ExecutorSet executors;

    public Logger log;

    public AdProvider.Listener listener;

    /**
     * Changed by setState and by the loaded, ready and fail runnables, which run on whatever
     * executor they were posted to.
     */
    public int state;

    public AdAdapterBase() {
        executors = new ExecutorSet();
        log = Logger.forClass(getClass());
        state = 0;
    }

    public void setListener(AdProvider.Listener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return state == 3;
    }

    public Runnable closeRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        };
    }

    public Runnable leftAppRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLeftApplication();
                }
            }
        };
    }

    public Runnable clickRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        };
    }

    public Runnable openedRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        };
    }

    public Runnable loadedRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                state = 3;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        };
    }

    public Runnable readyRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                state = 1;
                log.event(52, "ready");
                if (listener != null) {
                    listener.onReady();
                }
            }
        };
    }

    /**
     * Captures t, so the listener receives this same error when the task runs later.
     */
    public Runnable failRunnable(final Throwable t) {
        return new Runnable() {
            @Override
            public void run() {
                state = 0;
                log.d("IDLE");
                log.event(51, "idle");
                if (listener != null) {
                    listener.onAdFailed(t);
                }
            }
        };
    }

    public Runnable dismissedRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        };
    }

    /**
     * Set Map State for caching logic
     *
     * @param state number of state
     */
    public void setState(int state) {
        log.d("setting state " + state);
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * Returns false, so any message sent to this callback falls through to the Handler's own
     * handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
