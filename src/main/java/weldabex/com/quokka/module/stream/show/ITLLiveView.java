package weldabex.com.quokka.module.stream.show;

/**
 * The view side of an ITLLiveHelper.
 */
public interface ITLLiveView {
}
