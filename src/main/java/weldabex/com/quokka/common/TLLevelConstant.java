/*
 * Holds the level ranges of several level systems as public static min/max pairs, builds five
 * small trees of TLLevelNode from them in a lazily created singleton, and maps a user level to the
 * key of the node whose range holds it. Bounds start from built-in defaults and can be replaced by
 * parseLevels from a JSON object of "min,max" strings, which then rebuilds the trees. Nodes
 * receive the int bounds by value when built, so changing the static fields alone has no effect on
 * lookups until reload() runs. findKey walks whichever tree the caller passes; the tree shape only
 * decides visit order.
 */
package weldabex.com.quokka.common;

import android.support.annotation.IntDef;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Stack;

import org.json.JSONObject;

import weldabex.com.quokka.common.model.TLLevelNode;

/**
 * 等级常量
 */
public class TLLevelConstant {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance, trees included.
     */
    private static volatile TLLevelConstant instance;

    /** 经验等级 */
    public static int levelD1Min = 1;
    /**
     * D1 to D12 are the bounds for tree one. Each pair is inclusive at both ends, because findKey
     * tests min <= level <= max, so D1 covers 1 through 10.
     */
    public static int levelD1Max = 10;

    public static int levelD2Min = 11;
    public static int levelD2Max = 20;

    public static int levelD3Min = 21;
    public static int levelD3Max = 30;

    public static int levelD4Min = 31;
    public static int levelD4Max = 40;

    public static int levelD5Min = 41;
    public static int levelD5Max = 50;

    public static int levelD6Min = 51;
    public static int levelD6Max = 60;

    public static int levelD7Min = 61;
    public static int levelD7Max = 70;

    public static int levelD8Min = 71;
    public static int levelD8Max = 80;

    public static int levelD9Min = 81;
    public static int levelD9Max = 90;

    public static int levelD10Min = 91;
    public static int levelD10Max = 100;

    public static int levelD11Min = 101;
    public static int levelD11Max = 110;

    public static int levelD12Min = 111;
    /**
     * 10000 caps the top range; a level above it matches no node in tree one, and findKey returns
     * keyNone.
     */
    public static int levelD12Max = 10000;

    /**
     * 贵族等级
     */
    public static int levelA1Min = 18;
    /**
     * A1 to A3 bound tree two. With the defaults they start at 18, so levels 1 to 17 find no node
     * there.
     */
    public static int levelA1Max = 43;

    public static int levelA2Min = 44;
    public static int levelA2Max = 73;

    public static int levelA3Min = 74;
    public static int levelA3Max = 10000;

    //守护哥哥
    public static int levelB3Min = 36;
    public static int levelB3Max = 53;

    //守护妹妹
    public static int levelB4Min = 54;
    /**
     * B4 defaults to the single level 54, since min equals max.
     */
    public static int levelB4Max = 54;

    //守护狼狼
    public static int levelB5Min = 77;
    public static int levelB5Max = 10000;

    // 普通经验:
    public static int levelC1Min = 47;
    public static int levelC1Max = 65;

    // 里程碑经验:
    public static int levelC2Min = 66;
    public static int levelC2Max = 85;

    // 钻石经验:
    public static int levelC3Min = 86;
    public static int levelC3Max = 10000;

    //守护经验:
    public static int levelB1Min = 14;
    /**
     * B1 and B2 are read by both tree three and tree five. B2's default range 28 to 10000 contains
     * the B3, B4 and B5 defaults, so in tree three the key returned for such levels depends on
     * which of those nodes findKey visits first. The B3 root is always tested first, so 36 to 53
     * gives keyThree.
     */
    public static int levelB1Max = 27;

    //等级选择:
    public static int levelB2Min = 28;
    public static int levelB2Max = 10000;

    /** 升级规则 */
    @TLLevel
    public static final int keyNone = 0;
    /**
     * Keys 1 to 12 label nodes within one tree and are reused across trees; keyNone (0) is what
     * findKey returns when no range holds the level. A key means a position inside its own tree,
     * so keyTwo is D2 in tree one but B2 in tree five.
     */
    public static final int keyOne = 1;
    public static final int keyTwo = 2;
    public static final int keyThree = 3;
    public static final int keyFour = 4;
    public static final int keyFive = 5;
    public static final int keySix = 6;
    public static final int keySeven = 7;
    public static final int keyEight = 8;
    public static final int keyNine = 9;
    public static final int keyTen = 10;
    public static final int keyEleven = 11;
    public static final int keyTwelve = 12;

