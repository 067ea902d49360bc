/*
 * Plugs mode recognition into the location core as an event-driven model. modelLoad registers the
 * object on the event bus. After that, sensor records and BLELoc results fill static sliding
 * windows, which ModeManager reads through the static getters. The init, start, stop and destroy
 * events drive a shared Mode instance, and each handler answers with an OK or FAIL response. Init
 * has to come first, since it creates the Mode that the other handlers call.
 */
package com.Velsanix.ModeRecognition;

import android.content.Context;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Control.ModelDestroyEvent;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Control.ModelInitEvent;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Control.ModelStartEvent;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Control.ModelStopEvent;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Response.EnumModelState;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Result.ModelResultEvent;
import cn.edu.whu.lmars.loccore.event.LocEventFactory;
import cn.edu.whu.lmars.loccore.model.ILocContext;
import cn.edu.whu.lmars.loccore.model.ILocModel;

import com.Velsanix.ModeRecognition.Control.modeDestroyEvent;
import com.Velsanix.ModeRecognition.Control.modeInitEvent;
import com.Velsanix.ModeRecognition.Control.modeStartEvent;
import com.Velsanix.ModeRecognition.Control.modeStopEvent;
import com.Velsanix.ModeRecognition.ModeSetting.Mode;
import com.Velsanix.ModeRecognition.Response.modeDestroyResponseEvent;
import com.Velsanix.ModeRecognition.Response.modeInitResponseEvent;
import com.Velsanix.ModeRecognition.Response.modeStartResponseEvent;
import com.Velsanix.ModeRecognition.Response.modeStopResponseEvent;
import com.Sensors.SensorDataRecordEvent;

