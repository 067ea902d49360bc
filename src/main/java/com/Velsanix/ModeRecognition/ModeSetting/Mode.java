/*
 * Wraps a ModeManager with start, stop and destroy control and adds a publisher thread that asks
 * the manager for its voted mode label every TimeInterval milliseconds and posts it as a result
 * event. configure must run before onStart, because it creates the manager that onStart hands to
 * the worker thread. The work flag switches labeling on and off inside the manager, while the
 * isOBS flag alone keeps the publisher looping.
 */
package com.Velsanix.ModeRecognition.ModeSetting;

import android.content.Context;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Result.EnumResultType;
import cn.edu.whu.lmars.loccore.event.AbstractLocEvent;
import cn.edu.whu.lmars.loccore.event.LocEventFactory;

import com.Velsanix.ModeRecognition.Result.modeResultEvent;

public class Mode {

    public Context context;

    private ModeManager Modemanager;
    private Thread worker;              //Modemanager's worker, started once
    private double[] LocRes;            //定位模型位置输出

    protected long TimeInterval;        //事件发送时间间隔
    protected volatile boolean work = false;     //子线程运行 flag
    protected volatile boolean isOBS = false;     //定位结果显示线程运行 flag
    protected long LastTimeStamp = -100;  //最后一步记录时间戳
    protected modeResultEvent resultEvent = new modeResultEvent();   //定位结果事件

    /**
     * Must come before onStart; TimeInterval is the publisher's sleep in milliseconds, and
     * modeModel passes 100.
     */
    public void configure(long TimeInterval){
        Modemanager = new ModeManager(context);
        this.TimeInterval = TimeInterval;
    }


    public Mode(Context context) {
        this.context = context;
    }

    /**
     * The worker thread starts once, and a start after onStop resumes its labeling. The isOBS flag
     * keeps a second start from launching a duplicate publisher until onDestroy clears it.
     */
    public void onStart(){
        if(!work){
            if(worker == null){
                worker = new Thread(Modemanager);
                worker.start();
            }
            Modemanager.onProcess();
            work = true;
        }
        if(!isOBS){
            isOBS = true;
            observer();
        }
    }

    /**
     * Only turns labeling off in the manager, which then empties its votes so Output answers
     * NO_MODE; the publisher keeps posting until onDestroy.
     */
    public void onStop(){
        if(work){
            Modemanager.onExit();
            work = false;
        }
    }

    public void onDestroy(){
        // The publisher notices this after its current sleep and leaves its loop.
        isOBS = false;
    }

    public void setLocRes(double[] LocRes){
        this.LocRes = LocRes;
    }

    public String getRes(){
        String mode = null;
        try{
            // Failures such as a null manager, when configure was not called, are caught here and
            // give null, so the publisher skips that tick.
            mode = Modemanager.Output();
        }catch (Exception e){
            e.printStackTrace();
        }
        return mode;
    }

    protected void publishLocStatus(AbstractLocEvent locEvents) {
        LocEventFactory.publishEvent(locEvents);
    }

    public void observer(){
        new Thread(){
            @Override
            public void run() {
                while(isOBS){
                    try {
                        Thread.sleep(TimeInterval);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Output gives NO_MODE instead of null when there are fewer than ten votes, so
                    // null here comes only from a caught exception; the check and the value that
                    // is set come from two separate Output calls.
                    if (getRes() != null){
                        resultEvent.setRslt(getRes());
                        resultEvent.setRsltType(EnumResultType.CameraLoc);
                        LocEventFactory.publishEvent(resultEvent);
                    }
                }
            }
        }.start();
    }

}
