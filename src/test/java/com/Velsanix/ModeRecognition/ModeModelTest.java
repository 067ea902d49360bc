/*
 * Loads the model, checks its name and version, then publishes lifecycle events in a fixed order
 * and checks the state and message of each response. Before init, start, stop and destroy are each
 * answered with FAIL. After init, each control is answered OK, and start produces one "null"
 * result. After destroy, a new init draws no response and no result. Background subscribers queue
 * whatever arrives, and the test thread polls those queues with timeouts.
 */
package com.Velsanix.ModeRecognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Response;
import cn.edu.whu.lmars.loccore.event.AbstractLocEvent;
import cn.edu.whu.lmars.loccore.event.LocEventFactory;

import com.Velsanix.ModeRecognition.Response.modeDestroyResponseEvent;
import com.Velsanix.ModeRecognition.Response.modeInitResponseEvent;
import com.Velsanix.ModeRecognition.Response.modeStartResponseEvent;
import com.Velsanix.ModeRecognition.Response.modeStopResponseEvent;
import com.Velsanix.ModeRecognition.Result.modeResultEvent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host loads the model and drives its lifecycle through the bus.
 */
@RunWith(RobolectricTestRunner.class)
public class ModeModelTest {

    /**
     * Blocking queues hand the events from the EventBus background thread to the test thread,
     * which waits on them with poll.
     */
    private final BlockingQueue<Response> responses = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onResponse(Response response) {
        responses.add(response);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onResult(modeResultEvent result) {
        results.add(result.getResult());
    }

    /**
     * Takes the next queued response, so it assumes each control produces exactly one response. A
     * timeout yields null, which fails isInstance. The result has the form "STATE msg", for
     * example "OK Destroy OK！".
     */
    private String answer(AbstractLocEvent control, Class<?> responseType) throws InterruptedException {
        LocEventFactory.publishEvent(control);
        Response response = responses.poll(10, TimeUnit.SECONDS);
        assertTrue(responseType.isInstance(response));
        return response.getState() + " " + response.getMsg();
    }

    @Test
    public void answersEachLifecycleEventUntilDestroyed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        modeModel model = new modeModel(app);
        assertTrue(model.modelLoad(() -> app));
        LocEventFactory.registerEventHandle(this);
        assertEquals("ModeRecognition", model.getModelName());
        assertEquals("1.0", model.getVersion());

        // No init has been published yet, so each of these three controls is answered FAIL.
        assertEquals("FAIL start Fail", answer(model.getModelStartEvent(), modeStartResponseEvent.class));
        assertEquals("FAIL Fail", answer(model.getModelStopEvent(), modeStopResponseEvent.class));
        assertEquals("FAIL Fail", answer(model.getModelDestroyEvent(), modeDestroyResponseEvent.class));

        assertEquals("OK 初始化完成！", answer(model.getModelInitEvent(), modeInitResponseEvent.class));
        assertEquals("OK  Start OK！", answer(model.getModelStartEvent(), modeStartResponseEvent.class));
        // The first result after a successful start is the string "null".
        assertEquals("null", results.poll(10, TimeUnit.SECONDS));
        assertEquals("OK  Stop OK！", answer(model.getModelStopEvent(), modeStopResponseEvent.class));
        assertEquals("OK Destroy OK！", answer(model.getModelDestroyEvent(), modeDestroyResponseEvent.class));

        // The pause lets any late results arrive so they can be cleared. The re-published init
        // must then draw no response within 1 s and leave the results queue empty.
        Thread.sleep(300);
        results.clear();
        LocEventFactory.publishEvent(model.getModelInitEvent());
        assertNull(responses.poll(1, TimeUnit.SECONDS));
        assertTrue(results.isEmpty());
    }
}
