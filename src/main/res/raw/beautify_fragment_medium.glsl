precision mediump float;

varying highp vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform vec2 singleStepOffset;
// x: share of the original kept (lower smooths more), y: detail kept from the original,
// z: brightening, w: saturation boost
uniform highp vec4 params;

float similarity(vec3 a, vec3 b) {
    vec3 d = a - b;
    return exp(-dot(d, d) * 30.0);
}

void main() {
    vec3 center = texture2D(inputImageTexture, textureCoordinate).rgb;
    vec3 sum = center;
    float weights = 1.0;
    vec3 c;
    float w;
    c = texture2D(inputImageTexture, textureCoordinate + singleStepOffset * vec2(4.0, 0.0)).rgb;
    w = similarity(c, center); sum += c * w; weights += w;
    c = texture2D(inputImageTexture, textureCoordinate + singleStepOffset * vec2(-4.0, 0.0)).rgb;
    w = similarity(c, center); sum += c * w; weights += w;
    c = texture2D(inputImageTexture, textureCoordinate + singleStepOffset * vec2(0.0, 4.0)).rgb;
    w = similarity(c, center); sum += c * w; weights += w;
    c = texture2D(inputImageTexture, textureCoordinate + singleStepOffset * vec2(0.0, -4.0)).rgb;
    w = similarity(c, center); sum += c * w; weights += w;
    c = texture2D(inputImageTexture, textureCoordinate + singleStepOffset * vec2(3.0, 3.0)).rgb;
    w = similarity(c, center); sum += c * w; weights += w;
    c = texture2D(inputImageTexture, textureCoordinate + singleStepOffset * vec2(-3.0, 3.0)).rgb;
    w = similarity(c, center); sum += c * w; weights += w;
    c = texture2D(inputImageTexture, textureCoordinate + singleStepOffset * vec2(3.0, -3.0)).rgb;
    w = similarity(c, center); sum += c * w; weights += w;
    c = texture2D(inputImageTexture, textureCoordinate + singleStepOffset * vec2(-3.0, -3.0)).rgb;
    w = similarity(c, center); sum += c * w; weights += w;
    vec3 smoothed = sum / weights;

    vec3 result = mix(smoothed, center, params.x * params.y);
    result = result + vec3(params.z * 0.1);
    float gray = dot(result, vec3(0.299, 0.587, 0.114));
    result = mix(vec3(gray), result, 1.0 + params.w * 0.2);
    gl_FragColor = vec4(clamp(result, 0.0, 1.0), 1.0);
}