    /**
     * Roots of the five trees: one for the D ranges, two for A, three for B1 to B5, four for C,
     * and five for B1 and B2 only.
     */
    private TLLevelNode rootOne;
    private TLLevelNode rootTwo;
    private TLLevelNode rootThree;
    private TLLevelNode rootFour;
    private TLLevelNode rootFive;


    /**
     * Created on the first call; the constructor builds every tree, so roots are non-null unless a
     * setter stores null.
     */
    public static TLLevelConstant getInstance() {
        if (instance == null) {
            synchronized (TLLevelConstant.class) {
                if (instance == null) {
                    instance = new TLLevelConstant();
                }
            }
        }
        return instance;
    }

    private TLLevelConstant() {
        reload();
    }

    /**
     * Rebuilds every tree from the current static bounds and replaces all five roots, including
     * any stored through the setters. The builders do not depend on each other, so their order
     * does not matter.
     */
    public void reload() {
        buildTreeOne();
        buildTreeFour();
        buildTreeFive();
        buildTreeTwo();
        buildTreeThree();
    }

    /**
     * 组装经验二叉树
     */
    private void buildTreeOne() {
        TLLevelNode nodeOne = new TLLevelNode(keyOne,levelD1Min,levelD1Max);
        TLLevelNode nodeTwo = new TLLevelNode(keyTwo,levelD2Min,levelD2Max);
        TLLevelNode nodeThree = new TLLevelNode(keyThree,levelD3Min,levelD3Max);
        TLLevelNode nodeFour = new TLLevelNode(keyFour,levelD4Min,levelD4Max,nodeTwo,nodeOne);
        TLLevelNode nodeFive = new TLLevelNode(keyFive,levelD5Min,levelD5Max,nodeFour,nodeThree);

        TLLevelNode nodeEleven = new TLLevelNode(keyEleven,levelD11Min,levelD11Max);
        TLLevelNode nodeTen = new TLLevelNode(keyTen,levelD10Min,levelD10Max);
        TLLevelNode nodeTwelve = new TLLevelNode(keyTwelve,levelD12Min,levelD12Max);
        TLLevelNode nodeNine = new TLLevelNode(keyNine,levelD9Min,levelD9Max,nodeTwelve,null);
        TLLevelNode nodeEight = new TLLevelNode(keyEight,levelD8Min,levelD8Max,nodeTen,nodeEleven);

        TLLevelNode nodeSeven = new TLLevelNode(keySeven,levelD7Min,levelD7Max, nodeEight, nodeNine);
        // The D6 root joins a five-node subtree holding D1 to D5 and a six-node subtree holding D7
        // to D12, so each of the twelve D ranges appears once.
        rootOne = new TLLevelNode(keySix, levelD6Min, levelD6Max, nodeFive , nodeSeven);
    }

    /**
     * 组装贵族二叉树
     */
    private void buildTreeTwo(){
        TLLevelNode nodeThree = new TLLevelNode(keyThree,levelA3Min,levelA3Max);
        TLLevelNode nodeOne = new TLLevelNode(keyOne,levelA1Min,levelA1Max);
        // Three nodes: A2 as root, with A1 and A3 as its children.
        rootTwo = new TLLevelNode(keyTwo,levelA2Min,levelA2Max,nodeOne,nodeThree);
    }


    /**
     * 组装守护二叉树
     */
    private void buildTreeThree() {
        TLLevelNode nodeFive = new TLLevelNode(keyFive,levelB5Min,levelB5Max);
        TLLevelNode nodeFour = new TLLevelNode(keyFour,levelB4Min,levelB4Max, nodeFive, null);
        TLLevelNode nodeOne = new TLLevelNode(keyOne,levelB1Min,levelB1Max);
        TLLevelNode nodeTwo = new TLLevelNode(keyTwo,levelB2Min,levelB2Max, nodeOne, null);
        // B3 is the root; below it hang B2 with child B1, and B4 with child B5.
        rootThree = new TLLevelNode(keyThree, levelB3Min, levelB3Max, nodeTwo, nodeFour);
    }

