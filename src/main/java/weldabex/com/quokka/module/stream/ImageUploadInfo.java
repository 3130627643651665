/*
 * Bundles image bytes with their width and height; the array is kept by reference.
 */
package weldabex.com.quokka.module.stream;

class ImageUploadInfo {
	byte[] data;
	int width; 
	int height;
	
	ImageUploadInfo(byte[] data, int width, int height) {
		this.data = data;
		this.width = width;
		this.height = height;
	}

}
