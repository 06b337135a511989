/*
 * Interface for sending a list of files of one kind to the item with the given id.
 */
package unnamed;

import java.util.List;

/**
 * Uploads files of a kind (type) for the item id.
 */
public interface FileUploader {
	/**
	 * files is a raw List, so the implementation decides the element type.
	 */
	void upload(List files, String type, String id);
}
