package weldabex.com.quokka.module.main;

/**
 * EventBus event posted once the first screen of content has loaded after start-up.
 */
public class AppStartUpEndEvent {
}
