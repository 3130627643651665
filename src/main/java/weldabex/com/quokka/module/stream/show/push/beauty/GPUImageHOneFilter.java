/*
 * A horizontal five-tap box blur. The vertex shader computes four sample points to the left and
 * right of each texture coordinate, and the fragment shader averages them with the centre pixel at
 * equal weight. Output goes to the framebuffer shared by GPUImageFBOFilter.
 */
package weldabex.com.quokka.module.stream.show.push.beauty;

public class GPUImageHOneFilter extends GPUImageFBOFilter {
    /**
     * p is 0.3499 * 4 = 1.3996, so the offsets are about ±0.0056 and ±0.0112 in texture units.
     * Only x is shifted, which is what makes the blur horizontal.
     */
    public final static String VERTEX_SHADER ="" +
            " attribute vec4 position;\n" +
            " attribute vec4 inputTextureCoordinate;\n" +
            "  float eyesDistanceRatio = 0.3499;\n" +
            " varying vec2 textureCoordinate;\n" +
            " varying vec2 blurCoordinates[4];\n" +
            " void main() {\n" +
            "     gl_Position = position;\n" +
            "     textureCoordinate = inputTextureCoordinate.xy;\n" +
            "     float p = eyesDistanceRatio*4.0;\n" +
            "     blurCoordinates[0] = textureCoordinate + vec2(-0.008*p, 0.0) ;\n" +
            "     blurCoordinates[1] = textureCoordinate + vec2(-0.004*p, 0.0) ;\n" +
            "     blurCoordinates[2] = textureCoordinate + vec2(0.004*p, 0.0) ;\n" +
            "     blurCoordinates[3] = textureCoordinate + vec2(0.008*p, 0.0) ;\n" +
            " }";

    /**
     * Adds the centre and four neighbours and divides by num = 5, so each sample weighs 0.2; alpha
     * is averaged the same way.
     */
    public final static String FRAGMENT_SHADER =
            " precision highp float;\n" +
                    " uniform sampler2D inputImageTexture;\n" +
                    " varying vec2 blurCoordinates[4];\n" +
                    " varying vec2 textureCoordinate;\n" +
                    " void main() {\n" +
                    "     vec4 resultColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "     float num = 5.0;\n" +
                    "     vec4 Color[4];\n" +
                    "     Color[0] = texture2D(inputImageTexture, blurCoordinates[0]);\n" +
                    "     Color[1] = texture2D(inputImageTexture, blurCoordinates[1]);\n" +
                    "     Color[2] = texture2D(inputImageTexture, blurCoordinates[2]);\n" +
                    "     Color[3] = texture2D(inputImageTexture, blurCoordinates[3]);\n" +
                    "     resultColor += Color[0];\n" +
                    "     resultColor += Color[1];\n" +
                    "     resultColor += Color[2];\n" +
                    "     resultColor += Color[3];\n" +
                    "     resultColor /= num;\n" +
                    "     gl_FragColor = resultColor;\n" +
                    " }";

    public GPUImageHOneFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
