package standin.api;

/**
 * The API stand-in's paths that the jobs of part E call (JOBS.md), answering from what clients
 * sent (`request.store`). Registered by Standins at start.
 */
public final class PartEPaths {
    private PartEPaths() {
    }

    public static void register(final ApiServer api) {
    }
}
