package weldabex.com.quokka.module.stream.giftrain;

/**
 * 投射器接口，用于对粒子产生的各种行为判断，该接口不涉及到任何UI，也不会持有粒子自身
 */
@Deprecated
public interface Flier {
    /**
     * 初始生成粒子数量
     *
     * @return 初始粒子数量
     */
    int getSpawnCount();

    /**
     * 生成粒子的延迟时间
     *
     * @param flyIndex 粒子的飞行index
     * @return 延迟时间
     */
    int getSpawnDelay(int flyIndex);

    /**
     * 是否可飞行
     *
     * @param spawnCount 产生的数量
     * @return true：插入一个新Item，false：不会出现新的Item
     */
    boolean canFly(int spawnCount, int originHeight);

    /**
     * 飞行的延迟时间
     *
     * @param flyIndex 飞行的index
     * @return 延迟时间
     */
    int getFlyTime(int flyIndex);

    /**
     * 飞行结束
     *
     * @return 飞行动画是否结束
     */
    boolean isFinished();

    /**
     * Undocumented accessors; per the interface comment, implementations compute values without
     * holding the particles.
     */
    int getFlyIndex();

    /**
     * Takes an index like getSpawnDelay and getFlyTime do; no range is declared for it.
     */
    int getFlyHeight(int index);
}
