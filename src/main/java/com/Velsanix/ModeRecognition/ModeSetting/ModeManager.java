/*
 * Turns the sensor windows collected by modeModel into a smoothed label for how the phone is
 * carried. A worker loop copies the shared windows every 45 ms. When labeling is on and the oldest
 * accelerometer timestamp has moved, it classifies the accelerometer window with the TensorFlow
 * model, refines the class using proximity, light, and the pitch and roll from BLELoc results, and
 * appends the label to a ten-entry history. Output runs on the publisher thread and takes a
 * majority vote over that history under the same lock.
 */
package com.Velsanix.ModeRecognition.ModeSetting;

import android.content.Context;

import com.Velsanix.ModeRecognition.modeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class ModeManager extends Observable implements Runnable {

	private static final String SWING = "swing";
	private static final String CALLING = "calling";
	private static final String HAND = "hand";
	private static final String POCKET = "pocket";
	private static final String NO_MODE = "null";

	private Context context;

	/**
	 * Samples per classification window; 50 samples of 3 axes make the 150 inputs that
	 * RecognitionSetting feeds.
	 */
	private final int windows = 50;

	private List<double[]> accValue = new ArrayList<double[]>();
	private List<double[]> gyroValue = new ArrayList<double[]>();
	private List<double[]> lightValue = new ArrayList<double[]>();
	private List<double[]> proximityValue = new ArrayList<double[]>();
	private List<double[]> Ha = new ArrayList<double[]>();

	private double accTimeStamp;
	private double accTimeStampLast = 0;

	List<String> res = new ArrayList<String>();     // guarded by this: the publisher votes over it

	private RecognitionSetting recognitionSetting;

	private boolean isCreat = false;
	private boolean isChanged = true;            // new accelerometer data since the last pass?
	private volatile boolean isProcess = false;  // is processing ?

	public ModeManager(Context context) {
		this.context=context;
	}

	public void run()
	{
		onProcess();        //control the model

        for(;;){
            try {
                Thread.sleep(45);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Each pass replaces the local copies with snapshots, so classification reads lists
            // that modeModel cannot change partway through a pass.
            accValue.clear();
            accValue.addAll(modeModel.getAccDataList());
            gyroValue.clear();
            gyroValue.addAll(modeModel.getGyroDataList());
            lightValue.clear();
            lightValue.addAll(modeModel.getLightDataList());
            proximityValue.clear();
            proximityValue.addAll(modeModel.getProximityDataList());

            Ha.clear();
            Ha.addAll(modeModel.getHa());

            if(accValue.size()>0) {
                // Index 3 of an accelerometer sample is its timestamp. The oldest sample shifts as
                // a full window takes in new samples, and an empty window keeps the previous
                // value.
                accTimeStamp = accValue.get(0)[3];
            }


            // A move of more than 10 counts as new data. For example, with a last value of 1000, a
            // new value of 1008 counts as unchanged, while 1020 counts as changed and becomes the
            // new reference.
            if (Math.abs(accTimeStamp - accTimeStampLast) > 10.0) {
                isChanged = true;
                accTimeStampLast = accTimeStamp;
            } else {
                isChanged = false;
            }

            if(isProcess&&isChanged){
				String Info = get_res();
				synchronized (this) {
					if(res.size()<10){
						res.add(Info);
					}
					else{
						res.remove(0);
						res.add(Info);
					}
				}
			}
			else
			{
				// Any pass with labeling off or with no new data empties the history, so Output
				// needs ten changed passes in a row before it votes again.
				synchronized (this) {
					res.clear();
				}
			}
		}
	}

	public void onProcess()
	{
		if(!isProcess){
			isProcess = true;
		}
	}

	public void onExit()
	{
		isProcess = false;
	}

	/**
	 * Only a full history of ten is voted on; for example, six pocket, three hand and one swing
	 * gives pocket. Any shorter history gives NO_MODE.
	 */
	public synchronized String Output(){
		String output;
		int[] num = new int[5];
		if(res.size()==10){
			for(int i = 0;i<res.size();i++){
				// Labels are matched by reference against the constants; a label outside them,
				// such as "" or "error", adds to no count.
				if(res.get(i) == SWING)
					num[0]++;
				else if(res.get(i) == CALLING)
					num[1]++;
				else if(res.get(i) == HAND)
					num[2]++;
				else if(res.get(i) == POCKET)
					num[3]++;
				else if(res.get(i) == NO_MODE)
					num[4]++;
			}
			int index = Max(num);
			if(index == 0)
				output = SWING;
			else if(index == 1)
				output = CALLING;
			else if(index == 2)
				output = HAND;
			else if(index == 3)
				output = POCKET;
			else if(index == 4)
				output = NO_MODE;
			else
				output = null;
		}else{
			output = NO_MODE;
		}
		return output;
	}

	public String get_res(){
		float[] inputs = new float[windows * 3];
		String result = "";
		// A window of any size other than exactly 50 skips the model and leaves the result empty
		// for the rules below.
		if(accValue.size() == windows){
			for(int i = 0;i < windows;i++){
				inputs[i * 3] = (float)accValue.get(i)[0];
				inputs[i * 3 + 1] = (float)accValue.get(i)[1];
				inputs[i * 3 + 2] = (float)accValue.get(i)[2];
			}

			result = getOutputs(inputs);
		}

		// The rules below run in order, and each one sees the result of the one before. A
		// proximity mean of 2 or more means hand-held rather than calling.
		if(result == CALLING||result == HAND) {
			double proxim = proximity_Mean(proximityValue);
			if (proxim >= 2) {
				result = HAND;
			} else {
				result = CALLING;
			}
		}

		// A mean lux of 0.1 or less forces POCKET. This also happens when there is no light
		// sample, since the mean is then 0. No later rule changes POCKET.
		double light = light_Mean(lightValue);
        if(light<=0.1){
            result = POCKET;
        }

        // Pitch is index 8 and roll is index 9 of each BLELoc result; an empty list gives 0 for
        // both.
        if(result == HAND) {
            double pitch = pitch_Mean(Ha);
            if (Math.abs(pitch) >= 40)
                result = NO_MODE;
        }

		// Example: HAND with a roll mean of 100 becomes SWING. It then stays SWING unless the
		// pitch mean is -30 or lower, which turns it into CALLING.
		if(result == HAND||result == NO_MODE){
			double roll = roll_Mean(Ha);
			if(80 <= Math.abs(roll)&&Math.abs(roll)<=130)
				result = SWING;
		}

		if(result == SWING){
			double pitch = pitch_Mean(Ha);
			if(pitch <= -30)
				result = CALLING;
		}

		return result;
	}


	private String getOutputs(float[] inputs){
		int n;
		if(recognitionSetting == null)
			recognitionSetting = new RecognitionSetting(context.getAssets());
		float[] result = recognitionSetting.getAddResult(inputs);
		n = getMax(result);
		if(n == 0)
			return SWING;
		if(n == 1)
			return CALLING;
		if(n == 2)
			return HAND;
		if(n == 3)
			return POCKET;
		if(n == 999)
			return NO_MODE;
		else
			return "error";
	}

	/**
	 * Returns the index of the highest positive score, or 999 when no score is positive or the
	 * best is under 0.30. For example, [0.2, 0.1, 0.45, 0.25] gives 2, and [0.28, 0.2, 0.1, 0.1]
	 * gives 999.
	 */
	private int getMax(float[] input){
		float max = 0.0f;
		int n = 999;
		for(int i = 0;i<input.length;i++){
			if(input[i] > max) {
				max = input[i];
				n = i;
			}
		}
		if(n != 999 && input[n] < 0.30){
			n = 999;
		}
		return n;
	}

	private double proximity_Mean(List<double[]> input){
		if(input.size()>0) {
			double total = 0;
			for(int i = 0;i<input.size();i++){
				total += input.get(i)[0];
			}
			return total / input.size();
		}else{
			return 0.0;
		}
	}

	private double light_Mean(List<double[]> input){
		if(input.size()>0) {
			double total = 0;
			for(int i = 0;i<input.size();i++){
				total += input.get(i)[0];
			}
			return total / input.size();
		}else{
			return 0.0;
		}
	}

	private double pitch_Mean(List<double[]> input){
		if(input.size()>0) {
			double total = 0;
			for(int i = 0;i<input.size();i++){
				total = total + input.get(i)[8];
			}
			return total / input.size();
		}else{
			return 0.0;
		}
	}

	private double roll_Mean(List<double[]> input){
		if(input.size()>0) {
			double total = 0;
			for(int i = 0;i<input.size();i++){
				total = total + input.get(i)[9];
			}
			return total / input.size();
		}else{
			return 0.0;
		}
	}

	/**
	 * Ties go to the lower index because only a strictly larger count moves n; when every count is
	 * zero, it returns 0.
	 */
	private int Max(int[] input){
		int max = 0;
		int n = 0;
		for(int i = 0;i<input.length;i++){
			if(input[i] > max)
			{
				max = input[i];
				n = i;
			}
		}
		return n;
	}

}
