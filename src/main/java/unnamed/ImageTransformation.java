package unnamed;

/**
 * A change an ImageRequester makes to a picture before it shows it.
 */
public interface ImageTransformation {
}
