/*
 * Static lookup from bracketed emoji codes, such as "[微笑]", to drawable resource ids, filled once
 * when the class loads. getResourceId resolves one code for a given type and returns -1 when
 * nothing matches. getEmotionMap hands out the whole map so callers can list or scan every code.
 * TYPE_EMOTION is the only type that reaches the filled map; any other type reads secondaryMap.
 */
package weldabex.com.quokka.common.widgets.emoji.util;

import java.util.LinkedHashMap;

import weldabex.com.quokka.R;

public class EmotionUtils {

    /**
     * Fallback map for every type other than TYPE_EMOTION; nothing in this class adds to it, so
     * lookups through it find nothing.
     */
    private static LinkedHashMap<String, Integer> secondaryMap = new LinkedHashMap<String, Integer>();

    /**
     * LinkedHashMap keeps insertion order, so iterating it yields the codes in the order of the
     * static block, emoji_1 first and emoji_140 last.
     */
    private static LinkedHashMap<String, Integer> emojiMap = new LinkedHashMap<String, Integer>();

    /**
     * The only type value with entries; both getResourceId and getEmotionMap switch on it.
     */
    public static final int TYPE_EMOTION = 1;

    static {
        // Each key includes its square brackets, so a lookup must pass the bracketed text exactly,
        // e.g. "[OK]" rather than "OK", with matching case. Where an entry is put decides where it
        // appears when the map is iterated.
        emojiMap.put("[呲牙笑]", R.drawable.emoji_1);
        emojiMap.put("[尬笑]", R.drawable.emoji_2);
        emojiMap.put("[笑哭]", R.drawable.emoji_3);
        emojiMap.put("[笑抽]", R.drawable.emoji_4);
        emojiMap.put("[微笑]", R.drawable.emoji_5);
        emojiMap.put("[眯眼微笑]", R.drawable.emoji_6);
        emojiMap.put("[静静看着]", R.drawable.emoji_7);
        emojiMap.put("[皮]", R.drawable.emoji_8);
        emojiMap.put("[淡定]", R.drawable.emoji_9);
        emojiMap.put("[色色]", R.drawable.emoji_10);
        emojiMap.put("[飞吻]", R.drawable.emoji_11);
        emojiMap.put("[有爱]", R.drawable.emoji_12);
        emojiMap.put("[坏笑]", R.drawable.emoji_13);
        emojiMap.put("[不高兴]", R.drawable.emoji_14);
        emojiMap.put("[贱贱的笑]", R.drawable.emoji_15);
        emojiMap.put("[大哭]", R.drawable.emoji_16);
        emojiMap.put("[白眼]", R.drawable.emoji_17);
        emojiMap.put("[懵逼]", R.drawable.emoji_18);
        emojiMap.put("[惊吓]", R.drawable.emoji_19);
        emojiMap.put("[生病]", R.drawable.emoji_20);
        emojiMap.put("[疲倦]", R.drawable.emoji_21);
        emojiMap.put("[抓狂]", R.drawable.emoji_22);
        emojiMap.put("[思考]", R.drawable.emoji_23);
        emojiMap.put("[咧嘴笑]", R.drawable.emoji_24);
        emojiMap.put("[露齿笑]", R.drawable.emoji_25);
        emojiMap.put("[哈哈]", R.drawable.emoji_26);
        emojiMap.put("[吐舌]", R.drawable.emoji_27);
        emojiMap.put("[咔咔]", R.drawable.emoji_28);
        emojiMap.put("[楚楚可怜]", R.drawable.emoji_29);
        emojiMap.put("[忧伤]", R.drawable.emoji_30);
        emojiMap.put("[难受]", R.drawable.emoji_31);
        emojiMap.put("[伤心]", R.drawable.emoji_32);
        emojiMap.put("[冷汗]", R.drawable.emoji_33);
        emojiMap.put("[生气]", R.drawable.emoji_34);
        emojiMap.put("[嘿哈]", R.drawable.emoji_35);
        emojiMap.put("[捂脸]", R.drawable.emoji_36);
        emojiMap.put("[机智]", R.drawable.emoji_37);
        emojiMap.put("[奸笑]", R.drawable.emoji_38);
        emojiMap.put("[皱眉]", R.drawable.emoji_39);
        emojiMap.put("[耶耶]", R.drawable.emoji_40);
        emojiMap.put("[小恶魔]", R.drawable.emoji_41);
        emojiMap.put("[见钱眼开]", R.drawable.emoji_42);
        emojiMap.put("[庆祝]", R.drawable.emoji_43);
        emojiMap.put("[酷酷]", R.drawable.emoji_44);
        emojiMap.put("[气哼哼]", R.drawable.emoji_45);
        emojiMap.put("[睡着了]", R.drawable.emoji_46);
        emojiMap.put("[好热]", R.drawable.emoji_47);
        emojiMap.put("[好冷]", R.drawable.emoji_48);
        emojiMap.put("[嘻嘻]", R.drawable.emoji_49);
        emojiMap.put("[嘿嘿]", R.drawable.emoji_50);
        emojiMap.put("[骷髅]", R.drawable.emoji_51);
        emojiMap.put("[捂眼]", R.drawable.emoji_52);
        emojiMap.put("[捂耳]", R.drawable.emoji_53);
        emojiMap.put("[捂嘴]", R.drawable.emoji_54);
        emojiMap.put("[爱心]", R.drawable.emoji_55);
        emojiMap.put("[心碎]", R.drawable.emoji_56);
        emojiMap.put("[两颗心]", R.drawable.emoji_57);
        emojiMap.put("[心跳]", R.drawable.emoji_58);
        emojiMap.put("[blingbling的心]", R.drawable.emoji_59);
        emojiMap.put("[丘比特之箭]", R.drawable.emoji_60);
        emojiMap.put("[喵笑哭]", R.drawable.emoji_61);
        emojiMap.put("[喵色色]", R.drawable.emoji_62);
        emojiMap.put("[喵坏笑]", R.drawable.emoji_63);
        emojiMap.put("[喵亲亲]", R.drawable.emoji_64);
        emojiMap.put("[喵生气]", R.drawable.emoji_65);
        emojiMap.put("[粑粑]", R.drawable.emoji_66);
        emojiMap.put("[鼓掌啪啪]", R.drawable.emoji_67);
        emojiMap.put("[点赞]", R.drawable.emoji_68);
        emojiMap.put("[666]", R.drawable.emoji_69);
        emojiMap.put("[拳头]", R.drawable.emoji_70);
        emojiMap.put("[耶]", R.drawable.emoji_71);
        emojiMap.put("[摇滚]", R.drawable.emoji_72);
        emojiMap.put("[OK]", R.drawable.emoji_73);
        emojiMap.put("[左边]", R.drawable.emoji_74);
        emojiMap.put("[右边]", R.drawable.emoji_75);
        emojiMap.put("[上边]", R.drawable.emoji_76);
        emojiMap.put("[下边]", R.drawable.emoji_77);
        emojiMap.put("[手掌]", R.drawable.emoji_78);
        emojiMap.put("[肱二头肌]", R.drawable.emoji_79);
        emojiMap.put("[祈祷]", R.drawable.emoji_80);
        emojiMap.put("[红包]", R.drawable.emoji_81);
        emojiMap.put("[礼物]", R.drawable.emoji_82);
        emojiMap.put("[钻戒]", R.drawable.emoji_83);
        emojiMap.put("[口红]", R.drawable.emoji_84);
        emojiMap.put("[吻]", R.drawable.emoji_85);
        emojiMap.put("[唇]", R.drawable.emoji_86);
        emojiMap.put("[皇冠]", R.drawable.emoji_87);
        emojiMap.put("[泰迪熊]", R.drawable.emoji_88);
        emojiMap.put("[蝴蝶结]", R.drawable.emoji_89);
        emojiMap.put("[女神]", R.drawable.emoji_90);
        emojiMap.put("[相爱]", R.drawable.emoji_91);
        emojiMap.put("[亲吻]", R.drawable.emoji_92);
        emojiMap.put("[拒绝]", R.drawable.emoji_93);
        emojiMap.put("[爱你]", R.drawable.emoji_94);
        emojiMap.put("[没脸看]", R.drawable.emoji_95);
        emojiMap.put("[耸耸肩]", R.drawable.emoji_96);
        emojiMap.put("[跳舞]", R.drawable.emoji_97);
        emojiMap.put("[跑步]", R.drawable.emoji_98);
        emojiMap.put("[派对]", R.drawable.emoji_99);
        emojiMap.put("[火]", R.drawable.emoji_100);
        emojiMap.put("[小旺财]", R.drawable.emoji_101);
        emojiMap.put("[小脑数]", R.drawable.emoji_102);
        emojiMap.put("[小喵咪]", R.drawable.emoji_103);
        emojiMap.put("[小兔砸]", R.drawable.emoji_104);
        emojiMap.put("[小脑斧]", R.drawable.emoji_105);
        emojiMap.put("[小猪]", R.drawable.emoji_106);
        emojiMap.put("[猪鼻子]", R.drawable.emoji_107);
        emojiMap.put("[小青蛙]", R.drawable.emoji_108);
        emojiMap.put("[小猴子]", R.drawable.emoji_109);
        emojiMap.put("[破壳小鸡]", R.drawable.emoji_110);
        emojiMap.put("[独角兽]", R.drawable.emoji_111);
        emojiMap.put("[圣诞树]", R.drawable.emoji_112);
        emojiMap.put("[四叶草]", R.drawable.emoji_113);
        emojiMap.put("[玫瑰花]", R.drawable.emoji_114);
        emojiMap.put("[香蕉]", R.drawable.emoji_115);
        emojiMap.put("[桃子]", R.drawable.emoji_116);
        emojiMap.put("[茄子]", R.drawable.emoji_117);
        emojiMap.put("[大鸡腿]", R.drawable.emoji_118);
        emojiMap.put("[披萨]", R.drawable.emoji_119);
        emojiMap.put("[草莓蛋糕]", R.drawable.emoji_120);
        emojiMap.put("[蛋糕杯]", R.drawable.emoji_121);
        emojiMap.put("[生日蛋糕]", R.drawable.emoji_122);
        emojiMap.put("[巧克力]", R.drawable.emoji_123);
        emojiMap.put("[咖啡]", R.drawable.emoji_124);
        emojiMap.put("[啤酒]", R.drawable.emoji_125);
        emojiMap.put("[干杯]", R.drawable.emoji_126);
        emojiMap.put("[碰杯]", R.drawable.emoji_127);
        emojiMap.put("[红酒]", R.drawable.emoji_128);
        emojiMap.put("[足球]", R.drawable.emoji_129);
        emojiMap.put("[篮球]", R.drawable.emoji_130);
        emojiMap.put("[橄榄球]", R.drawable.emoji_131);
        emojiMap.put("[K歌]", R.drawable.emoji_132);
        emojiMap.put("[音乐]", R.drawable.emoji_133);
        emojiMap.put("[电吉他]", R.drawable.emoji_134);
        emojiMap.put("[小汽车]", R.drawable.emoji_135);
        emojiMap.put("[飞机]", R.drawable.emoji_136);
        emojiMap.put("[房子]", R.drawable.emoji_137);
        emojiMap.put("[钱袋]", R.drawable.emoji_138);
        emojiMap.put("[愤怒]", R.drawable.emoji_139);
        emojiMap.put("[100分]", R.drawable.emoji_140);
    }

