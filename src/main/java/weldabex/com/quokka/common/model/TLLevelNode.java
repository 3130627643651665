/*
 * An immutable binary-tree node: a level key, the inclusive bounds of the value band that maps to
 * it, and optional left and right children.
 */
package weldabex.com.quokka.common.model;

/**
 * One level band (key, inclusive min..max) in the trees of {@link weldabex.com.quokka.common.TLLevelConstant}.
 */
public class TLLevelNode {

    private final int key;
    private final int valueMin;
    private final int valueMax;
    private final TLLevelNode left;
    private final TLLevelNode right;

    /**
     * Builds a leaf: both children are null.
     */
    public TLLevelNode(int key, int valueMin, int valueMax) {
        this(key, valueMin, valueMax, null, null);
    }

    /**
     * Children are final and set only here, so a tree is built bottom-up, children before parents.
     */
    public TLLevelNode(int key, int valueMin, int valueMax, TLLevelNode left, TLLevelNode right) {
        this.key = key;
        this.valueMin = valueMin;
        this.valueMax = valueMax;
        this.left = left;
        this.right = right;
    }

    public int getKey() {
        return key;
    }

    public int getValueMin() {
        return valueMin;
    }

    public int getValueMax() {
        return valueMax;
    }

    /**
     * null on a leaf, as is getRight.
     */
    public TLLevelNode getLeft() {
        return left;
    }

    public TLLevelNode getRight() {
        return right;
    }
}
