package org.tensorflow.contrib.android;

import android.content.res.AssetManager;

import org.tensorflow.Graph;
import org.tensorflow.Result;
import org.tensorflow.Session;
import org.tensorflow.ndarray.Shape;
import org.tensorflow.ndarray.buffer.DataBuffers;
import org.tensorflow.proto.GraphDef;
import org.tensorflow.types.TFloat32;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for TensorFlow's Android inference interface, whose natives load only on Android:
 * reads a graph from the app's assets and runs it with TensorFlow Java.
 */
public class TensorFlowInferenceInterface {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    private final Session session;
    private final Map<String, TFloat32> inputs = new HashMap<>();
    private final Map<String, float[]> outputs = new HashMap<>();

    public TensorFlowInferenceInterface(AssetManager assetManager, String model) {
        // TensorFlow's Android class falls back to opening a name without this prefix as a file on
        // disk. This stub always cuts the prefix's length off the name and opens an asset only.
        try (InputStream in = assetManager.open(model.substring(ASSET_PREFIX.length()))) {
            Graph graph = new Graph();
            graph.importGraphDef(GraphDef.parseFrom(in.readAllBytes()));
            session = new Session(graph);
        } catch (IOException e) {
            throw new RuntimeException("Failed to load model from '" + model + "'", e);
        }
    }

    public void feed(String inputName, float[] src, long... dims) {
        inputs.put(inputName, TFloat32.tensorOf(Shape.of(dims), DataBuffers.of(src)));
    }

    public void run(String[] outputNames) {
        Session.Runner runner = session.runner();
        inputs.forEach(runner::feed);
        for (String outputName : outputNames) {
            runner.fetch(outputName);
        }
        try (Result result = runner.run()) {
            for (int i = 0; i < outputNames.length; i++) {
                TFloat32 output = (TFloat32) result.get(i);
                float[] values = new float[(int) output.size()];
                output.copyTo(DataBuffers.of(values, false, false));
                outputs.put(outputNames[i], values);
            }
        } finally {
            inputs.values().forEach(TFloat32::close);
            inputs.clear();
        }
    }

    public void fetch(String outputName, float[] dst) {
        System.arraycopy(outputs.get(outputName), 0, dst, 0, dst.length);
    }
}
