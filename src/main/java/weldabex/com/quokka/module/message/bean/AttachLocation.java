package weldabex.com.quokka.module.message.bean;

/**
 * Attachment of a location message: the point, its place name and address, and the uploaded map
 * snapshot in url.
 */
public class AttachLocation extends AttachInfo {
    public double lat;
    public double lon;
    public String name;
    public String address;
    public String url;

    public AttachLocation() {
    }

    public AttachLocation(double lat, double lon, String name, String address, String url) {
        this.lat = lat;
        this.lon = lon;
        this.name = name;
        this.address = address;
        this.url = url;
    }
}
