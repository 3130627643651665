precision mediump float;

varying highp vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform vec2 singleStepOffset;
uniform float strength;

float luma(vec2 offset) {
    vec3 c = texture2D(inputImageTexture, textureCoordinate + singleStepOffset * offset).rgb;
    return dot(c, vec3(0.299, 0.587, 0.114));
}

void main() {
    vec3 color = texture2D(inputImageTexture, textureCoordinate).rgb;
    float gx = -luma(vec2(-1.0, -1.0)) - 2.0 * luma(vec2(-1.0, 0.0)) - luma(vec2(-1.0, 1.0))
             + luma(vec2(1.0, -1.0)) + 2.0 * luma(vec2(1.0, 0.0)) + luma(vec2(1.0, 1.0));
    float gy = -luma(vec2(-1.0, -1.0)) - 2.0 * luma(vec2(0.0, -1.0)) - luma(vec2(1.0, -1.0))
             + luma(vec2(-1.0, 1.0)) + 2.0 * luma(vec2(0.0, 1.0)) + luma(vec2(1.0, 1.0));
    float edge = clamp(length(vec2(gx, gy)) * strength, 0.0, 1.0);
    vec3 paper = mix(color, vec3(1.0), 0.35);
    gl_FragColor = vec4(paper * (1.0 - edge), 1.0);
}
