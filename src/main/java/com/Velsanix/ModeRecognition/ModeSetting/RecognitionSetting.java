/*
 * Wraps a TensorFlow graph loaded from the app assets that maps 150 accelerometer values to four
 * class scores, one inference per call.
 */
package com.Velsanix.ModeRecognition.ModeSetting;

import android.content.res.AssetManager;
import android.os.Trace;

import org.tensorflow.contrib.android.TensorFlowInferenceInterface;

public class RecognitionSetting {
	private static final String MODEL_FILE = "file:///android_asset/mode.pb";
	private static final String inputName = "input";
	private static final String outputName = "output";

	private static final int WIDTH = 150;
	private static final int HEIGHT = 1;

	private static final int OUTPUT_WIDTH = 4;
	private static final int OUTPUT_HEIGHT = 1;

	/**
	 * The same array is reused on every call, so each returned array is overwritten by the next
	 * inference.
	 */
	private float[] outputs = new float[OUTPUT_WIDTH * OUTPUT_HEIGHT];

	TensorFlowInferenceInterface inferenceInterface;

	static
	{
		// Loads the native inference library once, when the class is first used.
		System.loadLibrary("tensorflow_inference");
	}

	public RecognitionSetting(  AssetManager assetManager) {
		//PreLoad tensorflow models.
		inferenceInterface = new TensorFlowInferenceInterface(assetManager, MODEL_FILE);
	}

	public float[] getAddResult(float[] inputs) {

		Trace.beginSection("feed");
		// The flat input is fed with dimensions 150 and 1, so its length has to match 150.
		inferenceInterface.feed(inputName, inputs, WIDTH, HEIGHT);
		Trace.endSection();

		//Run the inference call.
		Trace.beginSection("run");
		String[] outputNames = new String[] {outputName};
		inferenceInterface.run(outputNames);
		Trace.endSection();


		//Copy the output tensor's contents into the outputs array.
		Trace.beginSection("fetch");
		inferenceInterface.fetch(outputName, outputs);
		Trace.endSection();
		return outputs;
	}
}