    /**
     * 根据表情的type和表情字符串获取对应的资源id
     *
     * @param emotionType
     *            表情的类型
     * @param emotionString
     *            表情字符串
     *
     * @return 对应的资源id。没找到时，返回-1
     */
    public static int getResourceId(int emotionType, String emotionString) {
        // Stays null for unknown types, so they fall through to -1 just as an unknown code does.
        Integer resourceId = null;
        switch (emotionType) {
            case TYPE_EMOTION:
                // A null or unmatched emotionString makes get return null.
                resourceId = emojiMap.get(emotionString);
                break;
            default:
                break;
        }
        // Unboxes only when a match was found; "[微笑]" with TYPE_EMOTION yields R.drawable.emoji_5,
        // while the same code with type 2 yields -1.
        return resourceId == null ? -1 : resourceId;
    }

    /**
     * 根据表情的类型获取对应的HashMap数据
     *
     * @param emotionType
     *            表情的类型
     *
     * @return 对应的HashMap格式的表情数据
     */
    public static LinkedHashMap<String, Integer> getEmotionMap(int emotionType) {
        // Returns the live static map rather than a copy, so anything a caller puts into it or
        // removes from it changes later lookups for every user.
        switch (emotionType) {
            case TYPE_EMOTION:
                return emojiMap;
            default:
                return secondaryMap;
        }
    }
}
