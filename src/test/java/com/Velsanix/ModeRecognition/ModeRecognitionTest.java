/*
 * Checks which mode the started model publishes for streams of sensor records and BLELoc poses,
 * and how its buffers keep the latest samples. Before each case, the test loads the model,
 * registers itself, clears the static buffers, then publishes init and start. After each case, it
 * publishes stop and destroy and waits for the destroy message. Results are tracked together with
 * the time they last changed, and awaitMode keeps feeding accelerometer records until the expected
 * mode has held for 1.5 s.
 */
package com.Velsanix.ModeRecognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Result.EnumResultType;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Result.ModelResultEvent;
import cn.edu.whu.lmars.loccore.event.LocEventFactory;

import com.Sensors.SensorDataRecordEvent;
import com.Sensors.SensorDataRecordEvent.EnumDataType;
import com.Velsanix.ModeRecognition.Response.modeDestroyResponseEvent;
import com.Velsanix.ModeRecognition.Result.modeResultEvent;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sensor records and BLELoc results streamed into a started model, and the modes it
 * publishes. The model's buffers and its Mode are static, so each case clears the buffers first
 * and stops and destroys the model after.
 */
@RunWith(RobolectricTestRunner.class)
public class ModeRecognitionTest {

    /**
     * An accelerometer reading with gravity along z only, as from a phone lying flat.
     */
    private static final double[] FLAT = {0, 0, 9.8};

