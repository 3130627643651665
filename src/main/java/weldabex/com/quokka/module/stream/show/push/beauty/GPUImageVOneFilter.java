/*
 * Smoothing filter that blends each pixel between the first input image and a blurred second
 * input, weighted by how much local detail the first image has. The vertex shader precomputes two
 * sets of neighbour coordinates: a short vertical strip for the blur and a ring of eight for the
 * detail measure. Flat regions take mostly the blurred colour, while edges and texture keep the
 * source. The blend is controlled by constants baked into the shader strings, and the constructor
 * hands both strings to the two-input superclass.
 */
package weldabex.com.quokka.module.stream.show.push.beauty;

/**
 * @描述: V1美颜
 */
public class GPUImageVOneFilter extends GPUImageTwoInputFBOFilter {

	/**
	 * Both varyings copy the first texture's coordinate, so the second input is sampled at the
	 * same positions as the first. With eyesDistanceRatio 0.3499, p is 1.3996. The vertical blur
	 * taps then sit about ±0.0042 and ±0.0084 from the pixel, and the ring taps about ±0.0112
	 * horizontally and ±0.0084 vertically.
	 */
	public static final String VERTEX_SHADER = " attribute vec4 position;\n" +
			" attribute vec4 inputTextureCoordinate;\n" +
			" attribute vec4 inputTextureCoordinate2;\n" +
			"  float eyesDistanceRatio = 0.3499;\n" +
			" varying vec2 textureCoordinate;\n" +
			" varying vec2 textureCoordinate2;\n" +
			" varying vec2 blurCoordinates[4];\n" +
			" varying vec2 blurCoordinates2[8];\n" +
			" void main() {\n" +
			"     gl_Position = position;\n" +
			"     textureCoordinate = inputTextureCoordinate.xy;\n" +
			"     textureCoordinate2 = inputTextureCoordinate.xy;\n" +
			"     float p = eyesDistanceRatio*4.0;\n" +
			"     blurCoordinates[0] = textureCoordinate2 + vec2(0.0, -0.006*p) ;\n" +
			"     blurCoordinates[1] = textureCoordinate2 + vec2(0.0, -0.003*p) ;\n" +
			"     blurCoordinates[2] = textureCoordinate2 + vec2(0.0, 0.003*p) ;\n" +
			"     blurCoordinates[3] = textureCoordinate2 + vec2(0.0, 0.006*p) ;\n" +
			"     blurCoordinates2[0] = textureCoordinate + vec2(-0.008*p, 0.0) ;\n" +
			"     blurCoordinates2[1] = textureCoordinate + vec2(-0.008*p, 0.006*p) ;\n" +
			"     blurCoordinates2[2] = textureCoordinate + vec2(0.0, 0.006*p) ;\n" +
			"     blurCoordinates2[3] = textureCoordinate + vec2(0.008*p, 0.006*p) ;\n" +
			"     blurCoordinates2[4] = textureCoordinate + vec2(0.008*p, 0.0) ;\n" +
			"     blurCoordinates2[5] = textureCoordinate + vec2(0.008*p, -0.006*p) ;\n" +
			"     blurCoordinates2[6] = textureCoordinate + vec2(0.0, -0.006*p) ;\n" +
			"     blurCoordinates2[7] = textureCoordinate + vec2(-0.008*p, -0.006*p) ;\n" +
			" }";

