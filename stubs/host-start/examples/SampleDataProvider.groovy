import com.talbero.external.optimization.AbstractDataProvider

/**
 * Sample data provider (data for the host start): the durations of the jobs to run and the number
 * of machines to run them on.
 */
class SampleDataProvider extends AbstractDataProvider {
    List<Integer> jobDurations
    int machines

    void initialize() {
        jobDurations = [7, 5, 4, 3, 3, 2]
        machines = 2
    }
}
