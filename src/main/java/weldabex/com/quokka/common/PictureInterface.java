package weldabex.com.quokka.common;

/**
 * Marks a helper that plays picture (frame) animations.
 */
public interface PictureInterface {
}
