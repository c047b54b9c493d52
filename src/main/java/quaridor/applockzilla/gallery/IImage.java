package quaridor.applockzilla.gallery;

/**
 * One image of an IImageList.
 */
public interface IImage {
}
