/*
 * Recolours each pixel from a lookup image of 64 tiles laid out 8 by 8. The pixel's blue picks two
 * neighbouring tiles, its red and green pick the spot inside them, and the two samples are
 * blended.
 */
package weldabex.com.quokka.module.stream.show.push.beauty;

/**
 * Colour grading through a 512x512 lookup table given as the second texture.
 */
public class GPUImageMyLookUpFilter extends GPUImageTwoInputFBOFilter {
    public final static String VERTEX_SHADER = "" +
            " attribute vec4 position;\n" +
            " attribute vec4 inputTextureCoordinate;\n" +
            " attribute vec4 inputTextureCoordinate2;\n" +
            " varying vec2 textureCoordinate;\n" +
            " void main() {\n" +
            "     gl_Position = position;\n" +
            "     textureCoordinate = inputTextureCoordinate.xy;\n" +
            " }";

    /**
     * Blue 0.5 gives 31.5. Tile 31 is at column 7, row 3, and tile 32 is at column 0, row 4; the
     * two samples are mixed half and half. 0.125 is one tile's share of the image. Red and green
     * are scaled by 63/64 and shifted by half a texel of 512, so the sample stays on texel centres
     * inside the tile. Alpha is taken from the source.
     */
    public final static String FRAGMENT_SHADER = "" +
            " precision highp float;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            " varying vec2 textureCoordinate;\n" +
            " void main() {\n" +
            "     vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     float blue = color.b * 63.0;\n" +
            "     vec2 q1 = vec2(mod(floor(blue), 8.0), floor(floor(blue) / 8.0));\n" +
            "     vec2 q2 = vec2(mod(ceil(blue), 8.0), floor(ceil(blue) / 8.0));\n" +
            "     vec2 t = vec2(0.125 * color.r * 63.0 / 64.0 + 0.5 / 512.0, 0.125 * color.g * 63.0 / 64.0 + 0.5 / 512.0);\n" +
            "     vec4 c1 = texture2D(inputImageTexture2, q1 * 0.125 + t);\n" +
            "     vec4 c2 = texture2D(inputImageTexture2, q2 * 0.125 + t);\n" +
            "     gl_FragColor = vec4(mix(c1, c2, fract(blue)).rgb, color.a);\n" +
            " }";

    public GPUImageMyLookUpFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
