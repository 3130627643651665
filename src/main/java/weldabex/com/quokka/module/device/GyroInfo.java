package weldabex.com.quokka.module.device;

import java.io.Serializable;

/**
 * One accelerometer reading (x, y, z) sent with the place info upload.
 */
public class GyroInfo implements Serializable {

    public float x;
    public float y;
    public float z;

    public GyroInfo(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
