package weldabex.com.quokka.common.model;

import java.util.List;

/**
 * The layout of the shared QR-code picture: the background image and its size, the parts drawn
 * on it, and the layout's version.
 */
public class TLShareQRCodeInfo extends TLSerializableObject {

    private String imgurl;

    private int imgW;

    private int imgH;

    private List<TLImgListBean> imgList;

    private int version;

    public String getImgurl() {
        return imgurl;
    }

    public int getImgW() {
        return imgW;
    }

    public int getImgH() {
        return imgH;
    }

    public List<TLImgListBean> getImgList() {
        return imgList;
    }

    public int getVersion() {
        return version;
    }
}