	/**
	 * The blurred mean of the second input comes from five vertical taps. A variance-like value is
	 * then taken from the first input's green channel at nine points (the pixel and its ring),
	 * against the mean's green. The weight is a = var / (var + 0.0036·softenLevel), clamped to
	 * 0..1. With softenLevel 0.6, var 0.00216 gives a = 0.5, and var near 0 gives a near 0, so the
	 * output is mostly blurred. Because useSkinDetect is 0, the skin branch does not run. If it
	 * did, pixels failing the RGB skin test would have a raised halfway toward 1, keeping more of
	 * the source.
	 */
	public static final String FRAGMENT_SHADER = " precision highp float;\n" +
			" uniform sampler2D inputImageTexture;\n" +
			" uniform sampler2D inputImageTexture2;\n" +
			"  float softenLevel = 0.6;\n" +
			"  int useSkinDetect = 0;\n" +
			" varying vec2 blurCoordinates[4];\n" +
			" varying vec2 blurCoordinates2[8];\n" +
			" varying vec2 textureCoordinate;\n" +
			" varying vec2 textureCoordinate2;\n" +
			" void main() {\n" +
			"     vec4 resultColor = texture2D(inputImageTexture2, textureCoordinate2);\n" +
			"     resultColor += texture2D(inputImageTexture2, blurCoordinates[0]);\n" +
			"     resultColor += texture2D(inputImageTexture2, blurCoordinates[1]);\n" +
			"     resultColor += texture2D(inputImageTexture2, blurCoordinates[2]);\n" +
			"     resultColor += texture2D(inputImageTexture2, blurCoordinates[3]);\n" +
			"     resultColor /= 5.0;\n" +
			"     float var = (texture2D(inputImageTexture, textureCoordinate).g - resultColor.g)*(texture2D(inputImageTexture, textureCoordinate).g - resultColor.g);\n" +
			"     var += (texture2D(inputImageTexture, blurCoordinates2[0]).g - resultColor.g)*(texture2D(inputImageTexture, blurCoordinates2[0]).g - resultColor.g);\n" +
			"     var += (texture2D(inputImageTexture, blurCoordinates2[1]).g - resultColor.g)*(texture2D(inputImageTexture, blurCoordinates2[1]).g - resultColor.g);\n" +
			"     var += (texture2D(inputImageTexture, blurCoordinates2[2]).g - resultColor.g)*(texture2D(inputImageTexture, blurCoordinates2[2]).g - resultColor.g);\n" +
			"     var += (texture2D(inputImageTexture, blurCoordinates2[3]).g - resultColor.g)*(texture2D(inputImageTexture, blurCoordinates2[3]).g - resultColor.g);\n" +
			"     var += (texture2D(inputImageTexture, blurCoordinates2[4]).g - resultColor.g)*(texture2D(inputImageTexture, blurCoordinates2[4]).g - resultColor.g);\n" +
			"     var += (texture2D(inputImageTexture, blurCoordinates2[5]).g - resultColor.g)*(texture2D(inputImageTexture, blurCoordinates2[5]).g - resultColor.g);\n" +
			"     var += (texture2D(inputImageTexture, blurCoordinates2[6]).g - resultColor.g)*(texture2D(inputImageTexture, blurCoordinates2[6]).g - resultColor.g);\n" +
			"     var += (texture2D(inputImageTexture, blurCoordinates2[7]).g - resultColor.g)*(texture2D(inputImageTexture, blurCoordinates2[7]).g - resultColor.g);\n" +
			"     var /= 9.0;\n" +
			"     float a = max(0.0, min(1.0,var / (var + 0.0036 * softenLevel)));\n" +
			"     if (useSkinDetect > 0) {\n" +
			"         float pr = texture2D(inputImageTexture, textureCoordinate).r;\n" +
			"         float pg = texture2D(inputImageTexture, textureCoordinate).g;\n" +
			"         float pb = texture2D(inputImageTexture, textureCoordinate).b;\n" +
			"         if (pr > 0.371 && pg > 0.156 && pb > 0.078 && pr > pb && pr > pg && abs(pr-pg)>0.059 && max(max(pr,pg),pb)-min(min(pr,pg),pb) > 0.059) {\n" +
			"             ;\n" +
			"         } else {\n" +
			"             a = 0.5 * (1.0 + a);\n" +
			"         }\n" +
			"     }\n" +
			"     vec3 src = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
			"     vec3 msk = resultColor.rgb;\n" +
			"     gl_FragColor.rgb = src*a+msk*(1.0-a);\n" +
			" }";

    public GPUImageVOneFilter() {
        // The two shader sources are passed unchanged to the superclass, which compiles and runs
        // them.
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