    /**
     * 组装经验类型二叉树
     */
    private void buildTreeFour(){
        TLLevelNode nodeThree = new TLLevelNode(keyThree,levelC3Min,levelC3Max);
        TLLevelNode nodeOne = new TLLevelNode(keyOne,levelC1Min,levelC1Max);
        // Same shape as tree two: C2 as root, with C1 and C3 as its children.
        rootFour = new TLLevelNode(keyTwo,levelC2Min,levelC2Max,nodeOne,nodeThree);
    }

    /**
     * 组装经验类型二叉树
     */
    private void buildTreeFive(){
        TLLevelNode nodeOne = new TLLevelNode(keyOne,levelB1Min,levelB1Max);
        // Only B1 and B2, so B1 and B2 levels resolve without B3 to B5: with default bounds, level
        // 60 gives keyTwo here.
        rootFive = new TLLevelNode(keyTwo,levelB2Min,levelB2Max,nodeOne,null);
    }

    public TLLevelNode getRootOne() {
        return rootOne;
    }

    /**
     * Replaces the tree used by later findKey calls until the next reload(), which overwrites it.
     */
    public void setRootOne(TLLevelNode rootOne) {
        this.rootOne = rootOne;
    }

    public TLLevelNode getRootTwo() {
        return rootTwo;
    }

    public void setRootTwo(TLLevelNode rootTwo) {
        this.rootTwo = rootTwo;
    }

    public TLLevelNode getRootThree() {
        return rootThree;
    }

    public void setRootThree(TLLevelNode rootThree) {
        this.rootThree = rootThree;
    }

    public TLLevelNode getRootFour() {
        return rootFour;
    }

    public void setRootFour(TLLevelNode rootFour) {
        this.rootFour = rootFour;
    }

    public TLLevelNode getRootFive() {
        return rootFive;
    }

    public void setRootFive(TLLevelNode rootFive) {
        this.rootFive = rootFive;
    }

    @IntDef({keyOne, keyTwo, keyThree,keyFour, keyFive,keySix ,keySeven, keyEight ,
            keyNine, keyTen,keyEleven ,keyTwelve})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TLLevel {

    }

    /**
     *
     * @param treeNode 使用前请设置对应的树
     * @param level 用户当前等级
     * @return 等级所在节点的 key, 未找到时返回 keyNone
     */
    public int findKey(TLLevelNode treeNode,int level){

        Stack<TLLevelNode> stack;
        stack = new Stack<TLLevelNode>();

        // A null tree skips the loop and yields keyNone.
        if (treeNode != null){

            stack.push(treeNode);

            // Iterative preorder walk. The popped node is tested first, then its children are
            // pushed right before left, so the left child comes off the stack next. Every node is
            // tested until one matches, so the tree need not be ordered by range; where ranges
            // overlap, the first node in this order wins. With default tree one and level 25, the
            // D6 root fails (51 to 60) and the walk goes on until the D3 node (21 to 30) returns
            // keyThree.
            while(!stack.empty()) {

                TLLevelNode tempNode = stack.pop();

                // Both bounds are inclusive, so a node reset to 0,0 by parseLevels matches only
                // level 0.
                if(tempNode.getValueMin() <= level && level <= tempNode.getValueMax()) {
                    return tempNode.getKey();
                }

                if (tempNode.getRight() != null) {
                    stack.push(tempNode.getRight());
                }

                if (tempNode.getLeft() != null) {
                    stack.push(tempNode.getLeft());
                }
            }
        }

        return keyNone;
    }

