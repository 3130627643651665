/*
 * Models one red packet's state, type, position, progress and count with no drawing code. Position
 * changes through addX, addY or setPosition, progress accumulates through addProgress, and
 * isInArea hit-tests a point against a box anchored at x, y.
 */
package weldabex.com.quokka.module.stream.giftrain;

/**
 * 红包信息，实现红包的基础逻辑
 */

public class RedPacket {

    /**
     * State codes are the odd numbers 1 to 7; a new packet starts at -1, which matches none of
     * them until setState is called.
     */
    public static final int STATE_INIT = 1;
    public static final int STATE_OPENING = 3;
    public static final int STATE_OPENED = 5;
    public static final int STATE_EXPIRED = 7;

    // 红包状态
    private int state = -1;
    // 红包的类型：中奖类型或者普通类型
    private int type = 1;
    // 红包x、y坐标
    private int x, y;
    // 红包进度
    private int progress;
    private int count;

    public RedPacket() {
    }

    public RedPacket(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int addX(int x) {
        this.x += x;
        return this.x;
    }

    public int addY(int y) {
        this.y += y;
        return this.y;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isNormal() {
        return type == 1;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        // Progress resets only on a real type change: with progress 40, setType(1) on a type-1
        // packet keeps 40, while setType(2) drops it to 0.
        if (this.type != type) {
            progress = 0;
        }
        this.type = type;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int addProgress(int progress) {
        this.progress = this.progress + progress;
        return this.progress;
    }

    public boolean isInArea(int eventX, int eventY, int width, int height) {
        // Bounds are strict: with x 10 and width 20, eventX 10 and 30 both miss, while 11 through
        // 29 hit.
        boolean xResult = eventX > x && eventX < x + width;
        boolean yResult = eventY > y && eventY < y + height;
        return xResult && yResult;
    }

    public boolean checkCollision(int gravityHeight, int selfHeight) {
        return false;
    }
}
