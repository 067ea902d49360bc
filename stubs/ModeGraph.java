/*
 * Stand-in for the trained graph mode.pb, which is missing: writes src/main/assets/mode.pb, a
 * hand-set graph, not trained. Its four scores (swing, calling, hand, pocket) are the softmax of
 * the window's mean x, mean y, mean z and -mean y.
 * Run from the project's root with TensorFlow Java on the class path:
 *   mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt
 *   java -cp "$(cat target/cp.txt)" stubs/ModeGraph.java
 */
import org.tensorflow.Graph;
import org.tensorflow.Operand;
import org.tensorflow.ndarray.Shape;
import org.tensorflow.op.Ops;
import org.tensorflow.op.core.Placeholder;
import org.tensorflow.types.TFloat32;

import java.nio.file.Files;
import java.nio.file.Path;

public class ModeGraph {

    private static final int WINDOW = 50;

    public static void main(String[] args) throws Exception {
        float[][] weights = new float[WINDOW * 3][4];
        for (int i = 0; i < WINDOW; i++) {
            weights[3 * i][0] = 1f / WINDOW;
            weights[3 * i + 1][1] = 1f / WINDOW;
            weights[3 * i + 2][2] = 1f / WINDOW;
            weights[3 * i + 1][3] = -1f / WINDOW;
        }
        try (Graph graph = new Graph()) {
            Ops tf = Ops.create(graph);
            Placeholder<TFloat32> input = tf.withName("input").placeholder(TFloat32.class,
                    Placeholder.shape(Shape.of(WINDOW * 3, 1)));
            Operand<TFloat32> row = tf.reshape(input, tf.constant(new long[] {1, WINDOW * 3}));
            tf.withName("output").nn.softmax(tf.linalg.matMul(row, tf.constant(weights)));
            Files.write(Path.of("src/main/assets/mode.pb"), graph.toGraphDef().toByteArray());
        }
    }
}
