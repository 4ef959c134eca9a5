package jaldalix.common.host;

public class ExponentialGeometricAverage {
    private int mCount;

    /** The decay factor (alpha). */
    private final double decay;

    /** Number of measurements after which the full decay factor is applied. */
    private final int window;

    /** Current average. */
    public double average = -1;

    /** Constructs a new average with the given alpha. */
    public ExponentialGeometricAverage(double alpha) {
        this.decay = alpha;
        // Example: alpha 0.25 gives window 4; alpha 0 gives an unreachable window, so the blend
        // branch always runs.
        this.window = (alpha == 0) ? Integer.MAX_VALUE : (int) Math.ceil(1 / alpha);
    }

    /** Adds a measurement. */
    public void addMeasurement(double measurement) {
        double keepConstant = 1 - decay;

        if (mCount > window) {
            // mCount > window > 0, therefore 1/mCount < decay.
            average = Math.exp(keepConstant * Math.log(average) + decay * Math.log(measurement));
        } else if (mCount > 0) {
            // The decay factor is not applied, but exactly computed based on the
            // mCount.
            keepConstant = mCount * keepConstant / (mCount + 1.0);
            double changeConstant = 1 - keepConstant;

            average =
                    Math.exp(keepConstant * Math.log(average) + changeConstant * Math.log(measurement));
        } else {
            // Measurements must be positive, since later steps take their logarithm.
            average = measurement;
        }

        mCount++;
    }

    /** Reset the running average. */
    public void reset() {
        // -1 marks that no measurement has been added yet.
        average = -1;
        mCount = 0;
    }
}
