/*
 * Describes one layer of a gift animation. parse reads frame count, offsets, timing, size, scale
 * ratio and type from a JSON object, derives gapTime as the per-frame interval, and builds path
 * with one PNG name per frame from imgPrefix. The setters only store values: path and gapTime are
 * not recomputed if frameCount, duration or imgPrefix change later.
 */
package weldabex.com.quokka.common.model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TLGiftEffectNode {

    private int frameCount;
    private int offsetX;
    private int offsetY;
    private int duration;
    private int delay;
    private int ratio;
    private int type;
    private String imgPrefix;
    private int width;
    private int height;
    private int gapTime;
    
    private ArrayList<String> path = new ArrayList<String>();

    public int getFrameCount() {
        return frameCount;
    }

    public ArrayList<String> getPath() {
		return path;
	}

	public void setPath(ArrayList<String> path) {
		this.path = path;
	}

	public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDuration() {
        return duration;
    }
    
    public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getImgPrefix() {
        return imgPrefix;
    }

    public void setImgPrefix(String imgPrefix) {
        this.imgPrefix = imgPrefix;
    }

    public int getDelay() {
		return delay;
	}

    public int getType() {
		return type;
	}

    
	public void setType(int type) {
		this.type = type;
	}

	public int getGapTime() {
		return gapTime;
	}

	public void setGapTime(int gapTime) {
		this.gapTime = gapTime;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public TLGiftEffectNode parse(String json) {
		try {
			JSONObject data = new JSONObject(json);
			this.frameCount = data.optInt("frame_count");
			// Clamping to at least 1 keeps the gapTime division from dividing by zero and
			// guarantees at least one path entry.
			if(this.frameCount<1){
				this.frameCount = 1;
			}
			this.offsetX = data.optInt("offset_x");
			this.offsetY = data.optInt("offset_y");
			this.duration = data.optInt("duration");
			this.delay = data.optInt("delay");
			this.width = data.optInt("width");
			this.height = data.optInt("height");
			this.imgPrefix = data.optString("img_prefix");
			// An absent scale_ratio defaults to 100, unlike the other numbers, which default to 0.
			this.ratio = data.optInt("scale_ratio",100);
			this.type = data.optInt("type");
			// This is integer division: a duration of 1000 with 12 frames gives a gapTime of 83,
			// dropping the remainder of 4.
			this.gapTime = duration/frameCount;
			// Runs last because it needs both the clamped frameCount and imgPrefix; calling parse
			// again appends further names to the same list.
			intImgPath();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	
	private void intImgPath() {
		for(int i=0;i<frameCount;i++){
			// A prefix of "a_" with three frames yields a_0.png, a_1.png and a_2.png. A missing
			// img_prefix gives "" from optString, so the names become 0.png, 1.png and so on.
			path.add(new StringBuilder(imgPrefix).append(i).append(".png").toString());
		}
	}

}