    /**
     * Reads each of A1 to A3, B1 to B5, C1 to C3 and D1 to D12 as a "min,max" string: "11,20" sets
     * min 11 and max 20. optString gives an empty string for a missing key, and an empty value
     * sets both bounds to 0. A value without a second part throws ArrayIndexOutOfBoundsException,
     * and a non-numeric or space-padded part such as "11, 20" throws NumberFormatException. Fields
     * parsed before that point keep their new values, and the trees are not rebuilt.
     */
    public void parseLevels(JSONObject levelJSONObject) {
        String config = levelJSONObject.optString("A1");
        String configA2 = levelJSONObject.optString("A2");
        String configA3 = levelJSONObject.optString("A3");
        String configB1 = levelJSONObject.optString("B1");
        String configB2 = levelJSONObject.optString("B2");
        String configB3 = levelJSONObject.optString("B3");
        String configB4 = levelJSONObject.optString("B4");
        String configB5 = levelJSONObject.optString("B5");
        String configC1 = levelJSONObject.optString("C1");
        String configC2 = levelJSONObject.optString("C2");
        String configC3 = levelJSONObject.optString("C3");

        String configD1 = levelJSONObject.optString("D1");
        String configD2 = levelJSONObject.optString("D2");
        String configD3 = levelJSONObject.optString("D3");
        String configD4 = levelJSONObject.optString("D4");
        String configD5 = levelJSONObject.optString("D5");
        String configD6 = levelJSONObject.optString("D6");
        String configD7 = levelJSONObject.optString("D7");

        String configD8 = levelJSONObject.optString("D8");
        String configD9 = levelJSONObject.optString("D9");
        String configD10 = levelJSONObject.optString("D10");
        String configD11 = levelJSONObject.optString("D11");
        String configD12 = levelJSONObject.optString("D12");

        // 贵族
        if (TextUtils.isEmpty(config)) {
            levelA1Min = 0;
            levelA1Max = 0;
        } else {
            String[] levels = config.split(",");
            levelA1Min = Integer.valueOf(levels[0]);
            levelA1Max = Integer.valueOf(levels[1]);
        }

        if (TextUtils.isEmpty(configA2)) {
            levelA2Min = 0;
            levelA2Max = 0;
        } else {
            String[] levels = configA2.split(",");
            levelA2Min = Integer.valueOf(levels[0]);
            levelA2Max = Integer.valueOf(levels[1]);
        }
        if (TextUtils.isEmpty(configA3)) {
            levelA3Min = 0;
            levelA3Max = 0;
        } else {
            String[] levels = configA3.split(",");
            levelA3Min = Integer.valueOf(levels[0]);
            levelA3Max = Integer.valueOf(levels[1]);
        }

        // 守护
        if (TextUtils.isEmpty(configB1)) {
            levelB1Min = 0;
            levelB1Max = 0;
        } else {
            // B1
            String[] levels = configB1.split(",");
            levelB1Min = Integer.valueOf(levels[0]);
            levelB1Max = Integer.valueOf(levels[1]);
        }

        if (TextUtils.isEmpty(configB2)) {
            levelB2Min = 0;
            levelB2Max = 0;
        } else {
            // B2
            String[] levels = configB2.split(",");
            levelB2Min = Integer.valueOf(levels[0]);
            levelB2Max = Integer.valueOf(levels[1]);
        }

        if (TextUtils.isEmpty(configB3)) {
            levelB3Min = 0;
            levelB3Max = 0;
        } else {
            // B3
            String[] levelsB3 = configB3.split(",");
            levelB3Min = Integer.valueOf(levelsB3[0]);
            levelB3Max = Integer.valueOf(levelsB3[1]);
        }

        if (TextUtils.isEmpty(configB4)) {
            levelB4Min = 0;
            levelB4Max = 0;
        } else {
            // B4
            String[] levelsB4 = configB4.split(",");
            levelB4Min = Integer.valueOf(levelsB4[0]);
            levelB4Max = Integer.valueOf(levelsB4[1]);
        }

        if (TextUtils.isEmpty(configB5)) {
            levelB5Min = 0;
            levelB5Max = 0;
        } else {
            // B5
            String[] levelsB5 = configB5.split(",");
            levelB5Min = Integer.valueOf(levelsB5[0]);
            levelB5Max = Integer.valueOf(levelsB5[1]);
        }

        if (TextUtils.isEmpty(configC1)) {
            levelC1Min = 0;
            levelC1Max = 0;
        } else {
            // 普通经验: C1
            String[] levelsC1 = configC1.split(",");
            levelC1Min = Integer.valueOf(levelsC1[0]);
            levelC1Max = Integer.valueOf(levelsC1[1]);
        }

        if (TextUtils.isEmpty(configC2)) {
            levelC2Min = 0;
            levelC2Max = 0;
        } else {
            // 普通经验: C2
            String[] levelsC2 = configC2.split(",");
            levelC2Min = Integer.valueOf(levelsC2[0]);
            levelC2Max = Integer.valueOf(levelsC2[1]);
        }

        if (TextUtils.isEmpty(configC3)) {
            levelC3Min = 0;
            levelC3Max = 0;
        } else {
            // 普通经验: C3
            String[] levelsC3 = configC3.split(",");
            levelC3Min = Integer.valueOf(levelsC3[0]);
            levelC3Max = Integer.valueOf(levelsC3[1]);
        }


        if (TextUtils.isEmpty(configD1)) {
            levelD1Min = 0;
            levelD1Max = 0;
        } else {
            // 普通经验: D1
            String[] levelsD1 = configD1.split(",");
            levelD1Min = Integer.valueOf(levelsD1[0]);
            levelD1Max = Integer.valueOf(levelsD1[1]);
        }


        if (TextUtils.isEmpty(configD2)) {
            levelD2Min = 0;
            levelD2Max = 0;
        } else {
            // 普通经验: D2
            String[] levelsD2 = configD2.split(",");
            levelD2Min = Integer.valueOf(levelsD2[0]);
            levelD2Max = Integer.valueOf(levelsD2[1]);
        }

        if (TextUtils.isEmpty(configD3)) {
            levelD3Min = 0;
            levelD3Max = 0;
        } else {
            // 普通经验: D3
            String[] levelsD3 = configD3.split(",");
            levelD3Min = Integer.valueOf(levelsD3[0]);
            levelD3Max = Integer.valueOf(levelsD3[1]);
        }

        if (TextUtils.isEmpty(configD4)) {
            levelD4Min = 0;
            levelD4Max = 0;
        } else {
            // 普通经验: D4
            String[] levelsD4 = configD4.split(",");
            levelD4Min = Integer.valueOf(levelsD4[0]);
            levelD4Max = Integer.valueOf(levelsD4[1]);
        }

        if (TextUtils.isEmpty(configD5)) {
            levelD5Min = 0;
            levelD5Max = 0;
        } else {
            // 普通经验: D5
            String[] levelsD5 = configD5.split(",");
            levelD5Min = Integer.valueOf(levelsD5[0]);
            levelD5Max = Integer.valueOf(levelsD5[1]);
        }

        if (TextUtils.isEmpty(configD6)) {
            levelD6Min = 0;
            levelD6Max = 0;
        } else {
            // 普通经验: D6
            String[] levelsD6 = configD6.split(",");
            levelD6Min = Integer.valueOf(levelsD6[0]);
            levelD6Max = Integer.valueOf(levelsD6[1]);
        }

        if (TextUtils.isEmpty(configD7)) {
            levelD7Min = 0;
            levelD7Max = 0;
        } else {
            // 普通经验: D7
            String[] levelsD7 = configD7.split(",");
            levelD7Min = Integer.valueOf(levelsD7[0]);
            levelD7Max = Integer.valueOf(levelsD7[1]);
        }

        if (TextUtils.isEmpty(configD8)) {
            levelD8Min = 0;
            levelD8Max = 0;
        } else {
            // 普通经验: D8
            String[] levelsD8 = configD8.split(",");
            levelD8Min = Integer.valueOf(levelsD8[0]);
            levelD8Max = Integer.valueOf(levelsD8[1]);
        }

        if (TextUtils.isEmpty(configD9)) {
            levelD9Min = 0;
            levelD9Max = 0;
        } else {
            // 普通经验: D9
            String[] levelsD9 = configD9.split(",");
            levelD9Min = Integer.valueOf(levelsD9[0]);
            levelD9Max = Integer.valueOf(levelsD9[1]);
        }

        if (TextUtils.isEmpty(configD10)) {
            levelD10Min = 0;
            levelD10Max = 0;
        } else {
            // 普通经验: D10
            String[] levelsD10 = configD10.split(",");
            levelD10Min = Integer.valueOf(levelsD10[0]);
            levelD10Max = Integer.valueOf(levelsD10[1]);
        }

        if (TextUtils.isEmpty(configD11)) {
            levelD11Min = 0;
            levelD11Max = 0;
        } else {
            // 普通经验: D11
            String[] levelsD11 = configD11.split(",");
            levelD11Min = Integer.valueOf(levelsD11[0]);
            levelD11Max = Integer.valueOf(levelsD11[1]);
        }

        if (TextUtils.isEmpty(configD12)) {
            levelD12Min = 0;
            levelD12Max = 0;
        } else {
            // 普通经验: D12
            String[] levelsD12 = configD12.split(",");
            levelD12Min = Integer.valueOf(levelsD12[0]);
            levelD12Max = Integer.valueOf(levelsD12[1]);
        }


        // Rebuilds the trees from the new static bounds; without this, findKey keeps using the old
        // ranges.
        TLLevelConstant.getInstance().reload();
    }
}
