package standin.api;

/**
 * The API stand-in's paths that the jobs of part C call (JOBS.md), answering from what clients
 * sent (`request.store`). Registered by Standins at start.
 */
public final class PartCPaths {
    private PartCPaths() {
    }

    public static void register(final ApiServer api) {
    }
}