import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class modeModel implements ILocModel {

    private boolean isInit = false;     //是否初始化
    private boolean isStart = false;    //是否启动
    private boolean isStop = false;     //是否中止
    private boolean isDestroy = false;   //是否注销


    private Context context;
    /**
     * Static and shared by all instances; each init replaces it.
     */
    private static Mode mode;
    /**
     * Static so that ModeManager can read the windows without holding a modeModel reference.
     */
    private static Vector<double[]> AccDataList = new Vector<double[]>(0,1);
    private static Vector<double[]> GyroDataList = new Vector<double[]>(0,1);
    private static Vector<double[]> LightDataList = new Vector<double[]>(0,1);
    private static Vector<double[]> ProximityDataList = new Vector<double[]>(0,1);
    /**
     * Holds the last five BLELoc result arrays, whose entries 8 and 9 are read as pitch and roll.
     */
    private static Vector<double[]> Ha = new Vector<double[]>(0,1);

    /**
     * The context passed here is replaced by the app context in modelLoad.
     */
    public modeModel(Context context){
        this.context = context;
    }


    /**
     * Each sensor window holds at most windows (50) samples. Once full, the newest sample replaces
     * the oldest, so the size stays at 50.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void SensorEvent(SensorDataRecordEvent dataEvents) {

        // Matches ModeManager's window, which classifies only when the accelerometer list holds
        // exactly 50 samples.
        int windows = 50;
        switch (dataEvents.getDataType()){
            case AccRecord:
                // If getData throws, this zero array is stored instead, so the window still grows
                // by one.
                double[] accValue = new double[4];
                try{
                    // Accelerometer samples carry x, y and z at indices 0 to 2 and a timestamp at
                    // index 3, which ModeManager uses to detect new data.
                    accValue = dataEvents.getData();
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(AccDataList.size() >= windows){
                    AccDataList.remove(0);
                    // Cloned so that the window keeps its own copy of the sample array.
                    AccDataList.add(accValue.clone());
                }
                else{
                    AccDataList.add(accValue.clone());
                }
                break;
            case GyroRecord:
                double[] gyroValue = new double[4];
                try{
                    gyroValue = dataEvents.getData();
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(GyroDataList.size() >= windows){
                    GyroDataList.remove(0);
                    GyroDataList.add(gyroValue.clone());
                }
                else{
                    GyroDataList.add(gyroValue.clone());
                }
                break;
            // get_res averages index 0 of each light sample, its lux.
            case LightRecord:
                double[] lightValue = new double[4];
                try{
                    lightValue = dataEvents.getData();
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(LightDataList.size() >= windows){
                    LightDataList.remove(0);
                    LightDataList.add(lightValue.clone());
                }
                else{
                    LightDataList.add(lightValue.clone());
                }
                break;
            case ProximityRecord:
                // ModeManager averages index 0; a mean of 2 or more reads as hand-held rather than
                // calling.
                double[] proximityValue = new double[2];
                try{
                    proximityValue = dataEvents.getData();
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(ProximityDataList.size() >= windows){
                    ProximityDataList.remove(0);
                    ProximityDataList.add(proximityValue.clone());
                }
                else{
                    ProximityDataList.add(proximityValue.clone());
                }
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void HAEvent(ModelResultEvent KFEvents) {
        // Only BLELoc results are kept; every other result type falls through the switch.
        switch (KFEvents.getRsltType()){
            case BLELoc:
                // The result has to be a double[] with at least ten entries, because ModeManager
                // reads indices 8 and 9.
                double[] HaInfo = (double[])KFEvents.getResult();
                // Once five entries exist, the oldest is dropped before the new one is added, so a
                // sixth result leaves the size at five.
                if(Ha.size() > 4){
                    Ha.remove(0);
                    Ha.add(HaInfo.clone());
                }
                else{
                    Ha.add(HaInfo.clone());
                }
                break;
        }
    }



    /**
     * Returns the live Vector, not a copy; ModeManager copies it into its own list before using
     * it.
     */
    public static List<double[]> getAccDataList(){
        return AccDataList;
    }
    public static List<double[]> getGyroDataList(){
        return GyroDataList;
    }
    public static List<double[]> getLightDataList(){
        return LightDataList;
    }
    public static List<double[]> getProximityDataList(){
        return ProximityDataList;
    }
    public static Vector<double[]> getHa(){
        return Ha;
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void modeInitEvent(modeInitEvent e) {
        // A new Mode is created on every init; configure(100) makes the publisher post every 100
        // ms.
        mode = new Mode(context);
        try {
            mode.configure(100);
            isInit = true;
        } catch (Exception e1) {
            e1.printStackTrace();
            isInit = false;
        }
        // Any exception from configure is reported as a FAIL response instead of propagating.
        if (isInit) {
            modeInitResponseEvent modelInitResponse = new modeInitResponseEvent(ModelName.MODE, EnumModelState.OK);
            modelInitResponse.setMsg("初始化完成！");
            LocEventFactory.publishEvent(modelInitResponse);
        } else {
            modeInitResponseEvent modelInitResponse = new modeInitResponseEvent(ModelName.MODE, EnumModelState.FAIL);
            modelInitResponse.setMsg("初始化失败");
            LocEventFactory.publishEvent(modelInitResponse);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void modeStartEvent(modeStartEvent e) {
        try {
            // Before a successful init, mode is null, so this call throws and a FAIL response is
            // sent.
            mode.onStart();
            isStart = true;
        } catch (Exception e1) {
            e1.printStackTrace();
            isStart = false;
        }
        if (isStart) {
            modeStartResponseEvent modelStartResponse = new modeStartResponseEvent(ModelName.MODE, EnumModelState.OK);
            modelStartResponse.setMsg(" Start OK！");
            LocEventFactory.publishEvent(modelStartResponse);
        } else {
            modeStartResponseEvent modelStartResponse = new modeStartResponseEvent(ModelName.MODE, EnumModelState.FAIL);
            modelStartResponse.setMsg("start Fail");
            LocEventFactory.publishEvent(modelStartResponse);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void modeStopEvent(modeStopEvent e) {
        try {
            // Stopping only pauses labeling; the publisher keeps running and posts the NO_MODE
            // label until destroy.
            mode.onStop();
            isStop = true;
        } catch (Exception e1) {
            e1.printStackTrace();
            isStop = false;
        }
        if (isStop) {
            modeStopResponseEvent modelStopResponse = new modeStopResponseEvent(ModelName.MODE, EnumModelState.OK);
            modelStopResponse.setMsg(" Stop OK！");
            LocEventFactory.publishEvent(modelStopResponse);
        } else {
            modeStopResponseEvent modelStopResponse = new modeStopResponseEvent(ModelName.MODE, EnumModelState.FAIL);
            modelStopResponse.setMsg("Fail");
            LocEventFactory.publishEvent(modelStopResponse);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void modeDestroyEvent(modeDestroyEvent e) {
        try {
            // Ends the publisher loop, then unregisters this object so that no further sensor,
            // result or lifecycle events reach it.
            mode.onDestroy();
            LocEventFactory.unregisterEventHandle(this);
            isDestroy = true;
        } catch (Exception e1) {
            e1.printStackTrace();
            isDestroy = false;
        }
        if (isDestroy) {
            modeDestroyResponseEvent modelDestroyResponse = new modeDestroyResponseEvent(ModelName.MODE, EnumModelState.OK);
            modelDestroyResponse.setMsg("Destroy OK！");
            LocEventFactory.publishEvent(modelDestroyResponse);
        } else {
            modeDestroyResponseEvent modelDestroyResponse = new modeDestroyResponseEvent(ModelName.MODE, EnumModelState.FAIL);
            modelDestroyResponse.setMsg("Fail");
            LocEventFactory.publishEvent(modelDestroyResponse);
        }
    }


    @Override
    public String getModelName() {
        return ModelName.MODE;
    }

    @Override
    public String getVersion() { return "1.0"; }

    /**
     * 模型加载
     * @param locContext 上下文对象
     * @return true or false
     */
    @Override
    public boolean modelLoad(ILocContext locContext) {
        // Registering lets the subscribed handlers in this class receive events; the app context
        // stored here is what init passes to Mode.
        LocEventFactory.registerEventHandle(this);
        context = locContext.getAppContext();
        return true;
    }

    /**
     * 创建初始化事件
     * @return 初始化事件对象
     */
    @Override
    public ModelInitEvent getModelInitEvent() {
        // Built with the subclass type that the modeInitEvent handler above subscribes to.
        return new modeInitEvent(ModelName.MODE);
    }

    /**
     * 创建启动事件
     * @return 启动事件对象
     */
    @Override
    public ModelStartEvent getModelStartEvent() {
        // Built with the subclass type that the modeStartEvent handler above subscribes to.
        return new modeStartEvent(ModelName.MODE);
    }

    /**
     * 创建中止事件
     * @return 终止事件对象
     */
    @Override
    public ModelStopEvent getModelStopEvent() {
        // Built with the subclass type that the modeStopEvent handler above subscribes to.
        return new modeStopEvent(ModelName.MODE);
    }

    /**
     * 创建注销事件
     * @return 注销事件对象
     */
    @Override
    public ModelDestroyEvent getModelDestroyEvent() {
        // Built with the subclass type that the modeDestroyEvent handler above subscribes to.
        return new modeDestroyEvent(ModelName.MODE);
    }
}
