/*
 * Loads a gift animation description into this object from JSON text or from a file. parse(File)
 * reads the file as UTF-8 through readObject and getString, then hands the text to parse(String).
 * That fills id, version and duration, and appends one TLGiftEffectNode per "imglist" element.
 * Both parse methods mutate and return this, so parsing twice appends a second set of nodes to the
 * same list; rootPath is only stored and never used by parsing.
 */
package weldabex.com.quokka.common.model;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TLGiftEffect {

    private String giftId;
    private int giftVer;
    private int duration;
    private String rootPath;

    private ArrayList<TLGiftEffectNode> giftNodes = new ArrayList<TLGiftEffectNode>();

    public TLGiftEffect(String rootPath) {
        super();
        this.rootPath = rootPath;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public int getGiftVer() {
        return giftVer;
    }

    public void setGiftVer(int giftVer) {
        this.giftVer = giftVer;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public ArrayList<TLGiftEffectNode> getGiftNodes() {
        return giftNodes;
    }

    public void setGiftNodes(ArrayList<TLGiftEffectNode> giftNodes) {
        this.giftNodes = giftNodes;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public TLGiftEffect parse(String json) {
        // Null or empty text leaves every field as it was and returns this unchanged.
        if (TextUtils.isEmpty(json)) {
            return this;
        }
        try {
            JSONObject data = new JSONObject(json);
            // The opt getters yield "" or 0 for absent keys, so partial JSON still fills what it
            // can. Malformed text throws before any field is set, the exception is only printed,
            // and this is returned as it was.
            this.giftId = data.optString("id");
            this.giftVer = data.optInt("ver");
            this.duration = data.optInt("duration");
            JSONArray array = data.optJSONArray("imglist");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // Each element is turned back into text and parsed by a fresh node. A
                    // non-object element throws JSONException, which ends the loop but keeps the
                    // nodes already added.
                    this.giftNodes.add(new TLGiftEffectNode().parse(array.getJSONObject(i).toString()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * A null, missing or unreadable file makes readObject return null, which parse(String) treats
     * as empty input.
     */
    public TLGiftEffect parse(File file) {
        return parse(readObject(file));
    }

    private String readObject(File file) {
        FileInputStream in = null;
        if (file == null) {
            return null;
        }
        // If the file is absent or cannot be opened, in stays null and getString returns null
        // instead of throwing.
        if (file.exists()) {
            try {
                in = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The finally block closes the stream whether reading succeeds or fails; getString itself
        // never closes it.
        try {
            return getString(in);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public String getString(FileInputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        if (inputStream == null) {
            return null;
        }
        try {
            inputStreamReader = new InputStreamReader(inputStream, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            // readLine strips line terminators and the lines are appended with no separator, which
            // is harmless for JSON because newlines there are only whitespace. After an
            // IOException, whatever text was read so far is still returned.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

}
