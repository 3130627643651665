package weldabex.com.quokka.module.main;

/**
 * EventBus event posted when a user has logged in or registered.
 */
public class UserLoginEvent {
}
