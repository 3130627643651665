/*
 * Sharpens by pushing each pixel away from the mean of its four neighbours.
 */
package weldabex.com.quokka.module.stream.show.push.beauty;

/**
 * Sharpens with a four-neighbour unsharp mask into the shared FBO.
 */
public class GPUImageSharpenFBOFilter extends GPUImageFBOFilter {
    public final static String VERTEX_SHADER = "" +
            " attribute vec4 position;\n" +
            " attribute vec4 inputTextureCoordinate;\n" +
            " varying vec2 textureCoordinate;\n" +
            " void main() {\n" +
            "     gl_Position = position;\n" +
            "     textureCoordinate = inputTextureCoordinate.xy;\n" +
            " }";

    /**
     * Output is centre + (centre − neighbour mean); for example, centre 0.6 with neighbours 0.4
     * gives 0.8, while a flat area such as all 0.5 stays 0.5. step is 0.002 in texture
     * coordinates, about 1.4 texels on a 720-wide image; alpha stays the centre's.
     */
    public final static String FRAGMENT_SHADER = "" +
            " precision highp float;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " varying vec2 textureCoordinate;\n" +
            " void main() {\n" +
            "     vec2 step = vec2(0.002, 0.002);\n" +
            "     vec4 centre = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     vec4 around = texture2D(inputImageTexture, textureCoordinate + vec2(step.x, 0.0))\n" +
            "             + texture2D(inputImageTexture, textureCoordinate - vec2(step.x, 0.0))\n" +
            "             + texture2D(inputImageTexture, textureCoordinate + vec2(0.0, step.y))\n" +
            "             + texture2D(inputImageTexture, textureCoordinate - vec2(0.0, step.y));\n" +
            "     gl_FragColor = vec4(centre.rgb * 2.0 - around.rgb * 0.25, centre.a);\n" +
            " }";

    public GPUImageSharpenFBOFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
