/*
 * Replays one recorded sensor file through the event bus into a loaded mode model and prints what
 * comes back. The test registers itself, then publishes init and start, turns each line of the
 * file named by the "samples" system property into a sensor record or a BLELoc result, and finally
 * publishes stop and destroy. Responses of every kind are printed as they arrive. A result is
 * printed only when it differs from the previous one. The test passes once the destroy response
 * arrives within 10 s.
 */
package com.Velsanix.ModeRecognition;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Response;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Result.EnumResultType;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Result.ModelResultEvent;
import cn.edu.whu.lmars.loccore.event.AbstractLocEvent;
import cn.edu.whu.lmars.loccore.event.LocEventFactory;

import com.Sensors.SensorDataRecordEvent;
import com.Sensors.SensorDataRecordEvent.EnumDataType;
import com.Velsanix.ModeRecognition.Response.modeDestroyResponseEvent;
import com.Velsanix.ModeRecognition.Result.modeResultEvent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the host's part for one recording and prints what the model answers.
 * mvn -B test -Dtest=ModeExample -Dsamples=stubs/samples/hand.csv
 * Each line of the recording is TYPE,v1,v2,...: AccRecord, GyroRecord, LightRecord or
 * ProximityRecord with the sensor's values and its timestamp in ms, or BLELoc with a position
 * result (pitch at index 8, roll at 9).
 */
@RunWith(RobolectricTestRunner.class)
public class ModeExample {

    /**
     * Counted down by the destroy response. `replay` blocks on it so the test does not end before
     * the background subscriber has seen the model shut down.
     */
    private final CountDownLatch destroyed = new CountDownLatch(1);
    /**
     * The last result printed. It starts as null, so the first result always prints; after that, a
     * repeated mode is not printed again.
     */
    private String lastResult;

    /**
     * Subscribes to the Response base type, so with EventBus's default event inheritance it
     * receives the init, start, stop and destroy responses alike.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onResponse(Response response) {
        System.out.println(response.getClass().getSimpleName() + ": " + response.getMsg());
        if (response instanceof modeDestroyResponseEvent) {
            destroyed.countDown();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onResult(modeResultEvent result) {
        if (!result.getResult().equals(lastResult)) {
            lastResult = result.getResult();
            System.out.println("result: " + lastResult);
        }
    }

    /**
     * Any type other than BLELoc must be an exact EnumDataType name, otherwise valueOf throws
     * IllegalArgumentException. For BLELoc, the parsed values themselves become the result array.
     */
    private static AbstractLocEvent event(String type, double[] values) {
        if (!type.equals("BLELoc")) {
            return new SensorDataRecordEvent(EnumDataType.valueOf(type), values);
        }
        return new ModelResultEvent() {
            @Override
            public Object getResult() {
                return values;
            }

            @Override
            public EnumResultType getRsltType() {
                return EnumResultType.BLELoc;
            }
        };
    }

    @Test
    public void replay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        modeModel model = new modeModel(app);
        model.modelLoad(() -> app);
        LocEventFactory.registerEventHandle(this);
        LocEventFactory.publishEvent(model.getModelInitEvent());
        LocEventFactory.publishEvent(model.getModelStartEvent());

        // Each line gives its first field as the type and the remaining fields as doubles. For
        // example, "LightRecord,100,1000" yields the values {100, 1000}.
        for (String line : Files.readAllLines(Path.of(System.getProperty("samples")))) {
            String[] fields = line.split(",");
            double[] values = new double[fields.length - 1];
            for (int i = 1; i < fields.length; i++) {
                values[i - 1] = Double.parseDouble(fields[i]);
            }
            LocEventFactory.publishEvent(event(fields[0], values));
            // Only accelerometer records are paced, at 20 ms each, so they reach the model at
            // about 50 per second while other records follow at once.
            if (fields[0].equals("AccRecord")) {
                Thread.sleep(20);
            }
        }

        LocEventFactory.publishEvent(model.getModelStopEvent());
        LocEventFactory.publishEvent(model.getModelDestroyEvent());
        // await returns false after 10 s without a destroy response, which fails the assertion.
        assertTrue(destroyed.await(10, TimeUnit.SECONDS));
    }
}