    private final BlockingQueue<String> destroyed = new LinkedBlockingQueue<>();
    /**
     * Written by the EventBus background thread and read by the test thread in awaitMode, hence
     * volatile. It starts as "", so the first result always counts as a change.
     */
    private volatile String result = "";
    /**
     * The wall-clock time of the last change of result, which awaitMode uses to require 1.5 s of
     * stability.
     */
    private volatile long resultSince;
    /**
     * The reading sent on every awaitMode tick. A case can swap it, as the zero-acceleration case
     * does.
     */
    private double[] acc = FLAT;
    /**
     * A simulated timestamp in ms, appended to every record and advanced by 20 per accelerometer
     * tick.
     */
    private long time = 1000;
    private modeModel model;

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onResult(modeResultEvent event) {
        if (!event.getResult().equals(result)) {
            resultSince = System.currentTimeMillis();
            result = event.getResult();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDestroyed(modeDestroyResponseEvent event) {
        destroyed.add(event.getMsg());
    }

    @Before
    public void loadAndStart() {
        Application app = RuntimeEnvironment.getApplication();
        model = new modeModel(app);
        model.modelLoad(() -> app);
        LocEventFactory.registerEventHandle(this);
        // The buffers are static and keep samples from the previous case, so they must be cleared
        // before the model starts.
        for (List<double[]> buffer : Arrays.asList(modeModel.getAccDataList(), modeModel.getGyroDataList(),
                modeModel.getLightDataList(), modeModel.getProximityDataList(), modeModel.getHa())) {
            buffer.clear();
        }
        LocEventFactory.publishEvent(model.getModelInitEvent());
        LocEventFactory.publishEvent(model.getModelStartEvent());
    }

    @After
    public void stopAndDestroy() throws InterruptedException {
        LocEventFactory.publishEvent(model.getModelStopEvent());
        LocEventFactory.publishEvent(model.getModelDestroyEvent());
        // poll gives null after 10 s, which fails the equality.
        assertEquals("Destroy OK！", destroyed.poll(10, TimeUnit.SECONDS));
        // Without this, this case's instance would keep receiving results published in later
        // cases.
        LocEventFactory.unregisterEventHandle(this);
    }

    /**
     * Copies the values into an array one slot longer and puts the timestamp last. For example,
     * sense(LightRecord, 100) at time 1000 publishes {100, 1000}.
     */
    private void sense(EnumDataType type, double... values) {
        double[] data = Arrays.copyOf(values, values.length + 1);
        data[values.length] = time;
        LocEventFactory.publishEvent(new SensorDataRecordEvent(type, data));
    }

    /**
     * Every other slot of the 10-element position stays 0. The type is a parameter so a case can
     * send a CameraLoc result as well.
     */
    private static ModelResultEvent located(EnumResultType type, double pitch, double roll) {
        double[] position = new double[10];
        position[8] = pitch;
        position[9] = roll;
        return new ModelResultEvent() {
            @Override
            public Object getResult() {
                return position;
            }

            @Override
            public EnumResultType getRsltType() {
                return type;
            }
        };
    }

    /**
     * Five copies, because the position buffer keeps its latest five entries; the case at the end
     * shows this, so the buffer then holds only this pose.
     */
    private void pose(double pitch, double roll) {
        for (int i = 0; i < 5; i++) {
            LocEventFactory.publishEvent(located(EnumResultType.BLELoc, pitch, roll));
        }
    }

    /**
     * Streams accelerometer records at 50 Hz until the published mode has been the expected one
     * for 1.5 s; the first TensorFlow use in a JVM can take seconds.
     */
    private void awaitMode(String expected) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60_000;
        // Loops while the result differs or changed less than 1500 ms ago. Each pass sends one
        // accelerometer record and sleeps 20 ms, so a settled mode still takes at least about 75
        // passes.
        while (!expected.equals(result) || System.currentTimeMillis() - resultSince < 1500) {
            assertTrue("expected " + expected + ", published " + result, System.currentTimeMillis() < deadline);
            time += 20;
            sense(EnumDataType.AccRecord, acc);
            Thread.sleep(20);
        }
    }

    /**
     * A phone lying flat in light, away from anything.
     */
    private void awaitHand() throws InterruptedException {
        sense(EnumDataType.LightRecord, 100);
        sense(EnumDataType.ProximityRecord, 5);
        awaitMode("hand");
    }

    /**
     * The model fills its buffers asynchronously, so this polls every 10 ms, for up to 10 s, until
     * the last entry's field at index equals value.
     */
    private static void awaitLast(List<double[]> buffer, int index, double value) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (buffer.isEmpty() || buffer.get(buffer.size() - 1)[index] != value) {
            assertTrue(System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    @Test
    public void flatPhoneIsHandUnlessNearOrDark() throws InterruptedException {
        awaitHand();

        // Clearing first means only the new reading of 0 sits in the buffer, not the earlier 5.
        modeModel.getProximityDataList().clear();
        sense(EnumDataType.ProximityRecord, 0);
        awaitMode("calling");

        modeModel.getLightDataList().clear();
        sense(EnumDataType.LightRecord, 0);
        // Darkness on top of a near reading is expected to give "pocket", and light of 0.5 gives
        // "calling" again.
        awaitMode("pocket");

        modeModel.getLightDataList().clear();
        sense(EnumDataType.LightRecord, 0.5);
        awaitMode("calling");
    }

    @Test
    public void pitchAndRollTurnHandToNullSwingOrCalling() throws InterruptedException {
        awaitHand();

        // Pitch 45 with roll 0 is expected to give "null", roll 90 "swing", and pitch -45 with
        // roll 90 "calling".
        pose(45, 0);
        awaitMode("null");
        pose(45, 90);
        awaitMode("swing");
        pose(-45, 90);
        awaitMode("calling");
    }

    @Test
    public void lowScoresAndStopGiveNullUntilRestarted() throws InterruptedException {
        awaitHand();

        // A zero reading is expected to turn the mode to "null", and the flat reading restores
        // "hand".
        acc = new double[] {0, 0, 0};
        awaitMode("null");
        acc = FLAT;
        awaitMode("hand");

        // awaitMode keeps sending accelerometer records while the model is stopped; "null" is
        // expected until start brings "hand" back.
        LocEventFactory.publishEvent(model.getModelStopEvent());
        awaitMode("null");
        LocEventFactory.publishEvent(model.getModelStartEvent());
        awaitMode("hand");
    }

    @Test
    public void buffersKeepTheirLatestSamples() throws InterruptedException {
        // 60 records with x from 1 to 60, of which the buffer keeps the latest 50, so the oldest
        // kept x is 60 - 50 + 1 = 11.
        for (int i = 1; i <= 60; i++) {
            sense(EnumDataType.AccRecord, i, 0, 0);
        }
        awaitLast(modeModel.getAccDataList(), 0, 60);
        assertEquals(50, modeModel.getAccDataList().size());
        assertEquals(11, modeModel.getAccDataList().get(0)[0], 0);

        // Pitches 1 to 7 then 8 leave 4 to 8 as the latest five. The CameraLoc result with pitch
        // 99 must not appear among them.
        for (int i = 1; i <= 7; i++) {
            LocEventFactory.publishEvent(located(EnumResultType.BLELoc, i, 0));
        }
        LocEventFactory.publishEvent(located(EnumResultType.CameraLoc, 99, 0));
        LocEventFactory.publishEvent(located(EnumResultType.BLELoc, 8, 0));
        awaitLast(modeModel.getHa(), 8, 8);
        double[] pitches = modeModel.getHa().stream().mapToDouble(position -> position[8]).toArray();
        assertTrue(Arrays.equals(new double[] {4, 5, 6, 7, 8}, pitches));
    }
}
